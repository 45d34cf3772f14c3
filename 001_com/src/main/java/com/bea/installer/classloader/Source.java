package com.bea.installer.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A source of class or resource data.
 */
public interface Source
{
  public InputStream getInputStream() throws IOException;

  public URL getURL();

  /**
   * ZipSource returns null here when reading fails.
   */
  public byte[] getBytes();

  public long lastModified();

  public long length();
}
