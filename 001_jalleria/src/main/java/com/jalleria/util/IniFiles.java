package com.jalleria.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  An ini file of [section] headers and key=value lines.
 */
public class IniFiles
{
  private String path;
  private LinkedHashMap sections = new LinkedHashMap ();

  public IniFiles (String path)
  {
    this.path = path;
  }

  /**
   *  Reads the file; false when it can't be read
   */
  public boolean loadIni ()
  {
    LinkedHashMap read = new LinkedHashMap ();
    LinkedHashMap keys = null;

    try (BufferedReader in = new BufferedReader (new FileReader (path)))
    {
      String line;

      while ((line = in.readLine ()) != null)
      {
        line = line.trim ();
        int eq = line.indexOf ('=');

        if (line.startsWith ("[") && line.endsWith ("]"))
        {
          keys = new LinkedHashMap ();
          read.put (line.substring (1, line.length () - 1).trim (), keys);
        }
        else if (keys != null && eq > 0 && !line.startsWith (";"))
        {
          keys.put (line.substring (0, eq).trim (), line.substring (eq + 1).trim ());
        }
      }
    }
    catch (IOException e)
    {
      return false;
    }

    sections = read;
    return true;
  }

  /**
   *  The value of a key, "" where the section or key is absent
   */
  public String getValue (String section, String key)
  {
    Map keys = (Map) sections.get (section);
    String value = keys == null ? null : (String) keys.get (key);
    return value == null ? "" : value;
  }

  /**
   *  The value of a key as an int, 0 where it is absent or not a number
   */
  public int getIntValue (String section, String key)
  {
    try
    {
      return Integer.parseInt (getValue (section, key));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   *  Writes the sections and keys back to the file
   */
  public void saveIni () throws IOException
  {
    try (PrintWriter out = new PrintWriter (new FileWriter (path)))
    {
      for (Iterator s = sections.entrySet ().iterator (); s.hasNext ();)
      {
        Map.Entry section = (Map.Entry) s.next ();
        out.println ("[" + section.getKey () + "]");

        for (Iterator k = ((Map) section.getValue ()).entrySet ().iterator (); k.hasNext ();)
        {
          Map.Entry key = (Map.Entry) k.next ();
          out.println (key.getKey () + "=" + key.getValue ());
        }
        out.println ();
      }
    }
  }
}
