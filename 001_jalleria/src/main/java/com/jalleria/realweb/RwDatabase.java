package com.jalleria.realweb;

import com.jalleria.comms.dda.DDAConnectionSpec;
import com.jalleria.reality.util.Properties;
import com.jalleria.util.IniFiles;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

/**
 *  class contains database specific data elements
 */
public class RwDatabase extends DDAConnectionSpec
{
  // File name of ini file
  public final static String iniFile = "realweb.ini";
  /**
   * Built once by getIniFilePath and cleared by destroy.
   */
  private static String iniFilePath = null;

  // allocated and loaded when first section is looked up from cache
  static IniFiles INI = null;
  // time at which entire ini file was last updated
  static long updateTime = 0;
  // cache for the sections we know about
  static Hashtable table = new Hashtable ();
  // must load the file when we need it!!!
  static boolean updated = true;

  // values for the hashmap
  int timeout;
  boolean persistent;
  boolean noUser;
  boolean noAccount;
  String onConnect;
  String onDisconnect;
  String loginPage;
  String timeoutPage;
  String loginFailed;

  private String section;
  private long readTime;

  /**
   *  class constructor.  Given a section name, the elements are loaded into
   *  this instance
   * @param section - the section name from the ini file
   */
  private RwDatabase (String section) throws RealWebException
  {
    this.section = section;
    // Loads straight away, so a section that fails here throws before getIniVars can cache it.
    loadSection ();
  }

  /**
   *  destroy the cache and free the memory.
   */
  public static void destroy ()
  {
    // After this, getIniVars sees a null table, recreates it and forces a file reload.
    table.clear ();
    table = null;
    iniFilePath = null;
    INI = null;
  }

  /**
   *  find the ini file path from the realweb.ini.path property
   * @return the path of realweb.ini
   */
  public static String getIniFilePath ()
  {
    // If the properties cannot be read, the directory falls back to ".". For example,
    // realweb.ini.path "/etc/rw" gives "/etc/rw/realweb.ini" on Unix.
    if (iniFilePath == null)
    {
      String iniPath = ".";
      try
      {
        Properties properties = new Properties ();
        iniPath = properties.getProperty ("realweb.ini.path", ".");
        properties = null;
      }
      catch (IOException e)
      {
        System.err.println (e);
      }

      iniFilePath = iniPath + System.getProperty ("file.separator") + iniFile;
      System.err.println ("iniFilePath='" + iniFilePath + "'");
    }
    return iniFilePath;
  }

  /**
  * static method. Given the name of a section in the global ini file, locate
  * the section.
  *  If we've seen it before in this instance, give back the
  *  INI we found
  *  If we haven't seen it , create it and and fill from global ini
  *  If the ini file has been updated, reload the section
  * @param section - the section name
  */

  public static RwDatabase getIniVars (String section)
      throws RealWebException
  {
    // Something gone wrong - check
    if( table == null)
    {
      table = new Hashtable();
      updated = true;
      updateTime = 0;
    }

    RwDatabase db = ( RwDatabase)table.get (section);

    if (db != null)
    {
      // loadSection sets readTime to updateTime + 1, so a cached section is reloaded only after
      // saveIni moves updateTime past it.
      if (db.readTime <= updateTime)
      {
        db.loadSection ();
      }

      return db;
    }

    db = new RwDatabase (section);
    table.put (section, db);
    return db;
  }

  /* Given that we know which section to use, set the variables
   */

  private void loadIniVars () throws RealWebException
  {
    // A password is appended after a comma: User "fred" with UserPwd "x" gives "fred,x". An empty
    // password leaves the name unchanged.
    this.database = INI.getValue (this.section, "Database");
    this.user = INI.getValue (this.section, "User");
    String pwd = INI.getValue (this.section, "UserPwd");

    if (pwd.length () != 0)
    {
      this.user += "," + pwd;
    }

    this.account = INI.getValue (this.section, "Account");
    pwd = INI.getValue (this.section, "AccountPwd");
    if (pwd.length () != 0)
    {
      this.account += "," + pwd;
    }

    this.host = INI.getValue (this.section, "Host");
    this.port = INI.getIntValue (this.section, "Port");

    // Only Database and Host are mandatory. An empty value throws before the remaining keys are
    // read.
    if (this.database.length () == 0 || this.host.length () == 0)
    {
      throw new RealWebException ("Missing entry in ini file");
    }

    this.timeout = INI.getIntValue (this.section, "Timeout");
    // Persistent is set only by the exact value "on".
    this.persistent = INI.getValue (this.section, "Persistent").equals ("on");

    this.onConnect = INI.getValue (this.section, "ConnectNot");
    this.onDisconnect = INI.getValue (this.section, "DisconnectNot");
    this.loginPage = INI.getValue (this.section, "LoginPage");
    this.timeoutPage = INI.getValue (this.section, "TimeoutPage");
    this.loginFailed = INI.getValue (this.section, "LoginFailed");

    // This is checked after the password is appended, so an empty User with a non-empty UserPwd
    // gives ",pwd" and noUser false.
    this.noUser = this.user.length () == 0;
    this.noAccount = this.account.length () == 0;
  }

  /**
   *  Load this section (and the ini file) from disk if necessary
   */
  private void loadSection () throws RealWebException
  {
    // Locks on the shared iniFile constant, the same lock saveIni takes, so loading and saving
    // never interleave.
    synchronized (iniFile)
    {
      if (INI == null)
      {
        INI = new IniFiles (getIniFilePath ());
      }

      if (updated)
      {
        // The file is re-read once per save, not once per section. Later sections use the values
        // already in memory.
        if (! INI.loadIni ())
        {
          throw new RealWebException (
          "Cannot open ini file " + iniFilePath);
        }

        updated = false;
      }

      this.loadIniVars ();

      // Marks this section fresh relative to the last save.
      this.readTime = updateTime + 1;
    }
  }

  /**
   *  Save the entire ini file.
   * @param ini - instance to save
   */
  public static void saveIni (IniFiles ini) throws IOException
  {
    synchronized (iniFile)
    {
      // The new time marks every cached section stale, and updated forces the next load to re-read
      // the file.
      updateTime = new Date ().getTime ();
      updated = true;
      ini.saveIni ();
    }
  }
}
