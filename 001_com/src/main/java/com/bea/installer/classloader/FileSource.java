package com.bea.installer.classloader;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A Source backed by a file on disk; it holds no open stream, so close has nothing to release.
 */
public class FileSource implements Source {
  private File f;

  /**
   * Creates a FileSource for a File.
   */
  public FileSource(File f) {
    this.f = f;
  }

  /**
   * Returns a new InputStream for reading the bytes contained in the
   * file. The caller is responsible for closing the returned
   * InputStream.
   */
  public InputStream getInputStream() throws IOException {
    return new FileInputStream(f);
  }

  /**
   * No need to close the underlying inputStream.
   */
  public void close() { }

  /**
   * Return a URL representing the file, or <code>null</code>.
   */
  public URL getURL() {  
    // A missing file gives null instead of a URL to a path that does not exist.
    if (f.exists()) {
      String fs = 
        f.getAbsolutePath().replace(File.separatorChar, '/');
      try { 
        return new URL("file", "", fs);
      }
      catch (MalformedURLException mue) {
        return null; // Should never happen
      }
    }
    else {
      return null;
    }
  }

  public byte [] getBytes() {  
    try {
      // The buffer is sized from length() at call time, and reading loops until that many bytes
      // have arrived, since one read may return fewer.
      int theLen = (int)length();
      byte[] buf = new byte[theLen];
      InputStream in = getInputStream();
      int len = theLen; 
      int offset = 0;
      try {
        while ( len > 0) {
          int count = in.read(buf, offset, len);
          // A file that shrinks while it is read ends early; that is a read failure.
          if (count < 0)
            throw new EOFException(f.toString());
          len -= count;
          offset += count;
        }
      } finally {
        in.close();
      }
      return(buf);
    }
    catch (IOException ioe) {
    }

    // An IOException while opening or reading gives null.
    return(null);
  }

  /**
   * Returns a long value representing the time the file was last modified.
   */
  public long lastModified() {
    return f.lastModified();
  }

  /**
   * Return the length of the source.
   */
  public long length() {
    return f.length();
  }

  /**
   * Return a String which describes this FileSource.
   */
  public String toString() {
    if (f != null) {
      return f.toString();
    }
    return("Unknown FileSource");
  }
}
