// Stand-in for the application server's X.500 name of a certificate subject.
package weblogic.security;

import java.io.Serializable;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class X500Name implements Entity, Serializable {
  private static final String EMAIL_OID = "1.2.840.113549.1.9.1";
  private final X500Principal name;

  public X500Name(X500Principal name) { this.name = name; }

  /** The subject's email address (PKCS#9 emailAddress), or null. */
  public String getEmail() {
    try {
      for (Rdn rdn : new LdapName(name.getName(X500Principal.RFC2253, Map.of(EMAIL_OID, "EMAILADDRESS"))).getRdns())
        if (rdn.getType().equalsIgnoreCase("EMAILADDRESS")) return String.valueOf(rdn.getValue());
    } catch (InvalidNameException e) {
      // not an LDAP name: no email
    }
    return null;
  }

  public String toString() { return name.getName(); }
}
