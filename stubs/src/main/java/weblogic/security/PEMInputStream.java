// Stand-in for the application server's PEM reader: the constructor reads exactly one
// -----BEGIN ...----- / -----END ...----- block from the stream (nothing after it), and the
// stream then gives that block's decoded bytes.
package weblogic.security;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class PEMInputStream extends FilterInputStream {
  public PEMInputStream(InputStream in) throws IOException {
    super(new ByteArrayInputStream(Base64.getMimeDecoder().decode(block(in))));
  }

  private static String block(InputStream in) throws IOException {
    StringBuilder body = new StringBuilder();
    boolean inside = false;
    for (String line; (line = line(in)) != null; ) {
      if (line.startsWith("-----BEGIN ")) inside = true;
      else if (line.startsWith("-----END ")) return body.toString();
      else if (inside) body.append(line);
    }
    throw new IOException("No PEM block in the stream");
  }

  private static String line(InputStream in) throws IOException {
    StringBuilder line = new StringBuilder();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') line.append((char) c);
    return c < 0 && line.length() == 0 ? null : line.toString().trim();
  }
}
