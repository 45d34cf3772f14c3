// Stand-in for the application server's JAAS helper: logs in at the server an Environment names
// and puts the user (a weblogic.security.acl.User principal) and the login into the Subject, so
// that contexts made later inside Subject.doAs act as that user.
package weblogic.security.auth;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import weblogic.jndi.Environment;
import weblogic.jndi.WLInitialContextFactory;
import weblogic.security.acl.User;
import weblogic.server.NamingService;

public class Authenticate {
  public static void authenticate(Environment env, Subject subject)
      throws RemoteException, IOException, LoginException {
    try {
      NamingService session = WLInitialContextFactory.naming(env.getEnvironment());
      User user = session.getUser();
      if (user == null) throw new FailedLoginException("No user logged in");
      subject.getPrincipals().add(user);
      subject.getPublicCredentials().add(session);
    } catch (AuthenticationException e) {
      throw new FailedLoginException(e.getMessage());
    } catch (NamingException e) {
      throw new IOException(e.toString(), e);
    }
  }
}
