// Stand-in for the application server's filter refusal (weblogic.security.net): thrown by a
// connection filter to refuse a connection. An IOException, as the filter's parser expects.
package weblogic.security.net;

public class FilterException extends java.io.IOException
{
    public FilterException(String message) {
        super(message);
    }
}
