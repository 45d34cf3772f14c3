package com.bea.installer.classloader;

import java.io.File;
import java.io.IOException;

/**
 * Encodes bytes as strings of '0'-'9' and 'A'-'V' with a leading length marker, and joins child
 * paths that must stay below a base directory.
 */
public final class FilenameEncoder {
  static final private boolean debug = false;
  static final private boolean verbose = false;

  /**
   * Holds 32 symbols, one per 5-bit value 0..31.
   */
  static final private char LEGAL_FILE_CHARS[] =
    "0123456789ABCDEFGHIJKLMNOPQRSTUV".toCharArray();

  static final private char SPECIAL        = 'Z';

  // Encodes the bytes of the string; see encode(byte[]).
  public static String encode(String in)
  {
    return FilenameEncoder.encode(in.getBytes());
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////
  // An encoding scheme which takes 8 bit characters and makes them
  // into 5 bit characters from 40 bit data blocks.  The output starts
  // with one character holding the input length mod 5.

  public static String encode(byte b[]) {

    StringBuffer buf = new StringBuffer();

    // One leading character to hold the input length mod 5, really mod the blocksize
    // which is 5 bytes in this case
    byte mod5 = (byte)(SPECIAL - (b.length % 5));
    buf.append((char)mod5);

    // Each round takes 5 bytes (40 bits), zero-padded past the end, and emits 8 characters. Output
    // length is 1+8*ceil(n/5), so 7 bytes give 17 characters and empty input gives only the
    // marker.
    for (int i=0,len=b.length; i<len; ) {
      // Grab 40 bits from the input - but pad with 0 if you don't
      // have enough for this round
      long block = 0;
      for (int j=4; j>=0; j--) { // for innerTuple
        // The 0xff mask keeps a negative byte from sign-extending into higher bits.
        long eightTuple = (i<len) ? (b[i++]&0xffL) : 0;
        eightTuple <<= (8*j);
        block |= eightTuple;
      }

      // Ok, we have 5 bytes worth of data.  Emit them as 8 5-bit characters.
      for (int j=7; j>=0; j--) { // for x-bitBlock
        // The top 5 bits come out first: j=7 takes bits 35..39.
        int h = (int)((block>>(5*j))&0x001f);
        buf.append(LEGAL_FILE_CHARS[h]);
      }
    }

    return buf.toString();
  }

  public static byte[] decode(String s) {
    char c[] = s.toCharArray();
    byte b[];
    byte mod5 = (byte) (SPECIAL - c[0]);
    int j = 0;

    // The result is whole blocks times 5, minus the padding in the last block. For example, 17
    // characters with marker 'X' give (16/8)*5-(5-2)=7 bytes.
    if (mod5 == 0)
      b = new byte[((c.length - 1) / 8) * 5];
    else
      b = new byte[((c.length - 1) / 8) * 5 - (5 - mod5)];

    for (int i = 1, len = c.length; i<len; ) {
      long eightTuple = 0;
      for (int k=7; k>=0; k--) { // for 8 5-bit blocks
        long fiveTuple = reverseMap(c[i++]);
        eightTuple |= (fiveTuple&0x1fL)<<(5*k); // normalized!
      }

      for (int k=4; k>=0; k--) {
        // This bound drops the padding bytes of the last block.
        if ( j < b.length ) {
          b[j++] = (byte) (eightTuple>>(8*k));
        }
      }
    }

    return b;
  }

  /**
   * Maps '0'-'9' to 0..9 and 'A'-'V' to 10..31; other characters are not checked.
   */
  private static int reverseMap(char c) {
    if (c<'A')
      return c-'0';
    else
      return (c-'A')+10;
  }

  private static boolean isLegalChar(char c) {
    return true;
  }

  /**
   * Returns a File associated with the path values of the two params,
   * but ensures that the resulting child of the parent is below the 
   * hierarchy of the parent.  For example,
   *
   * File f = getSafeFile("abc/classes", "../../../../etc/password")
   *
   * would throw an UnsafeFilenameException instead of returning a File
   * pointing to 
   *
   *    abc/classes/../../../../etc/password
   *
   * @param basePath   the parent, generally a directory
   * @param filename   the child, generally a file, but not necessarily
   *                   guaranteed to exist.
   * @exception UnsafeFilenameException thrown if the resulting File could
   *                   be viewed as a peer or parent of the parent
   * @exception IOException is thrown if an IO error occurs.
   */
 public static File getSafeFile(String basePath, String filename) 
     throws IOException, UnsafeFilenameException {

   String separator = File.separator;
   UnsyncStringBuffer sb = new UnsyncStringBuffer(basePath);
   // Base and name are joined with exactly one separator, whether or not either side already has
   // one.
   if (basePath.endsWith(separator)) {
     if (filename.startsWith(separator)) {
       sb.append(filename.substring(1));
     }
     else {
       sb.append(filename);
     }
   }
   else if (filename.startsWith(separator)) {
     sb.append(filename);
   }
   else {
     sb.append(separator).append(filename);
   }

   // Now that the path is built, check for any 
   // relative path games
   File f = new File(sb.toString());

   // Only names containing ".." or "~" are resolved and tested; all other names are joined without
   // resolving.
   boolean needTest = ((filename.indexOf("..") != -1)||(filename.indexOf("~") != -1));

   if (needTest) {
     String s = f.getCanonicalPath();
     String base = new File(basePath).getCanonicalPath();
     // The trailing separator stops "/base2" from passing as a child of "/base".
     String basePrefix = base.endsWith(separator) ? base : base + separator;
     // The base directory itself is accepted.
     if (!s.equals(base) && !s.startsWith(basePrefix)) {
       throw new UnsafeFilenameException(s + " not under: " + basePath);
     }
   }
   return(f);
 }

 public static class UnsafeFilenameException extends Exception {
   public UnsafeFilenameException(String msg) {
     super(msg);
   }
 }
}
