// Part of the application server stand-in: the T3 services bound at weblogic.common.T3Services.
// The object travels to clients by value; its Host stays in the server (clients get its stub), so
// log lines and file blocks go to the server wherever the caller runs.
package weblogic.server;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.Remote;
import java.rmi.RemoteException;

import weblogic.Server;
import weblogic.common.LogServicesDef;
import weblogic.common.T3Exception;
import weblogic.common.T3ServicesDef;
import weblogic.io.common.IOServicesDef;
import weblogic.io.common.T3File;

public class T3ServicesImpl implements T3ServicesDef, LogServicesDef, IOServicesDef, Serializable {
  static final int BLOCK = 64 * 1024;

  /** What the server does for the services. */
  public interface Service extends Remote {
    void log(String msg) throws RemoteException;

    /** The file a path "//fs/name" names; T3Exception when the server has no such fs. */
    String resolve(String path) throws T3Exception, RemoteException;

    void write(String path, byte[] b, boolean append) throws T3Exception, IOException;

    byte[] read(String path, long pos, int len) throws T3Exception, IOException;
  }

  private final Service host;

  public T3ServicesImpl(Server server) throws RemoteException {
    host = new Host(server);
    server.export(host);
  }

  public LogServicesDef log() { return this; }

  public IOServicesDef io() { return this; }

  public void info(String msg) throws T3Exception {
    try {
      host.log("<Info> " + msg);
    } catch (RemoteException e) {
      throw new T3Exception("log failed", e);
    }
  }

  public T3File getFile(String path) throws T3Exception {
    try {
      host.resolve(path);
    } catch (RemoteException e) {
      throw new T3Exception("file service failed", e);
    }
    return new T3File() {
      public OutputStream getFileOutputStream() throws IOException {
        try {
          host.write(path, new byte[0], false);
        } catch (T3Exception e) {
          throw new IOException(e);
        }
        return new ByteArrayOutputStream() {
          public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            if (count >= BLOCK) sendBlock();
          }

          public void flush() throws IOException {
            try {
              host.write(path, toByteArray(), true);
              reset();
            } catch (T3Exception e) {
              throw new IOException(e);
            }
          }

          private void sendBlock() {
            try {
              flush();
            } catch (IOException e) {
              throw new UncheckedIOException(e);
            }
          }

          public void close() throws IOException { flush(); }
        };
      }

      public InputStream getFileInputStream() {
        return new InputStream() {
          long pos;
          byte[] buf = new byte[0];
          int at;

          public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
          }

          public int read(byte[] b, int off, int len) throws IOException {
            if (at == buf.length) {
              try {
                buf = host.read(path, pos, BLOCK);
              } catch (T3Exception e) {
                throw new IOException(e);
              }
              pos += buf.length;
              at = 0;
              if (buf.length == 0) return -1;
            }
            int n = Math.min(len, buf.length - at);
            System.arraycopy(buf, at, b, off, n);
            at += n;
            return n;
          }
        };
      }
    };
  }

  static class Host implements Service {
    private final Server server;

    Host(Server server) { this.server = server; }

    public void log(String msg) { System.out.println(msg); }

    public String resolve(String path) throws T3Exception {
      if (!path.startsWith("//")) throw new T3Exception("Not a file service path: " + path);
      int slash = path.indexOf('/', 2);
      String fs = path.substring(2, slash < 0 ? path.length() : slash);
      String key = "weblogic.io.fileSystem." + (fs.isEmpty() ? "default" : fs);
      String dir = server.setting(key, null);
      if (dir == null) throw new T3Exception("No file system '" + fs + "': the server has no " + key);
      return new File(dir, slash < 0 ? "" : path.substring(slash + 1)).getPath();
    }

    public void write(String path, byte[] b, boolean append) throws T3Exception, IOException {
      File file = new File(resolve(path));
      file.getAbsoluteFile().getParentFile().mkdirs();
      Files.write(file.toPath(), b, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
          append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    }

    public byte[] read(String path, long pos, int len) throws T3Exception, IOException {
      try (RandomAccessFile file = new RandomAccessFile(resolve(path), "r")) {
        file.seek(pos);
        byte[] b = new byte[(int) Math.max(0, Math.min(len, file.length() - pos))];
        file.readFully(b);
        return b;
      }
    }
  }
}
