package com.bea.installer.classloader;

import java.io.Serializable;

/**
 * An unsynchronized version of java.lang.StringBuffer. The methods of the
 * <code>UnsyncStringBuffer</code> are not synchronized.
 *   <p>
 *   Like <code>java.lang.String</code>, an <code>UnsyncStringBuffer</code> has 
 * character extraction methods, but it also allows for modifying, 
 * appending and inserting existing character sequences from the receivers 
 * string. 
 *   <p>
 *   The semantics of string indexing is preserved.
 *   <p>
 * The buffer is copied on write after <code>toString()</code> has been called.
 *
 */
public final class UnsyncStringBuffer
    implements Serializable
{
  /**
   * Only value[0, count) holds characters. After toString the array counts as shared, so every
   * mutator calls ensureCapacity or copyWhenShared before writing.
   */
  private char value[];

  /** For performance, count is maintained manually */
  private int count;

  /**
   * Set to true when a string is created doesn't copy the buffer
   * until it is written again
   */
  private boolean shared;

  /**
   * Fixed so that serialized buffers stay readable after this class is recompiled.
   */
  static final long serialVersionUID = 3388685877147921107L;

  /**
   * Create a UnsyncStringBuffer with no initial string and an initial
   * capacity that will hold 16 characters.
   */
  public UnsyncStringBuffer()
  {
    this(16);
  }

  /**
   * Create a UnsyncStringBuffer with no initial string.
   *
   * @param len an initial capacity for the buffer
   */
  public UnsyncStringBuffer(int len)
  {
    // A negative len fails here with NegativeArraySizeException.
    value = new char[len];
    shared = false;
  }

  /**
   * Create a UnsyncStringBuffer containing the specified string.  The UnsyncStringBuffer will be
   * created with an initial capacity that will hold 16 additional characters
   * beyond the length of the string.
   *
   * @param str the string
   */
  public UnsyncStringBuffer(String str)
  {
    // A null str fails here with NullPointerException, before append's null handling can apply.
    this(str.length() + 16);
    append(str);
  }

  /**
   * Predicate to get the number of characters in the UnsyncStringBuffer.
   *
   * @return the number of characters in the UnsyncStringBuffer.
   */
  public int length()
  {
    return count;
  }

  /**
   * Predicate to get the capacity of the UnsyncStringBuffer.
   *
   * @return the capacity of the UnsyncStringBuffer.
   */
  public int capacity()
  {
    return value.length;
  }

  private final void copyWhenShared()
  {
    if (shared)
    {
      // The copy keeps the current capacity; only the used part is copied.
      char newValue[] = new char[value.length];
      System.arraycopy(value, 0, newValue, 0, count);
      value = newValue;
      shared = false;
    }
  }

  /**
   * Make sure that the UnsyncStringBuffer can hold at least as many characters
   * as <code>min</code>.  This prevents needless rounds of resizing the
   * internal character buffer when you know that a UnsyncStringBuffer will hold
   * a certain minimum number of characters.
   *
   * <B>NOTE</B>: The method does nothing if the UnsyncStringBuffer can already
   * hold this number of characters.
   *
   * @param min the desired minimum capacity
   */
  public void ensureCapacity(int min)
  {
    int curr = value.length;
    if (min > curr)
    {
      // Grows to (curr + 1) * 2, or to min if that is larger. For example, capacity 16 with min 17
      // gives 34, and min 100 gives 100. If the doubling overflows to a negative value, min is
      // used.
      int next = (curr + 1) * 2;
      if (min > next)
      {
        next = min;
      }

      char newValue[] = new char[next];
      System.arraycopy(value, 0, newValue, 0, count);
      value = newValue;
      // A freshly allocated array is never shared, so a following copyWhenShared does nothing.
      shared = false;
    }
  }

  /**
   * Resize the UnsyncStringBuffer.  If newLen is smaller than the current
   * length, shrink the length to newLen.  If newLen is larger than the
   * current length, append <code>'\0'</code> characters to the end of
   * the string.
   *
   * @param newLen the new length of the UnsyncStringBuffer
   */
  public void setLength(int newLen)
  {
    if (newLen < 0)
    {
      throw new StringIndexOutOfBoundsException(newLen);
    }

    // Just be protective and make sure there is enough room for 
    // the assignments below.
    ensureCapacity(newLen);
    // Growing pads with '\0' and needs its own copy. Shrinking only lowers count and leaves the
    // old characters in the array.
    if (count < newLen)
    {
      copyWhenShared();
      while (count < newLen)
      {
        value[count] = '\0';
        ++count;
      }
    }
    count = newLen;
  }

  /**
   * Get the character at the specified index.
   *
   * @param i the index of the character to get, starting at 0
   * @return the character at the specified index of the UnsyncStringBuffer
   * @exception StringIndexOutOfBoundsException If index is negative or >=
   * length.
   */
  public char charAt(int i)
  {
    if ((i >= 0) && (i < count))
    {
      return value[i];
    }
    else
    {
      throw new StringIndexOutOfBoundsException(i);
    }
  }

  /**
   * Copy characters from this UnsyncStringBuffer into the specified character
   * array. The characters will be copied into the array starting at index
   * <code>dstBegin</code> in the array (leaving the first <code>dstBegin</code>
   * characters untouched).  This method does not perform bounds-checking on
   * the destination array, so you must ensure that enough room exists in
   * <code>dst</code>.
   *
   *
   * @param srcBegin start position in the buffer - inclusive
   * @param srcEnd stop position in the buffer - exclusive
   * @param dst destination array of chars
   * @param dstBegin start location in dst to copy to
   * @exception StringIndexOutOfBoundsException If index is negative or >=
   *            length.
   */
  public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin)
  {
    // srcBegin must be below count, so even an empty range on an empty buffer throws. Within
    // bounds, srcBegin >= srcEnd copies nothing.
    if ((srcBegin >= 0) && (srcBegin < count))
    {
      if ((srcEnd >= 0) && (srcEnd <= count))
      {
        if (srcBegin < srcEnd)
        {
          System.arraycopy(value, srcBegin, dst, dstBegin,
                           srcEnd - srcBegin);
        }
        return;
      }
      else
      {
        throw new StringIndexOutOfBoundsException(srcEnd);
      }
    }
    else
    {
      throw new StringIndexOutOfBoundsException(srcBegin);
    }
  }

  /**
   * Change the character at the specified index to the specified character. 
   *
   * @param i the index of the character to change
   * @param ch the new character
   */
  public void setCharAt(int i, char ch)
  {
    if ((i >= 0) && (i < count))
    {
      copyWhenShared();
      value[i] = ch;
    }
    else
    {
      throw new StringIndexOutOfBoundsException(i);
    }
  }

  /**
   * Convert the Object to a String using <code>String.valueOf(Object)</code>,
   * then append the result to this UnsyncStringBuffer.  This is a convenience
   * method.
   *
   * @param o the Object to convert and append
   * @return the UnsyncStringBuffer, useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(Object o)
  {
    return append(String.valueOf(o));
  }

  /**
   * Append the specified string to this UnsyncStringBuffer. If str is null, the
   * String "null" is appended.
   *
   * @param str the String to append
   * @return the UnsyncStringBuffer, useful for chained calls
   */
  public UnsyncStringBuffer append(String str)
  {
    // A null reference is appended as the text "null".
    if (str == null)
    {
      str = String.valueOf(str);
    }

    // Always compute the new count once.
    int len = str.length();
    // Growing first means a shared buffer is copied once, by the resize, rather than twice.
    ensureCapacity(count + len);

    copyWhenShared();
    str.getChars(0, len, value, count);
    count += len;
    return this;
  }

  /**
   * Append the specified characters to this UnsyncStringBuffer.
   *
   * @param ch the char[] to append
   * @return the UnsyncStringBuffer, useful for chained calls
   */
  public UnsyncStringBuffer append(char ch[])
  {
    int len = ch.length;
    ensureCapacity(count + len);
    copyWhenShared();

    System.arraycopy(ch, 0, value, count, len);
    count += len;
    return this;
  }

  /**
   * Append the specified characters to this UnsyncStringBuffer.
   *
   * @param str the char[] to append
   * @param start the offset into the data
   * @param len the number of chars to add
   * @return the UnsyncStringBuffer, useful for chained
   * calls
   */
  public UnsyncStringBuffer append(char str[], int start, int len)
  {
    // start and len are not checked here; bad values fail in System.arraycopy with
    // IndexOutOfBoundsException.
    ensureCapacity(count + len);
    copyWhenShared();
    System.arraycopy(str, start, value, count, len);
    count += len;
    return this;
  }

  /**
   * Convert the  <code>boolean</code>  to a String using <code>
   * String.valueOf(boolean)</code>, then append the result to this 
   * UnsyncStringBuffer.  
   *
   * @param b the  <code>boolean</code> to convert and append
   * @return the  <code>UnsyncStringBuffer</code> , useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(boolean b)
  {
    return append(String.valueOf(b));
  }

  /**
   * Append the specified character to this UnsyncStringBuffer.
   *
   * @param c the char to append
   * @return the UnsyncStringBuffer, useful for chained calls
   */
  public UnsyncStringBuffer append(char c)
  {
    ensureCapacity(count + 1);
    copyWhenShared();
    value[count++] = c;
    return this;
  }

  /**
   * Convert the integer to a String using <code>String.valueOf(int)</code>, 
   * then append the result to this UnsyncStringBuffer.  
   *
   * @param i the <code> int </code> to convert and append
   * @return the  <code>UnsyncStringBuffer</code> , useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(int i)
  {
    return append(String.valueOf(i));
  }

  /**
   * Convert the <code>long</code> to a String using <code>
   * String.valueOf(long)</code>, then append the result to this 
   * UnsyncStringBuffer.  
   *
   * @param l the  <code>long</code>  to convert and append
   * @return the  <code>UnsyncStringBuffer</code> , useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(long l)
  {
    return append(String.valueOf(l));
  }

  /**
   * Convert the <code>float</code>  to a String using <code>
   * String.valueOf(float)</code>, then append the result to this 
   * UnsyncStringBuffer.  
   *
   * @param f the  <code>float</code> to convert and append
   * @return the <code>UnsyncStringBuffer</code>, useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(float f)
  {
    return append(String.valueOf(f));
  }

  /**
   * Convert the <code>double</code>  to a String using <code>
   * String.valueOf(double)</code>, then append the result to this 
   * UnsyncStringBuffer.
   *
   * @param d the <code>double</code> to convert and append
   * @return the <code>UnsyncStringBuffer</code>, useful for chained calls
   * @see #append(String)
   */
  public UnsyncStringBuffer append(double d)
  {
    return append(String.valueOf(d));
  }

  /**
   * Convert the Object to a String using <code>String.valueOf(Object)</code>, 
   * then insert the result into this UnsyncStringBuffer.  
   *
   * @param offset the location to insert the Object
   * @param o the Object to convert and insert
   * @return the  <code>UnsyncStringBuffer</code> , useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, Object o)
  {
    return insert(offset, String.valueOf(o));
  }

  /**
   * Insert the specified string into this UnsyncStringBuffer.
   *
   * @param offset the location to insert chars
   * @param str the String to insert
   * @return the UnsyncStringBuffer, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   */
  public UnsyncStringBuffer insert(int offset, String str)
  {
    // Unlike append(String), a null str is not converted and throws NullPointerException.
    if (offset < 0 || offset > count)
    {
      throw new StringIndexOutOfBoundsException();
    }

    // Always compute the new count once.
    int len = str.length();
    ensureCapacity(count + len);
    copyWhenShared();

    // Shifts the tail right by len, and System.arraycopy handles the overlap. For "abc" with
    // insert(1, "XY"), "bc" moves to index 3, then "XY" fills 1..2, giving "aXYbc".
    System.arraycopy(value, offset, value, offset + len,
                     count - offset);
    str.getChars(0, len, value, offset);
    count += len;
    return this;
  }

  /**
   * Insert the specified characters into this UnsyncStringBuffer.
   *
   * @param offset the location to insert chars
   * @param ch the chars to insert
   * @return the UnsyncStringBuffer, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   */
  public UnsyncStringBuffer insert(int offset, char ch[])
  {
    if (offset < 0 || offset > count)
    {
      throw new StringIndexOutOfBoundsException();
    }

    int len = ch.length;
    ensureCapacity(count + len);
    copyWhenShared();

    System.arraycopy(value, offset, value, offset + len,
                     count - offset);
    System.arraycopy(ch, 0, value, offset, len);
    count += len;
    return this;
  }

  /**
   * Convert the <code>boolean</code>  to a String using <code>
   * String.valueOf(boolean)</code>, then insert the result into this 
   * UnsyncStringBuffer.  
   *
   * @param offset the location to insert the <code>boolean</code>
   * @param b the  <code>boolean</code>  to convert and insert
   * @return the <code>UnsyncStringBuffer</code>, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, boolean b)
  {
    return insert(offset, String.valueOf(b));
  }

  /**
   * Insert the specified character into this UnsyncStringBuffer.
   *
   * @param offset the location to insert the char
   * @param ch the char to insert
   * @return the UnsyncStringBuffer, useful for chained calls
   */
  public UnsyncStringBuffer insert(int offset, char ch)
  {
    // There is no offset check here. An offset outside 0..count fails in System.arraycopy with
    // IndexOutOfBoundsException, not StringIndexOutOfBoundsException.
    ensureCapacity(count + 1);
    copyWhenShared();
    System.arraycopy(value, offset, value, offset + 1, count - offset);
    value[offset] = ch;
    count++;
    return this;
  }

  /**
   * Convert the integer to a String using <code>String.valueOf(int)</code>, 
   * then insert the result into this UnsyncStringBuffer.  
   *
   * @param offset the location to insert the <code>int</code>
   * @param i the <code>int</code> to convert and insert
   * @return the UnsyncStringBuffer, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, int i)
  {
    return insert(offset, String.valueOf(i));
  }

  /**
   * Convert the <code>long</code> to a String using <code>
   * String.valueOf(long)</code>, then insert the result into this 
   * UnsyncStringBuffer.  
   *
   * @param offset where to insert the <code>long</code>
   * @param l the <code>long</code> to convert and insert
   * @return the UnsyncStringBuffer, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, long l)
  {
    return insert(offset, String.valueOf(l));
  }

  /**
   * Convert the <code>float</code>  to a String using <code>
   * String.valueOf(float)</code>, then insert the result into this 
   * UnsyncStringBuffer.  
   *
   * @param offset the location to insert the <code>float</code>
   * @param f the <code>float</code>  to convert and insert
   * @return the <code>UnsyncStringBuffer</code>, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
    * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, float f)
  {
    return insert(offset, String.valueOf(f));
  }

  /**
   * Convert the <code>double</code>  to a String using <code>
   * String.valueOf(double)</code>, then insert the result into this 
   * UnsyncStringBuffer.  
   *
   * @param offset the location to insert the <code>double</code>
   * @param d the <code>double</code> to convert and insert
   * @return the <code>UnsyncStringBuffer</code>, useful for chained calls
   * @exception StringIndexOutOfBoundsException If offset is < 0 || > count.
   * @see #insert(int, String)
   */
  public UnsyncStringBuffer insert(int offset, double d)
  {
    return insert(offset, String.valueOf(d));
  }

  /**
   * Reverse the order of characters in this UnsyncStringBuffer.
   *
   * @return this UnsyncStringBuffer, useful for chained calls
   */
  public UnsyncStringBuffer reverse()
  {
    copyWhenShared();

    int num = count - 1;
    // Swaps pairs from the middle outward. With count 5, num is 4 and i runs 1, 0, swapping 1<->3
    // and 0<->4 while the middle stays. A count of 0 or 1 gives i = -1, so nothing is swapped.
    for (int i=(num-1) >> 1; i >= 0; --i)
    {
      char c = value[i];
      value[i] = value[num-i];
      value[num-i] = c;
    }

    return this;
  }


  /**
   * Convert this UnsyncStringBuffer to a String.
   *
   * @return the String
   */
  public String toString()
  {
    // Marks the array as shared so the next mutation copies it first.
    shared = true;
    return new String(value, 0, count);
  }

}
