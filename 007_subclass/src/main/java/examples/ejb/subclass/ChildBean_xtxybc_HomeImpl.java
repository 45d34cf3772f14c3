/*
 * Home for the stateless Child bean. create asks the superclass to create through md_ejbCreate and
 * casts the result to Child, and each remove overload passes its own descriptor to the superclass.
 * The public md_ fields are also read by the EO class for each business call. The bean and EO
 * classes are loaded by name on first use through load and cached in static fields.
 */
package examples.ejb.subclass;

public final class ChildBean_xtxybc_HomeImpl extends weblogic.ejb20.internal.StatelessEJBHome implements examples.ejb.subclass.ChildHome, weblogic.utils.PlatformConstants {
		public weblogic.ejb20.internal.MethodDescriptor md_eo_sayHello;
		public weblogic.ejb20.internal.MethodDescriptor md_eo_childOnlyMethod;
		public weblogic.ejb20.internal.MethodDescriptor md_eo_nonOverloadedMethod;

		public weblogic.ejb20.internal.MethodDescriptor md_ejbCreate;
		private static java.lang.reflect.Method ejbCreateMethod;
		private static java.lang.reflect.Method postEjbCreateMethod;
		public weblogic.ejb20.internal.MethodDescriptor md_eo_remove;
		public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_Handle;
		public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_O;

		static {
			try {
					Class[] paramTypes={};
					// childBeanClass is null on first use, so load runs and caches it. The empty
					// parameter array makes getMethod match only a public no-argument ejbCreate.
					ejbCreateMethod = (ChildBean_xtxybc_HomeImpl.childBeanClass!=null?ChildBean_xtxybc_HomeImpl.childBeanClass:(childBeanClass= load("examples.ejb.subclass.ChildBean"))).getMethod("ejbCreate",paramTypes);
			} catch (Exception e) {
				// A missing ejbCreate becomes this AssertionError and fails class initialization.
				// A missing class escapes instead as load's NoClassDefFoundError, since catching
				// Exception does not catch Errors.
				throw new weblogic.utils.AssertionError(
					"Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc");
				}
		}
		
		public examples.ejb.subclass.Child create() throws javax.ejb.CreateException, java.rmi.RemoteException {
			try {
				return (examples.ejb.subclass.Child) super.create(md_ejbCreate);
			} catch (Exception e) {
				// RemoteException and CreateException pass through unchanged. Any other Exception
				// becomes a CreateException carrying only e.toString(), so its stack trace is
				// lost.
				if (e instanceof java.rmi.RemoteException) {
					throw (java.rmi.RemoteException) e;
				}
				if (e instanceof javax.ejb.CreateException) {
					throw (javax.ejb.CreateException) e;
				}
				throw new javax.ejb.CreateException("Error while creating bean: "+ e.toString());
			}
		}
		
		public ChildBean_xtxybc_HomeImpl() {
			// The EO class is loaded on the first construction and cached, then passed to the
			// superclass constructor.
			super(childBeanEOImplClass!=null?childBeanEOImplClass:(childBeanEOImplClass= load("examples.ejb.subclass.ChildBean_xtxybc_EOImpl")));
		}

		/** Implementation of remove(Object) */
		public void remove(java.lang.Object key) throws java.rmi.RemoteException, javax.ejb.RemoveException {
			super.remove(md_ejbRemove_O,key);
		}
		/** Implementation of remove(Handle) */
		public void remove(javax.ejb.Handle h) throws java.rmi.RemoteException, javax.ejb.RemoveException {
			super.remove(md_ejbRemove_Handle,h);
		}

		// Bean and EO classes, loaded by name on first use.
		static Class childBeanClass;
		static Class childBeanEOImplClass;

		/**
		 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
		 * same message, so the static block and constructor need no throws clause.
		 */
		static Class load(String cName) {
			Class c;
			try {
				c = Class.forName(cName);
			} catch(java.lang.ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			return c;
		}
}
