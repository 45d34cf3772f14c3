// Stand-in for the application server's certificate holder (the subject of a certificate).
package weblogic.security;

public interface Entity {}
