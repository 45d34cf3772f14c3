package com.bea.installer.classloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A ClassFinder implementation that searches a classpath of directories
 * and zip/jar files.  By default the paths come from the weblogic.class.path
 * system property.
 * <p>
 * The type of each classpath entry is checked only once, at construction;
 * changed directories are not checked again.
 * <p>
 */
public class ClasspathClassFinder implements com.bea.installer.classloader.ClassFinder {
  final static boolean verbose = false;

  // This is true when we know there is no classpath
  private boolean noClassPath = false;
  // The classpath
  private String classpathStr;
  /**
   * classpath, flags and zips are parallel arrays indexed by entry position, and lookups follow
   * the order of the path string.
   */
  private String [] classpath;
  private int [] flags;
  private ZipFile[] zips;
  static final int NOT_EXIST = 0;
  static final int ZIP = 1;
  static final int DIR  = 2;
  
  private byte[] buf = new byte[1024];

  /**
   * This constructor uses the weblogic.class.path property.
   * No Security check is performed by this class.
   * The property value is determined from System.getProperty() call. 
   */
  public ClasspathClassFinder() {
    this(System.getProperty("weblogic.class.path"));
  }

  /**
   * This constructor uses the caller supplied classpath value.
   * No Security check is performed by this class.
   *      
   * @param classpathArg the classpath to use.  If null, then
   *             no class or resource will be found.
   */
  public ClasspathClassFinder(String classpathArg) {
    // With a null classpath the arrays stay null, so every lookup must check noClassPath first.
    if (classpathArg == null) {
      noClassPath = true;
    }
    else {
      noClassPath = false;
      classpathStr = classpathArg;
      // StringTokenizer drops empty tokens, so "a::b" with ':' as separator yields two entries.
      classpath =  splitCompletely(classpathArg,File.pathSeparator);
      int len = classpath.length;
      flags = new int[len];
      zips = new ZipFile[len];
      for (int i = 0; i < len; i++) {
        File f = new File(classpath[i]);

        try {
          // Entries are stored canonicalized, and canonicalizing comes before the type checks; if
          // it throws, the entry is marked NOT_EXIST.
          classpath[i] = f.getCanonicalPath();
          if (!f.exists()) {
            flags[i]  = NOT_EXIST;
          }
          else if (f.isDirectory()) {
            // be sure to use separatorChar when we concat
            flags[i]  = DIR;
          }
          else if (f.isFile()) {
            // a plain file - assume its a zip
            ZipFile zf = new ZipFile(f);
            // Only a plain file that opens as a zip gets here, and its ZipFile stays open for
            // later lookups.
            flags[i] = ZIP;
            zips[i] = zf;
          }
        }
        catch (IOException ioe) {
          // Reached for unresolvable paths and for files that fail to open as zip archives; such
          // entries are skipped by every lookup. Paths that are neither file nor directory also
          // keep the default NOT_EXIST.
          flags[i] = NOT_EXIST;
        }
      }
    }
  }

  public String getClasspath() {
    return classpathStr;
  }

  /*
   * Systematically look for a class that is described by
   * the fully qualified class name argument.
   * Check the classpath for it... not the local directory or jar
   *
   * @param className   The fully qualified name of the class
   * @return  The source of the class or null
   */
  public Source getClassSource(String className) {
    if (noClassPath)
      return null;
  
    // For example, "com.x.Y" becomes "com/x/Y.class", a path relative to each entry.
    className = className.replace('.','/');
    className = className + ".class";  
    return (getSource(className));
  }

  /**
   * Return a Source object representing the specified resource.  The
   * caller must call <code>close()</code> on the Source when it is
   * finished with the Source.
   *
   * @param name resource name
   */
  public Source getSource(String name) {
    if (noClassPath) {
      return null;
    }

    char separator = File.separatorChar;
  
    // resource names are relative to each classpath entry
    if (name.startsWith("/")) {
      // Only one leading slash is removed.
      name = name.substring(1);
    }

    int i;
    /* Skip over bad elements of the classpath */
    for (i = 0; i < classpath.length; i++) {
      try {
        switch (flags[i]) {
          case DIR : {
              // Zip entries keep '/', so only the directory branch converts to the platform
              // separator.
              String fileName = name.replace('/',separator);
              File f;
              try {
                // An escaping name ends the whole search with null, not just this entry.
                f = FilenameEncoder.getSafeFile(classpath[i], fileName);
              } catch (FilenameEncoder.UnsafeFilenameException ufe) {
                return null;
              }
              if (f.exists()) {
                // The first matching entry wins, and later entries are not consulted.
                return new FileSource(f);
              }
              break;
            }
          case ZIP : {
              ZipEntry entry = zips[i].getEntry(name);
              if (entry != null) {
                return new ZipSource(zips[i], entry);
              }
              break;
            }
          default: {
              break;
            }
          }
      }
      catch (IOException ioe) { }
    }

    return null;
  }

  /**
   * Find a resource.
   * <br><br>
   * @param p Resource path
   * @return a URL that represents a resource or <code>null</code> if 
   *         the resource is not found.
   */
  public URL getResource(String p) {
    URL url = null;

    try {
      // The URL of the first matching entry is returned, as getSource takes the first. An escaping
      // name skips only that entry.
      for (int i=0; i < classpath.length; i++) {
        File file;

        if( flags[i] == DIR ) {
          // be sure to use separatorChar when we concat
          try {
            file = FilenameEncoder.getSafeFile(classpath[i], p);
          } catch (FilenameEncoder.UnsafeFilenameException ufe) {
            continue;
          }
          if(file.exists()) {
            String fs = file.getAbsolutePath().replace
                        (File.separatorChar, '/');
            return new URL("file", "", fs);
          }
        } else if ( flags[i] == ZIP ) {

          ZipEntry ze = zips[i].getEntry(p);
          if(ze != null) {
            file = new File(zips[i].getName());
            String url_name = file.getAbsolutePath().replace(File.separatorChar, '/');
            // For example, entry com/x/Y.class in /lib/a.jar gives "jar:file:/lib/a.jar!/com/x/Y.class".
            return new URL("jar:file:" + url_name + "!/" + ze.getName());
          }
        }
      }
    }
    catch(Exception e) {
      return null;
    }

    return url;
  }

  /**
   * Return an InputStream that represents the URL of the specified 
   * resource.
   *
   * @param name   resource path
   * @return InputStream or null if none found
   */
  public InputStream getResourceAsStream(String name)
  {
    InputStream is = null;
    try {
      // An IOException from opening the stream gives null.
      URL url = getResource(name);
      if (url != null) {
        is = url.openStream();
      }
    }
    catch (IOException ioe) {}
    return is;
  }

  /**
   * Split a string into String[] using string tokenizer If delimiter is 
   * more than one character, every character in delimiter is treated as a 
   * delimiter.
   *
   * @param s to be splitted
   * @param delimiter that separates the string
   * @return array of string
   */
  public static String[] splitCompletely(String s, String delimiter) {
    // Every character of delimiter separates tokens, and empty tokens are dropped, so "a;;b" with
    // ";" gives {"a","b"}.
    return splitCompletely(new StringTokenizer(s, delimiter));
  }

  /* Take a StringTokenizer and generate list of individual tokens */
  private static String[] splitCompletely(StringTokenizer t) {
    int index = 0;
    // countTokens is read before any token is consumed, so the array size is exact.
    String toks[] = new String[t.countTokens()];
    while (t.hasMoreTokens()) {
      toks[index++] = t.nextToken();
    }
    return toks;
  }
}
