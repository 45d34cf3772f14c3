// Stand-in for the application server's connection filter interface (weblogic.security.net):
// the server calls accept for each inbound connection and closes it on a FilterException.
package weblogic.security.net;

public interface ConnectionFilter
{
    void accept(ConnectionEvent event) throws FilterException;
}
