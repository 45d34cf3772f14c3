// Stand-in for the application server's connection event (weblogic.security.net): what a
// connection filter is told about one inbound connection.
package weblogic.security.net;

import java.net.InetAddress;

public class ConnectionEvent
{
    private final InetAddress remoteAddress;
    private final String protocol;

    /** The ports are taken as the callers pass them; no filter reads them. */
    public ConnectionEvent(InetAddress remoteAddress, int remotePort, int localPort,
                           String protocol) {
        this.remoteAddress = remoteAddress;
        this.protocol = protocol;
    }

    public InetAddress getRemoteAddress() {
        return remoteAddress;
    }

    /** The protocol name, e.g. "t3" or "http". */
    public String getProtocol() {
        return protocol;
    }
}
