// Part of the application server stand-in: JDK SSL contexts for the t3s port and for its clients,
// built from a private key (PKCS#8 DER, maybe encrypted) and X.509 certificates.
package weblogic.server;

import java.io.InputStream;
import java.net.Socket;
import java.security.*;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.*;

class SSL {
  static PrivateKey key(byte[] der, String password) throws Exception {
    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(der);
    if (password != null) {
      EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
      String alg = info.getAlgParameters().toString();
      Cipher cipher = Cipher.getInstance(alg);
      cipher.init(Cipher.DECRYPT_MODE,
          SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(password.toCharArray())),
          info.getAlgParameters());
      spec = info.getKeySpec(cipher);
    }
    for (String alg : new String[] {"RSA", "EC", "DSA"}) {
      try {
        return KeyFactory.getInstance(alg).generatePrivate(spec);
      } catch (InvalidKeySpecException e) {
        // try the next kind
      }
    }
    throw new InvalidKeySpecException("Not a PKCS#8 private key");
  }

  /** The CAs of the setting weblogic.security.ssl.trustedCAFile (of this JVM's server, if any). */
  static List<X509Certificate> trustedCAs() throws Exception {
    weblogic.Server server = weblogic.Server.current();
    String ca = (server != null ? server.settings() : weblogic.Server.loadSettings())
        .getProperty("weblogic.security.ssl.trustedCAFile");
    if (ca == null) return List.of();
    try (InputStream in = weblogic.Server.open(ca)) {
      return certs(in);
    }
  }

  static List<X509Certificate> certs(InputStream in) throws Exception {
    List<X509Certificate> certs = new ArrayList<>();
    for (java.security.cert.Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in))
      certs.add((X509Certificate) c);
    return certs;
  }

  /**
   * A context with this key and chain (none if key is null). A client trusts servers whose
   * certificates the trusted CAs sign; the server takes any client certificate offered, since
   * the realm checks it when the client logs in.
   */
  static SSLContext context(PrivateKey key, X509Certificate[] chain, List<X509Certificate> trusted,
      boolean server) throws Exception {
    KeyManager[] keys = key == null ? null : new KeyManager[] {new X509ExtendedKeyManager() {
      public String[] getClientAliases(String type, Principal[] issuers) { return new String[] {"key"}; }
      public String chooseClientAlias(String[] type, Principal[] issuers, Socket s) { return "key"; }
      public String[] getServerAliases(String type, Principal[] issuers) { return new String[] {"key"}; }
      public String chooseServerAlias(String type, Principal[] issuers, Socket s) { return "key"; }
      public String chooseEngineClientAlias(String[] type, Principal[] issuers, SSLEngine e) { return "key"; }
      public String chooseEngineServerAlias(String type, Principal[] issuers, SSLEngine e) { return "key"; }
      public X509Certificate[] getCertificateChain(String alias) { return chain; }
      public PrivateKey getPrivateKey(String alias) { return key; }
    }};
    TrustManager[] trust;
    if (server) {
      trust = new TrustManager[] {new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {}
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
          throw new UnsupportedOperationException();
        }
        public X509Certificate[] getAcceptedIssuers() { return trusted.toArray(new X509Certificate[0]); }
      }};
    } else {
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      for (int i = 0; i < trusted.size(); i++) store.setCertificateEntry("ca" + i, trusted.get(i));
      TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
      tmf.init(store);
      trust = tmf.getTrustManagers();
    }
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys, trust, null);
    return context;
  }
}
