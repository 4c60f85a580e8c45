/*
 * Static string and file helpers: percent escaping and unescaping of a few separator and
 * whitespace characters, and conversion between strings and byte arrays one char per byte. Also
 * finds a file by trying each classpath entry as a directory, so a properties file can be loaded
 * from it.
 */
package com.jalleria.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

public class Util
{
  /**
  *  Converts some unacceptable characters to % format
  */
  public static String escape (String str)
  {
    StringBuffer encode = new StringBuffer (str.length ());

    for (int i = 0; i < str.length (); i++)
    {
      char ch = str.charAt (i);

      switch (ch)
      {
      case ';':
      case ',':
      case ' ':
      case '%':
      case '\r':
      case '\t':
      case '\n':
        // A space becomes %20 and % itself becomes %25, so unescape never misreads a literal
        // percent.
        encode.append ("%" + Util.toHex ((byte) ch));
        break;

      default:
        encode.append (ch);
      }
    }

    return encode.toString ();
  }

  /**
   * takes a string and returns an array of byte
   */
  public static byte[] getBytes (String s)
  {
    int len = s.length ();
    byte[] array = new byte[len];

    for (int i = 0; i < len; i++)
    {
      // Only the low eight bits survive, so chars above U+00FF lose their high byte; toString
      // decodes ISO-8859-1, mapping these bytes back to the same chars.
      array[i] = (byte) (s.charAt (i) & 0xff);
    }

    return array;
  }

  /**
   * load a property file (find it in classpath)
   * @return instance of loaded file
   */
  public static Properties loadPropertyFile (String file)
      throws IOException
  {
    String filePath = Util.locateFile (file);
    FileInputStream fis = new FileInputStream (filePath);

    Properties p = new Properties ();
    try
    {
      p.load (fis);
    }
    finally
    {
      fis.close ();
    }

    return p;
  }

  /**
   Locate the file that corresponds to <I>file</I> in the classpath
  */
  public static String locateFile (String file)
    throws IOException
  {
    String path = System.getProperty ("java.class.path");
    String pathSep = System.getProperty ("path.separator");
    String fileSep = System.getProperty ("file.separator");

    StringTokenizer st = new StringTokenizer (path, pathSep);

    FileInputStream fis = null;
    String filePath = null;

    while (st.hasMoreTokens ())
    {
      filePath = st.nextToken () + fileSep + file;

      try
      {
        // The stream only tests readability and closes at once; fis turns non-null only on the
        // first success, which ends the loop, so a null fis below means no entry held the file.
        fis = new FileInputStream (filePath);
        fis.close ();
      }
      catch (IOException e)
      {
        continue;
      }

      break;
    }

    if (fis == null)
    {
      throw new IOException ("Properties file " + file
                                   + " not found");
    }

    fis = null;
    return filePath;
  }

  public static String toString (byte[] b)
  {
    try
    {
      return new String (b, "ISO8859_1");
    }
    catch (UnsupportedEncodingException e)
    {
      return "junk";
    }
  }


  public static String toHex (byte b)
  {
    StringBuffer ret = new StringBuffer (2);

    for (int i = 1; i >= 0; i--)
    {
      byte a = (byte) ((b >>> (i * 4)) & 0xf);

      ret.append ((char) (a > 9 ? 'A' + a - 10 : '0' + a));
    }

    return ret.toString ();
  }

  public static String unescape (String str)
  {
    // Converts the % format data
    StringBuffer decode = new StringBuffer (str.length ());

    for (int i = 0; i < str.length (); i++)
    {
      char ch = str.charAt (i);

      if (ch == '%')
      {
        // Each % needs two hex digits after it, or substring or decode throws; %41 gives 65,
        // appended as A, and i skips the digits.
        int ascii = Integer.decode ("0x"
          + str.substring (i + 1, i + 3)).intValue ();

        // For %00 the percent is kept and the two zeros are copied later as ordinary characters.
        if (ascii != 0x00)
        {
          decode.append ((char) ascii);
          i += 2;
        }
        else
        {
          decode.append (ch);
        }
      }
      else
      {
        decode.append (ch);
      }
    }

    return decode.toString ();
  }
}
