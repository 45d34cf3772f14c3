// Part of the application server stand-in: how clients open t3s connections. Stubs of objects on
// the t3s port carry it; in the client it connects with the SSL identity (key, certificates) of
// the last t3s context made there, trusting the CAs of the settings.
package weblogic.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class SSLClientSockets implements RMIClientSocketFactory, Serializable {
  private static volatile SSLContext identity;
  private static volatile String serverName;

  private transient SSLContext context;

  /** Sockets with this JVM's client identity. */
  public static SSLClientSockets current() throws IOException {
    SSLClientSockets sockets = new SSLClientSockets();
    sockets.context = identity();
    return sockets;
  }

  private static SSLContext identity() throws IOException {
    if (identity == null) {
      try {
        use(null, null, null);
      } catch (Exception e) {
        throw new IOException("SSL: " + e, e);
      }
    }
    return identity;
  }

  /**
   * Sets this JVM's client identity: the private key, then its certificates (none: no identity),
   * and the name the server's certificate must have (null: any).
   */
  public static void use(InputStream[] keyAndCerts, String keyPassword, String name) throws Exception {
    PrivateKey key = null;
    List<X509Certificate> chain = new ArrayList<>();
    if (keyAndCerts != null && keyAndCerts.length > 0) {
      key = SSL.key(keyAndCerts[0].readAllBytes(), keyPassword);
      for (int i = 1; i < keyAndCerts.length; i++) chain.addAll(SSL.certs(keyAndCerts[i]));
    }
    identity = SSL.context(key, chain.toArray(new X509Certificate[0]), SSL.trustedCAs(), false);
    serverName = name;
  }

  private Object readResolve() throws IOException {
    context = identity();
    return this;
  }

  public Socket createSocket(String host, int port) throws IOException {
    SSLSocket s = (SSLSocket) (context != null ? context : identity()).getSocketFactory().createSocket(host, port);
    if (serverName != null) {
      SSLParameters params = s.getSSLParameters();
      params.setServerNames(List.of(new SNIHostName(serverName)));
      params.setEndpointIdentificationAlgorithm("HTTPS");
      s.setSSLParameters(params);
    }
    return s;
  }

  /** Connections are shared only between stubs of the same client identity. */
  public boolean equals(Object o) { return o instanceof SSLClientSockets && ((SSLClientSockets) o).context == context; }

  public int hashCode() { return System.identityHashCode(context); }
}
