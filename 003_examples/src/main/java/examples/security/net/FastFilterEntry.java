/*
 * Matches a remote address against a network by storing the address already ANDed with the mask,
 * so each check needs one AND and one compare.
 */
package examples.security.net;

import java.net.InetAddress;

class FastFilterEntry
extends FilterEntry
{
    private int maskedAddr;
    private int netMask;

    FastFilterEntry(boolean action, int protocols, int address, int netMask) {
        super(action, protocols);
        this.maskedAddr = (address & netMask);
        this.netMask  = netMask;
    }

    protected boolean match(InetAddress remoteAddr) {
        return ((SimpleConnectionFilter.addressToInt(remoteAddr) & netMask)
                == maskedAddr);
    }
}
