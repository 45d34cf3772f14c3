// Stand-in for the application server's mark of a read-mostly entity home. The container
// stand-in caches no entity (each call loads the bean's row), so it asks nothing of such a home.
package weblogic.ejb;

public interface CachingHome {
}
