package examples.security.net;

import java.net.InetAddress;

/**
 * One rule of a SimpleConnectionFilter: an action, the protocols it covers (a mask of the
 * protocol bits, 0 for all of them) and an address match supplied by the subclass.
 */
abstract class FilterEntry
{
    static final int ACCEPT = 0;
    static final int REJECT = 1;
    static final int NO_MATCH = 2;

    private boolean action;
    private int protocols;

    FilterEntry(boolean action, int protocols) {
        this.action = action;
        this.protocols = protocols;
    }

    protected abstract boolean match(InetAddress remoteAddr);

    /**
     * Returns ACCEPT or REJECT when the rule covers the protocol and the address matches, else
     * NO_MATCH. The protocol is tested first, so a host-name rule looks up no name in vain.
     */
    int check(InetAddress remoteAddr, int protocol) {
        if (protocols != 0 && (protocols & protocol) == 0) return NO_MATCH;
        if (!match(remoteAddr)) return NO_MATCH;
        return action ? ACCEPT : REJECT;
    }
}
