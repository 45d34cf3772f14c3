// Stand-in for the application server's user principal: a user of a realm, named.
package weblogic.security.acl;

import java.io.Serializable;
import java.security.Principal;

public class User implements Principal, Serializable {
  private final String name;

  public User(String name) { this.name = name; }

  public String getName() { return name; }

  public String toString() { return name; }

  public boolean equals(Object o) { return o instanceof User && ((User) o).name.equals(name); }

  public int hashCode() { return name.hashCode(); }
}
