// Part of the application server stand-in: the security realm "weblogic". Users and ACLs come from
// the settings (weblogic.security.user.<name>=<password>,
// weblogic.security.acl.<acl>.<permission>=<user>,<user>); the audit provider and the certificate
// authenticator are classes the settings name; trusted CAs come from a PEM file the settings name. It logs users in and holds the user of the remote
// call a thread runs.
package weblogic.server;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.naming.AuthenticationException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import weblogic.Server;
import weblogic.security.X509;
import weblogic.security.acl.*;
import weblogic.security.audit.AuditProvider;

public class SecurityRealm implements BasicRealm, AutoCloseable {
  private static volatile SecurityRealm current;
  private static final ThreadLocal<User> currentUser = new ThreadLocal<>();

  private final Map<String, String> passwords = new HashMap<>();
  private final Map<String, Acl> acls = new HashMap<>();
  private final List<X509Certificate> trusted = new ArrayList<>();
  private final AuditProvider audit;
  private final CertAuthenticator certAuthenticator;

  public SecurityRealm(Server server) throws Exception {
    Properties settings = server.settings();
    for (String key : settings.stringPropertyNames()) {
      if (key.startsWith("weblogic.security.user."))
        passwords.put(key.substring(23), settings.getProperty(key));
      if (key.startsWith("weblogic.security.acl.") && key.lastIndexOf('.') > 22) {
        String acl = key.substring(22, key.lastIndexOf('.'));
        Set<String> users = new HashSet<>(Arrays.asList(settings.getProperty(key).trim().split("\\s*,\\s*")));
        ((AclImpl) acls.computeIfAbsent(acl, AclImpl::new)).grants.put(key.substring(key.lastIndexOf('.') + 1), users);
      }
    }
    trusted.addAll(SSL.trustedCAs());
    audit = (AuditProvider) newInstance(server.setting("weblogic.security.audit.provider", null));
    current = this;
    certAuthenticator = (CertAuthenticator) newInstance(server.setting("weblogic.security.certAuthenticator", null));
  }

  private static Object newInstance(String className) throws Exception {
    return className == null ? null : Class.forName(className.trim()).getDeclaredConstructor().newInstance();
  }

  public static SecurityRealm current() { return current; }

  public String getName() { return "weblogic"; }

  public User getUser(String name) { return passwords.containsKey(name) ? new User(name) : null; }

  public Acl getAcl(String name) { return acls.get(name); }

  public Permission getPermission(String name) { return new PermissionImpl(name); }

  /** Hands an event to the audit provider, one event at a time. */
  public void audit(Consumer<AuditProvider> event) {
    if (audit != null) synchronized (audit) { event.accept(audit); }
  }

  /**
   * The user that a principal and its credentials (a password or a DefaultUserInfoImpl) log in
   * as; the audit provider hears of it. A failed login throws AuthenticationException.
   */
  public User authenticate(String principal, Object credentials) throws AuthenticationException {
    DefaultUserInfoImpl info = credentials instanceof DefaultUserInfoImpl
        ? (DefaultUserInfoImpl) credentials : new DefaultUserInfoImpl(principal, String.valueOf(credentials));
    User user = null;
    if (info.hasPassword()) {
      if (info.getPassword().equals(passwords.get(info.getName()))) user = new User(info.getName());
    } else if (info.getCertificates() != null && info.getCertificates().length > 0) {
      user = certificateUser(info.getName(), info.getCertificates(), "client");
      if (user != null && info.getName() != null && !user.getName().equals(info.getName())) user = null;
    }
    User validated = user;
    audit(a -> a.authenticateUser(getName(), info, validated));
    if (user == null) throw new AuthenticationException("Authentication failed for user " + info.getName());
    return user;
  }

  /** The user the client certificate of an SSL connection maps to; the audit provider hears of it. */
  public User sslUser(SSLSocket socket) throws AuthenticationException {
    X509[] chain = null;
    User user = null;
    try {
      java.security.cert.Certificate[] peer = socket.getSession().getPeerCertificates();
      chain = new X509[peer.length];
      for (int i = 0; i < peer.length; i++) chain[i] = new X509((X509Certificate) peer[i]);
      user = certificateUser(null, chain, socket);
    } catch (SSLPeerUnverifiedException e) {
      audit(a -> a.certificateInvalid(getName(), socket, null));
    }
    User validated = user;
    SSLUserInfo info = new SSLUserInfo(user != null ? user.getName() : chain != null ? chain[0].toString() : null, chain);
    audit(a -> a.authenticateUser(getName(), info, validated));
    if (user == null) throw new AuthenticationException("No user for the client certificate");
    return user;
  }

  /**
   * The user the certificate authenticator maps a chain to, or null. Each certificate must be
   * valid now and signed by the next; the last one by a CA of weblogic.security.ssl.trustedCAFile.
   */
  User certificateUser(String name, X509[] chain, Object source) {
    for (int i = 0; i < chain.length; i++) {
      X509 cert = chain[i];
      if (cert.explain() != null || i + 1 < chain.length && !signedBy(cert, chain[i + 1].getCertificate())) {
        audit(a -> a.certificateInvalid(getName(), source, cert));
        return null;
      }
    }
    X509 root = chain[chain.length - 1];
    if (trusted.stream().noneMatch(ca -> signedBy(root, ca))) {
      audit(a -> a.rootCAInvalid(getName(), source, root));
      return null;
    }
    return certAuthenticator == null ? null : certAuthenticator.authenticate(name, chain, true);
  }

  private static boolean signedBy(X509 cert, X509Certificate issuer) {
    try {
      cert.getCertificate().verify(issuer.getPublicKey());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** The user of the remote call this thread runs, or null. */
  public static User currentUser() { return currentUser.get(); }

  /** Runs a call with user as the current user. */
  public static <T> T runAs(User user, Callable<T> call) throws Exception {
    User before = currentUser.get();
    currentUser.set(user);
    try {
      return call.call();
    } finally {
      currentUser.set(before);
    }
  }

  public void close() {
    if (current == this) current = null;
  }

  static class PermissionImpl implements Permission {
    final String name;

    PermissionImpl(String name) { this.name = name; }

    public boolean equals(Object o) { return o instanceof PermissionImpl && ((PermissionImpl) o).name.equals(name); }

    public int hashCode() { return name.hashCode(); }

    public String toString() { return name; }
  }

  static class AclImpl implements Acl {
    final String name;
    final Map<String, Set<String>> grants = new HashMap<>();

    AclImpl(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean checkPermission(Principal principal, Permission permission) {
      return principal != null && grants.getOrDefault(permission.toString(), Set.of()).contains(principal.getName());
    }
  }
}
