// Part of the application server stand-in: one port of the server (t3, or t3s with SSL) as RMI
// server sockets; each connection goes through the server's connection filter. An SSL connection asks the client for a certificate; while a thread serves an
// SSL connection, peer() gives that connection's socket.
package weblogic.server;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import weblogic.Server;
import weblogic.security.PEMInputStream;

public class Listener implements RMIServerSocketFactory {
  private static final ThreadLocal<SSLSocket> peer = new ThreadLocal<>();

  private final Server server;
  public final int port;
  public final String protocol;
  /** What clients connect with: null (plain sockets) or SSL. */
  public final RMIClientSocketFactory clients;
  private final SSLContext ssl;

  public Listener(Server server, int port, String protocol, SSLContext ssl) {
    this.server = server;
    this.port = port;
    this.protocol = protocol;
    this.ssl = ssl;
    clients = ssl == null ? null : new SSLClientSockets();
  }

  /**
   * The t3s port of the setting weblogic.system.SSLListenPort (a free one when listenPort is 0),
   * with the server's key and certificate (weblogic.security.ssl.serverKeyFile,
   * serverCertificateFile: PEM); null if unset.
   */
  public static Listener ssl(Server server) throws Exception {
    if (server.setting("weblogic.system.SSLListenPort", "").trim().isEmpty()) return null;
    List<X509Certificate> chain;
    try (InputStream in = Server.open(server.setting("weblogic.security.ssl.serverCertificateFile", null))) {
      chain = SSL.certs(in);
    }
    byte[] key;
    try (InputStream in = new PEMInputStream(Server.open(server.setting("weblogic.security.ssl.serverKeyFile", null)))) {
      key = in.readAllBytes();
    }
    int port = server.port("weblogic.system.SSLListenPort", "0");
    return new Listener(server, port, "t3s",
        SSL.context(SSL.key(key, null), chain.toArray(new X509Certificate[0]), SSL.trustedCAs(), true));
  }

  public boolean isSSL() { return ssl != null; }

  /** The SSL connection whose remote call this thread runs. */
  static SSLSocket peer() { return peer.get(); }

  public ServerSocket createServerSocket(int port) throws IOException {
    return new ServerSocket(port) {
      public Socket accept() throws IOException {
        Socket s = super.accept();
        while (!server.admit(s, protocol)) s = super.accept();
        if (ssl == null) return s;
        SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(s, null, s.getPort(), true);
        t.setUseClientMode(false);
        t.setWantClientAuth(true);
        return new Connection(t);
      }
    };
  }

  /** An accepted SSL socket as RMI uses it; reading from it marks the thread's connection. */
  static class Connection extends Socket {
    private final SSLSocket s;

    Connection(SSLSocket s) { this.s = s; }

    public InputStream getInputStream() throws IOException {
      return new FilterInputStream(s.getInputStream()) {
        public int read() throws IOException {
          peer.set(s);
          return super.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
          peer.set(s);
          return super.read(b, off, len);
        }
      };
    }

    public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }

    public InetAddress getInetAddress() { return s.getInetAddress(); }

    public InetAddress getLocalAddress() { return s.getLocalAddress(); }

    public int getPort() { return s.getPort(); }

    public int getLocalPort() { return s.getLocalPort(); }

    public void setTcpNoDelay(boolean on) throws SocketException { s.setTcpNoDelay(on); }

    public void setKeepAlive(boolean on) throws SocketException { s.setKeepAlive(on); }

    public void setSoTimeout(int timeout) throws SocketException { s.setSoTimeout(timeout); }

    public int getSoTimeout() throws SocketException { return s.getSoTimeout(); }

    public boolean isClosed() { return s.isClosed(); }

    public void close() throws IOException { s.close(); }

    public String toString() { return s.toString(); }
  }
}
