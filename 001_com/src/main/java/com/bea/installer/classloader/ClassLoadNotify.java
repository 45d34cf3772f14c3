package com.bea.installer.classloader;

import java.util.Hashtable;

/**
  * This optional interface can be implemented to be notified
  * whenever a class gets defined by the GenericClassLoader.
  * Implementors may wish to allocate additional per-class info.<p>
  * Note that the classDefined() method is called right after
  * defineClass(), before the class is resolved.
  */
public interface ClassLoadNotify {

  /**
    * Called immediately after the class has been defined.
    * Note that this is called while the GenericClassLoader
    * instance is holding a lock.
    *
    * @param clazz   The class object that was just defined.
    */
  public void classDefined(Class clazz);

  /**
    * Initialize.
    *
    * @param p    A Hashtable containing settings for the implementation.
    */
  public void initialize(Hashtable p);
}
