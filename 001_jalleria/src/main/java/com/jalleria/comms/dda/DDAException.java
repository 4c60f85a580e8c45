package com.jalleria.comms.dda;

import java.io.IOException;

/**
 * Handles exceptions that arise from DDA messaging and identifies 
 * REALITY-specific error conditions (see error code assignments below)
 */

class DDAException extends IOException {
    // Assigned ErrCodes
    public static final int INVALID_PSWD = 1001;
    public static final int INVALID_FUNCTION = 1002;
    public static final int INVALID_REFERENCE = 1003;
    public static final int INVALID_REC_MODE = 1004;
    public static final int INVALID_QUAL_LEN = 1006;
    public static final int MESSAGE_OUTSTANDING = 1005;

    private int errCode;
    private String desc;

    /**
     * Constructs an DDAException instance (error code + description)
     * 
     * @param code
     *            value for error code
     * @param description
     *            string explaining exception
     */
    public DDAException(int code, String description) {
        errCode = code;
        desc = description;
    }

    /**
     * Constructs an DDAException instance (description without error code)
     * 
     * @param s
     *            string value for description of exception
     */
    public DDAException(String s) {
        errCode = 0;
        desc = s;
    }

    /**
     * Returns the error code.
     * 
     * @return error code
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * Creates a string describing an exception
     * 
     * @return DDAException descriptor
     */
    public String toString() {
        if (errCode == 0)
            return desc;
        else
            return "[" + errCode + "]  " + desc;
    }
}
