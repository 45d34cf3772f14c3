package com.bea.installer.classloader;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A resource or class source backed by a zip file
 *
 */
public class ZipSource
 implements Source
{
  private ZipFile zipFile;
  private ZipEntry zipEntry;

  public ZipSource(ZipFile zipFile, ZipEntry zipEntry)
  {
    this.zipFile = zipFile;
    this.zipEntry = zipEntry;
  }

  public InputStream getInputStream() throws IOException
  {
    return zipFile.getInputStream(zipEntry);
  }

  public URL getURL()
  {
    // Platform separators become '/': "/a/b.jar" with entry "x/Y.class" gives
    // "jar:file:/a/b.jar!/x/Y.class", which the JDK's jar URL handler opens.
    String filename = zipFile.getName().replace(File.separatorChar, '/');
    String spec = "jar:file:" + filename + "!/" + zipEntry.getName();
    try
    {
      return new URL(spec);
    }
    catch(MalformedURLException e)
    {
    }
    return null;
  }

  public byte[] getBytes()
  {
    try
    {
      // The buffer is sized from the entry's recorded uncompressed size.
      int len = (int) length();
      byte[] buffer = new byte[len];
      InputStream in = getInputStream();
      int off = 0;
      try
      {
        // read may return fewer bytes than asked, so this loops until the buffer is full; an
        // entry that ends before its recorded size is a read failure.
        while(off < len)
        {
          int n = in.read(buffer, off, len - off);
          if (n < 0)
            throw new EOFException(zipEntry.getName());
          off += n;
        }
      }
      finally
      {
        in.close();
      }
      return buffer;
    }
    catch(IOException e)
    {
      // Read failures are printed and reported as null.
      e.printStackTrace();
    }
    return null;
  }

  public long lastModified()
  {
    return zipEntry.getTime();
  }

  public long length()
  {
    return zipEntry.getSize();
  }

  public String toString()
  {
    if (zipFile!=null)
      return zipFile.getName();
 
    return "ZIP file "+getURL(); 
  }
}
