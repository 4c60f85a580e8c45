package com.jalleria.reality.rsc;

import com.jalleria.util.Util;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

/**
 * This class provides methods that allow you to communicate with subroutine
 * signature objects held in the RealBasic server RAM.
 * 
 */
public class RSC implements Observer {
	/** Parameter flag bytes used in the DoItAll buffer */
	private static final byte RSC_SEND = 49;

	/**
	 * A RSC_FETCH entry carries no data in the request; appendParam writes only its flag and
	 * markers.
	 */
	private static final byte RSC_FETCH = 50;

	private static final byte RSC_BOTH = 51;

	private RSCDescriptor subDescriptor;

	private RSCConnection server;

	/**
	 * Constructor for the RSC class.
	 * 
	 * 
	 * @param c
	 *            the RSCConnection object. You should create one
	 *            <tt>RSCConnection</tt> object for all the RealBasic
	 *            subroutines in any given client/server environment.
	 * @param name
	 *            the name of the subroutine for which this object provides an
	 *            instance. This value is case sensitive.
	 */
	public RSC(RSCConnection c, String name) {
		server = c;
		subDescriptor = new RSCDescriptor(name);
	}

	/**
	 * Alternate Constructor for the RSC class in which the subroutine details
	 * are fetched from the RealBasic server.
	 * 
	 * 
	 * @param name
	 *            the name of the subroutine for which this object provides an
	 *            instance. This value is case sensitive.
	 * @param c
	 *            the RSCConnection object. You should create one
	 *            <tt>RSCConnection</tt> object for all the RealBasic
	 *            subroutines in any given client/server environment.
	 */
	public RSC(String name, RSCConnection c) throws RSCException {
		this(c, name);
		// getDescription prepares the subroutine and then releases the server reference at once.
		// The descriptor keeps the signature, its reference is -1 afterwards, and finalize has
		// nothing to release.
		getDescription();
	}

	/**
	 * 
	 * Copies a String into a byte array starting at a specified position. The
	 * position of the next free byte in the array is returned
	 * 
	 * @param Str
	 *            The String to be copied into the buffer
	 * @param Buf
	 *            The byte buffer to be appended into
	 * @param Len
	 *            The starting position to append to in the byte buffer
	 * @param Delim
	 *            An optional delimiter to be appended after the string
	 * @return The position in the buffer for the next byte
	 */
	private int append(String Str, byte[] Buf, int Len, byte Delim) {
		// Buf must already have room for the string and the delimiter; nothing grows here. The
		// position advances by Str.length(), so the string must encode to one byte per character
		// for the next write to follow it directly.
		int StrLen = 0;
		if (Str != null) {
			StrLen = Str.length();
			byte[] b = Util.getBytes(Str);
			System.arraycopy(b, 0, Buf, Len, b.length);
		}
		// A zero Delim means no delimiter byte is written.
		if (Delim != (byte) 0) {
			Buf[Len + StrLen++] = Delim;
		}
		return Len + StrLen;
	}

	/**
	 * Attempts to append a parameter to the IO buffer.
	 * 
	 * 
	 * @param flags
	 *            <tt>RSC_SEND</tt>, <tt>RSC_BOTH</tt> or <tt>RSC_FETCH</tt>
	 * @param param
	 *            A byte array containing the parameter to be appended
	 * @param buf
	 *            The IO buffer the parameter is appended to
	 * @param pos
	 *            An int containing the start of the parameter
	 * @return An int containing the position following the appended parameter
	 */
	private int appendParam(byte flags, byte[] param, byte[] buf, int pos) {
		// Entry layout: flag, 253, then (except for RSC_FETCH) the decimal length, 254 and the
		// data, always closed by 255. A SEND of "AB" takes 7 bytes (flag, 253, '2', 254, 'A', 'B',
		// 255). A FETCH takes 3 bytes.
		buf[pos++] = flags;
		buf[pos++] = (byte) 253;
		// param may be null only when flags is RSC_FETCH.
		if (flags != RSC_FETCH) {
			int plen = param.length;
			// save the length of the parameter
			pos = append(Integer.toString(plen), buf, pos, (byte) 254);
			// now the data
			System.arraycopy(param, 0, buf, pos, plen);
			pos += plen;
		}
		buf[pos++] = (byte) 255;
		return pos;
	}

	/**
	 * Returns the number of digits in a decimal int
	 * 
	 * 
	 * @param length
	 *            An int containing a decimal number
	 * @return An int containing the number of digits representing the number
	 */
	private int decimalLength(int length) {
		// 0 to 9 give 1, 10 gives 2, 1024 gives 4. Negative input returns 1.
		int l = 1;
		while (length > 9) {
			length /= 10;
			l++;
		}
		return l;
	}

	/**
	 * This method calls the RealBasic subroutine with the prepared parameters.
	 * The previous content of parameters is discarded but the space taken up
	 * within the RealBasic server remains reserved for the next call. You
	 * should use the release() method if you have finished making calls to the
	 * subroutine.
	 */
	public void execute() throws RSCException {
		int outlen = 0;
		// The request buffer starts at 1024 bytes and grows in 1024-byte steps.
		int outsize = 1024;
		byte[] ioBuf = new byte[outsize];

		outlen = append(subDescriptor.getName(), ioBuf, outlen, (byte) 254);
		Enumeration e = subDescriptor.elements();
		while (e.hasMoreElements()) {
			RSCParam p = (RSCParam) e.nextElement();
			int direction = p.getDirection();
			// OUT and UNKNOWN parameters go out as fetch-only entries with no value.
			boolean fetch = direction != RSCParam.IN && direction != RSCParam.INOUT;

			int plen = fetch ? 0 : p.getValue().length;
			// 15 bytes of headroom cover the flag, 253, the length digits, 254 and 255, and so
			// a 3-byte fetch entry. A 2000-byte value at outlen 100 needs 2115, so outsize grows
			// from 1024 to 3072.
			int needed = plen + 15 + outlen;
			if (needed >= outsize) {
				for (; needed >= outsize; outsize += 1024)
					;
				byte[] newBuf = new byte[outsize];
				System.arraycopy(ioBuf, 0, newBuf, 0, outlen);
				ioBuf = newBuf;
			}
			if (fetch) {
				outlen = appendParam(RSC_FETCH, null, ioBuf, outlen);
				continue;
			}
			byte flags = (direction == RSCParam.IN) ? RSC_SEND : RSC_BOTH;
			outlen = appendParam(flags, p.getValue(), ioBuf, outlen);
		}

		// Only the filled part of the buffer is sent, not the spare capacity.
		byte b[] = new byte[outlen];
		System.arraycopy(ioBuf, 0, b, 0, outlen);

		ioBuf = server.doItAll(b);
		b = null;

		byte[][] retParam = new byte[1][];
		int pos = 0;
		// Reply entries map to parameter positions from 1, matching RSCDescriptor.get, in the
		// order they arrive.
		int paramNum = 1;

		while (pos < ioBuf.length) {
			pos = fetchParam(ioBuf, pos, retParam);
			subDescriptor.get(paramNum).setValue(retParam[0]);
			paramNum++;
		}

		ioBuf = null;
		retParam[0] = null;
	}

	/**
	 * This method calls the RealBasic subroutine with the prepared parameters.
	 * The previous content of parameters is discarded but the space taken up
	 * within the RealBasic server remains reserved for the next call. You
	 * should use the release() method if you have finished making calls to the
	 * subroutine.
	 * 
	 * @params an array of String objects containing the parameters to the
	 *         subroutine
	 * @see #execute()
	 */
	public void execute(String[] params) throws RSCException {
		// local do-it-quick interface...

		byte[][] p = new byte[params.length][];
		// The caller's strings are replaced in place by the returned values once the call
		// completes.
		for (int i = 0; i < params.length; i++) {
			p[i] = Util.getBytes(params[i]);
		}

		execute(p);

		// convert the byte[] arrays to string array...
		for (int i = 0; i < params.length; i++) {
			params[i] = Util.toString(p[i]);
		}
	}

	/**
	 * This method calls the RealBasic subroutine with the parameters provided.
	 * The previous content of parameters is discarded but the space taken up
	 * within the RealBasic server remains reserved for the next call. You
	 * should use the release() method if you have finished making calls to the
	 * subroutine.
	 * 
	 * @params an array of byte[] objects containing the parameters to the
	 *         subroutine
	 * @see #execute()
	 */
	public void execute(byte[][] params) throws RSCException {
		int outlen = 0;
		int size = 0;
		int i;
		for (i = 0; i < params.length; i++) {
			// This is the exact size of each entry: data, length digits, and 4 marker bytes (flag,
			// 253, 254, 255). A 12-byte value takes 12 + 2 + 4 = 18. The name adds its length plus
			// one 254 delimiter.
			size += params[i].length + decimalLength(params[i].length) + 4;
		}
		byte[] ioBuf = new byte[size
				+ subDescriptor.getName().length() + 1];

		outlen = append(subDescriptor.getName(), ioBuf, outlen, (byte) 254);

		for (i = 0; i < params.length; i++) {
			// Every parameter is sent as RSC_BOTH, whatever its direction in the descriptor.
			outlen = appendParam(RSC_BOTH, params[i], ioBuf, outlen);
		}

		ioBuf = server.doItAll(ioBuf);

		byte[][] retParam = new byte[1][];
		int pos = 0;
		// Results are written back into the caller's array from index 0. The reply must hold no
		// more entries than params has.
		int paramNum = 0;

		while (pos < ioBuf.length) {
			pos = fetchParam(ioBuf, pos, retParam);
			params[paramNum] = retParam[0];
			paramNum++;
		}

		ioBuf = null;
		retParam[0] = null;
	}

	/**
	 * This method fetches a single call parameter from the DoItAll return byte
	 * array. It is used to separate subsequent parameters.
	 * 
	 * 
	 * @param buf
	 *            the byte[] buffer holding all call parameters from the
	 *            DoItAll.
	 * @param pos
	 *            the next available buffer position
	 * @param param
	 *            a byte[][] object in which the single parameter is returned
	 * @return the next buffer position
	 */
	private int fetchParam(byte[] buf, int pos, byte[][] param)
			throws RSCException {
		// The second byte of every entry must be 253, or the whole reply is rejected.
		if (buf[pos + 1] != (byte) 253)
			throw new RSCException("Invalid return buffer from DoItAll");
		// Only FETCH and BOTH entries carry data. Any other entry yields an empty value and
		// occupies 3 bytes.
		if (buf[pos] == RSC_FETCH || buf[pos] == RSC_BOTH) {
			pos += 2; // point to the length
			int lenp = pos;
			for (; buf[pos] != (byte) 254; pos++)
				;
			// The length is the decimal text between 253 and 254. Non-digit text throws
			// NumberFormatException.
			int plen = Integer.parseInt(new String(buf, lenp, pos - lenp));
			pos++;
			// get the data
			param[0] = new byte[plen];
			System.arraycopy(buf, pos, param[0], 0, plen);
			pos += plen;
			if (buf[pos] != (byte) 255)
				throw new RSCException("Invalid return buffer from DoItAll");
		} else {
			param[0] = new byte[0];
			pos += 2;
		}
		// Steps past the closing 255 byte to the next entry.
		return pos + 1;
	}

	/**
	 * This method is called by the Java VM when the
	 * <tt>RSC<tt> object is garbage collected. It is used to 
	 * ensure that any data held in the RealBasic server RAM is deleted.
     */
	protected void finalize() {
		try {
			// A reference of -1 means nothing is held on the server. Release failures are
			// swallowed because finalize has no caller to report them to.
			if (subDescriptor.reference >= 0) {
				server.releaseSubroutine(subDescriptor.reference);
			}
		} catch (RSCException e) {
			;
		}
		finally {
			subDescriptor = null;
			server = null;
		}
	}

	/**
	 * Retrieves the details of the subroutine being accessed from the RealBasic 
     * server. Calling this method is optional as the information required is fetched
     * automatically. The method can be used to verify the subroutine signature if 
     * required.
     *
     * @throws RSCException if a connection to the RealBasic server cannot be established
     *         or the subroutine or the SIGNATURE field in the MDDS record for the subroutine
     *         cannot be read.
     */
    public void getDescription()
    throws RSCException
    {
        server.prepare(subDescriptor);
        server.releaseSubroutine(subDescriptor.reference);
        // Marks the descriptor as holding no server reference, so finalize skips the release.
        subDescriptor.reference = -1;
    }

    /**
     * Returns the RSCDescriptor object
     * @return the RSCDescriptor associated with this RSC object
     */
    public RSCDescriptor getDescriptor() {
        return subDescriptor;
    }

    /**
     * Gets the RSCParam object associated with the parameter at position
     * <em>index</em>.
     * @param index the position of the parameter in the subroutine parameter list
     * @return an RSCParam object containing the subroutine parameter
     * @exception RSCException if the index is invalid.
     * @see RSCParam
     * @see RSCException
     */
    public RSCParam getParam(int index)
    throws RSCException
    {
        return subDescriptor.get(index);
    }

    /**
     * Gets the RSCParam object associated with the parameter
     * <em>name</em>.
     * @param name the name of the parameter in the subroutine parameter list
     * @return an RSCParam object containing the subroutine parameter
     * @exception RSCException if the name is invalid or <tt>getDescription</tt>
     *                         was not called.
     * @see RSCParam
     * @see RSCException
     */
    public RSCParam getParam(String name)
    throws RSCException
    {
        RSCParam p = subDescriptor.get(name);
        if (p == null) throw new RSCException("Invalid parameter name: " + name);
        return p;
    }

    /**
     * This method is used for debugging
     */
    private void trace(String s) {
        System.out.println(s); // TRACE
    }

    /**
     * Observer callback; does nothing.
     */
    public void update(Observable s, Object arg) {
    }
}
