package examples.security.cert;

import weblogic.security.Certificate;
import weblogic.security.Entity;
import weblogic.security.X500Name;
import weblogic.security.acl.BasicRealm;
import weblogic.security.acl.CertAuthenticator;
import weblogic.security.acl.Realm;
import weblogic.security.acl.User;

/**
 * SimpleCertAuthenticator
 *
 * Simple example realm delegation which performs authentication
 * based on the presence of a X500 Name for subject with an email
 * address of the form name@domain; the part before the "@" is
 * looked up as a user of the realm.
 */

public class SimpleCertAuthenticator 
  implements CertAuthenticator
{
   //  Associated realm for users
   private BasicRealm realm = null;

  /**
   * The realm is looked up once here and reused for every authenticate call.
   */
  public SimpleCertAuthenticator()
  {
      //  find our associated realm
      realm = Realm.getRealm("weblogic");
  }

  /**
   * Obtain associated User object of authenticated certificate.
   *
   * @param oid X500 Name id
   * @param certChain Chain of X509 Certificates
   * @param errorOnFail not needed here: a certificate that names no user gives null either way.
   * @return User associated with certificate. Null if user doesn't exist.
   */
   public User
   authenticate(String oid, Certificate[] certChain, boolean errorOnFail)
   {
      //  no delegate user yet
      User user = null;

      //  extract the subject name
      Entity entity = certChain[0].getHolder();

      //  if X500 attributes then convert and get email out
      if (entity instanceof X500Name)
      {
         // Only the email of the subject of certChain[0] is used, so certChain must hold at least
         // one element.
         String name = ((X500Name)entity).getEmail();

         if (name != null)
         {
            // i > 0 excludes an email with no "@" (-1) or one starting with it (0). Example:
            // "user@domain" gives user name "user".
            int i = name.indexOf("@");

            //  the part before the "@" is the user name
            if (i > 0)
            {
               name = name.substring(0, i);
               user = realm.getUser (name);
            }
         }
      }

      //  the user found, or null
      return user;
  }
}
