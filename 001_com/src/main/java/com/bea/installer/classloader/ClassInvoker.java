/*
 * Collects argument values and their types in step through setArg, then invokeMethod loads the
 * named class through a fresh ClasspathClassLoader on the stored classpath. It builds an instance
 * with the no-argument constructor and calls the declared method with those arguments. Arguments
 * add up across setArg calls and are never cleared.
 */
package com.bea.installer.classloader;

import java.lang.reflect.Method;
import java.util.Vector;

public class ClassInvoker 
{
  private String m_classPath;
  private Vector m_argsVector;
  private Vector m_typesVector;
  
  public ClassInvoker()
  {
    m_argsVector = new Vector();
    System.out.println("created.... m_argsVector=" + m_argsVector);
    m_typesVector = new Vector();
    
  }
  
  public ClassInvoker(String classpath)
  {
    m_classPath = classpath;
    m_argsVector = new Vector();
    System.out.println("2created.... m_argsVector=" + m_argsVector);
    m_typesVector = new Vector();
  }
  
  public boolean setClassPath(String classpath)
  {
    m_classPath = new String(classpath);
    return (m_classPath != null);
  }
  
  public String getClassPathDbai(String blah) {
	  return m_classPath; 
  }
  
  public void setArg(Object arg,Class type)
  {
    m_argsVector.add(arg);
    m_typesVector.add(type);
    System.out.println("set Args: args=" + m_argsVector + " types=" + m_typesVector);
  }
  
  public Object invokeMethod(String classstring, String methodname) throws Throwable
  {
    // Index i of the types matches index i of the arguments, because setArg adds to both vectors
    // together.
    Object[] types = m_typesVector.toArray();
    Class[] typeClassArray = new Class[types.length];
    for (int i=0;i<types.length;i++)
      typeClassArray[i] = (Class)types[i];
      
    return invokeMethod2(m_classPath, classstring, methodname,m_argsVector.toArray(),typeClassArray);
  }
    
  
  public Object invokeMethod2(String classpath, String classstring, String methodname, Object[] args, Class[] argTypes) throws Throwable
  {
    System.out.println("is invoking Method classpath=" + classpath + " classstring=" + classstring + " methodname=" + methodname);
    // A new loader is created for each call, so loaded classes are not shared between invocations.
    ClasspathClassLoader cl = new ClasspathClassLoader(classpath);
    Class klazz = cl.loadClass(classstring);
    
    // Only methods declared on the class itself are found, not inherited ones.
    Method meth = klazz.getDeclaredMethod(methodname, argTypes);
    return meth.invoke(klazz.newInstance(), args);
  }
}
