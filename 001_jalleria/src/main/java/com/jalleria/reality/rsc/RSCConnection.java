package com.jalleria.reality.rsc;

import com.jalleria.comms.dda.DDAConnectionSpec;
import com.jalleria.comms.dda.DDAMsg;
import com.jalleria.comms.dda.DDATcp;
import com.jalleria.comms.dda.SNI;
import com.jalleria.util.Util;

import java.io.IOException;
import java.util.Observable;

/**
 * This class provides the interface between the
 * client machine and the RealBasic server.
 * You should have one RSCConnection object in any given
 * client/server environment. All of the RSC objects which share
 * a common RealBasic server should be constructed on the
 * <tt>RSCConnection</tt> object.
 *
 */
public class RSCConnection extends Observable {
    /**
     * RTI constants for use within the connection functions
     */
    private static final int RSC_PREPARE         = 0x8041;

    private static final int RSC_SEND_PARAM      = 0x8042;

    private static final int RSC_EXECUTE         = 0x8043;

    private static final int RSC_FETCH_PARAM     = 0x8044;

    private static final int RSC_RELEASE         = 0x8045;

    private static final int RSC_SENDALL         = 0x8047;

    private static final int RSC_FETCHALL        = 0x8048;
    
    private static final int RSC_DOITALL         = 0x8049;

    private static final int RSC_VERSION         = 0x804a;

    /**
     * This server name is given to every DDATcp or SNI connection built here.
     */
    private static final String rscServer           = "RBSRVR";

    private DDATcp connection;

    /**
     * Constructor for the RSCConnection class. This creates the
     * RSCConnection object but does not initiate a connection to the
     * server.
     */
    protected RSCConnection() {
    }

    /**
     * Constructor for the RSCConnection class.
     *
     *
	 * @param spec
	 *            The DDAConnectionSpec containing the parameters describing the
	 *            connection to be made
     */
    public RSCConnection(DDAConnectionSpec spec) {
        // No connection is made until connect is called.
        connection =
        new DDATcp(spec, rscServer);
    }

    /**
     * Constructor for the RSCConnection class. This creates the
     * RSCConnection object but does not initiate a connection to the server.
     *
     *
     * @param host
     *            A String containing the IP address of the Treble server
     * @param port
     *            The TCP/IP port of the Treble server
     * @param database
     *            the string specifying the target database on the RealBasic 
     * @param userPassword
     *            the user password required
     * @param accountPassword
     *            the account password required
     */
    public RSCConnection(String host, int port, String database, String userPassword, String accountPassword) {
        connection = new DDATcp(host, port, database, userPassword, accountPassword, rscServer);
    }

	/**
     * Constructor for the RSCConnection class. This creates the
     * RSCConnection object but does not initiate a connection to the server.
     * 
     * 
     * @param section
     *            The section to be retrieved for the connection.
     * @param userPassword
     *            the user password required
     * @param accountPassword
     *            the account password required
     * @throws IOException
     *             if there is an error accessing the ini file
     */
    public RSCConnection(String section, String userPassword, String accountPassword)
            throws IOException {
        // Connection settings come from the named ini section. IOException is thrown if it cannot
        // be read.
        connection = new SNI(section, userPassword, accountPassword, rscServer);
    }

    /**
     * Constructor for the RSCConnection class. This creates the RSCConnection
     * object but does not initiate a connection to the Treble server. This
     * constructor uses the default RealBasic server port number
     * 
     * 
     * @param host
     *            A String containing the IP address of the Treble server
     * @param database
     *            the string specifying the target database on the RealBasic 
     * @param userPassword
     *            the user password required
     * @param accountPassword
     *            the account password required
     */
    public RSCConnection(String host, String database, String userPassword, 
    		String accountPassword) {
        connection = new DDATcp(host, database, userPassword, accountPassword,
        		rscServer);
    }

    /**
     * Connects to the server.
     * 
     * @throws RSCException
     *             Will be thrown if a connection to the server cannot be
     *             established
     * @see #disconnect
     * @see #setServer
     */
    public void connect() throws RSCException {
    	try {
			connection.connect();
		} catch (IOException e) {
			// No server code (eRSCSuccess): the IOException is the cause and its text is shown.
			throw (RSCException) new RSCException(RSCException.eRSCSuccess,
					"connect failure: " + e).initCause(e);
		}
    }

    /**
     * If the socket is still in existence, ask if there is any data available
     * from the server. This method uses the available method on the socket
     * object.
     * 
     * 
     * @return a boolean indicating that bytes are available.
     */
    public boolean dataAvailable() throws IOException {
        return connection.dataAvailable();
    }

    /**
     * Disconnects the socket from the host. Use this to drop
     * a client connection from server memory.
     *
     * @see #connect
     */
    public void disconnect() {
        connection.disconnect();
    }

    /**
     * Sends a complete subroutine call buffer to the server and returns
     * the reply buffer.
     * 
     * @param buf
     * @return byte[]
     * @throws RSCException
     *         If a connection to the server cannot be established.
     * 
     */
    public byte[] doItAll(byte[] buf) throws RSCException {
        // The whole call (name and all parameters in the RSC entry layout) travels as one message
        // with reference 0. A non-zero reply function means failure, and the reply data then holds
        // the error text.
        DDAMsg m = sendReceive(RSC_DOITALL, 0, null, buf);
        if (m.getFunction() != 0)
            throw new RSCException(Util.toString(m.getData()) + " received in execute.");
        return m.getData();
    }

    /**
     * Executes the prepared subroutine.
     * 
     * @param reference
     * 
     * @throws RSCException
     *         if a connection cannot be established on the server.
     * 
     */
    public void execute(int reference) throws RSCException {
        DDAMsg m = sendReceive(RSC_EXECUTE, reference, null, null);
        if (m.getFunction() != 0)
            throw new RSCException(Util.toString(m.getData()) + " received in execute.");
    }

    /**
     * Fetches a parameter value from the server.
     * 
     * @param reference
     * @param index
     * @return byte[]
     * @throws RSCException
     *         if the <em>index</em> value is invalid.
     */
    public byte[] getParam(int reference, int index) throws RSCException {
        // The index travels as decimal text in the qualifier, e.g. 3 is sent as "3".
        DDAMsg m = sendReceive(RSC_FETCH_PARAM, reference, Integer.toString(index).getBytes(), null);
        if (m.getFunction() == 0) {
            return m.getData();
        } else {
            throw new RSCException(Util.toString(m.getData()) + " received in get parameter.");
        }
    }

    /**
     * Prepares the subroutine on the server and fills in its description.
     * 
     * @param desc
     * @throws RSCException
     *         if a connection cannot be established to the server.
     * 
     */
    public void prepare(RSCDescriptor desc)
    throws RSCException
    {
        // On success the reply gives the subroutine reference in its reference field, the
        // parameter count in its qualifier and the signature text in its data. The descriptor is
        // left untouched on failure.
        DDAMsg m = sendReceive(RSC_PREPARE, 0, null, desc.getName().getBytes());
        if (m.getFunction() == 0)
        {
            desc.reference  = m.getReference();
            desc.paramCount = m.getQualifierInt();
            desc.format     = Util.toString(m.getData());
        }
        else
            throw new RSCException(Util.toString(m.getData()) + " received in reply to prepare.");
    }

    /**
     * Releases a server resource of the given type.
     * 
     * @param reference
     * @param type
     * @throws RSCException
     *         if a connection to the server cannot be made.
     */
    public void release(int reference, int type) throws RSCException {
        // The type travels as text: releaseData sends 0 and releaseSubroutine sends 1.
        DDAMsg m = sendReceive(RSC_RELEASE, reference, Integer.toString(type).getBytes(), null);
        if (m.getFunction() != 0)
            throw new RSCException(Util.toString(m.getData()) + " received in release.");
    }

    /**
     * Releases the data held for a subroutine reference.
     * 
     * @param reference
     * @throws RSCException
     *         if the release fails.
     * 
     */
    public void releaseData(int reference) throws RSCException {
        release(reference, 0);
    }

    /**
     * Releases a subroutine reference.
     * 
     * @param reference
     * @throws RSCException
     *         if the release fails.
     * 
     */
    public void releaseSubroutine(int reference) throws RSCException {
        release(reference, 1);
    }

    /**
     * Sends a parameter value to the server.
     * 
     * @param reference
     * @param index
     * @param value
     * @throws RSCException
     *         if the send fails.
     */
    public void sendParam(int reference, int index, byte[] value) throws RSCException {
        DDAMsg m = sendReceive(RSC_SEND_PARAM, reference, Integer.toString(index).getBytes(), value);
        if (m.getFunction() != 0)
            throw new RSCException(Util.toString(m.getData()) + " received in send parameter.");
    }

    /**
     * private function that sends a message and returns
     * a response received from the server. This method passes
     * parameter values to the server (<em>function</em>,
     * <em>reference</em>, <em>qual</em> and <em>data</em>) as required
     * and returns the DDAMsg object returned from the server.
     * This object contains the response received for the
     * function invoked and any results available. It is
     * synchronized so that only one call is handled
     * at a time - thus ensuring that RTI calls do not
     * interleave.
     *
     * @param function
     *               the method type
     * @param reference
     *               a returned value from the RealBasic server
     * @param qual
     *               a value for the requested method
     * @param data
     *               an array of bytes containing the message
     *               data
     * @return        the DDAMsg object containing the server's response
     * @exception RSCException
     *               if the connection breaks
     */
    private synchronized DDAMsg sendReceive(int function, int reference, byte[] qual, byte[] data)
    throws RSCException
    {
        // Synchronized so that each send stays paired with its own receive when several threads
        // share the connection. Without it, one thread could read another thread's reply. Any
        // IOException becomes an RSCException with no error code.
        DDAMsg m = new DDAMsg(function, reference, qual, data);
        try
        {
            connection.send(m);
            return connection.receive();
        }
        catch (IOException e)
        {
            throw new RSCException(e.toString());
        }
    }

    /**
	 * Alters the current remote server to be used to the server specified.
	 * 
	 * 
	 * @param name
	 *            the required server name.
	 * @see #connect
	 * @see #disconnect
	 */
    public void setServer(String name) {
        connection.setServer(name);
    }
    
    /**
     * Verifies the connection to the RealBasic server by requesting
     * the server version.
	 */
    public void verifyConnection () throws RSCException {
    	// Empty arrays rather than null are sent as qualifier and data. The version text is not
    	// returned; only success is checked.
    	DDAMsg m = sendReceive(RSC_VERSION, 0, new byte[0], new byte[0]);
        if (m.getFunction() != 0)
            throw new RSCException(Util.toString(m.getData()) + " received in get version.");
    }

}
