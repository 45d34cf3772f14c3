package com.bea.installer.classloader;

/**
 * This class is a GenericClassLoader that uses a ClasspathClassFinder,
 * by default on the classpath specified in the weblogic.class.path
 * system property.
 *      
 * @see GenericClassLoader
 * @see ClasspathClassFinder
 */
public class ClasspathClassLoader extends GenericClassLoader {

  /**
   * Constructs a ClasspathClassLoader that
   * uses the weblogic.class.path system property.
   * The property value is determined from System.getProperty() call
   * during ClasspathClassFinder construction.
   */
  public ClasspathClassLoader() {
    // weblogic.class.path is read once, when the finder is built; later changes to the property do
    // not affect this loader.
    super(new ClasspathClassFinder());
  }

  /**
   * Constructs a ClasspathClassLoader that
   * uses the given classpath.
   *
   * @param classpath The classpath that is used to find classes
   *                  and resources.
   */
  public ClasspathClassLoader(String classpath) {
      super(new ClasspathClassFinder(classpath));
  }

  /**
   * Return the classpath.
   *
   * @return classpath
   */
  public String getClasspath() {
    /*
     * Since we are guaranteed that the finder for this is of
     * type ClasspathClassFinder, we can save an instanceof test.
     */
    return ((ClasspathClassFinder)super.getClassFinder()).getClasspath();
  }

  /**
   * Changes the classpath for this classloader.  This uses setClassFinder
   * and is an unsynchronized operation.  Hence this may be called out
   * of a thread that is trying to use this ClassLoader.  If so, any
   * classes that are being searched for may get double defined.
   * Also, even when this function returns, the ClassLoader may be 
   * searching using the old classpath.
   *
   * @param classpath   The new classpath to use.
   */
  public void setClasspath(String classpath) {
    // The new finder checks the type of every entry again.
    setClassFinder(new ClasspathClassFinder(classpath));
  }

  /**
   * Walks the parent chain through getParentWithoutBreakingJDK12 rather than getParent. It stops
   * at a null parent or at the first loader that is not a GenericClassLoader.
   */
  public void dumpPaths(String msg) {
    System.err.println(msg);
    ClassLoader l = this;
    while (l != null) {
      System.err.println("  loader=" + l);
      // Paths are printed only for ClasspathClassLoader links.
      if (l instanceof ClasspathClassLoader)
        System.err.println("    paths=" + ((ClasspathClassLoader)l).getClasspath());
        
      if (l instanceof GenericClassLoader) {
        l = ((GenericClassLoader)l).getParentWithoutBreakingJDK12();
      }
      else {
        break;
      }
    }
  }
}
