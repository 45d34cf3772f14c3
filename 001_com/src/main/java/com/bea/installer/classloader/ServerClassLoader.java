package com.bea.installer.classloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * This class loader includes logic to control whether elements of a JAR file
 * are visible to the class loader.
 * 
 */
public final class ServerClassLoader extends ClassLoader implements ClassPathLoader
{
  private ClassPreProcessor preProcessor;

  private ClassLoadNotify classLoadNotify;
  /**
   * This map holds Class instances for Array classes until their element 
   * classes are loaded.
   */
  private UnsyncHashtable arrayClassCache;
    
  /**
   * Maps each deployed name to the ZipFile it came from. Class names are dotted; other entries
   * keep their path. The finder below reads this same table.
   */
  private UnsyncHashtable deployedClasses;
  
  /**
   * This is the loader of this class, which is null for the bootstrap loader. In that case
   * findFromParent falls back to findSystemClass.
   */
  ClassLoader parent;
  
  private ServerClassFinder finder;
  private ClasspathClassFinder cpFinder;

  //Save the class in a static so we don't call classForName too often.
  static Class serverClassLoaderClass;
  
  /**
   * Constructs a ServerClassLoader with no deployed classes that delegates
   * to the class loader of this class.
   */
  public ServerClassLoader()
  {
    super();

    initializeClassLoadNotify();
    deployedClasses = new UnsyncHashtable();
    arrayClassCache = new UnsyncHashtable();
    
    cpFinder = new ClasspathClassFinder();
    // The finder holds the same deployedClasses table, so later deploy calls are visible to it
    // without rebuilding.
    finder = new ServerClassFinder(deployedClasses, cpFinder);
    
    //Use the loader of ServerClassLoader as parent.
    Class loaderClass = serverClassLoaderClass==null ?
    	serverClassLoaderClass=classForName("com.bea.installer.classloader.ServerClassLoader") :
    	serverClassLoaderClass;
    // getClassLoader may return null here; findFromParent handles a null parent.
    parent = loaderClass.getClassLoader(); 
  }


  /**
   * loadClass loads Class <code>name</code>, first from the parent class
   * loader, then from the class path or the deployed ZIP files.
   * 
   * @param name -
   *          the name of the Class
   * @param doResolve -
   *          whether or not to resolve the Class
   */
  public synchronized Class loadClass(String name, boolean doResolve)
      throws ClassNotFoundException
  {
    // Lookup order is: already loaded here, then the parent, then the class path and deployed
    // archives. Because the parent is asked first, a deployment cannot replace a class the parent
    // can supply.
    Class c = null;

	//Fixup class name.
    if(name.indexOf('/') != -1)
      name=name.replace('/','.');

	//Is it an array?
	boolean isArray=false;
	// Only one-dimensional object arrays are special-cased, e.g. "[Lcom.x.Y;". Names like "[[L..."
	// and primitive arrays are treated as ordinary class names.
	if(name.startsWith("[L") && name.endsWith(";"))
		isArray=true;
	
	//Check to see if this class was already loaded.
	c = findLoadedClass(name,isArray);
	if(c != null)
	return c;

	//Try loading it from our parent.
	c = findFromParent(name);
	if(c != null)
	return c;

	// Throws ClassNotFoundException, never returns null, when nothing is found.
	c = findLocalClass(name,isArray,doResolve);
	
	return c;    
  }

  /**
   * getResource returns a URL with the pathname <code>name</code>.
   * 
   * @param name -
   *          the name of the resource
   */
  public URL getResource(String name)
  {    
	//Load system resource.
	URL url = ClassLoader.getSystemResource(name);
	// System resources win over anything on the class path or in deployed archives.
	if(url != null)
	{
	return url;
	}
    
    Source source = finder.getResourceSource(name);
    if(source != null)
    	return source.getURL();
    return null;
  }

  /**
   * getResourceAsStream returns an InputStream with resource <code>name</code>.
   * 
   * @param name -
   *          the name of the resource
   */
  public InputStream getResourceAsStream(String name)
  {
    URL url = getResource(name);
    try
    {
      // An I/O error while opening is reported the same way as a missing resource, as null.
      if(url != null)
        return url.openStream();
    }
    catch(IOException ioe)
    {
    }
    return null;
  }

  /**
   * Adds a ZIP file as a deployment.
   */
  public void deploy(URL url, String[] names)
  {
    ZipFile zipFile = null;
    // Only file URLs are accepted; any other protocol throws before anything is opened.
    if(!url.getProtocol().toLowerCase().equals("file"))
    {
      throw new RuntimeException("Cluster deployment requires a file URL");
    }

    File f = new File(java.net.URI.create(url.toString()));

    try
    {
      // The ZipFile stays open and referenced from deployedClasses, because classes and resources
      // are read from it later.
      zipFile = new ZipFile(f);
    }
    catch(IOException exception)
    {
        exception.printStackTrace();
        throw new RuntimeException("I/O error opening JAR file from "+url);
    }

    deploy(zipFile, names);

  }


  /**
   * <code>deploy</code> deploys the classes in the ZIP file passed in.
   * 
   * @param zipFile
   *          the ZipFile to deploy
   */
  public void deploy(ZipFile zipFile, Vector classes)
  {
    // Names are deployed in order, so a duplicate later in the list replaces the earlier mapping.
    Enumeration elems=classes.elements();
    while(elems.hasMoreElements())
    {
      String classname=(String)elems.nextElement();
      verbose("Exporting " + classname + " from " + zipFile);
      deploy(zipFile,classname);
    }
  }

  public void deploy(ZipFile zipFile, String[] classes)
  {
    Vector classVec = new Vector(classes.length);
    for(int i=0; i<classes.length; i++)
    {
      classVec.addElement(classes[i]);
    }
    deploy(zipFile, classVec);
  }

  /**
   * @param zf
   */
  public void deploy(ZipFile zf)
  {
    // Deploys every non-directory entry outside META-INF. Class entries become class names
    // ("a/b/C.class" -> "a.b.C"); other entries keep their path.
    verbose("deploying ZIP file " + zf);

    Enumeration entries = zf.entries();
    Vector toDeploy = new Vector();
    while(entries.hasMoreElements())
    {
      ZipEntry ze = (ZipEntry)entries.nextElement();
      if(ze.isDirectory())
        continue;

      String fName = ze.getName();

      if( fName.startsWith("META-INF"))
          continue;
      String name = fileNameToClassName(fName);
      verbose("ServerClassLoader adding " + name);
      toDeploy.addElement(name);
    }
    deploy(zf,toDeploy);
  }

  /**
   * <code>deploy</code> deploys the specified class from the ZIP file passed
   * in.
   * 
   * @param zipFile
   *          the ZipFile to deploy
   * @param className
   */
  public void deploy(ZipFile zipFile, String className)
  {
    // Check for replacing an existing class.
    ZipFile prev = (ZipFile)deployedClasses.get(className);
    // Redeploying a name only warns when the entry is missing from the new archive or its CRC
    // differs. The mapping is replaced either way, and classes already defined keep their old
    // definition.
    if(prev != null)
    {
      // See if the zip files are identical and report a problem.
      String entryName = classNameToFileName(className);
      ZipEntry oldEZ = prev.getEntry(entryName);
      if(oldEZ != null)
      {
        ZipEntry newEZ = zipFile.getEntry(entryName);
        if(newEZ == null)
        {
          warning(className + " in not in archive " + zipFile);
        }
        else if(oldEZ.getCrc() != newEZ.getCrc())
        {
          warning(className + " is being redeployed from "
              + prev.getName() + " to " + zipFile.getName()
              + ", and has changed (previous CRC=" + oldEZ.getCrc()
              + ", new CRC=" + newEZ.getCrc() + ")");
        }
      }
    }
    deployedClasses.put(className, zipFile);
  }

  /**
   * Returns a standard ClassFinder.
   * 
   * @return the class finder for this loader.
   */
  public ClassFinder getFinder()
  {
    return finder;
  }


  private void initializeClassLoadNotify()
  {

  }


  /**
   * Finds loaded classes for class <code>name</code>.
   */
  private Class findLoadedClass(String name, boolean isArray)
  {
    Class c=null;
    if(isArray)
    {
    // Array classes built in findLocalClass are not defined by this loader, so they are looked up
    // here by their "[L...;" name first.
    c=(Class)arrayClassCache.get(name);
    }

    if(c == null)
      c=findLoadedClass(name);
    return c;
  }

  /**
   * Find Class <code>name</code> from parent ClassLoader, if else from
   * system class loaders
   * 
   * @param name -
   *            the name of the Class
   * @return the Class, if found; null otherwise
   */
  private Class findFromParent(String name)
  {
	  
    // Not-found errors from the parent become null so loadClass can try local sources. Other
    // errors propagate.
    Class c = null;
    try
    {
      if(parent != null)    
      {
        c = parent.loadClass(name);
      } else
      {
        c = findSystemClass(name);
      }
    }
    catch(ClassNotFoundException ignore)
    {
    }
    catch(NoClassDefFoundError ignore)
    {
    }
    return c;
  }

  /**
   * 
   * Finds Class <code>name</code> from <code>finder</code> as specified by
   * <code>name</code>. Preprocesses and defines the Class as aprropriate.
   * 
   * @param name -
   *            the name of the Class being loaded.
   * @param isArray -
   *            whether or not the Class is an array class.
   * @param doResolve -
   *            whether or not to resolve the final Class loaded.
   * @return the Class loaded
   * @throws ClassNotFoundException
   */
  private synchronized Class findLocalClass(String name, boolean isArray,
      boolean doResolve) throws ClassNotFoundException
  {
	// "[Lcom.x.Y;" becomes "com.x.Y" by stripping the leading "[L" and the trailing ";".
	if(isArray)
	name = name.substring(2,name.length()-1);
	
	//Find the class
	verbose("Loading "+name+"...");

	//The element class may already be loaded.
	Class c=findLoadedClass(name,false);
	// The parent is asked for an array's element class first, as loadClass does for any class.
	if(c == null && isArray)
	c = findFromParent(name);
	if(c == null)
	{
	//Find the class source.	
    Source source = finder.getClassSource(name);

    if(source==null)
    {
    	throw new ClassNotFoundException(name);    	
    }

	//Define the class.
    try
    {
      byte[] bytes = source.getBytes();

      //Pre-process byte code.
      if(preProcessor != null)
      {
        // A failing pre-processor is logged, and the unmodified bytes are defined instead.
        try
        {
          bytes = preProcessor.preProcess(name, bytes);
        }
        catch(Throwable t)
        {
          error("Error pre-processing class " + name, t);
        }
      }
      
      //Declare the class.
      c = super.defineClass(name, bytes, 0, bytes.length);      

      // The listener is told before signers are set and before resolution.
      if(classLoadNotify != null)
      {
        classLoadNotify.classDefined(c);
      }

      //Set signers on first load.
      setSigners(c, new Object[0]);

      //Link the class if requested.
      if(doResolve)
      {
        resolveClass(c);
      }
    
      verbose("Loaded "+name+" from "+source);
    }catch(Throwable e){
	    // Every failure from reading to resolving, including a null byte array, surfaces as
	    // ClassNotFoundException without the original cause.
	    throw new ClassNotFoundException("Error definining "+name);
    }
	}

	if(isArray)
	{
        // Wraps the element in its one-dimensional array class and caches it under the same
        // "[L...;" key that loadClass builds.
        c = Array.newInstance(c, 0).getClass();
		arrayClassCache.put("[L"+name+";", c);
	}
    return c;
  }


  /**
   * Return class path for this class loader.
   * 
   * @return class path
   */
  public String getClassPath()
  {
    return cpFinder.getClasspath();
  }

  /**
   * Return the current ClassPreProcessor for this loader.
   * 
   * @return pre-processor for this class loader
   */
  public ClassPreProcessor getPreProcessor()
  {
    return preProcessor;
  }

  /**
   * Return the current ClassLoadNotify for this loader.
   * 
   * @return ClassLoadNotify for this loader.
   */
  public ClassLoadNotify getClassLoadNotify()
  {
    return classLoadNotify;
  }

  /**
   * Convert a class file path name into the classname. A class file with
   * path <code>org/omg/CORBA/Any.class</code> is returned as
   * <code>org.omg.CORBA.Any</code>.
   * 
   * @param name -
   *            the path of the classfile
   * @return the name of the class as determined from the path
   */
  private static String fileNameToClassName(String name)
  {
    // Only deal with class files.
    if(name.toLowerCase().endsWith(".class"))
    {
      // Only names ending in ".class" (any case) are converted: "a/B.CLASS" becomes "a.B".
      // Anything else is returned unchanged.
      String x = name.replace('/', '.');
      name = x.substring(0, x.length()-".class".length());
    }
    return name;
  }

  /**
   * Return the name of a class file in a server classloader deployment area that has
   * a given classname. E.g. class <code>org.omg.CORBA.ORB</code> is
   * returned as <code>org/omg/CORBA/ORB.class</code>.
   * 
   * @param classname -
   *            the name of the class
   * @return the name of the class file
   */
  private static String classNameToFileName(String classname)
  {
    // "org.omg.CORBA.ORB" becomes "org/omg/CORBA/ORB.class"; a nested name like "A$B" becomes
    // "A$B.class".
    return classname.replace('.', '/') + ".class";
  }
  
  /**
   * Discards its message, though callers still build the string.
   */
  private static void verbose(String s)
  {
  }
  
  private static void info(String s)
  {
    System.out.println("<ServerClassLoader><I>"+s);  
  }
  
  private static void warning(String s)
  {
    System.err.println("<ServerClassLoader><W>: "+s);
  }

  private static void warning(String s, Throwable t)
  {
    warning(s);
    t.printStackTrace();
  }

  private static void error(String s)
  {
    System.err.println("<ServerClassLoader><E>: "+s);
  }

  private static void error(String s, Throwable t)
  {
    error(s);
    t.printStackTrace();
  }

  /**
   * Converts the checked exception into NoClassDefFoundError so callers need no try block.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }      
  }

  /**
   * Resolves names against the class path first, then against deployed archives.
   */
  static class ServerClassFinder implements ClassFinder
  {
    UnsyncHashtable deployedClasses;
    ClassFinder baseFinder;

    ServerClassFinder(UnsyncHashtable deployedClasses, ClassFinder baseFinder)
    {
      this.deployedClasses = deployedClasses;
      this.baseFinder = baseFinder;
    }

    public Source getClassSource(String classname)
    {
      //Replace class separators w/path separators.
      return getSource(ServerClassLoader.classNameToFileName(classname));
    }

    public Source getResourceSource(String resourceName)
    {
      return getSource(resourceName);
    }
    
    public Source getSource(String classfilename)
    {
      // Class path entries shadow deployed ones with the same name.
      Source ret = baseFinder.getSource(classfilename);
      if(ret!=null)
        return ret;

      //Determine classname.
      String classname = ServerClassLoader.fileNameToClassName(classfilename);

      //Get zip file.
      ZipFile zf = (ZipFile)deployedClasses.get(classname);

      //Get class source.
      if(zf!=null)
      {
        //Get zip entry for resource.
        if(zf.getEntry(classfilename)==null)
        {
          // A name can be registered for an archive that lacks the entry (deploy with an explicit
          // name list). That case yields no source.
          return null;
        }
        
        ret = new ZipSource(zf, zf.getEntry(classfilename));
      }
      return ret;
    }

    public String toString()
    {
      return "Server Class Loader Finder";
    }
  }
  
}
