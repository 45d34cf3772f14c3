package examples.security.audit;

import java.net.Socket;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Vector;

import weblogic.security.X509;
import weblogic.security.acl.DefaultUserInfoImpl;
import weblogic.security.acl.SSLUserInfo;
import weblogic.security.acl.User;
import weblogic.security.acl.UserInfo;
import weblogic.security.audit.AuditProvider;
import weblogic.utils.enumerations.EnumerationUtils;

/*****************************************
 * LogAuditProvider
 *
 *     This class is a very simple implementation of a security
 * auditing provider.
 *
 *     All information presented to the security auditing
 * handling is dumped to standard output.
 *
 **********************************************/

public class LogAuditProvider
implements AuditProvider
{
    //  audit message count
    private int lastCount = 0;
    //  last actual message listed
    private String lastMessage = null;

    // constructor
    public
    LogAuditProvider ()
    {
        // Printed once per instance, before any audit message goes through dump.
        System.out.println ("Security auditing started");
    }

    /*****************************************************
       invoked for a check of an entity against ACL for a permission

       @param realmName name of the realm generating the auditing
                        information
       @param acl the ACL to check, may be null
       @param user principal to check
       @param permission the permission to check
       @param acc true, granted, false, denied

    ******************************************************/
    public void
    checkPermission (String realmName, Acl acl, Principal user, 
                     Permission permission, boolean acc)
    {
        // The filter runs first, so a subclass can drop the event before any text is built.
        if (filterCheckPermission (realmName, acl, user, permission, acc))
        {
            // ACL and principal are null-guarded. A missing one shows as bare null, while present
            // names are quoted by str.
            dump (realmName, "check perm", 
                   "acl=" + str(acl!=null?acl.getName():null) + 
                    ", principal=" + str(user!=null?user.getName():null) +
                    ", permission=" + str(permission)+
                    ", "+(acc?"ALLOW":"DISALLOW"));
        }
    }

    /**********************
     *  invoked if a X.509 certificate could not be validated
     *
     *  @param realmName name of the realm generating the auditing
     *                   information
     *  @param source the entity presenting the certificate;
     *                either the host and port of a socket
     *                or a source name, for non-SSL X.509 certs
     * @param cert the certificate; may be null
     ****************************************************/
    public void 
    certificateInvalid (String realmName, Object source, 
                               X509 cert)
    {
        if (filterCertificateInvalid (realmName, source, cert))
        {
            // Any source that is neither a Socket nor a String is reported as "unknown".
            String sourceDesc = "unknown";

            if (source instanceof Socket) {
                Socket socket = (Socket) source;

                // getHostName may do a reverse name lookup, so this line can block on the network.
                sourceDesc = socket.getInetAddress().getHostName() +
                ":" + socket.getPort();
            }
            else if (source instanceof String)
                sourceDesc = (String) source;

            //  explain() may return null, which would only
            //  produce "null" showing up
            String cause = (null == cert) ?
                "no certificate presented" :
                cert.explain();

            if (cause == null)
                cause = "cause unknown";

            dump(realmName, "invalid X.509 certificate",
            "source is " + sourceDesc + ", " + cause);
        }
    }

    /**********************
     *  invoked if authentication of an entity is requested by
     *   providing a user and the results of authentication of
     *   the user
     *
     *  @param realmName name of the realm generating the auditing
     *                   information
     *  @param user the user's info
     *  @param  validatedUser the actual validated user or null
     *                       for a unvalidated user
     ****************************************************/
    public void
    authenticateUser (String realmName, UserInfo user, User validatedUser)
    {
        if (filterAuthenticateUser (realmName, user, validatedUser))
        {
            // user is dereferenced without a check, so callers must pass a non-null UserInfo.
            String username = user.getName();
            String credentialsStr = null;

            // determine all the things provided in user info
            if (user instanceof DefaultUserInfoImpl) {
                
                DefaultUserInfoImpl implicitUser = (DefaultUserInfoImpl) user;
                Vector credentials = new Vector (1);

                if (implicitUser.hasPassword()) {
                    credentials.addElement("password");
                }
                if (implicitUser.hasCertificates()) {
                    credentials.addElement("certificates");
                }
                // SSL certificates are counted only when the info is also a DefaultUserInfoImpl.
                // Example: password plus SSL info gives "password + SSL certificates".
                if (implicitUser instanceof SSLUserInfo) {
                    credentials.addElement("SSL certificates");
                }
                // No credential flags set yields "nothing". A non-default UserInfo type yields
                // "unknown".
                credentialsStr = 
                    (credentials.size() > 0) ?
                      (String) (EnumerationUtils.toString(credentials.elements(), " + ")) :
                      "nothing" ;
            } else
                credentialsStr = "unknown";

            // Success is judged only by validatedUser being non-null.
            dump(realmName, "user auth",
                "user=" + str(username) + ", " + "credentials=" +
                credentialsStr + ", " + ((validatedUser != null)?"SUCCESS":"FAILURE"));
        }
    }

    /**
     * By default every root CA event is let through. Override to suppress some realms or sources.
     */
    protected boolean
    filterRootCAInvalid (String realmName, Object source, X509 cert)
    { return true; }

    /*****************************************************
       invoked if a X.509 certificate root CA could not be validated

       @param realmName name of the realm generating the auditing
                        information
       @param source the entity presenting the certificate;
                     either the host and port of a socket
                     or a source name, for non-SSL X.509 certs
       @param cert the root certificate
    ******************************************************/
    public void
    rootCAInvalid (String realmName, Object source, X509 cert)
    {
        if (filterRootCAInvalid (realmName, source, cert))
        {
            String sourceDesc = "unknown";

            if (source instanceof Socket) {
                Socket socket = (Socket) source;

                sourceDesc = socket.getInetAddress().getHostName() +
                ":" + socket.getPort();
            }
            else if (source instanceof String)
                sourceDesc = (String) source;

            dump(realmName, "invalid X.509 root CA",
            "source is " + sourceDesc);
        }
    }

    /*****************************************************
       dump
         helper method for output of audit information;
         repeated messages are collapsed into a count

       @param realmName name of the realm generating the auditing
                        information
       @param category type of information being dumped
       @param info information to dump

    ******************************************************/
    protected void
    dump(String realmName, String category, String info)
    {
        // Repeats are detected on the full text, realm included, so the same event from two realms
        // is never collapsed.
        String message = "["+realmName+"] " + category + ": " + info;

        // For the very first message, print it at once and start counting repeats from zero.
        if (lastMessage == null)
        {
            System.out.println (message);
            lastMessage = message;
            lastCount = 0;
        }
        else if (lastMessage.equals(message))
          lastCount++;
        else
        {
            // lastCount counts copies after the one already printed. Example: A, A, B prints A, A,
            // B; A, A, A, B prints A, then "repeated 2 times", then B.
            if (lastCount == 1)
                System.out.println(lastMessage);
            else if (lastCount > 1)
                System.out.println("(last audit message repeated "+
                                lastCount + " times)");

            // Reset before printing the new message, which becomes the one later repeats are
            // compared against.
            lastCount = 0;

           System.out.println (message);
            lastMessage = message;
        }
    }

    /*****************************************************
       the following filter... methods can be redefined in
       provider implementations and are used to control whether
       auditing for a realm is dumped

    ******************************************************/
    protected boolean
    filterAuthenticateUser (String realmName, UserInfo info, User user)
    { return true; }

    protected boolean
    filterCertificateInvalid (String realmName, Object source, X509 cert)
    { return true; }

    /**
     * The defaults log every event; a subclass returns false to drop one.
     */
    protected boolean
    filterCheckPermission (String realmName, Acl acl, Principal user, 
                           Permission p, boolean acc)
    { return true; }

    /*****************************************************
       helper method to generate a string representation of an object

       @param value object or value to stringize

       @return     the string representation

    ******************************************************/
    private static final String
    str(Object value)
    {
        // Quoting keeps a real value "null" apart from a missing one, which prints unquoted.
        return (value != null) ? ("\"" + value + "\"") : "null";
    }
}
