package com.jalleria.reality.realsql;

import com.jalleria.comms.dda.DDAMsg;
import com.jalleria.comms.dda.DDATcp;
import com.jalleria.reality.util.ItemView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/********************************************************************************
 * Utility class that supplies application level services like selecting the host
 * and database.
 **/
public class RealServer implements RealConstants {
	/**
	 * Accepted values are 20 or 23 and above; 20 selects the older handshake in the constructor,
	 * anything else uses checkAuthorisation().
	 */
	private int minServerVer = MINSERVERVER;
	private RealDebug debug = null;
	private DDATcp ddaCon = null;
	private int serverVersion = 0;
	private boolean locked = false;

	/****************************************************************************
	 * Constructor Parameters:
	 * <p/>
	 * host - The TCP address of the Reality Host Server. dbase - The name of
	 * the Reality database to attach to. user - A valid user name. password - A
	 * valid password account - A Reality account for the user to attach to.
	 **/
	public RealServer(Properties props, int traceFlag) throws RealSQLException {
		super();
		debug = new RealDebug(SERVER, traceFlag, this);
		String host, port, dbase, user, password, account, accountpwd;
		host = props.getProperty("host");
		port = props.getProperty("port");
		dbase = props.getProperty("dbase");
		user = props.getProperty("user");
		password = props.getProperty("password", "");
		account = props.getProperty("account");
		accountpwd = props.getProperty("accountpwd", "");

		// the Reality user name is mandatory so check for it.
		if ((user == null) || (user.length() == 0)) {
			throw new RealSQLException("User ID not supplied.");
		}

		// the Reality account is mandatory so check for it.
		if ((account == null) || (account.length() == 0)) {
			throw new RealSQLException("Reality Account name not supplied.");
		}

		debug.log("RealServer()", NOTICE, "creating connection to "
				+ host + ":" + port + "/" + dbase + ";user=" + user
				+ ",account=" + account);

		// Must run before connect(), because minServerVer decides which handshake is sent and is
		// the lower bound checked against the server's reply.
		getMinServerVersion(props);

		try {
			// A missing "port" property gives parseInt(null), which also throws
			// NumberFormatException and so is reported as an invalid port number.
			int portNumber = Integer.parseInt(port);
			ddaCon = new DDATcp(host, portNumber, dbase,
					/* (username) */user + "," + /* (password) */password,
					/* (account) */account + "," + /* (account pwd) */accountpwd,
					/* (service name) */SQLSERVER);

			// DDATcp.debug is called on the class, not on ddaCon.
			if (debug.traceDDA()) {
				DDATcp.debug(true);
			}
			ddaCon.connect();
			// Any exception from the handshake, including a server version out of range, leaves
			// the constructor, so no RealServer exists without a checked version.
			if (minServerVer == SQLSRVR_R81D) {
				checkAuthorisation_R81D();
			} else {
				checkAuthorisation();
			}
			debug
					.log("RealServer()", NOTICE,
							"server and driver version numbers are compatible.");
		} catch (RealSQLException e) {
			// A refused handshake closes the socket it was sent on
			ddaCon.disconnect();
			throw e;
		} catch (java.io.IOException ioe) {
			debug.log("RealServer()", ALERT, "IOException caught: "
					+ ioe.toString());
			ddaCon.disconnect();
			// I/O failures during connect or handshake are reported with code 8001; later message
			// failures in processMsg use 8901.
			throw new RealError("[DDA]" + ioe.toString(), 8001)
					.getException();
		} catch (java.lang.NumberFormatException nfe) {
			debug.log("RealServer()", ALERT, "CaughtNFE: "
					+ nfe.toString());
			throw new RealSQLException("Invalid host port number");
		}
	}

	/****************************************************************************
	 * Create a full message buffer using either 1 or 2 integers to specify the
	 * parameters.
	 **/
	private synchronized byte[] assemble(int value1) {
		// Each int is written as decimal text plus a 0xFE delimiter: assemble(12) fills "12",0xFE
		// and msgBytes becomes 3. The whole 128-byte buffer is returned, with unused bytes left
		// zero.
		int msgBytes = 0, bufSize = 128;
		byte[] sendBuf = new byte[bufSize];
		msgBytes = copyInt(sendBuf, value1, msgBytes);
		// The 0xFE delimiter is shown as '^' in the log for readability; msgBytes limits the log
		// to the filled part.
		debug.log("assemble()", NOTICE, "sendBuf \""
				+ new String(sendBuf).substring(0, msgBytes)
						.replace('\u00fe', '^') + "\"");
		return sendBuf;
	}

	/**
	 * Example: assemble(102, 1) gives "102",0xFE,"1",0xFE, 6 bytes.
	 */
	private synchronized byte[] assemble(int value1, int value2) {
		int msgBytes = 0, bufSize = 128;
		byte[] sendBuf = new byte[bufSize];
		msgBytes = copyInt(sendBuf, value1, msgBytes);
		msgBytes = copyInt(sendBuf, value2, msgBytes);
		debug.log("assemble()", NOTICE, "sendBuf \""
				+ new String(sendBuf).substring(0, msgBytes)
						.replace('\u00fe', '^') + "\"");
		return sendBuf;
	}

	/****************************************************************************
	 * Create a full message buffer using an integer plus a RealParam structure
	 * to specify the parameters.
	 **/
	private synchronized byte[] assemble(int value1, RealParamData rpd) {

		// Five ints take at most 5 x (11 + 1) = 60 bytes, and the data adds its own length plus a
		// 0xFE and a 0xFF. So the bytes of rpd may exceed getParamLen() by at most 38 before the
		// buffer overflows.
		int msgBytes = 0, bufSize = rpd.getParamLen() + 100;
		byte[] sendBuf = new byte[bufSize];

		msgBytes = copyInt(sendBuf, value1, msgBytes);
		msgBytes = copyInt(sendBuf, rpd.getParamIndex(), msgBytes);
		msgBytes = copyInt(sendBuf, rpd.getParamType(), msgBytes);
		msgBytes = copyInt(sendBuf, rpd.getParamLen(), msgBytes);
		msgBytes = copyInt(sendBuf, rpd.getParamOffset(), msgBytes);
		msgBytes = copyBytes(sendBuf, rpd.getBytes(), msgBytes);
		// The 0xFF terminator is not counted in msgBytes, so it is left out of the logged text.
		sendBuf[msgBytes] = (byte) SM;

		debug.log("assemble()", NOTICE, "sendBuf \""
				+ new String(sendBuf).substring(0, msgBytes)
						.replace('\u00fe', '^') + "\"");
		return sendBuf;
	}

	/****************************************************************************
	 * Check that client and connected server have compatible version numbers.
	 **/
	private void checkAuthorisation() throws RealSQLException {
		DDAMsg dmsg;
		int msgBytes = 0, bufSize = 128;
		byte[] sendBuf = new byte[bufSize];
		String driverVersion = VersionInfo.getVersion();

		debug.log("checkAuthorisation()", NOTICE,
				"DriverVersion = " + driverVersion);

		msgBytes = copyBytes(sendBuf, ("J" + driverVersion).getBytes(),
				msgBytes);

		// getServerVersion() stores the reply and throws if it is outside [minServerVer, 99].
		dmsg = processMsg(SQL_CHKAUTH, sendBuf);
		getServerVersion(dmsg);

		return;
	}

	/****************************************************************************
	 * Check that client and connected server have compatible version numbers.
	 **/
	private void checkAuthorisation_R81D() throws RealSQLException {
		DDAMsg dmsg;
		int msgBytes = 0, bufSize = 128;
		byte[] sendBuf = new byte[bufSize];
		// This handshake sends a fixed version string rather than VersionInfo.getVersion().
		String driverVersion = DRIVERVERSION_ODBC;

		msgBytes = copyBytes(sendBuf, (driverVersion).getBytes(), msgBytes);

		dmsg = processMsg(SQL_CHKAUTH_OLD, sendBuf);
		getServerVersion(dmsg);

		return;
	}

	/****************************************************************************
	 * Build the message buffer from the first data item using a delimiter.
	 **/
	private synchronized int copyBytes(byte[] dstBuf, byte[] data,
			int currPos) {
		// The caller must leave room for data.length + 1 bytes at currPos. Empty data writes only
		// the delimiter, i.e. an empty field. Example: "AB" at position 0 returns 3.
		System.arraycopy(data, 0, dstBuf, currPos, data.length);
		dstBuf[currPos + data.length] = (byte) AM;
		return currPos + data.length + 1;
	}

	/****************************************************************************
	 * Build the message buffer from the first integer using a delimiter.
	 **/
	private synchronized int copyInt(byte[] dstBuf, int value,
			int currPos) {
		// Integer.toString yields ASCII digits and an optional '-', so its char length equals its
		// byte length. Example: -5 at position 4 writes "-5",0xFE and returns 7.
		System.arraycopy(Integer.toString(value).getBytes(), 0, dstBuf,
				currPos, Integer.toString(value).length());
		dstBuf[currPos + Integer.toString(value).length()] = (byte) AM;
		return currPos + Integer.toString(value).length() + 1;
	}

	/****************************************************************************
	 * Disconnect from server.
	 **/
	protected void disconnect() {
		if (isClosed()) {
			debug.log("disconnect()", ALERT,
					"Connection not open.");
		} else {
			ddaCon.disconnect();
		}
		// Cleared in both branches so isClosed() reports true afterwards and a repeated call only
		// logs.
		ddaCon = null;
		return;
	}

	/****************************************************************************
	 * Execute the selected access plan.
	 **/
	protected synchronized RealMessage execute(int accessPlan)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("execute()", NOTICE, "Executing \'" + accessPlan
				+ "\'");

		// The raw reply is returned without processError(); the caller must check the result
		// status.
		dmsg = processMsg(SQL_EXECUTE, assemble(accessPlan));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Fetch the next row based on the selected access plan.
	 **/
	protected synchronized RealMessage fetch(int accessPlan)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("fetch()", NOTICE, "Fetching \'" + accessPlan
				+ "\'");

		dmsg = processMsg(SQL_FETCH, assemble(accessPlan));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Free resources used by the selected access plan.
	 **/
	protected synchronized RealMessage freeStatement(int accessPlan)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("freeStatement()", NOTICE, "Free AccessPlan '"
				+ accessPlan + "'");

		dmsg = processMsg(SQL_FREESTMT, assemble(accessPlan));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Get details about the specified server connection option.
	 **/
	protected synchronized int getConnectionOption(int option)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;
		int optionValue = 0;

		debug.log("getConnectionOption()", NOTICE,
				"Connection command '" + option + "'");

		dmsg = processMsg(SQL_GETCONNECT, assemble(option));
		realMsg = new RealMessage(dmsg);

		// The status is checked before the value is read from data item 1.
		processError(realMsg);
		optionValue = Integer.valueOf(new String(realMsg.getData(1)));
		debug.log("getConnectionOption()", DEBUG,
				"option=" + optionValue);

		// Only options 108 and 102 are validated; any other option's value is returned as
		// received.
		switch (option) {
			// transaction isolation
			case SQL_TXN_ISOLATION:
				if ((optionValue != SQL_TXN_READ_UNCOMMITTED) &&
						(optionValue != SQL_TXN_READ_COMMITTED) &&
						(optionValue != SQL_TXN_REPEATABLE_READ)) {
					debug.log("getConnectionOption()", ALERT,
							"Invalid txn isolation option '" + optionValue + "'");
					throw new RealError(11300)
							.getException();
				}
				break;
			// auto-commit
			case SQL_AUTOCOMMIT:
				if (optionValue == SQL_AUTOCOMMIT_OFF || optionValue == SQL_AUTOCOMMIT_ON) {
					break;
				} else {
					debug.log("getConnectionOption()", ALERT,
							"Invalid auto-commit option '" + optionValue + "'");
					throw new RealError(11009).getException();
				}
			default:
				break;
		}

		return optionValue;
	}

	/****************************************************************************
	 * Return the DDA connection used by the RealCon owner.
	 **/
	protected DDATcp getDDA() {
		return ddaCon;
	}

	/****************************************************************************
	 * Return the current version of the JDBC driver.
	 **/
	protected String getDriverVersion() {
		return VersionInfo.getVersion();

	}

	/****************************************************************************
	 * Get information about the item Id.
	 **/
	protected synchronized RealMessage getInfo(int itemId)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("getInfo()", NOTICE, "GetInfo '" + itemId + "'");

		dmsg = processMsg(SQL_GETINFO, assemble(itemId));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Get and validate the minimum version of the server that the driver will
	 * connect to.
	 **/
	private void getMinServerVersion(Properties props)
			throws RealSQLException {
		// Without the property the default of 23 stays. A non-numeric value also falls back to 23,
		// while a numeric value below 20, or 21 or 22, fails with 30016.
		if (props.containsKey("minServerVer")) {
			try {
				minServerVer = Integer.parseInt((String) props
						.get("minServerVer"));
				// Check that the value is within the range
				if (minServerVer < SQLSRVR_R81D) {
					debug.log("getMinServerVersion()", NOTICE,
							"The minServerVer supplied '" + minServerVer
									+ "' is out of range,"
									+ " the minimum allowed is '" + SQLSRVR_R81D
									+ "'");
					throw new RealError(30016)
							.getException();

				} else if (minServerVer > SQLSRVR_R81D
						&& minServerVer < MINSERVERVER) {
					// Only 20 or values of 23 and above are accepted
					debug.log("getMinServerVersion()", NOTICE,
							"The minServerVer supplied '" + minServerVer
									+ "' is out of range,"
									+ " accepted values are '" + SQLSRVR_R81D
									+ "' and >= '" + MINSERVERVER + "'");
					throw new RealError(30016)
							.getException();

				}

			} catch (NumberFormatException e) {
				// Not set
				minServerVer = MINSERVERVER;
			}
		}
		debug.log("getMinServerVersion()", NOTICE,
				"minServerVer is set to '" + minServerVer + "'");
	}

	/****************************************************************************
	 * Fetch a single output parameter from the selected access plan.
	 **/
	protected synchronized void getOutputParam(int accessPlan,
			RealParamData rpd) throws RealSQLException {
		ItemView itemView = null;
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("getParam()", NOTICE,
				"Executing GETPARAM on AccessPlan#" + accessPlan);

		dmsg = processMsg(SQL_GETPARAM, assemble(accessPlan, rpd
				.getParamIndex()));
		realMsg = new RealMessage(dmsg);

		processError(realMsg);

		// The reply's data item 0 is split on 0x00 bytes; the value is item 1 without its first
		// character, so an item of 3 characters yields 2.
		itemView = new RealItemTokenizer(realMsg.getData(0), (byte) 0x00);

		debug.log("getParam()", NOTICE, "Parameter value: "
				+ (new String(itemView.get(1)).substring(1)));

		rpd.setParamValue(new String(itemView.get(1)).substring(1));
	}

	/****************************************************************************
	 * Return the version of the connected server.
	 **/
	protected int getServerVersion() {
		return serverVersion;
	}

	/****************************************************************************
	 * Store the version number of the connected server.
	 **/
	private void getServerVersion(DDAMsg msg) throws RealSQLException {
		String sv;
		ItemView itemView = null;
		itemView = new RealItemTokenizer(msg.getData(), (byte) 0x00);
		debug.log("getServerVersion()", DEBUG, "serverVersion="
				+ new String(itemView.get(1)) + "<");
		try {
			// An empty item 1 makes substring(1) throw StringIndexOutOfBoundsException; it and a
			// non-numeric value both map to error 30015.
			sv = (new String(itemView.get(1))).substring(1);
			debug.log("getServerVersion()", NOTICE, "serverVersion = "
					+ sv);
			serverVersion = Integer.parseInt(sv);
		} catch (NumberFormatException nfe) {
			debug.log("getServerVersion()", NOTICE,
					"Invalid server version number [" + serverVersion + "]");
			throw new RealError(30015).getException();
		} catch (StringIndexOutOfBoundsException ex) {
			debug.log("getServerVersion()", ALERT, "Invalid string ["
					+ new String(itemView.get(1)) + "]");
			throw new RealError(30015).getException();
		}
		// Check that the value is within the range of the minimum and change
		// below if server higher than currently known
		if (serverVersion < minServerVer || serverVersion > MAXSERVERVER) {
			debug.log("getServerVersion()", NOTICE,
					"The server version '" + serverVersion
							+ "' is out of range [" + minServerVer + " - "
							+ MAXSERVERVER + "]");
			throw new RealError(30016).getException();
		}
	}

	/****************************************************************************
	 * Initialise the SQL statement buffer.
	 **/
	private byte[] initialiseSQL(String sql) {
		byte[] buf = new byte[sql.length() + 10];
		// One byte a character, as the buffer size assumes; a catalog record's delimiters stay
		// 0xFC to 0xFE.
		byte[] sqlBytes = sql.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(sqlBytes, 0, buf, 0, sqlBytes.length);
		// The SQL text ends with a 0xFF terminator and, unlike assemble(), has no 0xFE delimiter.
		buf[sqlBytes.length] = (byte) SM;
		return buf;
	}

	/****************************************************************************
	 * Return the open state of the connection. The connection is opened and
	 * closed by the RealCon owner.
	 **/
	protected boolean isClosed() {
		debug.log("isClosed()", DEBUG, (ddaCon == null) ? "true"
				: "false");
		// Only a null ddaCon counts as closed; the underlying connection is not probed.
		return ddaCon == null;
	}

	/****************************************************************************
	 * Return a boolean that confirms the driver and server bye-codes are
	 * compatible.
	 **/
	protected boolean isCompatible(int byeCode) {
		// Example: serverVersion 23 is compatible with byeCode 23 but not with 24.
		return serverVersion >= byeCode;
	}

	/****************************************************************************
	 * Return the availability of data on the DDA connection.
	 **/
	protected synchronized boolean isDataAvailable() throws RealSQLException {
		boolean available;
		try {
			available = ddaCon.dataAvailable();
		} catch (IOException ioe) {
			debug.log("isDataAvailable()", NOTICE,
					"IOException caught \"" + ioe.getMessage() + "\"");
			throw new RealError("[DDA]" + ioe.getMessage(), 8901)
					.getException();
		}
		return available;

	}

	/****************************************************************************
	 * Lock the connection to ensure the thread 'owns' the connection.
	 **/
	private synchronized void lockConnection() {
		// wait() releases this object's monitor, so the owning thread can enter
		// releaseConnection(). Interrupts are ignored and the flag is checked again at least once
		// a second.
		while (locked) {
			try {
				this.wait(1000);
			} catch (java.lang.InterruptedException ie) {
			} // 1 second
		} // end while
		locked = true;
	}

	/****************************************************************************
	 * Send the 'realised' SQL statement to the Reality server for processing.
	 **/
	protected synchronized RealMessage prepare(String sql)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;
		byte[] sendBuf;

		debug.log("prepare()", NOTICE, "Preparing stmt '" + sql + "'");

		if (this.isClosed()) {
			debug.log("prepare()", ALERT, "Connection not open.");
			throw new RealError(8003).getException();
		}

		sendBuf = initialiseSQL(sql);

		dmsg = processMsg(SQL_PREPARE, sendBuf);
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Send the 'realised' SQL statement to the Reality server for processing.
	 **/
	protected synchronized RealMessage prepareCatalog(String sql)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;
		byte[] sendBuf;

		// Field, value and NUL separators are replaced for display only; the SQL sent is
		// unchanged.
		debug.log("prepareCatalog()", NOTICE, "SQL \"" + sql.replace(
				'\u00fe', '^').replace(
				'\u00fd', ']').replace('\0',
				' ')
				+ "\"");

		if (this.isClosed()) {
			debug.log("prepareCatalog()", ALERT,
					"Connection not open.");
			throw new RealError(8003).getException();
		}

		sendBuf = initialiseSQL(sql);

		dmsg = processMsg(SQL_PREPARECATALOG, sendBuf);
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Send the 'realised' SQL statement to the Reality server for processing.
	 **/

	protected synchronized RealMessage prepareOld(String sql)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;
		byte[] sendBuf;

		debug.log("prepareOld()", NOTICE, "Preparing stmt '" + sql
				+ "'");

		// Unlike prepare() and prepareCatalog(), this does not check isClosed() before sending.
		sendBuf = initialiseSQL(sql);

		dmsg = processMsg(SQL_PREPARE_OLD, sendBuf);
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Check the server result and throw an exception if required.
	 **/
	private int processError(RealMessage realMsg) throws RealSQLException {
		int status = realMsg.result();

		// Statuses 0, 1 and 3 are returned to the caller. Every other status becomes an exception
		// carrying the server's own code and message.
		switch (status) {
			case RealError.SUCCESS:
				debug.log("processError()", DEBUG, "SUCCESS");
				break;

			case RealError.SUCCESS_INFO:
				debug.log("processError()", DEBUG, "SUCCESS_INFO");
				break;

			case RealError.NO_DATA_FOUND:
				debug.log("processError()", DEBUG, "NO_MORE_DATA");
				break;

			default:
				int serverCode = realMsg.getServerCode();
				String serverMsg = realMsg.getServerMessage();
				debug.log("processError()", NOTICE, "serverCode \""
						+ serverCode + "\", serverMsg \"" + serverMsg + "\"");
				throw new RealError(serverMsg, serverCode, status)
						.getException();
		}
		return status;
	}

	/****************************************************************************
	 * Send a message to the server using the DDA protocol and wait for the
	 * reply.
	 **/
	private synchronized DDAMsg processMsg(int cmd, byte[] msgData)
			throws RealSQLException {
		DDAMsg result = null, dmsg = null;
		try {
			dmsg = new DDAMsg(cmd, 0, msgData);
			lockConnection();
			ddaCon.send(dmsg);
			// Polls every 100 ms with no upper bound, and ignores interrupts. sleep() keeps this
			// object's monitor, so every other synchronized call on this RealServer waits until
			// the reply arrives.
			do {
				if (!ddaCon.dataAvailable()) {
					try {
						Thread.sleep(100);
					} // 1/10 second
					catch (java.lang.InterruptedException ie) {
					}
				} else {
					break;
				}
			} while (true);

			result = ddaCon.receive();

		} catch (java.io.IOException ioe) {
			debug.log("sendMsg()", NOTICE,
					"IOException caught \"" + ioe.getMessage() + "\"");
			throw new RealError("[DDA]" + ioe.getMessage(), 8901)
					.getException();
		} finally {
			releaseConnection();
		}
		return result;
	}

	/****************************************************************************
	 * Execute the putData command to append data to the Reality dynamic array.
	 **/
	protected synchronized RealMessage putData(int accessPlan,
			RealParamData rpd) throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("putData()", NOTICE,
				"Executing PUTDATA on AccessPlan#" + accessPlan);

		dmsg = processMsg(SQL_PUTDATA, assemble(accessPlan, rpd));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Unlock the connection to allow other threads to 'own' the connection.
	 **/
	private synchronized void releaseConnection() {
		locked = false;
		// notifyAll wakes every thread waiting in lockConnection(); each one checks the flag again
		// and only one takes it.
		this.notifyAll();
	}

	/****************************************************************************
	 * Get the number of affected rows from the selected access plan.
	 **/
	protected synchronized RealMessage rowCount(int accessPlan)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("freeStatement()", NOTICE, "Free AccessPlan '"
				+ accessPlan + "'");

		dmsg = processMsg(SQL_ROWCOUNT, assemble(accessPlan));
		realMsg = new RealMessage(dmsg);
		return realMsg;
	}

	/****************************************************************************
	 * Set the specified server connection option.
	 **/
	protected synchronized void setConnectionOption(int option, int value)
			throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("setConnectionOption()", NOTICE,
				"Connection command '" + option + "'");

		// Values are validated before anything is sent, so an invalid value never reaches the
		// server. The accepted sets match those checked in getConnectionOption().
		switch (option) {
			// auto-commit
			case SQL_AUTOCOMMIT:
				if ((value == SQL_AUTOCOMMIT_OFF) || (value == SQL_AUTOCOMMIT_ON)) {
					break;
				} else {
					debug.log("setConnectionOption()", ALERT,
							"Invalid auto-commit option '" + value + "'");
					throw new RealError(11009).getException();
				}
			// transaction isolation
			case SQL_TXN_ISOLATION:
				if ((value != SQL_TXN_READ_UNCOMMITTED) &&
						(value != SQL_TXN_READ_COMMITTED) &&
						(value != SQL_TXN_REPEATABLE_READ)) {
					debug.log("setConnectionOption()", ALERT,
							"Invalid txn isolation option '" + value + "'");
					throw new RealError(11300)
							.getException();
				}
				break;
			default:
				break;
		}

		dmsg = processMsg(SQL_SETCONNECT, assemble(option, value));
		realMsg = new RealMessage(dmsg);
		processError(realMsg);
		return;
	}

	/****************************************************************************
	 * Validate and send the host log settings, dependent upon the properties
	 * set. Properties: hostOption - The log option (0 to 3). hostItemName -
	 * The optional host item name.
	 **/
	protected void setServerLog(Properties props) throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;
		byte[] sendBuf;
		int msgBytes = 0, bufSize = 100;
		int hostOption = -1, setHostLogMsg;
		String hostItemName = "";

		// Should the host log file be set?
		if (props.containsKey("hostOption")) {
			// Not synchronized itself; exclusive use of the connection comes from processMsg().
			sendBuf = new byte[bufSize];
			try {
				hostOption = Integer.parseInt(props.getProperty("hostOption"));
			} catch (NumberFormatException e) {
				debug.log("setServerLog()", DEBUG,
						"Caught NumberFormatException - " + "hostOption not set.");
				// A non-numeric or out-of-range hostOption silently skips the request rather than
				// failing the connection.
				return;
			}
			debug.log("setServerLog()", NOTICE, "hostOption="
					+ hostOption);
			// check hostOption range
			if ((hostOption < HOST_LOGGING_NONE) || (hostOption > HOST_LOGGING_IN_OUT)) {
				debug.log("setServerLog()", ALERT,
						"hostOption out of range." + hostOption);
				return;
			}

			// Layout is option, an empty field, then the item name, each ending in 0xFE. Example:
			// option 2 and "LOG" give 7 bytes. A one-digit option leaves room for an item name of
			// at most 96 bytes in the 100-byte buffer.
			msgBytes = copyInt(sendBuf, hostOption, msgBytes);
			msgBytes = copyBytes(sendBuf, "".getBytes(), msgBytes);
			// Should the host item name be set?
			if (props.containsKey("hostItemName")) {
				hostItemName = props.getProperty("hostItemName");
				msgBytes = copyBytes(sendBuf, hostItemName.getBytes(), msgBytes);
			} else {
				msgBytes = copyBytes(sendBuf, "".getBytes(), msgBytes);
			}

			debug.log("setServerLog()", NOTICE, "sendBuf \""
					+ new String(sendBuf).substring(0, msgBytes)
							.replace('\u00fe', '^')
					+ "\"");

			dmsg = processMsg(SQL_SETLOG, sendBuf);
			realMsg = new RealMessage(dmsg);
			setHostLogMsg = processError(realMsg);
			debug.log("setServerLog()", NOTICE, "setHostLogMsg="
					+ setHostLogMsg);
		}
		return;
	}

	protected synchronized void transact(int option) throws RealSQLException {
		RealMessage realMsg = null;
		DDAMsg dmsg;

		debug.log("transact()", NOTICE, "Transaction command '"
				+ option + "'");

		// Verification for commit and abort
		if ((option != SQL_COMMIT) && (option != SQL_ROLLBACK)) {
			debug.log("transact()", ALERT,
					"Invalid transaction command '" + option + "'");
			throw new RealError(11012)
					.getException();
		}

		dmsg = processMsg(SQL_TRANSACT, assemble(option));
		realMsg = new RealMessage(dmsg);
		processError(realMsg);
		return;
	}
}
