/*
 * Bean subclass that inherits the lifecycle callbacks and nonOverloadedMethod from ParentBean and
 * overrides only sayHello.
 */
package examples.ejb.subclass;

public class ChildBean extends ParentBean {
    
    public String childOnlyMethod() {
        return "ChildBean's childOnlyMethod called";
    }

    public String sayHello() {
        return "Hello from the ChildBean";
    }
    
}
