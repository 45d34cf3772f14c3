// Stand-in for java.security.acl.Permission (removed from the JDK in 14): a named permission;
// equals and toString give its name. Loaded from the boot class path (-Xbootclasspath/a:target/acl).
package java.security.acl;

public interface Permission {
  boolean equals(Object another);

  String toString();
}
