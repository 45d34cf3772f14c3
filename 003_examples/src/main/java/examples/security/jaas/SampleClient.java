package examples.security.jaas;

import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * A sample client that uses the WebLogic Server JAAS custom login
 * mechanisms. Note that there is nothing very special about this
 * example; most initialization options can be specified externally
 * to the application.
 */
public class SampleClient  {

    public static void main(String[] argv) {

        // With no URL argument the usage text is printed and the process ends with status 0 before
        // any property is set.
        if (argv.length < 1) {
            System.out.println(
            "Usage:   java examples.security.jaas.SampleClient URL [cert]");
            System.out.println(
            "Example: java " +
            "examples.security.jaas.SampleClient t3://localhost:7001");
            System.out.println(
            "Example: java " +
            "examples.security.jaas.SampleClient http://localhost:7001");
            System.out.println(
            "Example: java " +
            "examples.security.jaas.SampleClient t3s://localhost:7002 cert");
            System.exit(0);
        }

        // LoginContext
        //
        // The LoginContext provides the various methods to authenticate
        // subjects and provides a way to develop an application
        // independent of the underlying authentication technology
        // (loginModule).  The LoginContext class consults a
        // Configuration to determine which loginModules are configured
        // for a particular application.  A different loginModule may be
        // plugged-in without changing the application.

        LoginContext lc = null;

        // All three properties are set before the LoginContext is built, because it looks up the
        // entries for the application name when it is constructed. Only an exact second argument
        // "cert" selects "CertSamplePolicy"; anything else uses "SamplePolicy".
        try {
	       // Custom properties can be passed into the
	       // examples.security.jaas.SampleLoginModule as part of this client's
 	       // LoginContext creation through any of Java's standard
	       // mechanisms (JAAS configuration file, property System
	       // property, passed in as a property from within a program, etc.)
	       // The following mechanism adds this client's URL property into
           // the list of existing system properties.

           // Add a URL property
            Properties p = new Properties(System.getProperties());
            // The new Properties takes the current system properties as defaults, so getProperty
            // still finds every earlier entry while put adds only this key.
            // SampleLoginModule.initialize reads this key as the server URL.
            p.put("weblogic.security.jaas.ServerURL", argv[0]);
            // setProperties replaces the whole system set. Each of the three steps wraps the
            // previous result, so all three keys stay visible.
            System.setProperties(p);

	       // Specify the Configuration
	       //
	       // A subclass of Configuration can be configured as a global
	       // Configuration object or associated with a specific
	       // application.

	       // The following mechanism adds the Configuration property into
           // the list of existing system properties.  The Configuration
           // property is passed into the examples.security.jaas.SampleConfig.
            p = new Properties(System.getProperties());
            p.put("weblogic.security.jaas.Configuration",
                  "examples.security.jaas.SampleConfig");
            System.setProperties(p);
            // The JDK installs the Configuration class named by this security property.
            java.security.Security.setProperty("login.configuration.provider",
                  System.getProperty("weblogic.security.jaas.Configuration"));

	       // Specify the Policy
	       //
	       // The following mechanism adds the Policy property into the
           // list of existing system properties.  The Policy property is
           // read by the examples.security.jaas.SampleConfig.
            p = new Properties(System.getProperties());
            // SampleConfig reads this value on every lookup and passes it to ConfigParser as the
            // policy name.
            p.put("weblogic.security.jaas.Policy", "Sample.policy");
            System.setProperties(p);

            // application name is passed to the LoginContext and is used by
            // the LoginContext to look up the LoginModule for a particular
            // application.  A CallbackHandler needs to be passed to the
            // LoginModule so that it may communicate with the user to
            // acquire a username and password.

            if (argv.length == 2 && argv[1].equals("cert"))
                lc = new LoginContext("CertSamplePolicy",
                                      new examples.security.jaas.MyCallbackHandler());
            else
                lc = new LoginContext("SamplePolicy",
                                      new examples.security.jaas.MyCallbackHandler());

        } catch (SecurityException se) {
            se.printStackTrace();
            // Construction failures exit with -1, so lc is never used while it is still null.
            System.exit(-1);
        } catch (LoginException le) {
            le.printStackTrace();
            System.exit(-1);
        }

        // The LoginException subclasses must be caught before Exception, or the compiler rejects
        // them as unreachable. Every failure exits with -1, so lc.getSubject() runs only after a
        // successful login.
        try {
            // attempt authentication
            lc.login();

        } catch (FailedLoginException fle) {

            // WebLogic Server LoginModules present the following
            // messages in a chained fashion when authentication fails for
            // a Subject.  Developers may reply on the LoginModule to
            // thoroughly handle login authentication.  The following is a
            // minimal example of how to PRINT exceptions.

            System.out.println(
                "Authentication Failed, " + fle.getMessage());
            System.exit(-1);

        } catch (AccountExpiredException aee) {

            // WebLogic Server LoginModules present the following
            // messages in a chained fashion when authentication fails for
            // a Subject.  Developers may reply on the LoginModule to
            // thoroughly handle login authentication.  The following is a
            // minimal example of how to PRINT exceptions.

            System.out.println("Authentication Failed: Account Expired");
            System.exit(-1);

        } catch (CredentialExpiredException cee) {

            // WebLogic Server LoginModules present the following
            // messages in a chained fashion when authentication fails for
            // a Subject.  Developers may reply on the LoginModule to
            // thoroughly handle login authentication.  The following is a
            // minimal example of how to PRINT exceptions.

            System.out.println("Authentication Failed: Credentials Expired");
            System.exit(-1);

        } catch (Exception e) {

            // WebLogic Server LoginModules present the following
            // messages in a chained fashion when authentication fails for
            // a Subject.  Developers may reply on the LoginModule to
            // thoroughly handle login authentication.  The following is a
            // minimal example of how to PRINT exceptions.

            System.out.println(
                "Authentication Failed: Unexpected Exception, "
                + e.getMessage());
            // Only the unexpected case prints a stack trace; the known failures print a one-line
            // message.
            e.printStackTrace();
            System.exit(-1);

        }

        // execute the SampleAction as the authenticated Subject
        Subject.doAs(lc.getSubject(), new SampleAction());

        // Status 0 is reached only after both login and SampleAction have completed.
        System.exit(0);
    }
}
