/*
 * Sets up a DDATcp whose host, database and port come from a named section of winsni.ini, found in
 * the directory given by the windows.path property. The file is loaded once and cached for all
 * instances. That first load also resets the shared session counter to BaseSessionIDJava, so later
 * connect PLIDs count up from it.
 */
package com.jalleria.comms.dda;

import com.jalleria.util.IniFiles;

import java.io.IOException;

/**
 * Used for configuration of the listing in DDA connection
 */
public class SNI extends DDATcp {

  private final static String iniFile = "winsni.ini";
  private final static String windowsPathProperty = "windows.path";

  private static IniFiles winSni =
    null;

  public SNI(String section, String user, String account, String server)
    throws IOException {
    if (winSni == null) {
      if (properties == null) loadProperties();
      String winPath = properties.getProperty(windowsPathProperty);
      String fp =
        winPath
          + System.getProperty("file.separator")
          + iniFile;
      IniFiles ini = new IniFiles(fp);
      if (!ini.loadIni())
        throw new DDAException("Cannot find " + iniFile);
      winSni = ini;
      int baseId = winSni.getIntValue("Options", "BaseSessionIDJava");
      setBaseSessionId(baseId);
    }
    String host = winSni.getValue(section, "Host");
    String database = winSni.getValue(section, "Dbase");
    int port = winSni.getIntValue(section, "Port");
    // An empty Host value is treated as a missing section.
    if (host.length() == 0)
      throw new DDAException(
        "Section " + section + " not found in " + iniFile);
    Init(host, port, database, user, account, server);
  }

}
