package com.jalleria.reality.realsql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A <code>java.sql.ResultSet</code> interface implementation for the REALNET
 * protocol.
 */
public class RealSQLResultSet implements ResultSet {

	// Parent SQL Statement object
	private RealSQLStatement statement = null;

	// Debug object
	RealDebug debug = null;

	// Warning and error chains
	private SQLWarning warnings = null;
	RealSQLException exceptions = null;

	// Meta data for this result set
	private RealSQLResultSetMetaData rsmd = null;

	// Column name cross reference
	private HashMap columnMap = null;

	// For indexing column types
	private HashMap columnTypes = new HashMap();

	// For primary key information.
	private HashMap pkInfo = null;
	private HashMap tableInfo = null;

	// Buffer for storing the current column after a getXxxx() call
	private String currentColumn = null;

	// The current row
	private RealRowTokenizer currentRow = null;

	// List for storing all of the results
	private ArrayList rows = new ArrayList();
	/**
	 * Written under the rows monitor by complete(). next() only reports end of data once this is
	 * true.
	 */
	private boolean allRowsFetched = false;

	// Thread on which the fetch takes place
	private Thread fetchThread = null;

	// ResultSet state
	private int type = TYPE_FORWARD_ONLY;
	private int concurrency = CONCUR_READ_ONLY;
	private int fetchDirection = FETCH_FORWARD;
	/**
	 * Index into rows of the current row; -1 until the first next().
	 */
	private int rowNumber = -1;
	/**
	 * Set from the metadata in the constructor. Only a successful releaseStatement() resets it to
	 * -1.
	 */
	int accessPlan = -1;
	private int updateCount = 0;

	// ResultSet states
	private final int STATE_IDLE		= 1;
	private final int STATE_BUSY		= 2;
	private final int STATE_CLOSED		= 3;
	private final int STATE_COMPLETED	= 4;

	private int state = STATE_IDLE;

	/**
	 * Indexed directly by state, so the entries must stay in the order of the STATE_ values. Entry
	 * 0 is never a state.
	 */
	private String stateDesc[] = {
		"Reserved",
		"Idle",
		"Busy",
		"Closed",
		"Completed"
	};

	/*
	 * Constructors
	 */

	// Constructor which calls the setup and takes a pre-prepared statement
	RealSQLResultSet( RealSQLStatement stmnt,
					  RealSQLResultSetMetaData rsmd,
					  int traceFlags) throws SQLException {

		// init() must come first because it creates the debug logger that every later step writes
		// to. It also copies direction, concurrency and type from the statement.
		init(stmnt, traceFlags);

		this.rsmd = rsmd;

		accessPlan = this.rsmd.getAccessPlan();

		// On failure executeSQL() leaves the server error in exceptions and returns false. Neither
		// the row count nor the fetch then runs, and the error is thrown below.
		if (executeSQL()) {

			// A statement with no result columns is treated as an update. Only its row count is
			// requested, and complete() marks the set finished at once, so next() returns false
			// without waiting.
			if (this.rsmd.getColumnCount() == 0) {

				// No columns, so this is an update
				rowCount(accessPlan);
				complete();

			} else {

				// Otherwise run a fetch for >0 rows
				fetchResultSet();
			}
		}

		// Only errors raised up to this point are thrown from the constructor. Errors the fetch
		// thread records later surface from next(), once all rows are marked fetched.
		if (exceptions != null) {

			throw exceptions;
		}
	}

	/*
	 * Interface implementation
	 */

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @param i Row
	 * @return true if on the result set
	 * @throws SQLException
	 */
	public boolean absolute( int i ) throws SQLException {

		debug.log("absolute()", RealConstants.NOTICE,
			"Operation not supported.");

        throw methodNotSupported();
	}

	// synchronised since reason for fetch thread to contact us
	protected synchronized void addWarning(SQLWarning w) {

		if (w == null) {

			debug.log("addWarning()", RealConstants.DEBUG,
				"Null Warning.");

		} else {

			if (warnings != null) {

				SQLWarning last = warnings;

				while (last.getNextWarning() != null) {

					last = last.getNextWarning();
				}

				last.setNextWarning(w);

			} else {

				warnings = w;
			}

			debug.log("addWarning()", RealConstants.NOTICE,
				"New warning message added.");
		}
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void afterLast() throws SQLException {

		debug.log("afterLast()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void beforeFirst() throws SQLException {

		debug.log("beforeFirst()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}
	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void cancelRowUpdates() throws SQLException {

		debug.log("cancelRowUpdates()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Clear all warning messages.
	 *
	 * @throws SQLException
	 */
	public void clearWarnings() throws SQLException {

		debug.log("clearWarnings()", RealConstants.NOTICE,
			"Clear warnings.");

		warnings = null;
	}

	/**
	 * Close down all streams, threads and sockets associated with this
	 * ResultSet.
	 *
	 * @throws SQLException
	 */
	public void close() throws SQLException {

		// Make sure all the fetching stops.
		try {

			// Taking the fetch thread's monitor makes this wait for any server fetch in progress
			// before clearing the field. If no fetch was started, or close() already ran,
			// fetchThread is null and the NullPointerException below is the normal path.
			synchronized (fetchThread) {

				debug.log("close()", RealConstants.NOTICE,
					"Stopping the fetch thread if it is still running.");

				// With the field null, fetchAll() returns on its next pass instead of requesting
				// more rows, and the fetch thread then calls complete().
				fetchThread = null;
			}

		} catch (NullPointerException e) {

			debug.log("close()", RealConstants.DEBUG,
				"Caught 'NPE' whilst stopping the fetch thread.");
		}

		/*
		 * This relinquishes the allocated access plan.
		 */

		/*
		 * Release the statement if it was not from a prepared statement.
		 */
		if (!(statement instanceof RealSQLPreparedStatement) && 
				accessPlan > 0) {

			debug.log("close()", RealConstants.NOTICE,
				"Releasing server statement access plan #" + accessPlan);

			releaseStatement();
		}

		// Set before the log so the message reads Closed. debug.close() comes last because every
		// step above still logs.
		state = STATE_CLOSED;

		debug.log("close()", RealConstants.NOTICE,
			"ResultSet closed, state = " + stateDesc[state]);

		debug.close();
	}

	/**
	 * Called by the thread which fetches the result data, to notify the
	 * result object that all of the data has been received.
	 */
	public void complete() {

		if (statement != null) {

			statement.completeLoad();
		}

		// allRowsFetched is set under the rows monitor. next() tests it while holding the same
		// monitor, so it cannot miss the notifyAll.
		synchronized (rows) {

			allRowsFetched = true;

			rows.notifyAll();
		}

		// A set closed before the fetch finished stays CLOSED rather than becoming COMPLETED.
		if (state != STATE_CLOSED) {

			state = STATE_COMPLETED;
		}

		debug.log("complete()", RealConstants.NOTICE,
			"Result set complete, state = " + stateDesc[state]);
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void deleteRow() throws SQLException {

		debug.log("deleteRow()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Executes the access plan on the server. Returns false with the error stored in exceptions
	 * when the call throws or the result code is 2.
	 */
	private boolean executeSQL() throws RealSQLException {

		RealMessage response = null;

		try {
			response = 
				( (RealSQLConnection) getStatement().getConnection()
					).getServer().execute(accessPlan);

		} catch (Exception e) {

			debug.log("executeSQL()", RealConstants.NOTICE,
				"Exception caught \"" + e.getMessage() + "\"");

			// Extract the exception is possible, and store it for later
			exceptions = e instanceof RealSQLException ? (RealSQLException) e
				: new RealSQLException(e);

			// No point continuing, so return false
			return false;
		}

		if (processError(response) == RealError.ERROR) {
			return false;
		}

		debug.log("executeSQL()", RealConstants.NOTICE,
			"statement executed ok, AP = " + accessPlan);

		return true;
	}

	// Fetches results from the server
	final int fetchAll(int accessPlan) throws RealSQLException {

		int retCode = -1;
		int fetchCount = 0;
		RealSQLConnection connection = null;
		RealMessage response = null;
		try {
			connection = (RealSQLConnection) getStatement().getConnection();
		} catch (SQLException e) {
			debug.log("fetchAll()", RealConstants.PANIC,
					"Unable to access connection handle.");
			exceptions = (RealSQLException) e;
			return retCode;
		} 
		do {     	

			try {

				// Check that the thread is still fetching.
				Thread callingThread  = Thread.currentThread();

				// close() clears fetchThread while holding this same Thread's monitor, so each
				// pass checks that it is still the active fetcher before asking the server for
				// more. The server fetch runs inside the lock, which makes close() wait for it.
				// Once the field is null, synchronized on it throws the NullPointerException
				// caught below, and that ends the fetch just as the identity mismatch does.
				synchronized (fetchThread) {

					if (fetchThread != callingThread) {

						debug.log("fetchAll()", RealConstants.DEBUG,
							"Thread terminated"
							+ ", rows processed = " + fetchCount);

						return retCode;
					}
					//if we still have to get data 
					//   then get them.
                     response = connection.getServer().fetch(accessPlan);
				} 
			} catch (NullPointerException e) {

				debug.log("fetchAll()", RealConstants.NOTICE,
					"NullPointerException caught \"" + e.getMessage()
					+ "\", fetchThread = " + fetchThread
					+ ", rows processed = " + fetchCount);

				return retCode;
			}      

			retCode = processError(response);

			// Only code 2 with a stored error stops the fetch here.
			if (retCode == RealError.ERROR && exceptions != null) {

				debug.log("fetchAll()", RealConstants.ALERT,
					"ERROR - during fetch, retCode = " + retCode);

				return retCode;
			}

			if (retCode == RealError.NO_DATA_FOUND) {

				debug.log("fetchAll()", RealConstants.NOTICE,
					"All Rows Fetched = " + fetchCount);

				return retCode;
			}

			debug.log("fetchAll()", RealConstants.NOTICE,
			"Fetched " + response.getNumAttributes() + " rows.");

			int i;
			// Attributes 0 and 1 of a fetch response are skipped; rows are attributes 2 through
			// getNumAttributes() - 1. For example, a response with 5 attributes holds 3 rows, at
			// indexes 2, 3 and 4.
			for (i = 2; i <= response.getNumAttributes() - 1; i++) {

				byte data[] = response.getData(i);

				debug.log("fetchAll()", RealConstants.DEBUG,
					"Row" + i + " \"" + data + "\"");

				// Each row is wrapped once here. getColumn() later reads values from the stored
				// RealRowTokenizer.
				RealItemTokenizer itemTokenizer = 
					new RealItemTokenizer(data, (byte) 0);

				RealRowTokenizer rowTokenizer = new RealRowTokenizer(
					rsmd, 
					itemTokenizer, 
					debug.getTraceFlags());

				synchronized (rows) {

					rows.add(rowTokenizer);
				}

				fetchCount++;
			}

			debug.log("fetchAll()", RealConstants.DEBUG, "FETCH: "
				+ "rows processed = " + (i - 2)
				+ ", total = " + fetchCount );

		} while (retCode != RealError.NO_DATA_FOUND);

		return retCode;
	}
    
	private void fetchResultSet() {

		// Update state
		if (state != STATE_CLOSED) {

			state = STATE_BUSY;
		}

		// After fetchAll() returns or throws, the thread calls complete(), so readers blocked in
		// next() are released even when the fetch fails; next() then throws the error.
		fetchThread = new Thread() {

			public void run() {

				try {

					fetchAll(accessPlan);

				} catch (RealSQLException e) {

					debug.log("RealSQLResultData()", RealConstants.ALERT,
						"fetch failed: " + e.getMessage());

					exceptions = e;

				} catch (RuntimeException e) {

					debug.log("RealSQLResultData()", RealConstants.ALERT,
						"fetch failed: " + e);

					exceptions = new RealSQLException(e);
				}

				// notify parent that we are done fetching
				complete();

			}  // end of run()
            
		}; // end....new thread()...

		// Thread.MIN_PRIORITY is 1, so the fetch runs at priority 4, one below
		// Thread.NORM_PRIORITY.
		fetchThread.setPriority(Thread.MIN_PRIORITY + 3);

		fetchThread.start();
	}

	/**
	 * Ensure that the connection is closed prior to release of the ResultSet.
	 *
	 * @throws SQLException
	 */
	protected void finalize() throws SQLException {

		debug.log("finalize()", RealConstants.NOTICE,
			"Closing ResultSet.");

		// Frees the server access plan if the set was never closed explicitly. After a successful
		// earlier close, accessPlan is -1, so the plan is not freed twice. Errors from
		// Object.finalize are ignored.
		close();

		try {

			super.finalize();

		} catch (Throwable t) {
		}
	}

	/**
	 * Lookup the index for a column.
	 *
	 * @param columnName Name of the column.
	 * @return index of the column, or 0 if not found.
	 * @throws SQLException if the result set is closed.
	 */
	public int findColumn(String columnName) throws SQLException {

		int colCount = rsmd.getColumnCount();

		int returnVal = 0;

		if (this.isClosed()) {

			throw new RealError(24000).getException();
		}

		if (columnMap == null) {

			columnMap = new HashMap();

			for (int i = 1; i <= colCount; i++) {

				// This handles finding a known column name prefix by a column
				// name (eg. Proj.id_no) by creating a composite column name
				// reference.
				// REMEMBER: we map columns prefixed with the table id not the
				// AS name.
				String tableId = rsmd.getTableName(i);
				String label =  tableId + "." + rsmd.getColumnName(i);

				debug.log("findColumn()", RealConstants.DEBUG,
					"map column: " + label + " to " + i);

				columnMap.put(label, Integer.valueOf(i));
			}
		}

		// An exact "table.column" match wins. Otherwise the bare name is compared with each key's
		// text after its first dot, and the first match in HashMap order is used. When two tables
		// share a column name, which of them is returned is not defined.
		if (columnMap.containsKey(columnName)) {

			returnVal = ((Integer) columnMap.get(columnName)).intValue();

		} else {

			// Try to find a column whose name without its table prefix matches
			Iterator iter = columnMap.keySet().iterator();

			while (iter.hasNext()) {

				String check = (String) iter.next();

				int pos = check.indexOf(".");

				String bareName = null;

				if (pos < 0) {

					// no prefix so use whole name
					bareName = check;

				} else {

					// Only the text after the first dot is compared, so for key "T.a.b" the bare
					// name is "a.b".
					bareName = check.substring(pos + 1);
				}

				if (columnName.equals(bareName)) {

					if (columnMap.containsKey(check)) {

						// If the column name we've found matches one of
						// those in the map (ie. the column name exists as
						// a table prefixed field) then return that column.
						// Otherwise the name is reported as invalid.
						returnVal = ((Integer) columnMap.get(check)).intValue();
						break;

					} else {

						throw new RealSQLException("Invalid column name: "
							+ columnName);
					}
				}
			}
		}

		debug.log("findColumn()", RealConstants.DEBUG,
			"column no." + returnVal);

		// 0 means no match; callers pass it straight on to the index getters.
		return returnVal;
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @return true if on the first row.
	 * @throws SQLException
	 */
	public boolean first() throws SQLException {

		debug.log("first()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Array object.
	 *
	 * This is not supported by REALNET.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Array object.
	 * @throws SQLException
	 */
	public Array getArray( int i ) throws SQLException {

		debug.log("getArray()", RealConstants.NOTICE,
			"Operation not supported.");

        throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Array object.
	 *
	 * This is not supported by REALNET.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Array object.
	 * @throws SQLException
	 */
	public Array getArray( String colName ) throws SQLException {

		debug.log("getArray()", RealConstants.NOTICE,
			"Operation not supported.");

		return getArray(findColumn(colName));
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {

		debug.log("getAsciiStream()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {

		debug.log("getAsciiStream()", RealConstants.NOTICE,
			"ColumnName(" + columnName + ")");

		return getAsciiStream(findColumn(columnName));
	}

	/**
	 * Return specified column as a java.lang.BigDecimal object.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.lang.BigDecimal object.
	 * @throws SQLException
	 */
	public BigDecimal getBigDecimal(int i) throws SQLException {

		debug.log("getBigDecimal()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		if (wasNull()) {
			return null;
		}

		try {

			return new BigDecimal(currentColumn);

		} catch (NumberFormatException e) {

			throw new RealError(
				30004).getException();
		}
	}

	/**
	 * Return specified column as a java.math.BigDecimal object.
	 *
	 * @param i Column index.
	 * @param d Decimal
	 *
	 * @return Specified column as a java.math.BigDecimal object.
	 * @throws SQLException
	 *
	 * @see java.math.BigDecimal
	 */
	public BigDecimal getBigDecimal(int i, int d) throws SQLException {

		getColumn(i);

		try {

			if (wasNull()) {

				return null;
			}

			BigDecimal bd = new BigDecimal(currentColumn);

			debug.log("getBigDecimal()", RealConstants.DEBUG,
				"currentColumn: " + currentColumn
				+ ", scale: "  + d);

			// setScale without a rounding mode throws ArithmeticException when digits would be
			// lost. "1.25" at scale 1 fails with error 11094, while "1.2" at scale 3 gives 1.200.
			return bd.setScale(d);

		} catch (NumberFormatException e) {

			throw new RealError(
				30004).getException();

		} catch (ArithmeticException e) {

			throw new RealError(
				11094).getException();
		}
	}

	/**
	 * Return specified column as a java.math.BigDecimal object.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.math.BigDecimal object.
	 * @throws SQLException
	 *
	 * @see java.math.BigDecimal
	 */
	public BigDecimal getBigDecimal( String colName ) throws SQLException {

		debug.log("getBigDecimal()", RealConstants.NOTICE,
			"ColumnName(" + colName + ")");

		return getBigDecimal(findColumn(colName));
	}

	/**
	 * Return specified column as a java.math.BigDecimal object.
	 *
	 * @param colName Column name.
	 * @param d Decimal
	 * @return Specified column as a java.math.BigDecimal object.
	 * @throws SQLException
	 *
	 * @see java.math.BigDecimal
	 */
	public BigDecimal getBigDecimal( String colName, int d )
		throws SQLException {

		debug.log("getBigDecimal()", RealConstants.NOTICE,
			"ColumnName(" + colName + "), Scale("+d+")");

		return getBigDecimal(findColumn(colName), d);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {

		debug.log("getBinaryStream()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {

		debug.log("getBigDecimal()", RealConstants.NOTICE,
			"ColumnName(" + columnName + ")");

		return getBinaryStream(findColumn(columnName));
	}

	/**
	 * Return specified column as a java.sql.Blob object.
	 *
	 * This is not supported by REALNET at present.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Blob object.
	 * @throws SQLException
	 */
	public Blob getBlob( int i ) throws SQLException {

		debug.log("getBlob()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Blob object.
	 *
	 * This is not supported by REALNET at present.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Blob object.
	 * @throws SQLException
	 */
	public Blob getBlob( String colName ) throws SQLException {

		debug.log("getBlob()", RealConstants.NOTICE,
			"ColumnName(" + colName + ")");

		return getBlob(findColumn(colName));
	}

	/**
	 * Return specified column as a boolean.
	 *
	 * SQL_BIT denotes a single byte representing a boolean value.
	 *
	 * @param i Column index.
	 * @return Specified column as a boolean.
	 * @throws SQLException for invalid SQL BIT values.
	 */
	public boolean getBoolean(int i) throws SQLException {

		boolean ret = false;
		int bit;

		debug.log("getBoolean()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		try {

			if (wasNull()) {
				return ret;
			}

			// Only the text 0 or 1 is accepted. "2" throws a RealSQLException naming the value,
			// and non-numeric text such as "true" gives error 22005. SQL NULL returns false.
			bit = Integer.parseInt(currentColumn);

			if (bit == 0) {

				ret = false;

			} else if (bit == 1) {

				ret = true;

			} else {

				throw new RealSQLException(
					"Invalid value for SQL_BIT: "
					+ bit);
			}

		} catch (NumberFormatException e) {

			throw new RealError(
				22005).getException();
		}

		return ret;
	}

	/**
	 * Return specified column as a boolean.
	 *
	 * @param colName Column name.
	 * @return Specified column as a boolean.
	 * @throws SQLException
	 */
	public boolean getBoolean( String colName ) throws SQLException {

		debug.log("getBoolean()", RealConstants.NOTICE,
			"Column: " + colName);

		return getBoolean(findColumn(colName));
	}

	/**
	 * Return specified column as a byte.
	 *
	 * @param i Column index.
	 * @return Specified column as a byte.
	 * @throws SQLException
	 */
	public byte getByte(int i) throws SQLException {

		debug.log("getByte()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		if (wasNull()) {
			return 0;
		}

		try {

			// Byte parsing rejects values outside -128..127, so "200" gives error 30018 rather
			// than wrapping.
			return (Byte.valueOf(currentColumn)).byteValue();

		} catch (NumberFormatException e) {

			throw new RealError(30018).getException();
		}
	}

	/**
	 * Return specified column as a byte.
	 *
	 * @param colName Column name.
	 * @return Specified column as a byte.
	 * @throws SQLException
	 */
	public byte getByte( String colName ) throws SQLException {

		debug.log("getByte()", RealConstants.NOTICE,
			"Column: " + colName);

		return getByte(findColumn(colName));
	}

	/**
	 * Return specified column as a array of bytes.
	 *
	 * @param i Column index.
	 * @return Specified column as a array of bytes.
	 * @throws SQLException
	 */
	public byte[] getBytes( int i ) throws SQLException {

		debug.log("getBytes()", RealConstants.NOTICE,
			"Column: " + i);

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a array of bytes.
	 *
	 * @param colName Column name.
	 * @return Specified column as a array of bytes.
	 * @throws SQLException
	 */
	public byte[] getBytes( String colName ) throws SQLException {

		debug.log("getBytes()", RealConstants.NOTICE,
			"Column: " + colName);

		return getBytes(findColumn(colName));
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {

		debug.log("getCharacterStream()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	public Reader getCharacterStream(String columnName) throws SQLException {

		debug.log("getCharacterStream()", RealConstants.NOTICE,
			"Operation not supported.");

		return getCharacterStream(findColumn(columnName));
	}

	/**
	 * Return specified column as a java.sql.Clob object.
	 *
	 * This is not supported by REALNET at present.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Clob object.
	 * @throws SQLException
	 */
	public Clob getClob(int i) throws SQLException {

		debug.log("getClob()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Clob object.
	 *
	 * This is not supported by REALNET at present.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Clob object.
	 * @throws SQLException
	 */
	public Clob getClob( String colName ) throws SQLException {

		debug.log("getClob()", RealConstants.NOTICE,
			"Operation not supported.");

		return getClob(findColumn(colName));
	}

	/**
	 * Return a particular column from the current row.
	 *
	 * @param colIndex Column index required.
	 * @throws SQLException
	 */
	private void getColumn(int colIndex) throws RealSQLException {

		if(isClosed()) {

			throw new RealError(24000).getException();
		}

		try {

			// Columns start at 0.
			currentColumn = 
				currentRow.getValue(colIndex - 1);

			// Any warning for this value is appended to the chain. next() clears the chain each
			// time it moves to a row.
			addWarning(currentRow.getWarning(colIndex - 1));

		} catch (Exception e) {

			throw new RealSQLException(e);
		}
	}

	/**
	 * Return the concurrency of this result set.
	 *
	 * @return Concurrency for this ResultSet.
	 * @throws SQLException
	 * of CONCUR_READ_ONLY, or CONCUR_UPDATABLE.
	 *
	 * @see java.sql.ResultSet
	 */
	public int getConcurrency() throws SQLException {

		debug.log("getConcurrency()", RealConstants.NOTICE,
			"Concurrency: " + this.concurrency);

		return this.concurrency;
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public String getCursorName() throws SQLException {

		debug.log("getConcurrency()", RealConstants.NOTICE,
			"Operation not supported.");

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Date object.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Date object.
	 * @throws SQLException
	 */
	public Date getDate( int i ) throws SQLException {

		debug.log("getDate()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			// Parsed in the default time zone with the UK locale. Only a leading match is needed,
			// so text after the date is ignored. Text the pattern cannot parse is tried as epoch
			// milliseconds before error 30005.
			java.util.Date utilDate = 
				new SimpleDateFormat("yyyy-MM-dd", Locale.UK).
					parse(currentColumn);

			return new Date(utilDate.getTime());

		} catch (ParseException e) {

			try {
				return new Date(Long.parseLong(currentColumn));

			} catch (NumberFormatException nfe) {

				throw new RealError(
					30005).getException();

			}
		}
	}

	/**
	 * Return specified column as a java.sql.Date object.
	 *
	 * @param i Column index.
	 * @param cal Calendar
	 * @return Specified column as a java.sql.Date object.
	 * @throws SQLException
	 */
	public Date getDate( int i, Calendar cal ) throws SQLException {

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			DateFormat df = 
				new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

			// The calendar supplies the time zone used to read the text; the numeric fallback
			// ignores it.
			df.setCalendar(cal);

			java.util.Date utilDate = df.parse(currentColumn);

			return new Date(utilDate.getTime());

		} catch (ParseException e) {

			try {
				return new Date(Long.parseLong(currentColumn));

			} catch (NumberFormatException nfe) {

				throw new RealError(
					30005).getException();

			}
		}
	}

	/**
	 * Return specified column as a java.sql.Date object.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Date object.
	 * @throws SQLException
	 */
	public Date getDate( String colName ) throws SQLException {

		return getDate(findColumn(colName));
	}

	/**
	 * Return specified column as a java.sql.Date object.
	 *
	 * @param colName Column name.
	 * @param cal Calendar
	 * @return Specified column as a java.sql.Date object.
	 * @throws SQLException
	 */
	public Date getDate( String colName, Calendar cal ) throws SQLException {

		return getDate(findColumn(colName), cal);
	}

	/**
	 * Return specified column as a double.
	 *
	 * @param i Column index.
	 * @return Specified column as a double.
	 * @throws SQLException
	 */
	public double getDouble( int i ) throws SQLException {

		getColumn(i);

		if (wasNull()) return 0;

		try {

			return (Double.valueOf(currentColumn)).doubleValue();

		} catch (NumberFormatException e) {

			throw new RealError(
				30006).getException();
		}
	}

	/**
	 * Return specified column as a double.
	 *
	 * @param colName Column name.
	 * @return Specified column as a double.
	 * @throws SQLException
	 */
	public double getDouble( String colName ) throws SQLException {

		return getDouble(findColumn(colName));
	}

	/**
	 * Return the fetch direction.
	 *
	 * @return fetch direction.
	 * @throws SQLException
	 *
	 * @see java.sql.ResultSet
	 */
	public int getFetchDirection() throws SQLException {

		return this.fetchDirection;
	}

	/**
	 * Return the fetch size as the number of rows to fetch at once.
	 *
	 * @return fetch size as the number of rows to fetch at once.
	 * @throws SQLException
	 *
	 * THIS IS NOT SUPPORTED!
	 */
	public int getFetchSize() throws SQLException {

		return 0;
	}

	/**
	 * Return specified column as a float.
	 *
	 * @param i Column index.
	 * @return Specified column as a float.
	 * @throws SQLException
	 */
	public float getFloat( int i ) throws SQLException {

		getColumn(i);

		if (wasNull()) return 0;

		try {

			return (Float.valueOf(currentColumn)).floatValue();

		} catch (NumberFormatException e) {

			throw new RealError(
				30007).getException();
		}
	}

	/**
	 * Return specified column as a float.
	 *
	 * @param colName Column name.
	 * @return Specified column as a float.
	 * @throws SQLException
	 */
	public float getFloat( String colName ) throws SQLException {

		return getFloat(findColumn(colName));
	}

	/**
	 * Return integer from a specified column.
	 *
	 * @param i Column index.
	 * @return Specified column as an integer.
	 * @throws SQLException
	 */
	public int getInt( int i ) throws SQLException {

		int retVal = 0;

		getColumn(i);

		if (wasNull()) {
			return 0;
		}

		try {

			retVal = Integer.parseInt(currentColumn);

		} catch (NumberFormatException e) {

			throw new RealError(
				30003).getException();
		}

		return retVal;
	}

	/**
	 * Return specified column as an integer.
	 *
	 * @param colName Column name.
	 * @return Specified column as an integer.
	 * @throws SQLException
	 */
	public int getInt( String colName ) throws SQLException {

		return getInt(findColumn(colName));
	}

	/**
	 * Return specified column as a long.
	 *
	 * @param i Column index.
	 * @return Specified column as a long.
	 * @throws SQLException
	 */
	public long getLong( int i ) throws SQLException {

		getColumn(i);

		if (wasNull()) {
			return 0L;
		}

		try {

			return (Long.valueOf(currentColumn)).longValue();

		} catch (NumberFormatException e) {

			throw new RealError(
				30008).getException();
		}
	}

	/**
	 * Return specified column as a long.
	 *
	 * @param colName Column name.
	 * @return Specified column as a long.
	 * @throws SQLException
	 */
	public long getLong( String colName ) throws SQLException {

		return getLong(findColumn(colName));
	}

	/**
	 * Return ResultSet meta data.
	 *
	 * @return ResultSet meta data.
	 * @throws SQLException
	 */
	public ResultSetMetaData getMetaData() throws SQLException {

		if (isClosed()) {

			throw new RealError(
				30002).getException();
		}

		// A set built without metadata reports 30001; a closed set reports 30002 first.
		if (rsmd == null) {

			throw new RealError(
				30001).getException();
		}

		return rsmd;
	}

	/**
	 * Return specified column as a java.lang.Object.
	 *
	 * @param col Column index.
	 * @return Specified column as a java.lang.Object.
	 * @throws SQLException
	 */
	public Object getObject(int col) throws SQLException {

		// Chooses the getter from the metadata's column type. FLOAT comes back as Float, not
		// Double; CHAR, VARCHAR and -1 (LONGVARCHAR) come back as String. Errors for a closed set
		// or missing metadata come first, from getMetaData().
		int type = getMetaData().getColumnType(col);

		// Types at or below zero are only logged here. Negative JDBC codes such as BIT (-7) are
		// still handled by the switch.
		if (type <= 0) {

			debug.log("getObject()", RealConstants.PANIC,
				"column=" + col + ", =>type=" + type );
		}

		switch (type) {

			/*
			 * Some of this is a bit iffy. Some of the objects should
			 * perhaps be converted to Blob's etc.
			 *
			 * The JDBC driver type value is noted against each entry.
			 */

			case Types.VARCHAR:		// 12
				return getString(col);

			case Types.INTEGER:		// 4
				return Integer.valueOf(getInt(col));

			case Types.CHAR:		// 1
				return getString(col);

			case Types.NUMERIC:		// 2
				return getBigDecimal(col);

		 	case Types.DECIMAL:		// 3
				return getBigDecimal(col);

			case Types.BIT:			// -7
				return Boolean.valueOf(getBoolean(col));

			case Types.TINYINT:		// -6
				return Byte.valueOf(getByte(col));

			case Types.SMALLINT:	// 5
				return Short.valueOf(getShort(col));

			case Types.BIGINT:		// -5
				return Long.valueOf(getLong(col));

			case Types.REAL:		// 7
				return Float.valueOf(getFloat(col));

			case Types.FLOAT:		// 6
				return Float.valueOf(getFloat(col));

			case Types.DOUBLE:		// 8
				return Double.valueOf(getDouble(col));

			case Types.DATE:		// 91
				return getDate(col);

			case Types.TIME:		// 92
				return getTime(col);

			case Types.TIMESTAMP:	// 93
				return getTimestamp(col);

			case Types.LONGVARCHAR:	// -1
				return getString(col);

			case Types.OTHER:		// 1111
			case Types.VARBINARY:	// -3
			case Types.BINARY:		// -2
			case Types.LONGVARBINARY:
			// OTHER, the binary types and any unlisted code all give error 30009.
			default:
				throw new RealError(
					30009).getException();
		}
	}

	/**
	 * NOT SUPPORTED
	 *
	 * Return specified column as a java.lang.Object.
	 *
	 * @param i Column index.
	 * @param map Map of Object
	 * @return Specified column as a java.lang.Object.
	 * @throws SQLException
	 *
	 * @see java.util.Map
	 */
	public Object getObject(int i, Map map) throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.lang.Object.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.lang.Object.
	 * @throws SQLException
	 */
	public Object getObject( String colName ) throws SQLException {

		return getObject(findColumn(colName));
	}

	/**
	 * Return specified column as a java.lang.Object.
	 *
	 * NOT SUPPORTED!
	 *
	 * @param colName Column name.
	 * @param map Map of Object
	 * @return Specified column as a java.lang.Object.
	 * @throws SQLException
	 */
	public Object getObject( String colName, Map map ) throws SQLException {

		return getObject(findColumn(colName), map);
	}

	/**
	 * Return specified column as a java.sql.Ref object.
	 *
	 * Not applicable at present
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Ref object.
	 * @throws SQLException
	 */
	public Ref getRef( int i ) throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Return specified column as a java.sql.Ref object.
	 *
	 * Not applicable at present
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Ref object.
	 * @throws SQLException
	 */
	public Ref getRef( String colName ) throws SQLException {

		return getRef(findColumn(colName));
	}

	/**
	 * Return current row number.
	 *
	 * @return current row number.
	 * @throws SQLException
	 */
	public int getRow() throws SQLException {

		// rowNumber is 0-based and -1 before the first next(), while JDBC rows are 1-based with 0
		// meaning no current row. After the first next() this returns 1.
		return rowNumber < 0 ? 0 : rowNumber + 1;
	}

	/**
	 * Return row count for an update
	 */
	protected int getRowCount() {

		return updateCount;
	}

	/**
	 * Return a column as a short.
	 *
	 * @param col Column index.
	 * @return a column as a short.
	 * @throws SQLException
	 */
	public short getShort(int col) throws SQLException {

		getColumn(col);

		if (wasNull()) {
			return 0;
		}

		try {

			// The text is parsed as an int and then narrowed, so values outside the short range
			// wrap instead of failing. "70000" returns 4464 (70000 - 65536). Only text that is not
			// an int gives 30010.
			return (Integer.valueOf(currentColumn)).shortValue();

		} catch (NumberFormatException e) {

			throw new RealError(
				30010).getException();
		}

	}

	/**
	 * Return a column as a short.
	 *
	 * @param colName Column name.
	 * @return a column as a short.
	 * @throws SQLException
	 */
	public short getShort(String colName) throws SQLException {

		return getShort(findColumn(colName));
	}

	/**
	 * Return parent java.sql.Statement.
	 *
	 * @return parent java.sql.Statement.
	 * @throws SQLException
	 */
	public Statement getStatement() throws SQLException {

		return statement;
	}

	/**
	 * Return a column as a string.
	 *
	 * @param columnIndex to retrieve.
	 * @return the cell as a String.
	 * @throws SQLException
	 */
	public String getString(int columnIndex) throws SQLException {

		getColumn(columnIndex);

		return currentColumn;
	}

	/**
	 * Return a column as a string.
	 *
	 * @param columnLabel Column name.
	 * @return the cell as a String.
	 * @throws SQLException
	 */
	public String getString( String columnLabel ) throws SQLException {

		return getString(findColumn(columnLabel));
	}

	/**
	 * Return specified column as a java.sql.Time object.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Time object.
	 * @throws SQLException
	 */
	public Time getTime( int i ) throws SQLException {

		debug.log("getTime()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			// Only the time of day is given, so the result falls on the epoch day in the default
			// time zone. Text that does not parse is tried as epoch milliseconds before error
			// 30020.
			java.util.Date utilDate =
				new SimpleDateFormat("HH:mm:ss", Locale.UK).
					parse(currentColumn);

			return new Time(utilDate.getTime());

		} catch (ParseException e) {

			try {
				return new Time(Long.parseLong(currentColumn));

			} catch (NumberFormatException nfe) {

				throw new RealError(
					30020).getException();

			}
		}
	}

	/**
	 * Return specified column as a java.sql.Time object.
	 *
	 * @param i Column index.
	 * @param cal Calendar
	 * @return Specified column as a java.sql.Time object.
	 * @throws SQLException
	 */
	public Time getTime( int i, Calendar cal ) throws SQLException {

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			DateFormat df =
				new SimpleDateFormat("HH:mm:ss", Locale.UK);

			df.setCalendar(cal);

			java.util.Date utilDate = df.parse(currentColumn);

			return new Time(utilDate.getTime());

		} catch (ParseException e) {

			try {
				return new Time(Long.parseLong(currentColumn));

			} catch (NumberFormatException nfe) {

				throw new RealError(
					30020).getException();
			}
		}
	}

	/**
	 * Return specified column as a java.sql.Time object.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Time object.
	 * @throws SQLException
	 */
	public Time getTime( String colName ) throws SQLException {

		return getTime(findColumn(colName));
	}

	/**
	 * Return specified column as a java.sql.Time object.
	 *
	 * @param colName Column name.
	 * @param cal Calendar
	 * @return Specified column as a java.sql.Time object.
	 * @throws SQLException
	 */
	public Time getTime( String colName, Calendar cal ) throws SQLException {

		return getTime(findColumn(colName), cal);
	}

	/**
	 * Return specified column as a java.sql.Timestamp object.
	 *
	 * @param i Column index.
	 * @return Specified column as a java.sql.Timestamp object.
	 * @throws SQLException
	 */
	public Timestamp getTimestamp( int i ) throws SQLException {

		debug.log("getTimestamp()", RealConstants.NOTICE,
			"Column: " + i);

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			// Both date and time must be present. Any fractional seconds after the ss field are
			// left unparsed and lost.
			java.util.Date utilDate =
				new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.UK).parse(currentColumn);

			return new java.sql.Timestamp(utilDate.getTime());

		} catch (ParseException e) {

			try {
				return new Timestamp(Long.parseLong(currentColumn));

			} catch (NumberFormatException nfe) {


				throw new RealError(
					30021).getException();
			}
		}
	}

	/**
	 * Return specified column as a java.sql.Timestamp object.
	 *
	 * @param i Column index.
	 * @param cal Calendar.
	 * @return Specified column as a java.sql.Timestamp object.
	 * @throws SQLException
	 */
	public Timestamp getTimestamp( int i, Calendar cal ) throws SQLException {

		getColumn(i);

		if (wasNull()) {

			return null;
		}

		try {

			DateFormat df =
				new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.UK);

			df.setCalendar(cal);

			java.util.Date utilDate = df.parse(currentColumn);

			return new Timestamp(utilDate.getTime());

		} catch (ParseException e) {

			try {

				return new Timestamp(Long.parseLong(currentColumn));
			}
			catch (NumberFormatException nfe) {

				throw new RealError(
					30021).getException();
			}
		}
	}

	/**
	 * Return specified column as a java.sql.Timestamp object.
	 *
	 * @param colName Column name.
	 * @return Specified column as a java.sql.Timestamp object.
	 * @throws SQLException
	 */
	public Timestamp getTimestamp( String colName ) throws SQLException {

		return getTimestamp(findColumn(colName));
	}

	/**
	 * Return specified column as a java.sql.Timestamp object.
	 *
	 * @param colName Column name.
	 * @param cal Calendar.
	 * @return Specified column as a java.sql.Timestamp object.
	 * @throws SQLException
	 */
	public Timestamp getTimestamp( String colName, Calendar cal )
		throws SQLException {

		return getTimestamp(findColumn(colName), cal);
	}

	/**
	 * Return type of this result set.
	 *
	 * @return type.
	 * @throws SQLException
	 *
	 * @see java.sql.ResultSet
	 */
	public int getType() throws SQLException {

		return this.type;
	}

	/**
	 * NOT SUPPORTED!
	 *
	 * Return specified column as a InputStream object.
	 *
	 * @param columnIndex Column index.
	 * @deprecated
	 * @return Specified column as a UnicodeStream object.
	 * @throws SQLException
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * NOT SUPPORTED!
	 *
	 * Return specified column as a InputStream object.
	 *
	 * @param columnName Column name.
	 * @deprecated
	 * @return Specified column as a UnicodeStream object.
	 * @throws SQLException
	 */
	public InputStream getUnicodeStream(String columnName) throws SQLException {

		return getUnicodeStream(findColumn(columnName));
	}

	/**
	 * Return current warnings for this ResultSet.
	 *
	 * @return current warnings for this ResultSet.
	 * @throws SQLException
	 */
	public SQLWarning getWarnings() throws SQLException {

		if (warnings != null) {

			debug.log("getWarnings()", RealConstants.NOTICE,
				"Get warnings. " + warnings.getMessage());
		}

		return warnings;
	}

	/**
	 * Common initialisation method for constructors
	 */
	private void init(RealSQLStatement stmnt, int debugFlags)
		throws SQLException {

		statement = stmnt;

		debug = new RealDebug(RealConstants.RESULTSET, debugFlags, this);

		if (statement != null) {

			fetchDirection = statement.getFetchDirection();
			concurrency = statement.getResultSetConcurrency();
			type = statement.getResultSetType();
		}
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void insertRow() throws SQLException {

		throw methodNotSupported();
	}

	public boolean isAfterLast() throws SQLException {

		throw methodNotSupported();
	}

	public boolean isBeforeFirst() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Test to see if a ResultSet is closed.
	 *
	 * @return true if closed, otherwise false.
	 */
	public boolean isClosed() {

		boolean ret = false;

		if (state == STATE_CLOSED) {

			ret = true;
		}

		return ret;
	}

	public boolean isFirst() throws SQLException {

		throw methodNotSupported();
	}

	public boolean isLast() throws SQLException {

		throw methodNotSupported();
	}

	public boolean last() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw
	 * methodNotSupported()". By-name variants such as getArray(String) resolve the column first,
	 * so a closed set reports 24000 before 9001.
	 */
	private  SQLException methodNotSupported() {

		return new RealError(
			9001).getException();
	}

	public void moveToCurrentRow() throws SQLException {

		throw methodNotSupported();
	}

	public void moveToInsertRow() throws SQLException {

		throw methodNotSupported();
	}

	public boolean next() throws SQLException {

		debug.log("next()", RealConstants.NOTICE,
			"Moving from row " + rowNumber
			+ " to row " + (rowNumber + 1) + ".");

		if (isClosed()) {

			// Its closed
			debug.log("next()", RealConstants.NOTICE,
				"ResultSet has been closed, state = "
				+ stateDesc[state]);

			throw new RealError(
				11010).getException();


		} else if (accessPlan < 0) {

			// This is not executed.
			debug.log("next()", RealConstants.NOTICE,
				"Invalid AccessPlan = " + accessPlan);

			// An access plan below zero is either still -1 or has been reset by
			// releaseStatement(). Such a set reports end of data instead of failing.
			return false;

		}
		
		// Each call advances rowNumber, including calls that end up returning false.
		rowNumber++;

		try {

			/*
			 * if fetching of rows is still being done,
			 *  then wait until all data is fetched.
			 */
			
			// Clear the warnings
			clearWarnings();

			// rowNumber starts at -1 and is advanced first, so it is only negative here if the
			// counter has wrapped past Integer.MAX_VALUE.
			if (rowNumber < 0) { 
				
				throw new RealSQLException(
					"Attempt to access a non-existent row.");
			}

			synchronized (rows) {
				
				// rowNumber is already advanced, so this waits until the fetch thread has added
				// that row. Row additions in fetchAll() do not notify, so the 1.5 second timeout
				// is what picks up newly fetched rows. Only complete() wakes waiters at once.
				while (rows.size() <= rowNumber) {
					
					debug.log("next()", RealConstants.NOTICE,
						"Row size=" + rows.size()
						+ ", rowNumber=" + rowNumber);
					
					// Running out of rows only ends the loop once the fetch thread has finished.
					// An error recorded during the fetch is thrown here instead of returning
					// false.
					if (allRowsFetched) {

						if (exceptions != null) {

							debug.log("next()", RealConstants.DEBUG,
								"Throw exceptions");
							throw exceptions;
						}

						debug.log("next()", RealConstants.DEBUG,
							"All rows fetched returning false.");

						return false;
					}
					try {
						rows.wait(1500);

					} catch (InterruptedException e) {
						
						debug.log("next()", RealConstants.NOTICE,
							"Interrupted '" + e.toString() + "'");
						Thread.currentThread().interrupt();
						throw new RealSQLException("Interrupted while waiting for rows.");
					}
				}

				debug.log("next()", RealConstants.DEBUG,
					"Initialising row " + rowNumber);

				currentRow = (RealRowTokenizer) rows.get(rowNumber);
			}

			return true;

		} catch (SQLException e) {

			debug.log("next()", RealConstants.ALERT,
				"throw exception." + e.getMessage());
			throw e;
		}
	}

	public boolean previous() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Returns the server result code unchanged. Codes 0 (SUCCESS), 1 (SUCCESS_INFO) and 3
	 * (NO_MORE_DATA) are only logged. Any other code builds a RealError from the server's code and
	 * message and stores it in exceptions, replacing any earlier one. Callers treat 2 as failure
	 * and 3 as end of data.
	 */
	private int processError(RealMessage response) throws RealSQLException {

		int retCode = response.result();

		switch (retCode) {
			
			case RealError.SUCCESS:
				debug.log("processError()", RealConstants.DEBUG,
						"SUCCESS");
				break;
			
			case RealError.SUCCESS_INFO:
				debug.log("processError()", RealConstants.DEBUG,
						"SUCCESS_INFO");
				break;
			
			case RealError.NO_DATA_FOUND:
				debug.log("processError()", RealConstants.DEBUG,
						"NO_MORE_DATA");
				break;
			
			default:
				
				int serverCode = response.getServerCode();
				String serverMsg = response.getServerMessage();
				
				debug.log("processError()", RealConstants.NOTICE,
						"serverCode \"" + serverCode + "\", serverMsg \""
						+ serverMsg + "\"");
				
				exceptions = new RealError(
					serverMsg, 
					serverCode,
					retCode).getException();
			break;
		}
		
		return retCode;
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public void refreshRow() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public boolean relative(int rows) throws SQLException {

		throw methodNotSupported();
	}

	private boolean releaseStatement() throws RealSQLException {


		RealMessage response = null;

		try {


			response = 
				((RealSQLConnection) getStatement().
					getConnection()).getServer().freeStatement(accessPlan);


		} catch (Exception e) {


			debug.log("releaseStatement()", RealConstants.NOTICE,
				"Exception caught \"" + e.getMessage() + "\"");


			// Extract the exception is possible, and store it for later
			exceptions = e instanceof RealSQLException ? (RealSQLException) e
				: new RealSQLException(e);


			// No point continuing, so return false
			return false;

		}

		if (processError(response) == RealError.ERROR) {

			return false;
		}

		// invalidate the access plan.
		accessPlan = -1;

		return true;
	}

	private boolean rowCount(int accessPlan) throws RealSQLException {

		RealMessage response = null;

		try {


			response = 
				((RealSQLConnection) getStatement().
					getConnection()).getServer().rowCount(accessPlan);


		} catch (Exception e) {


			debug.log("getRowCount()", RealConstants.NOTICE,
				"Exception caught \"" + e.getMessage() + "\"");


			// Extract the exception is possible, and store it for later
			exceptions = e instanceof RealSQLException ? (RealSQLException) e
				: new RealSQLException(e);


			// No point continuing, so return false
			return false;

		}

		if (processError(response) == RealError.ERROR) {

			return false;
		}

		// Stored only on success. updateCount stays 0 otherwise, and for sets that returned rows.
		updateCount = response.getRowCount();

		return true;
	}
	
	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public boolean rowDeleted() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public boolean rowInserted() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Cannot support this as we only have a forward only cursor.
	 *
	 * @throws SQLException
	 */
	public boolean rowUpdated() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Sets the fetch direction.
	 *
	 * @param direction fetch direction.
	 * @throws SQLException
	 *
	 * @see java.sql.ResultSet
	 */
	public void setFetchDirection(int direction) throws SQLException {

		// Only FETCH_FORWARD on a forward-only set is accepted, as a no-op. Any other combination,
		// even on a scrollable type, raises 11009.
		if (this.type == TYPE_FORWARD_ONLY
				&& direction == FETCH_FORWARD) {

			return;
		}

		throw new RealError(11009).getException();
	}

	/**
	 * NOT SUPPORTED!
	 *
	 * Sets the fetch size.
	 *
	 * @param rows fetch size.
	 * @throws SQLException
	 */
	public void setFetchSize(int rows) throws SQLException {

		throw methodNotSupported();
	}

	public void updateAsciiStream(
			int columnIndex, 
			InputStream x, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateAsciiStream(
			String columnLabel,
			InputStream x, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBigDecimal(
			int columnIndex, 
			BigDecimal x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBigDecimal(
			String columnLabel, 
			BigDecimal x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBinaryStream(
			int columnIndex, 
			InputStream x, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBinaryStream(
			String columnLabel, 
			InputStream x, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBoolean(
			String columnLabel, 
			boolean x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateCharacterStream(
			int columnIndex, 
			Reader x, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateCharacterStream(
			String columnLabel, 
			Reader reader, 
			int length) throws SQLException {

		throw methodNotSupported();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateDouble(
			String columnLabel, 
			double x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateNull(int columnIndex) throws SQLException {

		throw methodNotSupported();
	}

	public void updateNull(String columnLabel) throws SQLException {

		throw methodNotSupported();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateObject(
			int columnIndex, 
			Object x, 
			int scaleOrLength) throws SQLException {

		throw methodNotSupported();
	}

	public void updateObject(
			String columnLabel, 
			Object x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateObject(
			String columnLabel, 
			Object x, 
			int scaleOrLength) throws SQLException {

		throw methodNotSupported();
	}

	public void updateRow() throws SQLException {

		throw methodNotSupported();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateString(
			int columnIndex, 
			String x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateString(
			String columnLabel, 
			String x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateTime(
			int columnIndex, 
			Time x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateTime(
			String columnLabel, 
			Time x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateTimestamp(
			int columnIndex, 
			Timestamp x) throws SQLException {

		throw methodNotSupported();
	}

	public void updateTimestamp(
			String columnLabel, 
			Timestamp x) throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Return true if the case of the last column read was null.
	 *
	 * @return true if the case of the last column read was null.
	 * @throws SQLException
	 */
	public boolean wasNull() throws SQLException {

		// Reflects the last value loaded by getColumn(), whichever getter loaded it, so it must be
		// called straight after the getter in question.
		if (currentColumn == null) {

			return true;

		} else {

			return false;
		}
	}

	public int getHoldability() throws SQLException {
		return CLOSE_CURSORS_AT_COMMIT;
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public String getNString(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw methodNotSupported();
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		throw methodNotSupported();
	}

	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw methodNotSupported();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new RealSQLException("Not a wrapper for " + iface.getName());
	}

	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException {
		throw methodNotSupported();
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException {
		throw methodNotSupported();
	}
}
