// Stand-in for the application server's assertion error: an Error, so that a static initialiser
// throwing it fails as itself.
package weblogic.utils;

public class AssertionError extends Error {
  public AssertionError(String message) {
    super(message);
  }
}
