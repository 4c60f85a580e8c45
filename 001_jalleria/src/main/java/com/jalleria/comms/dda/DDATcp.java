package com.jalleria.comms.dda;

import com.jalleria.reality.util.Properties;
import com.jalleria.util.Diag;
import com.jalleria.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessControlException;

/*
 * DDATcp creates a Socket to the database and uses it to send and receive DDA messages.
 */

public class DDATcp {

    // Private contstants
    private final static int SM_CONNECT = 0x8001;
    private final static int SM_DISCONNECT = 0xc003;

    public final static int DEFAULT_PORT = 1203;

    // Private properties
    private Socket soc = null;
    private DataInputStream sin;
    private DataOutputStream sout;

    private String host;
    private String database;
    private String user;
    private String account;
    private String server;
    private int port;

    protected int thisSession = 0;
    private byte Timeout = 1; // Session timeout value

    private static int session = 0; // Store current session

    // Class settings
    protected static boolean debugging = false; // Toggles on or off debugging
    protected static Properties properties = null;
    private static String plidModifier = "";

    // --------------------------------------------------------------------------
    // P R I V A T E D D A T C P M e t h o d s
    // --------------------------------------------------------------------------

    protected DDATcp() {
    }

    public DDATcp(DDAConnectionSpec spec, String server) {
        Init(spec.host, spec.port, spec.database, spec.user, spec.account,
                server);
    }

    public DDATcp(String host, int port, String database, String user,
            String account, String server) {
        Init(host, port, database, user, account, server);
    }

    public DDATcp(String host, String database, String user, String account,
            String server) {
        Init(host, DEFAULT_PORT, database, user, account, server);
    }

    private void DDAConnect() throws DDAException {
        // 128 bytes hold the markers and the PLID; each name may be followed by a password that
        // Roquet encrypts to twice its length
        byte[] connectData = new byte[128 + plidModifier.length() + 2 * (String.valueOf(database).length()
                + String.valueOf(user).length() + String.valueOf(account).length() + String.valueOf(server).length())];

        boolean noServerGiven = (server == null || server.length() == 0);

        synchronized (DDATcp.class) {
            thisSession = session;
            session = thisSession + 1;
        }

        connectData[0] = 0x10; // Connect control bit
        connectData[0] += noServerGiven ? 0x1 : 0x2; // Verify/Accept Port//CS message
        connectData[1] = 0; // No extra stuff
        connectData[2] = Timeout; // Session Timeout value

        int length = 3;

        // Append the database section
        if (database != null && database.length() != 0)
            length += append(database, connectData, length, true);

        // Append Username and PW
        length += append(ProcessPassword(user, (byte) 0), connectData, length,
                true);

        // Append the PLID
        length += append(getPLID(thisSession), connectData, length, true);

        // Append the account PW and account name
        length += append(ProcessPassword(account, noServerGiven ? (byte) 0
                : (byte) server.charAt(server.length() - 1)), connectData,
                length, true);

        length += append(server, connectData, length, true);

        // Add End Transmit indicator
        connectData[length++] = (byte) 0xFE;
        connectData[length++] = (byte) 0xFF;

        byte[] conMsg = new byte[length];
        System.arraycopy(connectData, 0, conMsg, 0, length);

        DDAMsg connectMsg = new DDAMsg(SM_CONNECT, 0, conMsg);

        try {
            send(connectMsg);
            connectMsg = receive();
        } catch (IOException e) {
            throw new DDAException("DDA Connect Failed: " + e.toString());
        }

        if (connectMsg.getFunction() != 0)
            throw new DDAException("DDA Connect Failed: DDA error = "
                    + connectMsg.getFunction());

    }

    protected void Init(String host, int port, String database, String user,
            String account, String server) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.account = account;
        this.server = server;
        if (properties == null) {
            try {
                loadProperties();
            } catch (IOException | AccessControlException e) {
            }
        }
        if (debugging) {
            System.err.println("Opened session " + thisSession);
        }
    }

    // Encrypts the password part after the comma of a "name,password" string
    private String ProcessPassword(String UserId, byte Key) throws DDAException {
        if (UserId == null)
            return (UserId);

        int Delimeter = UserId.indexOf(',');
        if (Delimeter < 0)
            return (UserId);

        if (Delimeter == UserId.length() - 1)
            return (UserId);

        if (Delimeter != 0) {
            if (Key == 0)
                Key = (byte) UserId.charAt(Delimeter - 1);
            ++Delimeter;

            String Ret = UserId.substring(0, Delimeter);
            Ret += Roquet.Encrypt(Key, UserId.substring(Delimeter));
            return (Ret);
        } else
            throw new DDAException(DDAException.INVALID_PSWD,
                    "Invalid password syntax");
    }

    private void TCPConnect() throws IOException {
        disconnect();
        soc = new Socket(host, port);
        soc.setTcpNoDelay(true);
        sin = new DataInputStream(soc.getInputStream());
        sout = new DataOutputStream(soc.getOutputStream());
    }

    // Used by connect() to shape the Connect String
    private int append(String Str, byte[] Buf, int Len, boolean Delim) {
        int StrLen = 0;

        if (Str != null) {
            StrLen = Str.length();
            byte[] b = Util.getBytes(Str);
            System.arraycopy(b, 0, Buf, Len, b.length);
        }

        if (Delim)
            Buf[Len + StrLen++] = (byte) 0xFE;

        return (StrLen);
    }

    // --------------------------------------------------------------------------
    // P U B L I C D D A T C P M e t h o d s
    // --------------------------------------------------------------------------

    /**
     * Attempts connection to a specified server and database
     * 
     */
    public void connect() throws IOException, DDAException {
        TCPConnect();
        DDAConnect();
    }

    /**
     * Indicates whether input Socket has any data ready to be read
     * 
     * @return Boolean for whether server's inputstream is empty
     */
    public boolean dataAvailable() throws IOException {
        return sin.available() > 0;
    }

    /**
     * Turns debugging mode on or off
     * 
     * @param on
     *            define debugging to be true (on) or false (off)
     */
    public static void debug(boolean on) {
        debugging = on;
    }

    /**
     * Disconnects from the server, closing the socket and streams
     * 
     */
    public void disconnect() {
        try {
            if (soc != null)
                soc.close();
        } catch (IOException e) {
        }
        soc = null;
        sin = null;
        sout = null;
    }

    /**
     * Destroys this DDATcp instance
     * 
     */
    protected void finalize() {
        this.disconnect();
        server = account = user = database = host = null;
    }

    private String getPLID(int Session) {
        String PLID = "INET-";

        try {
            InetAddress MyAddress = InetAddress.getLocalHost();

            // Keep only the address part after the '/'
            String s = MyAddress.toString();

            PLID += s.substring(s.indexOf('/') + 1);

        } catch (UnknownHostException e) {
            PLID += "00.00.00.00";
        }

        PLID += plidModifier + "-" + Session;

        return (PLID);
    }

    /**
     * Loads the debug and PLID modifier settings from the properties
     * 
     */
    protected void loadProperties() throws IOException {
        properties = new Properties();
        String debugProp = properties.getProperty("dda.debug");
        if (debugProp != null
                && (debugProp.equalsIgnoreCase("true")
                         || debugProp.equalsIgnoreCase("yes") || debugProp
                        .equalsIgnoreCase("on")))
            debug(true);
        plidModifier = properties.getProperty("plid.modifier");
        if (plidModifier != null) {
            if (!plidModifier.startsWith("-"))
                plidModifier = "-" + plidModifier;
        } else
            plidModifier = "";
    }

    /**
     * Reads an incoming message from the server
     * 
     * @return DDAMsg object created from conversion of incoming bytestream from the server to match type of DDA message to implement (according to function code)
     */
    public DDAMsg receive() throws IOException {
        DDAMsg m = new DDAMsg();
        m.build(sin);
        if (debugging) {
            System.err.println("\nDDA receive message - " + m.toString());
            Diag.Dumper(m.dataBuf, 0, m.dataBuf.length);
        }
        return m;
    }

    /**
     * Sends a specified message to the server
     * 
     */
    public void send(DDAMsg msg) throws IOException {
        if (debugging) {
            System.err.println("\nDDA send message - " + msg.toString());
            Diag.Dumper(msg.dataBuf, 0, msg.dataBuf.length);
        }
        sout.write(msg.getBytes());
    }

    protected void setBaseSessionId(int baseId) {
        synchronized (DDATcp.class) {
            session = baseId;
        }
    }

    /**
     * Sets name of server to connect to
     * 
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Sets the timeout value
     * 
     */
    public void setTimeout(byte Tout) {
        Timeout = Tout;
    }

}
