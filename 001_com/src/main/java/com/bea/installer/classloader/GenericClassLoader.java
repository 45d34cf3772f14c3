package com.bea.installer.classloader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
  * A GenericClassLoader is a base class for other classloaders.
  * This class enables subclasses to use different implementations
  * of class finders.  Subclasses combine a classfinder (implementation of ClassFinder)
  * with a parent classloader, possibly a set of excluded classes, and possibly
  * a ClassPreProcessor implementation.
  * <p>
  * This version uses the byte array version of defineClass.
  * This version can handle array class names.
  * This version has a preprocessor that can change class bytes.
  */
public class GenericClassLoader extends ClassLoader implements ClassPathLoader {

  /*
   * Set to true to enable debug messages.
   */
  static private boolean debug = false;

  /** 
    * Verbosity of debugging messages.
    */
  static private boolean verbose = false;

  /**
   * Fallback text for when the preprocessor's own toString fails.
   */
  private static final String ERROR_PRINTING_PREPROCESSOR = "<error printing preprocessor>".intern();

  /**
    * Preprocessor for classes
    */
  private ClassPreProcessor preProcessor;

  /**
    * Optional notification of class definition.
    */
  private ClassLoadNotify classLoadNotify;

  /**
    * Where are the class resources
    */
  protected com.bea.installer.classloader.ClassFinder finder;

  /**
    * A set of classes and resources that we should not look for locally.
    */
  private Set exclude = new HashSet();

  /**
    * This flag is used to decide if the parent should be used first or last
    */
  protected boolean parentFirst=true;
  /**
    * This flag is used to decide if classloader should support arrays
    */
  private boolean handleArrays;

  /**
   * Flag to decide if system classloader should be used if parent is null.
   */
  private boolean checkSystemIfNullParent = true;

  /**
   * Last requested class name, used as the message of errors that have none.
   */
  private String lastRequestedClass = null;

  /**
    * Constructs a GenericClassLoader for a ClassFinder.
    * The parent is the classloader that loaded this class.
    */
  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder) {
    // A null parent is replaced by the loader of this class in the main constructor.
    this(finder, null);
  }

  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder, boolean handleArrays) {
    this(finder, null, handleArrays);
  }

  /**
    * Constructs a GenericClassLoader for a ClassFinder.
    * At this level, we use an empty excluded class table.
    */
  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder, ClassLoader parent) {
    // Each loader gets its own empty exclude set.
    this(finder, parent, new HashSet());
  }

  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder, ClassLoader parent, boolean handleArrays) {
    // handleArrays is set after the delegated constructor, so it stays false unless passed in.
    this(finder, parent);
    this.handleArrays = handleArrays;
  }

  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder, ClassLoader parent, boolean handleArrays, Set exclude){
    this(finder, parent,handleArrays);
    setExclude(exclude);
  }

  /**
    * Constructs a GenericClassLoader for a ClassFinder.
    * If parent is null, the classloader that loaded this class is used.
    *
    * @param exclude   A read-only table of excluded classes.
    */
  public GenericClassLoader(com.bea.installer.classloader.ClassFinder finder, ClassLoader parent, Set exclude) {
    // Delegation in this class uses the private parent field, not the ClassLoader parent set by
    // super().
    super();

    // 1 - run this first so that we have a classfinder
    this.finder = finder;

    // 2 - Set the parent
    if (parent == null) {
      parent = getClass().getClassLoader();
    }
    // This also turns on the fallback to the system loader when the parent is null.
    setParent(parent);

    // 3 - initialize the 'exclude' classes
    setExclude(exclude);
  }
  
  /**
    * Calls loadClass to load a single class by its fully qualified name.
    *
    * @param name Fully qualified class name with '.' to separate package parts.
    */
  public Class loadClass(String name) throws ClassNotFoundException {
    // Classes loaded through this entry point are always resolved.
    return loadClass(name, true);
  }

  /**
    * Returns the class if it is already loaded, otherwise loads it.
    */
  protected Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException {  
    
    // Step 0 - check to see if we already have it
    Class c = findLoadedClass(name);

	// Recorded before the lookup, and used later as the message of NoClassDefFoundError or
	// VerifyError when they have none.
	lastRequestedClass = name;

    if (c != null) {
      return(c);
    } else {
      return reallyLoadClass(name, resolve);
    }
  }

  /**
   * Get a resource from this classloader.
   * Check the parent first if parentFirst is true else search myself then the parent
   *
   * @param name    The name of the resource to look for.
   *
   * @return URL of the resource
   */
  public synchronized URL getResource(String name){
    URL result = null;

    // check parent first if parentFirst is true
    if(parentFirst) {
       result = parentGetResource(name);
       if (result != null) return result;
    }

    // look locally unless excluded
    if((exclude == null) ||
       (exclude != null && !exclude.contains(name))) {
      Source src = finder.getSource(name);
      if ( src != null )
        result = src.getURL();
        if (result != null) return result;
    }
    
    if(!parentFirst) {
        result = parentGetResource(name);
    }

    return result;
  }
  
  /**
   * Get a resource from this classloader.
   * 
   * @param name    The name of the resource to look for.
   * 
   * @return the stream of the resource, or null
   */
  public InputStream getResourceAsStream(String name) {
    InputStream result = null;
    URL u;
    
    try {
      u = getResource(name);
      if (u != null) {
        result = u.openStream();
      }
    }
    catch (IOException ioe) {
      if (debug)
        ioe.printStackTrace();
    }
    return(result);
  }

  /**
   * Returns the <code>classPath</code> of the parent, if it is a ClassPathLoader
   *
   * @return the <code>classPath</code> for this ClassLoader
   */
  public String getClassPath() {
    // Reports only the parent's classpath, never this loader's own finder; returns null if the
    // parent is not a ClassPathLoader.
    String classPath = null;
    if (parent != null && parent instanceof ClassPathLoader) {
      classPath = ((ClassPathLoader)parent).getClassPath();
    } 
    return classPath;
  }

  /**
    * Return the set of exluded classes.
    *
    * @return  set of string class names to exclude
    */
  public final Set getExclude() {
    // Returns the live set, not a copy.
    return exclude;
  }

  /**
    * Set the set of exluded classes.
    * This is protected because we don't want anybody 
    * else changing our exluded class table.
    *
    * @param exclude
    */
  protected final void setExclude(Set exclude) {
    this.exclude = exclude;
  }

  /**
    * Call setParent with checkSystemIfNullParent = true.
    */
  public final void setParent(ClassLoader parent) {
    setParent(parent, true);
  }

  /**
    * Set the parent.
    */
  public final void setParent(ClassLoader parent, boolean checkSystemIfNullParent) {
    // A null parent with checkSystemIfNullParent false means delegation never reaches the system
    // loader.
    this.parent = parent;
    this.checkSystemIfNullParent = checkSystemIfNullParent;
  }

  /*
   * Load a class with this class loader.  
   * <p>
   * If handleArrays is set and the name is an object array class name,
   * the component class is loaded and the array class built from it.
   * <p>
   * Otherwise the parent is asked first or last, depending on parentFirst,
   * and the class is searched for locally unless excluded.
   *
   * @param name        The class name to look for.
   * @param resolve     Should it be resolved?
   */
  protected Class reallyLoadClass(String name, boolean resolve)
      throws ClassNotFoundException {  

    if (debug) {
      System.err.println("GenericClassLoader.reallyLoadClass");
      System.err.println("  name=" + name);
      System.err.println("  resolve=" + resolve);
    }

    Class result = null;
    
    if(handleArrays) {

    // Set up for loop
    int cursor = 0;
    int holes = 0;    // originally zero holes seen

    // Step 1 - figure out how many array dimensions there are
    // Note that some names look like this
    //   [Z
    //   [[B
    //   [Ljavax.servlet.http.Cookie;
    while (name.charAt(cursor) == '[') {
      cursor++;
      holes++;
    }

    // Only proceed when we are in the form [N...LclassName;
    if ((holes > 0)
        && (name.charAt(cursor++) == 'L')
        && name.endsWith(";")) {
      return Array.newInstance(loadClass( name.substring(cursor, name.length()-1) ), new int[holes]).getClass();
    }

    }

    // Step 2 - ask the parent first if parentFirst is set
    if(parentFirst) {
      // A parent ClassNotFoundException is ignored so the local search runs; other throwables from
      // the parent propagate.
      try {
        result = parentLoadClass(name);
        return result;
      }
      catch (ClassNotFoundException up_cnfe) {
      }
    }

    // Step 3 - now we search locally...
    if((exclude == null) ||
       (exclude != null && !exclude.contains(name))) {
      try {

        // This is null when the finder has no bytes for the name.
        result = findLocalClass(name);
        if (resolve && (result != null)) {
          resolveClass(result);
        }
      } catch (ClassFormatError cfe) {
        // Parent-first means the parent already failed, so bad local bytes end with
        // ClassNotFoundException. Parent-last falls through to the parent.
        if (debug) {
          cfe.printStackTrace();
        }
        ClassNotFoundException cnfe = null;
        // If parent classes are the root of truth then propagate up this new ClassNotFoundException
        if(parentFirst) {
          cnfe = new ClassNotFoundException("Class bytes found but defineClass() failed with " + cfe + " for " + name);
        }
        if (cnfe == null) {
          // fall through and try the parent
        } else {
          throw cnfe;
        }
      } catch (Throwable cne) {
      
      // ClassFormatError is caught above, so this handles every other throwable from the local
      // search.
      Throwable tmp_cne = cne;
      
      if (tmp_cne instanceof NoClassDefFoundError) {
        if (debug) {
          System.err.println("*********  NoClassDefFoundError  **********");
          System.err.println("  t.msg=\"" + (( tmp_cne.getMessage() != null ) ? tmp_cne.getMessage() : "<null>") + "\"" );
          System.err.println("  t.toString=\"" + tmp_cne.toString() + "\"");
        }
        
        // Replace a message-less error with one naming the last requested class.
        if (tmp_cne.toString().equals("java.lang.NoClassDefFoundError")) {
          tmp_cne = new NoClassDefFoundError(lastRequestedClass);
          tmp_cne.fillInStackTrace();
        }
      } 
      else 
      if (tmp_cne instanceof VerifyError) {
       if (debug) {
          System.err.println("*********  VerifyError  **********");
          System.err.println("  t.msg=\"" + (( tmp_cne.getMessage() != null ) ? tmp_cne.getMessage() : "<null>") + "\"" );
          System.err.println("  t.toString=\"" + tmp_cne.toString() + "\"");
        }

        // Replace a message-less error with one naming the last requested class.
        if (tmp_cne.toString().equals("java.lang.VerifyError")) {
          tmp_cne = new VerifyError(lastRequestedClass);
          tmp_cne.fillInStackTrace();
        }
       } 
 	
      if (tmp_cne instanceof RuntimeException) throw (RuntimeException)tmp_cne;
      throw (Error)tmp_cne;
     }
      if (result != null) {
        return result;
      }

    }
 
    // Step 4 - I didn't find it, maybe the parent will.
    if(!parentFirst) {
      try {
        result = parentLoadClass(name);
        return result;
      }
      catch (ClassNotFoundException up_cnfe) {
        throw up_cnfe;
      }
    }

    // Reached in parent-first mode when neither the parent nor the local search found the class,
    // including when the name is excluded.
    throw new ClassNotFoundException(name);
  }

  /**
   * Try to find the class using our class finder and define it.
   *
   * @param name   The class name to look for.
   */
  synchronized protected Class findLocalClass(String name) {
    if (debug) {
      System.err.println("GenericClassLoader.findLocalClass");
      System.err.println("  name=" + name);
    }

    Class result = null;

    // Provide this check since the result may have already been loaded
    // by another thread in parallel
    result = findLoadedClass(name);
    if (result != null) {
      return result;
    }

    // Get the source for this class
    com.bea.installer.classloader.Source source = finder.getClassSource(name);
    if ( source != null) 
    {

      byte bytes[] = source.getBytes();
      if (bytes != null) {
        if (verbose) {
          try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
            int magic = dis.readInt();
            if (magic != 0xcafebabe) {
            }
          }
          catch (IOException badTimes) {
            if (debug) {
              badTimes.printStackTrace();
            }
          }
        }

        // Last chance to inspect the class before defineClass() is called.
        // If the preprocessor fails, the failure is reported and the original bytes are used.
        if (preProcessor != null) {
          // If the preprocessor throws, bytes keeps the original array.
          try {
            bytes = preProcessor.preProcess(name, bytes);
          }
          catch (Throwable t) {
            String errorStatement = ERROR_PRINTING_PREPROCESSOR;
            try {
              errorStatement = preProcessor.toString();
            }
            catch (Throwable t2) {
            }
            System.err.println("Class preprocessor " + errorStatement + " failed on " + name + ": " + t);
          }
        }

        // Malformed bytes raise ClassFormatError here, which reallyLoadClass handles.
        result = defineClass(name, bytes, 0, bytes.length);
        if (classLoadNotify != null) {
          // Called while holding this loader's lock, before the class is resolved.
          classLoadNotify.classDefined(result);
        }

        doSetSigners(result);
      } // nothing wrong with finding the bytes
    } // nothing wrong with finding the path

    return result;
  }


  private final static java.lang.String[] mysigners =
    { "me", "myself", "and i" };

  /**
    * Sets the fixed signers on a newly defined class.
    */
  protected void doSetSigners(Class cls) {
    // The same fixed signers are set on every class defined by this loader.
    setSigners(cls, mysigners);
  }


  /**
   * Unsynchronized; a search already running may still use the old finder.
   */
  protected final void setClassFinder(com.bea.installer.classloader.ClassFinder cf) {
    finder = cf;
  }

  protected final com.bea.installer.classloader.ClassFinder getClassFinder() {
    return finder;
  }

  /**
   * The parent loader, kept here rather than in ClassLoader so that it
   * can be changed by setParent.
   */
  private ClassLoader parent = null;

  /**
   * Returns the parent set by setParent.
   */
  public ClassLoader getParentWithoutBreakingJDK12() {
    // ClassLoader.getParent is final and does not see setParent, so this returns the field
    // actually used for delegation.
    return parent;
  }

  /**
    * Calls the parent's loadClass or system classloader's findSystemClass
    * to load a single class by its fully qualified name.
    *
    * @param name   Fully qualified class name with '.' to separate package parts.
    */
  private Class parentLoadClass(String name) throws ClassNotFoundException {

    if (debug) {
      System.err.println("GenericClassLoader.parentLoadClass");
      System.err.println("  name=" + name);
    }

    Class result = null;

    if (parent == null) {
      if (checkSystemIfNullParent)
        result = findSystemClass(name);
      else { // the parent is explicitly null and the system loader is not to be used
        // Fails rather than consulting the system loader.
        throw new ClassNotFoundException(name);
      }
    }
    else {
      result = parent.loadClass(name);
    }
   
    return result;
  }

  /**
    * Calls the parent's getResource method or system classloader's getSystemResource method.
    * Uses the checkSystemIfNullParent flag when there is no parent.
    *
    * @param res the resource to get
    */
  private URL parentGetResource(String res) {
    URL result = null; 
      
    if (parent == null) {
      // With no parent and no system fallback, the result is null rather than an exception.
      if (checkSystemIfNullParent)
        result = getSystemResource(res);
    } 
    else {
      result = parent.getResource(res);
    }
      
    return result;
  }

  public String toString() {
    return super.toString() + " finder: " + finder;
  }

  /**
   * Static, so it affects every instance.
   */
  public static void setVerbose(boolean verbose) {
    GenericClassLoader.verbose = verbose;
  }
}
