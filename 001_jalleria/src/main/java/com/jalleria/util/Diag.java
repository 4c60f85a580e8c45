/*
 * Writes byte buffers to standard error for diagnostics, either as one printable line or as a hex
 * dump with 16 bytes per line beside the same printable text. In the printable text, 0xFE shows as
 * ^ and 0xFF as ~, while other high-bit bytes and bytes below 0x20 show as a dot.
 */
package com.jalleria.util;

public class Diag
{
  public static void Dump(byte[] bBuffer, int start, int length)
  {
    System.err.println (bufToString (bBuffer, start, length));
  }

  public static void Dumper(byte[] bBuffer, int start, int length)
  {
    int bytesPerLine = 16;
    StringBuffer sValues = new StringBuffer();
    StringBuffer sChars  = new StringBuffer();
    int bcount = 0;

    System.err.println ("Start " + start + "  Len " + length);

    // Indexes run from start to start+length-1, so that range must lie inside bBuffer; with length
    // 0 only the header prints.
    for (int i = start; i < start + length; i++)
    {
    // Get text version
      if( bBuffer[i] < 0)
      {
        int b = bBuffer[i] & 0xff;
        if( b == 0xfe)
        {
          sChars.append ("^");
        }
        else
        if( b == 0xff)
        {
          sChars.append ("~");
        }
        else
        {
          sChars.append (".");
        }
      }
      else
      if( bBuffer[i] < 0x20)
      {
        sChars.append (".");
      }
      else
      {
        sChars.append ((char)bBuffer[i]);
      }

      // Get hex value
      sValues.append (ToHex (bBuffer[i]) + " ");
      bcount++;

      if (bcount % bytesPerLine == 0)
      {
        System.err.println (sValues + "  " + sChars);
        sValues = new StringBuffer();
        sChars  = new StringBuffer();
      }
    }

    // Each byte takes three characters in sValues, so padding to 48 keeps the character column
    // aligned; five leftover bytes give 15 characters plus eleven blanks.
    if (sValues.length() > 0)
    {
      // Have a partial line left over
      while (sValues.length() < bytesPerLine * 3)
      {
        sValues.append ("   ");
      }

      System.err.println (sValues + "  " + sChars);
    }
  }

  private static String ToHex (byte b)
  {
    StringBuffer ret = new StringBuffer ();

    for (int i = 1; i >= 0; i--)
    {
      // The byte widens with sign extension, but the mask keeps one nibble: 0xAB gives A then B.
      byte a = (byte) ((b >>> (i * 4)) & 0xf);

      ret.append ((char) (a > 9 ? 'A' + a - 10 : '0' + a));
    }

    return ret.toString();
  }

  /**
   * Builds eight digits from two shorts, each split into two bytes, so 0x1234ABCD yields 1234ABCD.
   */
  private static String ToHex (int b)
  {
    String ret = "";

    ret += ToHex ((short)(b >>>16));
    ret += ToHex ((short)(b & 0xffff));

    return ret;
  }

  private static String ToHex (short b)
  {
    String ret = "";

    ret += ToHex ((byte)(b >>>8));
    ret += ToHex ((byte)(b));

    return ret;
  }

  public static String bufToString (byte[] buf, int start, int len)
  {
    StringBuffer ret = new StringBuffer ();

    for (int i = start; i < start + len; i++)
    {
      if( buf[i] < 0)
      {
        int b = buf[i] & 0xff;
        if( b == 0xfe)
        {
          ret.append ("^");
        }
        else
        if( b == 0xff)
        {
          ret.append ("~");
        }
        else
        {
          ret.append (".");
        }
      }
      else
      if( buf[i] < 0x20)
      {
        ret.append (".");
      }
      else
      {
        ret.append ((char)buf[i]);
      }
    }

    return ret.toString ();
  }
}
