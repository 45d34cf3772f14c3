package examples.security.jaas;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.jndi.Environment;
import weblogic.security.auth.Authenticate;

/**
 * A sample LoginModule.
 *
 * <p>This LoginModule prompts for a username and password and
 * authenticates them against the WebLogic Server given by the
 * ServerURL system property.
 */

public class SampleLoginModule implements LoginModule 
{
    // initial state
    private Subject subject = null;
    /**
     * This is null when the LoginContext was given no handler, and login then fails at once.
     */
    private CallbackHandler callbackHandler = null;
    private Map sharedState = null;
    private Map options = null;

    // configurable option
    private boolean debug = false;

    /**
     * This stays null if the ServerURL property is absent or cannot be read.
     */
    private String url = null;

    // the authentication status
    private boolean succeeded = false;
    /**
     * Only commit sets this, and only after login succeeded. abort uses the two flags to decide
     * what to undo.
     */
    private boolean commitSucceeded = false;

    // The currently authenticating user
    private String username = null;
    private String password = null;

    /**
     * Abort the authentication
     *
     * @return true if the abort succeeded.
     */
    public boolean abort() throws LoginException {

        // There are three cases. If login failed, there is nothing to undo and false is returned.
        // If login succeeded but commit did not, only the user data is dropped. If both succeeded,
        // a full logout is done.
        if (succeeded == false) {
            return false;
        } else if (succeeded == true && commitSucceeded == false) {

            // need to unauthenticate
            succeeded = false;
            username = null;
            password = null;
        } else {

            // a successful login and overall commit was attempted
            logout();
        }
        return true;
    }
  
    /**
     * Commit the authentication.
     * 
     * @throws LoginException thrown on commit failure.
     * @return true success at commit success.
     */
    public boolean commit() throws LoginException {

        // Commit only records success, because the subject was already filled during login. On
        // failure the user data is dropped and false is returned.
        if (succeeded == true) {
            commitSucceeded = true;
            return true;
        } else {
            // The authentication did not succeed.  Clean out state
            username = null;
            password = null;
            return false;
        }
    }

    /**
     * Initialize this LoginModule with the subject, callback handler,
     * shared state and options, and read the server URL.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map sharedState, Map options) {
    
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;

        // initialize any configured options
        if (options != null) {
            // Only a value equal to "true", ignoring case, touches debug. A missing option leaves
            // the field's initial value.
            Object debugValue = options.get("debug");
            if (debugValue != null 
                 && ((String)debugValue).equalsIgnoreCase("true")) {
                debug = true;
                System.out.println("SampleLoginModule.initialize(), debug enabled");
            }
        }

        // System.getProperty throws SecurityException when a security manager denies the read. The
        // error is printed and url stays null instead of failing initialize.
        try {
            // get the URL option
            url = System.getProperty("weblogic.security.jaas.ServerURL");
            if (debug) {
                System.out.println("SampleLoginModule.initialize(), URL " + url);
            }
        } catch (NullPointerException npe) {
             System.err.println("Error: ServerURL Not Specified");
        } catch (IllegalArgumentException iae) {
             System.err.println("Error: ServerURL Not Specified");
        } catch (SecurityException se) {
             System.err.println("Error: Security Exception on "
                    + "accessing ServerURL Specification");
        }
    }

    /**
     * Prompt for a username and password and authenticate them
     * against the WebLogic Server.
     *
     * @return true if the user authenticates
     * @throws LoginException thrown on authentication failure.
     */
    public boolean login() throws LoginException {
        
        // prompt for a username and password
        if (callbackHandler == null) {

            // can not prompt for extra information
            if (debug) {
                System.out.println("SampleLoginModule.login(), " 
               + "no callback handler specifed");
            }
            // Without a handler no credentials can be gathered, so login fails before any prompt.
            throw new LoginException("No CallbackHandler Specified");
        }

        // prompt the user for a username and password.
        // A missing password is treated as an empty one.

        Callback[] callbacks = new Callback[2];
        // Index 0 is read back as the name and index 1 as the password. The password prompt does
        // not echo input.
        callbacks[0] = new NameCallback("username: ");
        callbacks[1] = new PasswordCallback("password: ", false);

        try {
            callbackHandler.handle(callbacks);
            username = ((NameCallback)callbacks[0]).getName();
            if (debug) {
                System.out.println("SampleLoginModule.login(), username "
                 + username);
            }
  
            char[] tempPassword =
               ((PasswordCallback)callbacks[1]).getPassword();
            // A null password becomes an empty array, so password is "" and never null.
            if (tempPassword == null) {
                tempPassword = new char[0];
            }
            password = new String(tempPassword);
            if (debug) {
                System.out.println("SampleLoginModule.login(), password received");
            }
        } catch (java.io.IOException ioe) {
            // Handler failures are rewrapped as LoginException, the only checked type login may
            // throw.
            throw new LoginException(ioe.toString());
        } catch (UnsupportedCallbackException uce) {
            throw new LoginException( "Error: Callback "
                + uce.getCallback().toString()
                + " Not Available");
        }

        // Set Weblogic Server URL to be used and the extracted
        // Principal and Credentials.
        Environment environment = new Environment();
        // The server URL, name and password reach the server only through this environment.
        environment.setProviderUrl(url);
        environment.setSecurityPrincipal(username);
        environment.setSecurityCredentials(password);

        try {
            //authenticate the subject.  On success the authenticated
            //knowledge will be stored within this subject (the 
            //client's subject).
            Authenticate.authenticate(environment, subject);
        } catch (java.rmi.RemoteException re) {
            // Each failure is printed and then rethrown as a new LoginException carrying the
            // cause's text; succeeded stays false.
            System.err.println("Error: Remote Exception on "
             + "authenticate, "
             +  re.getMessage());
            throw new LoginException(re.toString());
        } catch (java.io.IOException ie) {
            System.err.println("Error: IO Exception on "
             + "authenticate, "
             +  ie.getMessage());
            throw new LoginException(ie.toString());
        } catch (LoginException le) {
            System.err.println("Error: Login Exception on "
             + "authenticate, "
             + le.getMessage());
            throw new LoginException(le.toString());
        }

        // Success!
        succeeded = true;
        // This is reached only when authenticate returned normally.
        return succeeded;
    }
  
    /**
     * Logout a user.
     *
     * @return true if this logout succeeds
     * @throws LoginException thrown on logout failure
     */
    public boolean logout() throws LoginException {

        // clear out all state
        succeeded = false;
        // Logout always clears both flags and the user data, and always returns true.
        commitSucceeded = false;
        username = null;
        password = null;

        return true;
    }
}
