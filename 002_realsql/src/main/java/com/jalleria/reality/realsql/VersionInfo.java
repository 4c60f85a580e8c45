package com.jalleria.reality.realsql;

/**
 * A utility class that contains the version details of the JDBC driver.
 * 
 **/
public class VersionInfo {

   /************ version details that need to beupdated  **************/

   /**
    * software is a commercial trial, either extended functionality, or time
    * limited.
    **/
   static final boolean TRIAL = false;

   /** Current series of versions. **/
   static final int MAJOR = 1;

   /** Minor version level. **/
   static final int MINOR = 0;

   /** Service Pack level with in MAJOR.MINOR **/
   static final int SERVICEPACK = 0;

   /** current build number **/
   static final int BUILD = 10;

   VersionInfo() {
   };

   protected static int getMajor() {
      return MAJOR;
   }

   protected static int getMinor() {
      return MINOR;
   }

   /**
    * T for a trial version, otherwise V.
    **/
   public static String getStatus() {
      return (TRIAL) ? "T" : "V";
   }

   public static String getVersion() {
      StringBuffer sb = new StringBuffer();
      sb.append(MAJOR);
      sb.append(".");
      sb.append(MINOR);
      sb.append(".");
      sb.append(SERVICEPACK);
      sb.append(".");
      sb.append(BUILD);
      return sb.toString();
   }

   /**
    * Use these constants to determine if VersionInfo is up to date.
    * 
    * mai = major, min = minor.
    */
   boolean isCompatible(int mai, int min) {
      // The minor level counts only within the same major: with MAJOR 1 and MINOR 0, (0, 5) and
      // (1, 0) return true, (1, 1) false.
      if (mai < MAJOR || (mai == MAJOR && min <= MINOR))
         return true;
      else
         return false;
   }

   public static void main(String args[]) {
      String str = getVersion(), tst = getStatus();
      System.out.println(new StringBuffer().append("Version ").append(tst)
            .append(str).toString());
   }
}
