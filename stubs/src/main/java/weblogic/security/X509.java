// Stand-in for the application server's X.509 certificate: read from DER (or a PEMInputStream).
package weblogic.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509 extends Certificate {
  private final X509Certificate cert;

  public X509(InputStream der) throws IOException {
    try {
      cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(der);
    } catch (CertificateException e) {
      throw new IOException("Not an X.509 certificate: " + e.getMessage(), e);
    }
  }

  public X509(X509Certificate cert) { this.cert = cert; }

  public X509Certificate getCertificate() { return cert; }

  public Entity getHolder() { return new X500Name(cert.getSubjectX500Principal()); }

  /** Why the certificate is not valid now (expired, not yet valid), or null when it is. */
  public String explain() {
    try {
      cert.checkValidity();
      return null;
    } catch (CertificateException e) {
      return e.getMessage();
    }
  }

  public String toString() { return cert.getSubjectX500Principal().getName(); }
}
