package com.jalleria.reality.rsc;

import java.io.IOException;

/**
   * An exception that provides information on a RealBasic subroutine interface 
   * error.
   * 
   */
  public class RSCException extends IOException {
	/**
	 * eRSCSuccess also means "no server code": toString then shows only the description.
	 */
	public static final int eRSCSuccess = 0;
	
	public static final int eRSCInvFuncCode = 1774;
	
	public static final int eRSCRefNumOvflw = 1852;
	
	public static final int eRSCInvSubNo = 1853;
	
	public static final int eRSCFuncOutOfSeq = 1854;
	
	public static final int eRSCInvParNum = 1855;
	
	public static final int eRSCUnassignedVal = 1856;
	
	public static final int eRSCRuntimeError = 1857;
	
  	/** Error code from the RBSRVR */
    int errCode;

    /** a String describing the exception */
    String description;

    /**
     * Creates a new exception containing an error code and description of the
     * error.
     * 
     * @param e
     *            the RBSRVR error code
     * @param s
     *            String description of the error
     */
    public RSCException(int e, String s) {
        // No message is passed to IOException, so getMessage returns null and the text is
        // available only through toString.
        super();
        errCode = e;
        description = s;
    }
    
    /**
     * Creates a new exception containing a description when error code is not
     * specified
     * 
     * @param s
     *            String description of the error
     */
    public RSCException(String s) {
        super();
        // errCode stays 0, i.e. eRSCSuccess.
        description = s;
    }

    /**
     * Gets the description of the provided error code
     * 
     * @param errCode
     *            the code for which the string is required
     * @return the error description
     */
    public static String getDescription(int errCode) {
        switch (errCode) {
        case eRSCSuccess:
              return "Success. ";        
        case eRSCInvFuncCode:
              return "Invalid function code. ";        
        case eRSCRefNumOvflw:
              return "Number overflow. ";        
        case eRSCInvSubNo:
              return "Invalid subroutine refernece. ";        
        case eRSCFuncOutOfSeq:
              return "Function out of sequence. ";        
        case eRSCInvParNum:
              return "Invalid parameter index. ";
        case eRSCUnassignedVal:
              return "Unnasigned value. ";              
        case eRSCRuntimeError:
              return "Run time error. ";              
        default:
              // Unlisted codes give e.g. "Unknown error 42. ".
              return "Unknown error " + Integer.toString(errCode) + ". ";              
        }

    }

    /**
     * Returns a textual description of the exception
     * 
     * @return a descriptive text string
     */
    public String toString() {
        String s = "RBASIC error: ";
        if (errCode != eRSCSuccess) {
            // Code 1855 with description "x" gives "RBASIC error:  value = Invalid parameter
            // index.  - x".
            s += " value = " + getDescription(errCode) + " - ";
        }
        s += description;
        return s;
    }
}
