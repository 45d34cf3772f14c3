/*
 * Declares one query that reports a loader's classpath as a string.
 */
package com.bea.installer.classloader;

public interface ClassPathLoader { 
  public String getClassPath();
}
