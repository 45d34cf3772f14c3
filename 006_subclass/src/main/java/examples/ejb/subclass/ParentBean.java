/*
 * Session bean base class whose container callbacks only log their own names and whose business
 * methods return fixed strings. The EJB container calls setSessionContext before ejbCreate and
 * stores the context in the protected ctx field, which subclasses share.
 */
package examples.ejb.subclass;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ParentBean implements SessionBean {

    /**
     * A constant flag: when it is false, log prints nothing, so every callback becomes silent.
     */
    static final boolean VERBOSE = true;

    protected SessionContext ctx;
    
    public void ejbActivate() {
        log("ejbActivate called");
    }
    
    public void ejbCreate() throws CreateException {
        log("ejbCreate called");
    }
    
    public void ejbPassivate() {
        log("ejbPassivate called");
    }
    
    public void ejbRemove() {
        log("ejbRemove called");
    }
    
    /**
     * Subclasses inherit this, so they log through the same flag to standard output.
     */
    protected void log(String s) {
        if (VERBOSE) {
            System.out.println(s);
        }
    }

    public String nonOverloadedMethod() {
        return "ParentBean's nonOverloadedMethod called";
    }
    
    public String sayHello() {
        return "Hello from the ParentBean.";
    }
    
    public void setSessionContext(SessionContext ctx) {
        log("setSessionContext called");
        this.ctx = ctx;
    }
    
    
}
