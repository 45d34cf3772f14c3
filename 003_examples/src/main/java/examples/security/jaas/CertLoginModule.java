/*
 * Implements a JAAS login module that authenticates a client to the server with a certificate, its
 * private key and a root CA certificate. initialize stores the subject and callback handler, reads
 * the debug option and takes the server URL from a system property. login collects the three file
 * names and an optional key password through the callback handler, opens each file as one or more
 * input streams, and hands them with the URL to an Environment before calling
 * Authenticate.authenticate on the subject. The succeeded and commitSucceeded flags carry the
 * outcome from login to commit, abort and logout, so login must succeed before commit can return
 * true.
 */
package examples.security.jaas;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.jndi.Environment;
import weblogic.security.PEMInputStream;
import weblogic.security.auth.Authenticate;

/*****************************************************
  CertLoginModule

   This example module uses a certificate and key to
   authenticate a client to the server

******************************************************/
public class CertLoginModule implements LoginModule
{ 
    // initial state 
    private Subject subject = null; 
    /**
     * Kept from initialize; login throws a LoginException before doing anything else when it is
     * null.
     */
    private CallbackHandler callbackHandler = null; 
    private Map sharedState = null; 
    private Map options = null; 

    // configurable option
    private boolean debug = false;
    /**
     * Read in initialize from the weblogic.security.jaas.ServerURL system property; it stays null
     * when the property is unset or cannot be read, and is passed as is to the Environment
     * provider URL.
     */
    private String url = null;

    // the authentication status 
    private boolean succeeded = false; 
    /**
     * Set only by commit after a successful login; abort uses it to tell a login whose commit
     * never happened from one whose commit did.
     */
    private boolean commitSucceeded = false;

    /**
     * Returns false when this module's login failed, otherwise resets state and returns true: with
     * succeeded true and commitSucceeded false only succeeded is cleared, and with both true
     * logout clears both.
     */
    public boolean abort() throws LoginException 
    { 
        if (!succeeded) 
            return false; 

        else if (succeeded && !commitSucceeded) 
        {
            // login succeeded but overall authentication failed 
            succeeded = false; 
        }

        else 
        { 
            // overall authentication succeeded and commit succeeded,
            // but someone else's commit failed 
            logout(); 
        } 

        return true; 
    } 

    public boolean commit() throws LoginException  
    { 
        //  if login didn't succeed then the commit fails
        if (!succeeded)
            return false;

        //  the principal was added by server login, just declare success
        commitSucceeded = true; 
        return true; 
    } 

    public void initialize(Subject subject,
				        CallbackHandler callbackHandler, 
                        Map sharedState, 
                        Map options) 
    { 
        this.subject = subject; 
        this.callbackHandler = callbackHandler; 
        this.sharedState = sharedState; 
        this.options = options;

        // Only an option value of "true", in any letter case, turns on debug output; a null map or
        // a missing key leaves debug false.
        if (options != null) { 
			      String tmpString;
            tmpString = (String) options.get("debug");
			      if (tmpString != null && tmpString.equalsIgnoreCase("true")) {
				        debug = true;
                System.out.println("CertLoginModule.initialize(), debug enabled");
            }
		    }

        try {
           // The catch clauses cover the exceptions System.getProperty can throw; a
           // SecurityException from a security manager prints a message and leaves url null.
           url = System.getProperty("weblogic.security.jaas.ServerURL");
           if(debug)
                System.out.println("CertLoginModule.initialize(), URL " + url);
        } catch (NullPointerException ne) {
            System.err.println("Error: ServerURL Not Specified");
        } catch (IllegalArgumentException ie) {
            System.err.println("Error: ServerURL Not Specified");
        }catch (SecurityException se) {
            System.err.println("Error: Security Exception on accessing ServerURL Specification");
        }
    } 

    public boolean login() throws LoginException 
    { 
        //  File which will hold the private key
        String certKeyFile = null;
        //  File root CA Cert
        String certChainFile = null;
        //  File which will hold cert
        String certFile = null;
        //  Password for the private key
        String password = null;

        // Every credential arrives through callbacks, so without a handler login stops before any
        // file is opened.
        if (callbackHandler == null)
        {
            if(debug)
                System.out.println("CertLoginModule.login(), no callback handler specifed");

            throw new LoginException ("No CallbackHandler Specified");
        }

        //  callback list ...
        //   0-certificate filename
        //   1-private key filename
        //   2-root CA certificate filename
        //   3-optional password for key
        Callback[] callbacks = new Callback[4]; 
        callbacks[0] = new TextInputCallback("Certificate File: ");

        callbacks[1] = new TextInputCallback("Certificate Key File: " );

        callbacks[2] = new TextInputCallback ("Root CA Certificate File: ");

        // The false flag tells the handler not to echo the typed key password.
        callbacks[3]= new PasswordCallback("Certificate Key Password [Optional]: ",true);

        //  exceptions are trapped to generate a login exception
        try {

            // The handler fills the callbacks in place and the casts below depend on the order
            // above; an IOException or an unsupported callback is turned into a LoginException.
            callbackHandler.handle(callbacks); 

            if(debug)
                System.out.println("CertLoginModule.login(), callbacks complete, extracting parameters");

            certFile = ((TextInputCallback)callbacks[0]).getText();
            if(debug)
                System.out.println("  Cert filename: " + certFile);

            certKeyFile = ((TextInputCallback)callbacks[1]).getText();
            if(debug)
                System.out.println("  Cert key filename: " + certKeyFile);

            certChainFile = ((TextInputCallback)callbacks[2]).getText();
            if(debug)
                System.out.println("  Root CA filename: " + certChainFile);

            char[] tmpPassword = ((PasswordCallback)callbacks[3]).getPassword();

            // An empty password counts as none: password stays null and no key password is set on
            // the Environment later.
            if (tmpPassword == null || tmpPassword.length == 0)
            {
                if(debug)
                    System.out.println("  Cert password: ** None Specified **");
            }

            //  Get the password as a string
            else
            {

                password = new String (tmpPassword);

                if(debug)
                    System.out.println("  Cert password: ** Specified **");
            }
        } catch( java.io.IOException  e ) {    
            throw new  LoginException( e.toString());
        } catch ( UnsupportedCallbackException ece) {
            throw new LoginException ( "Error: Callback " + ece.getCallback().toString() + " Not Available");
        } 

        //  build environment for interaction to server
        Environment env = new Environment();
        // url may be null here if initialize could not read the property.
        env.setProviderUrl(url);
        env.setSecurityPrincipal("bogus");

        // Collects streams in the order key, certificate, root CA; that order carries into the
        // array given to setSSLClientCertificate.
        Vector sslStreamVector = new Vector();

        //  read certificate key file and build a stream
        try {
            InputStream keyStream = null;
            FileInputStream fileStream = new FileInputStream (certKeyFile);

            if (certKeyFile.toLowerCase().endsWith(".pem")) {
                // For a .pem file, with the suffix checked case-insensitively, each pass wraps the
                // same file stream in a new PEMInputStream and adds it, continuing while more than
                // 64 bytes are still available, so one file can contribute several streams.
                while (fileStream.available() > 64) {
                    keyStream = (InputStream) new PEMInputStream(fileStream);
                    sslStreamVector.addElement(keyStream);
                }
            }
            // not PEM, use the file stream as is
            else {
                // Any other suffix adds the raw file stream once.
                keyStream = (InputStream) fileStream;
                sslStreamVector.addElement(keyStream);
            }
        } catch(IOException e) 
        {

            if (debug) System.err.println( "CertLoginModule.login(), IO Exception on attempting to read certificate key file ["+certKeyFile+"] , " + e.getMessage()); 

            // A missing or unreadable key file ends login here with succeeded still false.
            throw new LoginException(e.toString());
        }

        //  read certificate file and build a stream
        try {
            InputStream certStream = null;
            FileInputStream fileStream = new FileInputStream (certFile);

            // Same PEM or raw handling as the key file; these streams follow the key streams in
            // the list.
            if (certFile.toLowerCase().endsWith(".pem")) {
                while (fileStream.available() > 64) {
                    certStream = (InputStream) new PEMInputStream(fileStream);
                    sslStreamVector.addElement(certStream);
                }
            }
            // not PEM, use the file stream as is
            else {
                certStream = (InputStream) fileStream;
                sslStreamVector.addElement(certStream);
            }
        } catch(IOException e) 
        {
            if (debug) System.err.println( "CertLoginModule.login(), IO Exception on attempting to read certificate file ["+certFile+"] , " + e.getMessage());

            throw new LoginException(e.toString());
        }

        //  pick up cert chain file
        try {
            InputStream chainStream = null;
            FileInputStream fileStream = new FileInputStream (certChainFile);

            // Same handling again; root CA streams come last.
            if (certChainFile.toLowerCase().endsWith(".pem")) {
                while (fileStream.available() > 64) {
                    chainStream = (InputStream) new PEMInputStream(fileStream);
                    sslStreamVector.addElement(chainStream);
                }
            }
            // not PEM, use the file stream as is
            else {
                chainStream = (InputStream) fileStream;
                sslStreamVector.addElement(chainStream);
            }
        } catch(IOException e) 
        {
            if (debug) System.err.println( "CertLoginModule.login(), IO Exception on attempting to read CA certificate file ["+certChainFile+"] , " + e.getMessage());

            throw new LoginException(e.toString());
        }

        if(debug)
            System.out.println("CertLoginModule.login(), cert/key stream count = " + sslStreamVector.size());

        // Copies the vector into the array form setSSLClientCertificate takes, keeping the order;
        // for example, if each of the three files adds one stream, the key, certificate and CA
        // streams sit at indices 0, 1 and 2.
        InputStream streams[] = new InputStream[sslStreamVector.size()];
        for (int x = 0; x < sslStreamVector.size(); x++) {
            streams[x] = (InputStream) sslStreamVector.elementAt(x);
        }

        env.setSSLClientCertificate(streams);

        //  if there was a password, give it
        if (password != null) env.setSSLClientKeyPassword(password);

        //  authenticate
        try {

            if(debug)
                System.out.println("CertLoginModule.login(), attempting to authenticate");

            // Any failure here is rethrown as a new LoginException carrying the original's
            // toString text, so succeeded stays false and a later commit returns false.
            Authenticate.authenticate(env, subject);

        } catch (java.rmi.RemoteException re) {

            if (debug) System.err.println("CertLoginModule.login(), RemoteException on authenticate, " + re.getMessage());

            throw new LoginException(re.toString());
        } catch (java.io.IOException ioe) {
            
            if (debug) 
                System.err.println( "CertLoginModule.login(), IO Exception on authenticate, " + ioe.getMessage());

            throw new LoginException(ioe.toString());
        } catch (LoginException le) {
            
            if (debug) 
                System.err.println ("CertLoginModule.login(), LoginException on authenticate, " + le.getMessage());

            throw new LoginException(le.toString());
        }

        //  login accomplished
        succeeded = true; 
        return succeeded; 
    } 

    //  the principal was attached to the subject by the server,
    //  so it is left in place; only the local state is reset
    public boolean logout() throws LoginException 
    { 
        //  we are in a logout state
        succeeded = false; 
        // With both flags cleared, commit and abort each return false until login succeeds again.
        commitSucceeded = false;
        return true; 
    } 
}
