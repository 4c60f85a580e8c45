package com.jalleria.jreal;

/**
 * 
 * RealBasic Subroutine Call Interface for Java V3.1
 */
public class VersionInfo {
	/**
	 * A class of version information for the RealBasic Subroutine Call classes.
	 * The RealBasic Subroutine Call library version is defined as V MAJOR '.' MINOR '.' SERVICE_PACK '.' BUILD
<br><br>
A release can be used in
	 *     a production environment if TRIAL = false

     */
    static final boolean TRIAL = false;
    /**
     * Major version number.
<br><br>
The Major Version number is updated whenever the Minor Version 
	 *     number is updated and the new library version is incompatible with any
     *     previous version. 
For example a change to any of the classes public
	 *     interfaces which breaks a previous version of the interface class would require
     *     this to be updated.
     */
    static final int MAJOR = 3;
    /**
     * Minor version number.
<br><br>
The Minor Version number is updated whenever the public 
	 *     interface definitions are changed and the new library is still compatible
     *     with the previous library. 
For example the addition of a new
     *     public method.
     */
    static final int MINOR = 1;
    /**
     * Service Pack version.
<br><br>
The SERVICE_PACK is updated each time a release is created. 
	 *     This wll vary from development releases to production releases.
     */
    static final int SERVICE_PACK = 0;
    /**
     * Build number.
<br><br>
The BUILD is updated whenever the code changes.
     */
    static final int BUILD = 1;

    /**
     * Constructor for the VersionInfo class.
     */
    VersionInfo() {
    }

    /**
     * Get the current RealBasic Subroutine Call interface major 
     * version number.
     *
     * <p>
     * This method returns the current major version number of the RealBasic Subroutine Call interface.
     *
     * @return an integer containing the current version number
     */
    protected static int getMajor() {
        return MAJOR;
    }

    /**
     * Get the current RealBasic Subroutine Call interface
     * minor version number.
     *
     * <p>
     * This method returns the current minor version number of the RealBasic Subroutine Call interface.
     *
     * @return an integer containing the current version number
     */
    protected static int getMinor() {
        return MINOR;
    }

    /**
     * Get a string representation of the current status of the RealBasic 
     * Subroutine Call interface library.
     *
     * <p>
     * This method returns a one character string which indicates whether the
     * current release of the library is stable (V) or a developer release (D).
     *
     * @return a string of length one containing the library status.
     */
    public static String getStatus() {
        // TRIAL true gives "D" (developer release) and false gives "V"; main prints this letter
        // directly before the version number.
        return TRIAL ? "D" : "V";
    }

    /**
     * Get the current RealBasic Subroutine Call interface
     * version number.
     *
     * <p>
     * This method returns the current version number of the RealBasic Subroutine Call interface
     * library in string format.
     *
     * @return a string containing the current version number
     */
    public static String getVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append(MAJOR);
        sb.append(".");
        sb.append(MINOR);
        sb.append(".");
        sb.append(SERVICE_PACK);
        sb.append(".");
        sb.append(BUILD);
        return sb.toString();
    }

    /**
     * Is the current RealBasic Subroutine Call interface
     * version compatible with the interface version provided.
     *
     * <p>
     * This method can be called to determine if the current version of the RealBasic Subroutine Call API is 
     * compatible with the API version specified.
     *
     * @param major the major version number to check
     * @param minor the minor version number to check
     * @return <tt>true</tt> if the RealBasic Subroutine Call version is compatible with the version specified,
     *     <tt>false</tt> otherwise.
     */
    public static boolean isCompatible(int major, int minor) {
        // A requested version is accepted when the major matches (a new major is incompatible
        // with any previous version) and its minor is not newer. Against 3.1, (3,0) and (3,1)
        // pass, while (2,9), (3,2) and (4,0) fail. SERVICE_PACK and BUILD are never compared.
        if (major == MAJOR && minor <= MINOR)
            return true;
        else
            return false;
    }

    /**
     * Get the current RealBasic Subroutine Call interface version.
     *
     * <p>
     * This method displays the current version of the RealBasic Subroutine Call library.
     *
     * @param arguments Ignored.
     */
    public static void main(String[] arguments) {
        String version = VersionInfo.getVersion();
        String status = VersionInfo.getStatus();

        System.out.println("Version " + status + version);
    }
}
