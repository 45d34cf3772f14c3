// Stand-in for a file of the application server's file service: streams that write it (from the
// start) and read it, wherever the caller runs.
package weblogic.io.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface T3File {
  OutputStream getFileOutputStream() throws IOException;

  InputStream getFileInputStream() throws IOException;
}
