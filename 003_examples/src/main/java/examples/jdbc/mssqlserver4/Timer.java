/*
 * Measures the milliseconds since construction and prints them after the label, e.g. "Query: 42
 * ms".
 */
package examples.jdbc.mssqlserver4;

class Timer
{
    String label;
    long time;
    
    public Timer(String label)
    {
        this.label = label;
        this.time = System.currentTimeMillis();
    }
    
    long getTime()
    {
        return System.currentTimeMillis()-time;
    }
    
    public String toString() 
    {
        return label + getTime() + " ms";
    }
}
