package com.jalleria.reality.rsc;

import com.jalleria.util.Util;

/**
 * This class manages the description of a RealBasic Method parameter.
 * Objects of this class are instantiated by RSCDescriptor objects.
 * Objects implementing methods may need to access these objects to
 * get or set parameter values.
 * 
 */
public class RSCParam {
	/** input only parameters */
	public static final int IN = 0;

	/** output only parameters */
	public static final int OUT = 1;

	/** input-output parameters */
	public static final int INOUT = 2;

	/** type not known */
	public static final int UNKNOWN = 3;

	/** the direction or type of the parameter */
	private int direction = INOUT;

	/** the bytes representing values */
	private byte[][][] value;

	/** the parameter name */
	private String name;

	/** the ordinal position of the parameter */
	private int startPosition;

	private int elementCount;

	private int elementIndex;

	private int rows;

	private int columns;

	/** the start position is used by internal RSC functions only */
	public RSCParam(String name, int position) {
		// A scalar parameter is 1 row by 1 column.
		this(name, position, 1, 1);
	}

	public RSCParam(String name, int position, int size) {
		// A sized parameter is 1 row by size columns, though the public accessors reach only cell
		// (0,0).
		this(name, position, 1, size);
	}

	private RSCParam(String name, int position, int rows, int cols) {
		this.name = name;
		this.rows = rows;
		this.columns = cols;
		startPosition = position;
		value = new byte[rows][columns][];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				// Every cell starts as an empty array, so an in-range getValue never returns null
				// on a fresh parameter.
				value[row][col] = new byte[0];
			}
		}
	}

	/**
	 * Gets the direction of the parameter RSCParam.IN RSCParam.OUT
	 * RSCParam.INOUT
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Gets the parameter name
	 */
	public String getName() {
		return name;
	}

    /**
     * Gets the position of the parameter
     */
    public int getPosition() {
        return startPosition;
    }

    /**
     * Gets the parameter value as a String
     */
    public String getString() {
        return Util.toString(getValue(0,0));
    }

    /**
     * Gets the parameter value as a byte[] array
     */
    public byte[] getValue() {
        return getValue(0,0);
    }

    /**
        * Gets the parameter value as a byte[] array
        */
       private byte[] getValue(int i, int j) {
           // Out-of-range cells return null rather than throwing.
           if (i >= rows || j >= columns) return null;
           return value[i][j];
       }


    /**
     * Sets the parameter direction
     * 
     */
    public void setDirection(int t) {
        // Values outside IN..INOUT, UNKNOWN included, are silently ignored, so the direction stays
        // INOUT unless set.
        if (t < IN || t > INOUT)
            return;
        direction = t;
    }

    /**
     * Sets the parameter value at the given row and column using a byte[] object
     */
    private void setValue(int i, int j, byte[] v) {
        if (i >= rows || j >= columns) return;
        // The array is stored as given, so later changes by the caller show in the value sent.
        value[i][j] = v;
    }

    /**
     * Sets the parameter value using a String object
     * 
     * 
     * @param v
     *            a String object containing the data to be saved
     */
    public void setValue(String v) {
        setValue(0,0,Util.getBytes(v));
    }
    /**
     * Saves a data item to be returned to the server.
     */
    public void setValue(byte[] v) {
        setValue(0,0,v);
    }

    /**
     * Sets the slot value that must be sent to the server
     */
    public void setValue(byte[] v, int start, int len) {
        byte[] b = new byte[len];
        // Takes len bytes of v from start. Throws if that range runs past the end of v.
        System.arraycopy(v, start, b, 0, len);
        setValue(0, 0, b);
    }

   /**
     * Gets a string representation of the parameter
     */
    public String toString() {
        // An unnamed scalar parameter prints as "[1,1]".
        return name + "[" + rows + "," + columns + "]";
    }
}
