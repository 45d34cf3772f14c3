/*
 * Loads connection rules from a text source and checks incoming connections against them in order.
 * Each non-blank line, after dropping anything from '#' on, gives a host or address with an
 * optional /mask, an allow or deny action, and optional protocol names. setup turns each line into
 * one or more entries: host-name suffix entries for names starting with '*', address-and-mask
 * entries otherwise. accept walks the entries, and the first one that accepts or rejects decides;
 * when none match, the connection is let through.
 */
package examples.security.net;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

import weblogic.security.net.ConnectionEvent;
import weblogic.security.net.ConnectionFilter;
import weblogic.security.net.FilterException;

public class SimpleConnectionFilter
implements ConnectionFilter
{
    /**
     * Looked up first as a file in the working directory and then as a resource next to this
     * class.
     */
    public static final String FILTER_FILE = "filter";

    private FilterEntry[] rules;
    /**
     * The position in this array fixes each protocol's mask bit: index i maps to 1 << (i+1), so
     * "http" is 2 and "giops" is 64, leaving bit 0 unused.
     */
    private static final String[] PROTOCOLS = { "http", "t3", "https", "t3s", "giop", "giops" };

    public SimpleConnectionFilter() throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(FILTER_FILE);
        } catch (FileNotFoundException x) {
            // okay, try the classpath
        }
        // A missing file leaves in null, so the classpath lookup runs; Class.getResourceAsStream
        // resolves the plain name relative to this class's package.
        if (in == null) {
            in = SimpleConnectionFilter.class.getResourceAsStream(FILTER_FILE);
        }
        if (in == null) {
            throw new FileNotFoundException("cannot find \""
                     + FILTER_FILE + "\" in current directory or classpath");
        }
        // The stream opened here is closed even when a rule line fails to parse; the other
        // constructor leaves closing to its caller.
        try {
            setup(in);
        } finally {
            in.close();
        }
    }

    public SimpleConnectionFilter(InputStream in) throws IOException {
        setup(in);
    }

    public void accept(ConnectionEvent event)
    throws FilterException
    {
        InetAddress remoteAddr = event.getRemoteAddress();
        // Unknown protocol names come back as the 0xdeadbeef marker and are replaced by 0, a mask
        // with none of the protocol bits set.
        int protocol = protocolToMaskBit(((event.getProtocol()).toLowerCase()));
        if (protocol == 0xdeadbeef) protocol = 0;
        // Rules are tried in file order: ACCEPT returns at once, REJECT throws with the 1-based
        // rule number, and running past the last rule lets the connection through.
        for (int i=0; i<rules.length; i++) {
            switch (rules[i].check(remoteAddr, protocol)) {
                case FilterEntry.ACCEPT: // accept
                    return;
                case FilterEntry.NO_MATCH: // no match, try the next rule
                    continue;
                case FilterEntry.REJECT: // reject
                    throw new FilterException
                        ("rule " + (i+1));
                default:
                    throw new RuntimeException("connection filter internal error!");
            }
        }
    }

    static final int addressToInt(InetAddress addr) {
        // XXX we should check if it's a IPv4 address
        // and we should handle IPv6 too
        int value = 0;
        byte bytes[] = addr.getAddress();
        for (int i=0; i<bytes.length; i++) {
            value |= ((0xff & (int)bytes[i]) << (8 * (bytes.length - i - 1)));
        }
        return value;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Enter rules on separate lines:");
        // Rule lines are read from standard input until end of input, and address lines are then
        // read from the same stream.
        ConnectionFilter filter = new SimpleConnectionFilter(System.in);

        LineNumberReader reader = new LineNumberReader
        (new InputStreamReader(System.in));
        String line;
        System.out.println("Enter addresses on separate lines:");
        while ((line = reader.readLine()) != null) {
            try {
                // Each line needs a host name and a protocol; a shorter line makes nextToken
                // throw, and the stack trace is printed before the next line is read.
                StringTokenizer tokens = new StringTokenizer(line.trim());
                String hostname = tokens.nextToken();
                String protocol = tokens.nextToken();
                InetAddress[] addresses =
                    InetAddress.getAllByName(hostname);
                // A host name can resolve to several addresses, and each one is checked and
                // reported on its own.
                for (int i=0; i<addresses.length; i++) {
                    try {
                        filter.accept
                        (new ConnectionEvent(addresses[i], 0, 0, protocol));
                        System.out.println("ALLOW");
                    } catch (FilterException x) {
                        System.out.println("DENY: " + x.getMessage());
                    }
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Case is ignored; anything other than allow or deny becomes a StreamCorruptedException, which
     * setup reports with its line number.
     */
    protected static final boolean parseAction(String actionStr)
    throws IOException {
        actionStr = actionStr.toLowerCase();
        if (actionStr.equals("allow")) {
            return true;
        } else if (actionStr.equals("deny")) {
            return false;
        } else {
            throw new StreamCorruptedException("bad action \""+actionStr+"\"");
        }
    }

    protected static final int[] parseAddresses(String hostname)
    throws IOException {
        // Every address the name resolves to is kept, so one rule line can yield several entries.
        InetAddress[] addrs = InetAddress.getAllByName(hostname);
        int[] retValue = new int[addrs.length];
        for (int i=0; i<retValue.length; i++) {
            retValue[i] = addressToInt(addrs[i]);
        }
        return retValue;
    }

    protected void parseLine(String line, Vector rules)
    throws IOException, IllegalArgumentException {
        // The first token is the host part, the second the action, and all remaining tokens are
        // protocol names.
        StringTokenizer tokens = new StringTokenizer(line);
        String domain = tokens.nextToken();
        boolean action = parseAction(tokens.nextToken());
        // A leading '*' makes a host-name suffix rule that keeps the text as given, with no name
        // resolution while parsing.
        if (domain.startsWith("*")) {
            int protocols = parseProtocols(tokens);
            rules.addElement(new SlowFilterEntry
            (action, protocols, domain));
        } else {
            int[] addrs;
            // Without a slash the mask stays -1, all 32 bits set, so the entry matches only the
            // exact address.
            int netmask = -1;
            int protocols;
            int slash = domain.indexOf('/');
            if (slash != -1) {
                String netname = domain.substring(0, slash);
                String maskStr = domain.substring(slash+1);
                addrs = parseAddresses(netname);
                netmask = parseNetmask(maskStr);
            } else {
                addrs = parseAddresses(domain);
            }
            protocols = parseProtocols(tokens);

            // Each resolved address becomes its own entry with the same action, protocols and
            // mask.
            for (int i=0; i<addrs.length; i++) {
                rules.addElement(new FastFilterEntry
                (action, protocols, addrs[i], netmask));
            }
        }
    }

    protected static final int parseNetmask(String maskStr)
    throws IOException {
        StringTokenizer tokens = new StringTokenizer(maskStr, ".");
        int nTokens = tokens.countTokens();
        try {
            // A single token is a prefix length: 24 gives ~((1<<8)-1), which is 0xFFFFFF00, and 32
            // gives ~0, all ones.
            if (nTokens == 1) {
                int nMaskBits = Integer.parseInt(tokens.nextToken());
                if (nMaskBits > 32 || nMaskBits < 0) {
                    throw new StreamCorruptedException
                        ("bad netmask: \""+maskStr+"\"");
                }
                // a shift by 32 is a no-op in Java, so /0 needs its own case
                if (nMaskBits == 0) {
                    return 0;
                }
                return ~((1<<(32-nMaskBits))-1);
            } else if (nTokens == 4) {
                int shift = 24;
                int netmask = 0;
                while (tokens.hasMoreTokens()) {
                    int value = Integer.parseInt(tokens.nextToken());
                    if (value < 0 || value > 255) {
                        throw new StreamCorruptedException
                            ("bad netmask: \""+maskStr+"\"");
                    }
                    netmask |= (value << shift);
                    shift -= 8;
                }
                return netmask;
            } else {
                throw new StreamCorruptedException
                    ("bad netmask: \""+maskStr+"\"");
            }
        } catch (NumberFormatException x) {
            // A non-numeric part is reported as a bad netmask, the same way as the range errors
            // above.
            throw new StreamCorruptedException("bad netmask: \""+maskStr+"\"");
        }
    }

    protected static final int parseProtocols(StringTokenizer tokens)
    throws FilterException {
        int mask = 0;
        // With no protocol tokens the mask stays 0; a repeated name just sets the same bit again.
        while (tokens.hasMoreTokens()) {
            String protocol = tokens.nextToken();
            int value = protocolToMaskBit(protocol);
            // Unknown names raise IllegalArgumentException, which setup turns into an IOException
            // naming the line.
            if (value == 0xdeadbeef) {
                throw new IllegalArgumentException
                ("unknown protocol \"" + protocol + "\"");
            } else {
                mask |= value;
            }
        }
        return mask;
    }

    private static final int protocolToMaskBit(String protocol)
    throws FilterException {
        // A null protocol maps to 0 rather than to the unknown marker.
        if (protocol == null) return 0;
        protocol = protocol.toLowerCase();
        for (int i=0; i<PROTOCOLS.length; i++) {
            if (protocol.equals(PROTOCOLS[i])) {
                // Matching ignores case because the input is lowercased and every table entry is
                // lowercase.
                return (1 << (i+1));
            }
        }
        return 0xdeadbeef;
    }

    private void setup(InputStream in) throws IOException {
        LineNumberReader lineReader =
            new LineNumberReader(new InputStreamReader(in));
        String line;
        Vector rules = new Vector();
        while ((line = lineReader.readLine()) != null) {
            // Everything from the first '#' is a comment and is cut before parsing; lines left
            // blank are skipped.
            int pound = line.indexOf('#');
            if (pound != -1) {
                line = line.substring(0, pound).trim();
            }
            if (line.trim().length() == 0) continue;
            try {
                // LineNumberReader counts the lines read so far, so the number in the error is the
                // 1-based line of the failing rule.
                parseLine(line, rules);
            } catch (StreamCorruptedException x) {
                throw new IOException
                    ("line " + lineReader.getLineNumber() +
                     ": " + x.getMessage());
            } catch (IllegalArgumentException x) {
                throw new IOException
                    ("line " + lineReader.getLineNumber() +
                     ": " + x.getMessage());
            }
        }
        // The parsed entries keep file order, which accept relies on for first-match-wins.
        this.rules = new FilterEntry[rules.size()]; 
        rules.copyInto(this.rules);
    }
}
