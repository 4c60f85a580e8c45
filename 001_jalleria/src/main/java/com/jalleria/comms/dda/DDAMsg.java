package com.jalleria.comms.dda;

import com.jalleria.util.Diag;
import com.jalleria.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/*
 * DDAMsg creates a message that conforms to the D3DDA network protocol.
 */

public class DDAMsg {
    protected int function;
    protected int reference;
    protected byte qualBuf[]; // Qualifier Buffer
    protected byte dataBuf[]; // Data Buffer

    public static final int MAX_FUNCTION_CODE = 65535;
    public static final int MAX_REFERENCE = 255;
    public static final int MAX_QUALIFIER_LEN = 255;

    private static final int HEADER_SIZE = 8;
    private static final int READ_CHUNK_SIZE = 8192;

    // --------------------------------------------------------------------------
    // P U B L I C DDAMsg Methods
    // --------------------------------------------------------------------------

    /**
     * Construct empty DDAMsg class (i.e., no function, reference, qualifier or data)
     * 
     */
    public DDAMsg() {
        this(0, 0, null, null);
    }

    /**
     * Construct DDAMsg instance with specified function and reference and no qualifier nor data
     * 
     */
    public DDAMsg(int func, int ref) {
        this(func, ref, null, null);
    }

    /**
     * Construct DDAMsg instance with specified function, reference and data and no qualifier
     * 
     */
    public DDAMsg(int func, int ref, byte data[]) {
        this(func, ref, null, data);
    }

    /**
     * Construct DDAMsg instance with specified function, reference qualifier and data
     * 
     */
    public DDAMsg(int func, int ref, byte qualifier[], byte data[]) {
        setFunction(func);
        setReference(ref);
        setQualifier(qualifier);
        setData(data);
    }

    /**
     * Builds the DDAMsg attributes (function, reference, etc) from the instream (where message sent from server is held)
     * 
     */
    public void build(InputStream is) throws IOException {
        byte buf[] = new byte[HEADER_SIZE];
        readAll(buf, is);
        function = toHostOrder(buf, 0, 2);
        reference = buf[2] & 0xff;
        int qualLen = buf[3] & 0xff;
        int dataLen = toHostOrder(buf, 4, 4);
        if (dataLen < 0)
            throw new IOException("DDA Read Failed: invalid data length " + dataLen);

        qualBuf = new byte[qualLen];
        if (qualLen > 0)
            readAll(qualBuf, is);

        dataBuf = readData(dataLen, is);
    }

    /**
     * Reads the data portion of an incoming message, growing the buffer as the bytes arrive
     * 
     */
    private byte[] readData(int len, InputStream is) throws IOException {
        byte buf[] = new byte[Math.min(len, READ_CHUNK_SIZE)];
        int total = 0;
        while (total < len) {
            if (total == buf.length)
                buf = Arrays.copyOf(buf, (int) Math.min((long) len, 2L * buf.length));
            int n = is.read(buf, total, buf.length - total);
            if (n < 0)
                throw new IOException("DDA Read Failed: EOS");
            total += n;
        }
        return buf;
    }

    /**
     * Forms the byte string for transmission back to the server
     * 
     */
    public byte[] getBytes() {
        int qualLen = qualBuf.length > MAX_QUALIFIER_LEN ? MAX_QUALIFIER_LEN : qualBuf.length;
        int dataLen = dataBuf.length;
        byte[] buf = new byte[HEADER_SIZE + qualLen + dataLen];

        toNetOrder(function, buf, 0, 2);
        buf[2] = (byte) reference;
        buf[3] = (byte) qualLen;
        toNetOrder(dataLen, buf, 4, 4);

        if (qualLen != 0)
            System.arraycopy(qualBuf, 0, buf, HEADER_SIZE, qualLen);

        if (dataLen != 0)
            System.arraycopy(dataBuf, 0, buf, HEADER_SIZE + qualLen, dataLen);

        return buf;
    }

    /**
     * Returns the data buffer (in byte form)
     * 
     * @return byte buffer containing data portion of message
     */
    public byte[] getData() {
        return dataBuf;
    }

    /**
     * Returns the length of the data buffer
     * 
     * @return length of data buffer byte stream (as converted from String)
     */
    public int getDataLength() {
        return dataBuf.length;
    }

    /**
     * Returns the function identifier passed between client and server
     * 
     * @return integer identifier for a function
     */
    public int getFunction() {
        return function;
    }

    /**
     * Returns the qualifier buffer (in byte form)
     * 
     * @return byte buffer containing qualifier portion of message
     */
    public byte[] getQualifier() {
        return qualBuf;
    }

    /**
     * Converts the byte stream of the qualifier buffer contents into an integer
     * 
     * @return integer value of data stored in qualifier portion of message
     */
    public int getQualifierInt() {
        return Integer.parseInt(new String(qualBuf));
    }

    /**
     * Returns the length of the qualifier buffer
     * 
     * @return length of the qualifier portion of message
     */
    public int getQualifierLength() {
        return qualBuf.length;
    }

    /**
     * Returns the reference number passed between client and server
     * 
     * @return integer reference number used to trace messages
     */
    public int getReference() {
        return reference;
    }

    /**
     * Loads the bytes from an incoming message from the server into the buffer of the DDAMsg class
     * 
     */
    private void readAll(byte buf[], InputStream is) throws IOException {
        int bytesRead = 0, totalRead = 0;

        do {
            bytesRead = is.read(buf, totalRead, buf.length - totalRead);
            totalRead += bytesRead;
        } while (bytesRead > 0 && totalRead < buf.length);

        if (bytesRead < 0)
            throw new IOException("DDA Read Failed: EOS");
    }

    /**
     * Sets the data portion of the message object with a specified string
     * 
     */
    public void setData(String s) {
        setData(Util.getBytes(s));
    }

    /**
     * Sets the data portion of the message object with a specified byte array
     * 
     */
    public void setData(byte buf[]) {
        dataBuf = buf == null ? new byte[0] : buf;
    }

    /**
     * Sets the function code of a specified DDAMsg object
     * 
     */
    public void setFunction(int func) {
        function = func < MAX_FUNCTION_CODE ? func : 0;
    }

    /**
     * Sets the qualifier portion of the message object with a specified string
     * 
     */
    public void setQualifier(String s) {
        setQualifier(Util.getBytes(s));
    }

    /**
     * Sets the qualifier portion of the message object with a specified byte array
     * 
     */
    public void setQualifier(byte buf[]) {
        qualBuf = buf == null ? new byte[0] : buf;
    }

    /**
     * Sets the reference number of a specified DDAMsg object
     * 
     */
    public void setReference(int ref) {
        reference = ref > MAX_REFERENCE ? MAX_REFERENCE : ref;
    }

    private int toHostOrder(byte buf[], int pos, int width) {
        int val = 0;
        for (int i = 0; i < width; i++)
            val = (val << 8) + (buf[pos++] & 0xff);
        return val;
    }

    private void toNetOrder(int val, byte buf[], int pos, int width) {
        pos += width;
        for (int i = 0; i < width; i++) {
            buf[--pos] = (byte) (val & 0xff);
            val >>>= 8;
        }
    }

    /**
     * Returns a textual representation of a message's attributes
     * 
     */
    public String toString() {
        int dLen;
        String Str;

        Str = "Func: 0x" + Integer.toHexString(function);

        dLen = dataBuf.length > 60 ? 60 : dataBuf.length;
        Str += " Ref: " + reference;
        Str += " Qual[" + qualBuf.length + "]: "
                + Diag.bufToString(qualBuf, 0, qualBuf.length);
        Str += "\n  Data[" + dataBuf.length + "]: "
                + Diag.bufToString(dataBuf, 0, dLen);
        return Str;
    }

}
