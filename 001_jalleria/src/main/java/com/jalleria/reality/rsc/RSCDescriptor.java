package com.jalleria.reality.rsc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used internaly to manage the description of a RealBasic
 * subroutine. It is used by RSC objects to hold
 * descriptive information about the subroutine including the parameter list.
 * 
 */
public class RSCDescriptor implements Enumeration {
    /** Subroutine reference number */
    public int reference;
    /** Number of parameters the subroutine has */
    protected int paramCount;
    /** A String containing the subroutine signature */
    protected String format;
    /** The current enumeration position in the parameter list */
    private int index;
    /** the name that this description represents */
    private String subName;
    /** A map of parameter names and ordinal positions */
    private Hashtable table;
    /** An internal Vector of parameters */
    private Vector params;

    /**
	 * Creates a new description for the named subroutine.
	 * 
	 * 
	 * @param name
	 *            a String containing the subroutine name
	 */
    public RSCDescriptor(String name) {
        subName    = name;
        // A reference of -1 means not prepared. A paramCount of -1 means the count is unknown, so
        // get and the enumeration fall back to the size of params.
        reference  = -1;
        paramCount = -1;
        format     = null;
        params     = new Vector();
    }

    /**
	 * Creates a description with known subroutine details.
	 * 
	 * 
	 * @param name
	 *            a String containing the subroutine name
	 * @param r
	 *            an int containing the reference
	 * @param pc
	 *            an int containing the number of params
	 * @param fmt
	 *            a String containing the subroutine signature
	 */
    public RSCDescriptor(String name, int r, int pc, String fmt) {
        subName    = name;
        reference  = r;
        paramCount = pc;
        format     = fmt;
        params     = new Vector();
        // Slots start as null and are filled on demand by get.
        params.setSize(paramCount);
    }

    /**
     * Starts an enumeration over the parameters.
     * 
     * @return Enumeration
     * 
     */
    protected Enumeration elements() {
        // The enumeration state is kept on the descriptor itself, so only one enumeration runs at
        // a time and calling elements again restarts it.
        index = 1;
        return this;
    }

    /**
     * Gets a parameter from the descriptor
     * @param index the index of the parameter to get
     * @return the RSCParam object associated with the parameter
     * @throws RSCException if the index is out of range
     */
    public RSCParam get(int index) throws RSCException {
        // Indexes are 1-based. The upper bound is checked only when paramCount is positive;
        // otherwise the vector grows to fit any index.
        if (paramCount > 0 && index > paramCount)
            throw new RSCException("subroutine only takes " + paramCount + " params");
        if (index < 1)
            throw new RSCException("parameter index starts at 1");
        index--;

        // get(5) on an empty vector grows it to 5 slots and stores a new parameter with position 5
        // in slot 4.
        if (index >= params.size()) params.setSize(index+1);
        RSCParam p = (RSCParam) params.get(index);
        if (p == null) {
            p = new RSCParam("", index+1);
            params.set(index, p);
        }
        return p;
    }

   /**
        * Gets a parameter from the descriptor
        * @param name the name of the parameter to get
        * @return the RSCParam object associated with the parameter
        * @throws RSCException if the parameter does not exist
        */
    public RSCParam get(String name) throws RSCException {
        // The name table is built once, on first lookup, from the signature. It fails if prepare
        // has not supplied one.
        if (table == null) parseFormat();
        Integer i = (Integer)table.get(name);
        if (i == null) throw new RSCException("no such parameter '"+name+"'");
        return get(i.intValue());
    }

    /**
     * Returs the name resource of a subroutine.
     * @return a String containing the subroutine name
     */
    public String getName() {
        return subName;
    }

    /**
     * Tells whether the enumeration has more parameters.
     * 
     * @return boolean
     * 
     */
    public boolean hasMoreElements() {
        // Runs to paramCount when it is known, otherwise to the vector size. A paramCount of 0
        // yields nothing.
        return index <= (paramCount >= 0 ? paramCount : params.size());
    }

    /**
     * Returns the next parameter, or a default one if it was never set.
     * 
     * @return Object
     * 
     */
    public Object nextElement() {
        RSCParam p = null;
        if (index <= params.size()) {
           p = (RSCParam)params.get(index-1);
        }
        if (p == null) {
            // A slot that was never set yields a fresh empty parameter that is not stored, so
            // values set on it are not kept.
            p = new RSCParam("", index);
        }
        index++;
        return p;
    }

    // -------------------------------------------------------------------------
    // Format parser
    private void parseFormat()
    throws RSCException {
        if (format == null) throw new RSCException("subroutine '"+subName+"' not described");
        table = new Hashtable();
        // Only the text between the first "(" and the first ")" is parsed, split on commas.
        // Surrounding spaces stay part of the names.
        StringTokenizer st = new StringTokenizer(format.substring(format.indexOf("(")+1,
                                                                  format.indexOf(")")),
                                                 ",", false);
        int nextPosition = 1;
        while (st.hasMoreTokens()) {
            String paramDescriptor = st.nextToken();
            int openBracket = paramDescriptor.indexOf('[');
            String paramName;
            int size;
            if (openBracket != -1) {
                String paramDimension
                        = paramDescriptor.substring(openBracket+1, paramDescriptor.length() - 1);
                paramName = paramDescriptor.substring(0, openBracket);
                int colon = paramDimension.indexOf(":");
                if (colon != -1) {
                    int rows = Integer.parseInt(paramDimension.substring(0, colon));
                    int cols = Integer.parseInt(paramDimension.substring(colon+1));
                    // Array parameters take rows times columns positions. "A,B[3],C[2:4],D" maps A
                    // to 1, B to 2, C to 5 and D to 13.
                    size = rows * cols;
                } else {
                    size = Integer.parseInt(paramDimension);
                }
            } else {
                paramName = paramDescriptor;
                size = 1;
            }
            table.put(paramName, nextPosition);
            nextPosition += size;
        }
    }
    // -------------------------------------------------------------------------
}
