package com.bea.installer.classloader;

import java.util.Hashtable;

/**
  * Classes implementing this interface can do preProcessing
  * on class bytes.
  */
public interface ClassPreProcessor {

  /**
    * Just in time for the call to defineClass(), this method
    * is called so that you can visit the class bytes.
    * <p>
    * Of course, it goes without saying that bytecode verification 
    * will be performed by the JVM at link time.
    *
    * @param name   The class name, in a '.' separated form, not the
    *               slash separated format used in class files.
    * @param b      The class byte array
    * @return  The class byte array to use for defineClass().
    */
   public byte[] preProcess(String name, byte[] b);

   /**
     * Initialize.
     *
     * @param p    A Hashtable containing settings for the implementation.
     */
   public void initialize(Hashtable p);
}
