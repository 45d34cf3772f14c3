/*
 * Matches by host-name suffix: the leading '*' is dropped, so "*.example.com" matches any host
 * whose looked-up name ends in ".example.com", ignoring case.
 */
package examples.security.net;

import java.net.InetAddress;

class SlowFilterEntry
extends FilterEntry
{
    private String pattern;

    SlowFilterEntry(boolean action, int protocols, String pattern) {
        super(action, protocols);
        this.pattern = pattern.toLowerCase().substring(1);
    }

    protected boolean match(InetAddress remoteAddr) {
        return remoteAddr.getHostName().toLowerCase().endsWith(pattern);
    }
}
