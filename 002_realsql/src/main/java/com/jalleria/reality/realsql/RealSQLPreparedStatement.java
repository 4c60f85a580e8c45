/*
 * Implements JDBC PreparedStatement by collecting typed parameter values on the client and sending
 * them to the server only when the statement runs. The constructor has RealSQLResultSetMetaData
 * analyse the SQL once. That object supplies the placeholder count, which bounds every setter, and
 * the access plan used for sending data, executing and freeing. Each supported setter checks the
 * index, turns the value into text (or raw bytes for an ASCII stream) tagged with a java.sql.Types
 * code, and stores it in a map keyed by index. The execute methods reset the statement, push every
 * stored value with putData, then run the shared execution path. The setObject overloads map Java
 * objects onto those setters, while streaming, binary and object setters throw the not-supported
 * error.
 */
package com.jalleria.reality.realsql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Parameter values live only on the client between calls; nothing reaches the server until one of
 * the execute methods calls sendParams.
 */
public class RealSQLPreparedStatement extends RealSQLStatement implements
		PreparedStatement {

	/**
	 * The SQL statement passed to the prepareStatement.
	 */
	private String sqlStatement = null;
	/**
	 * Built once from the SQL text. Besides serving getMetaData, it holds the access plan that
	 * putData, freeStatement and the execute*Common calls all use, so it must stay the same object
	 * for the statement's lifetime.
	 */
	private RealSQLResultSetMetaData rsmd = null;

	/**
	 * Created before the metadata object, which is handed this logger's trace flags.
	 */
	private RealDebug debug = null;

	/**
	 * Number of placeholders reported by the metadata. validateIndex accepts only 1 through this
	 * value, so a statement with no placeholders rejects every setter.
	 */
	private int paramCount = 0;
	/**
	 * Maps an Integer parameter index to its RealParamData. Setting the same index again replaces
	 * the entry. Entries survive executions until clearParameters empties the map, so values set
	 * before one execute are sent again on the next.
	 */
	private Hashtable inputParams = null;

	/**
	 * setString tags strings longer than this many characters LONGVARCHAR; strings of 254
	 * characters or fewer stay VARCHAR.
	 */
	private final int MAX_VARCHAR_LENGTH = 254;

	/**
	 * Gives a forward-only, read-only statement.
	 */
	RealSQLPreparedStatement(RealSQLConnection conn, String sql,
			int traceFlags) throws SQLException {

		this(conn, sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY, traceFlags);
	}

	/**
	 * Order matters: the metadata needs this statement and the SQL to learn the placeholder count,
	 * and the map is then sized from that count.
	 */
	RealSQLPreparedStatement(RealSQLConnection conn, String sql, int type,
			int concurrency, int traceFlags) throws SQLException {

		super(conn, type, concurrency, traceFlags);

		sqlStatement = sql;

		debug = new RealDebug(RealConstants.PREPAREDSTATEMENT, traceFlags, this);
		debug.log("RealSQLPreparedStatement()", RealConstants.NOTICE, "Statement "
				+ "\"" + sql + "\"");

		rsmd = new RealSQLResultSetMetaData(this, sqlStatement, debug
				.getTraceFlags());

		paramCount = rsmd.getParamCount();
		debug.log("RealSQLPreparedStatement()", RealConstants.NOTICE, "paramCount="
				+ paramCount);

		// The capacity is only a hint. The map never holds more than paramCount entries, because
		// validateIndex guards every put.
		inputParams = new Hashtable(paramCount);
	}

	/**
	 * Batching is refused, so each set of parameter values must be run with its own execute call.
	 */
	public void addBatch() throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * The only way to drop stored values. Afterwards execute sends no parameters until setters are
	 * called again, since sendParams sends just what the map holds.
	 */
	public void clearParameters() throws SQLException {

		debug.log("clearParameters()", RealConstants.NOTICE,
				"Clearing all parameter values.");

		inputParams.clear();
	}

	/**
	 * Closes the base statement first, then asks the server to free the access plan. A result
	 * other than RealError.SUCCESS becomes an SQLException built from the server's message, code
	 * and result.
	 */
	public void close() throws SQLException {

		super.close();

		RealMessage message = null;

		try {
			message = ((RealSQLConnection) getConnection()).getServer()
					.freeStatement(rsmd.getAccessPlan());
		} catch (Exception ex) {
			throw (RealSQLException) ex;
		}

		if (message.result() != RealError.SUCCESS) {

			throw new RealError(message.getServerMessage(), message
					.getServerCode(), message.result()).getException();

		} // End if

	}

	/**
	 * Same three steps as executeQuery and executeUpdate: reset the base statement, push the
	 * stored parameters, then run with the metadata that carries the access plan. sendParams comes
	 * before executeCommon so the values are on the server before the plan runs.
	 */
	public boolean execute() throws SQLException {
		debug.log("execute()", RealConstants.NOTICE, "Statement: \"" + sqlStatement
				+ '"');

		reset();
		sendParams();

		return executeCommon(rsmd);
	}

	/**
	 * Returns the result set from executeQueryCommon, after the same reset and parameter send as
	 * execute.
	 */
	public ResultSet executeQuery() throws SQLException {
		debug.log("executeQuery()", RealConstants.NOTICE, "Statement: \""
				+ sqlStatement + '"');

		reset();
		sendParams();

		return executeQueryCommon(rsmd);
	}

	/**
	 * Returns the update count from executeUpdateCommon, after the same reset and parameter send.
	 */
	public int executeUpdate() throws SQLException {
		debug.log("executeUpdate()", RealConstants.NOTICE, "Statement: \""
				+ sqlStatement + '"');

		reset();
		sendParams();

		return executeUpdateCommon(rsmd);
	}

	/**
	 * Returns null when no value has been set for the index.
	 */
	protected RealParamData getInputParam(int index) {

		return (RealParamData) inputParams.get(Integer.valueOf(index));
	}

	/**
	 * Hands out the statement's own metadata object, which describes the prepared SQL even before
	 * execution.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {

		return rsmd;
	}

	protected int getParamCount() {

		return this.paramCount;
	}

	/**
	 * Sends one putData request per stored value. Hashtable enumeration order is not index order,
	 * so each RealParamData carries its own index. Placeholders that were never set are simply not
	 * sent; nothing here checks that all of them have values.
	 */
	protected void sendParams() throws SQLException {

		debug.log("sendParams()", RealConstants.NOTICE,
				"Processing parameter values " + inputParams.size());

		for (Enumeration e = inputParams.elements(); e.hasMoreElements();) {
			RealParamData param = (RealParamData) e.nextElement();

			debug.log("sendParams()", RealConstants.NOTICE,
					"Processing parameter#" + param.getParamIndex());

			((RealSQLConnection) getConnection()).getServer().putData(
					rsmd.getAccessPlan(), param);
		} // End for

	}

	public void setArray(int i, Array x) throws SQLException {

		throw methodNotSupported();
	}

	/**
	 * Reads length bytes into a fresh array and stores them unconverted, tagged LONGVARCHAR; no
	 * character-set decoding happens here.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		debug.log("setAsciiStream()", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		validateIndex(parameterIndex);

		byte[] paramInputBytes = new byte[length];

		try {

			// A stream may return fewer bytes a read, so read until length or the end.
			x.readNBytes(paramInputBytes, 0, length);

			inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
					parameterIndex, Types.LONGVARCHAR,
					paramInputBytes));

		} catch (IOException ex1) {

			throw new RealSQLException(ex1);
		} // End catch

	}

	/**
	 * Stores the decimal's toString text tagged NUMERIC. That text can be in exponent form: a
	 * BigDecimal built from "1E+3" gives "1E+3", not "1000".
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {

		debug.log("setBigDecimal()", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.NUMERIC, x.toString()));
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		debug.log("setBinaryStream()", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		throw methodNotSupported();
	}

	public void setBlob(int i, Blob x) throws SQLException {

		debug.log("setBlob()", RealConstants.NOTICE, "Index = " + i);

		throw methodNotSupported();
	}

	/**
	 * A boolean is stored as the text "1" or "0" tagged BIT; every BIT conversion in setObject
	 * ends here.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {

		debug.log("setBoolean()", RealConstants.NOTICE, "Index = " + parameterIndex);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.BIT, (x) ? "1" : "0"));
	}

	/**
	 * Stores the signed decimal text tagged TINYINT, so byte -1 becomes "-1".
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {

		debug.log("setByte()", RealConstants.NOTICE, "Index = " + parameterIndex);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.TINYINT, String.valueOf(x)));
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {

		debug.log("setBytes()", RealConstants.NOTICE, "Index = " + parameterIndex);

		throw methodNotSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {

		debug.log("setCharacterStream()", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		throw methodNotSupported();
	}

	public void setClob(int i, Clob x) throws SQLException {

		debug.log("setClob()", RealConstants.NOTICE, "Index = " + i);

		throw methodNotSupported();
	}

	/**
	 * Formats in the JVM default time zone, so the stored day is the local calendar day of the
	 * Date's instant.
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {

		debug.log("setDate()", RealConstants.NOTICE, "Index = " + parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.DATE, df.format(x)));
	}

	/**
	 * Like the two-argument form, but the day is taken in cal's time zone. An instant at midnight
	 * UTC, formatted with a calendar five hours behind UTC, gives the previous day.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {

		debug.log("setDate()", RealConstants.NOTICE, "Index = " + parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

		df.setCalendar(cal);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.DATE, df.format(x)));
	}

	/**
	 * Double.toString switches to exponent form for magnitudes of 10 million or more and below
	 * 0.001, so 10000000.0 is stored as "1.0E7".
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException {

		debug.log("setDouble()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", double = " + x);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.DOUBLE, String
						.valueOf(x)));
	}

	/**
	 * Same text rules as setDouble, through Float.toString, tagged FLOAT; setObject also routes
	 * REAL here.
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException {

		debug.log("setFloat()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", float = " + x);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.FLOAT, String.valueOf(x)));

	}

	public void setInt(int parameterIndex, int x) throws SQLException {

		debug.log("setInt()", RealConstants.NOTICE, "Index=" + parameterIndex
				+ ", int=" + x);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.INTEGER, String.valueOf(x)));
	}

	public void setLong(int parameterIndex, long x) throws SQLException {

		debug.log("setLong()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", long = " + x);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.BIGINT, String.valueOf(x)));

	}

	/**
	 * A null is stored as an empty value tagged with the caller's sqlType.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {

		debug.log("setNull()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", type = " + sqlType);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, sqlType, ""));
	}

	/**
	 * tname is only logged; the stored value is the same as for the two-argument form.
	 */
	public void setNull(int i, int sqlType, String tname) throws SQLException {

		debug.log("setNull()", RealConstants.NOTICE, "Index = " + i + ", type = "
				+ sqlType + ", tname = " + tname);

		validateIndex(i);

		inputParams.put(Integer.valueOf(i), new RealParamData(i, sqlType, ""));
	}

	/**
	 * Picks a setter from the runtime class, testing in the order written. A null, or any class
	 * not listed, falls to the BINARY branch, where validateObjectConv throws. A null gives
	 * "Cannot validate a null object." and anything else gives an illegal-conversion error. byte[]
	 * goes to setBytes, which is not supported.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {

		debug.log("setObject()", RealConstants.NOTICE, "Index = " + parameterIndex);

		if (x instanceof String) {

			setString(parameterIndex, x.toString());
		} else if (x instanceof StringBuffer) {

			setString(parameterIndex, x.toString());
		} else if (x instanceof BigDecimal) {

			setBigDecimal(parameterIndex, (BigDecimal) x);
		} else if (x instanceof Boolean) {

			setBoolean(parameterIndex, ((Boolean) x).booleanValue());
		} else if (x instanceof Byte) {

			setByte(parameterIndex, ((Byte) x).byteValue());
		} else if (x instanceof Short) {

			setShort(parameterIndex, ((Short) x).shortValue());
		} else if (x instanceof Integer) {

			setInt(parameterIndex, ((Integer) x).intValue());
		} else if (x instanceof Long) {

			setLong(parameterIndex, ((Long) x).longValue());
		} else if (x instanceof Float) {

			setFloat(parameterIndex, ((Float) x).floatValue());
		} else if (x instanceof Double) {

			setDouble(parameterIndex, ((Double) x).doubleValue());
		} else if (x instanceof byte[]) {

			setBytes(parameterIndex, (byte[]) x);
		} else if (x instanceof Date) {

			setDate(parameterIndex, (Date) x);
		} else if (x instanceof Time) {

			setTime(parameterIndex, (Time) x);
		} else if (x instanceof Timestamp) {

			setTimestamp(parameterIndex, (Timestamp) x);
		} else {

			setObject(parameterIndex, x, Types.BINARY);
		} // End if/else

	}

	/**
	 * Converts x for the chosen target type, mostly by parsing x.toString(). validateObjectConv
	 * runs first, so a null x, or a class not allowed for the target, is refused before the
	 * switch. Target types that validateObjectConv doesn't list never reach the switch.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {

		debug.log("setObject()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", targetSqlType = " + targetSqlType);

		validateObjectConv(x, targetSqlType);

		switch (targetSqlType) {

		case Types.BINARY:
		case Types.BLOB:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:

			throw new RealSQLException("Binary object types not supported.");

		// The text must parse as a long. Integer 7 gives "7" and works, while Double 7.0 gives
		// "7.0", which parseLong rejects.
		case Types.BIGINT:

			setLong(parameterIndex, Long.parseLong(x.toString()));

			break;

		case Types.ARRAY:
		case Types.CLOB:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.OTHER:
		case Types.REF:
		case Types.STRUCT:

			throw new RealSQLException("UDTs are not supported.");

		// Booleans and recognised flag strings return early. A string such as "yes" falls through
		// with flagValue still -1 and is refused.
		case Types.BIT:

			if (x instanceof Boolean) {

				setBoolean(parameterIndex, ((Boolean) x).booleanValue());

				return;
			}

			if (x instanceof String) {
				String flag = x.toString();

				if (flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("y")
						|| flag.equalsIgnoreCase("1")) {

					setBoolean(parameterIndex, true);

					return;
				} else if (flag.equalsIgnoreCase("false")
						|| flag.equalsIgnoreCase("n")
						|| flag.equalsIgnoreCase("0")) {

					setBoolean(parameterIndex, false);

					return;
				}
			}

			// Numeric values map to a flag only when they are exactly 1 or 0; anything else is refused
			int flagValue = -1;

			// intValue truncates toward zero. Double 1.7 gives 1 and sets true, and BigDecimal 0.9
			// gives 0 and sets false.
			if (x instanceof BigDecimal) {
				flagValue = ((BigDecimal) x).intValue();
			} else if (x instanceof Integer) {
				flagValue = ((Integer) x).intValue();
			} else if (x instanceof Long) {
				flagValue = ((Long) x).intValue();
			} else if (x instanceof Float) {
				flagValue = ((Float) x).intValue();
			} else if (x instanceof Double) {
				flagValue = ((Double) x).intValue();
			}

			if (flagValue == 1) {
				setBoolean(parameterIndex, true);
			} else if (flagValue == 0) {
				setBoolean(parameterIndex, false);
			} else {
				throw new RealSQLException(
						"Illegal conversion from object to JDBC type.");
			}

			break;

		// Both types go through setShort, so a TINYINT target is stored tagged SMALLINT; Integer
		// 300 is accepted as short 300.
		case Types.SMALLINT:
		case Types.TINYINT:

			setShort(parameterIndex, Short.parseShort(x.toString()));

			break;

		// Any allowed object becomes its toString text: Boolean true is stored as "true" and
		// Double 2.0 as "2.0". setString then picks VARCHAR or LONGVARCHAR by length.
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:

			setString(parameterIndex, x.toString());

			break;

		// Parses the text into a new BigDecimal. A Boolean passes validateObjectConv, but its text
		// "true" is not a number.
		case Types.DECIMAL:
		case Types.NUMERIC:

			setBigDecimal(parameterIndex, new BigDecimal(x.toString()));

			break;

		// Keeps only the first ten characters, which are the yyyy-MM-dd part of a java.sql.Date or
		// Timestamp toString, so the text must be at least ten characters long. The parsed day
		// starts at local midnight in the default time zone.
		case Types.DATE:

			try {

				String date = x
						.toString()
						.substring(0, 10);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
						Locale.UK);
				java.util.Date parsedDate = sdf.parse(date);

				setDate(parameterIndex, new java.sql.Date(parsedDate.getTime()));

			} catch (ParseException ex1) {

				throw new RealSQLException(ex1);
			} // End catch

			break;

		// Parsed with Double.valueOf, so a Boolean's "true" text is rejected.
		case Types.DOUBLE:

			setDouble(parameterIndex, Double.valueOf(x.toString()).doubleValue());

			break;

		case Types.INTEGER:

			// A Boolean gives 1 or 0; a Double or Float is cut toward zero, as for BIT.
			if (x instanceof Boolean) {
				setInt(parameterIndex, ((Boolean) x).booleanValue() ? 1 : 0);
			} else if (x instanceof Double || x instanceof Float) {
				setInt(parameterIndex, ((Number) x).intValue());
			} else {
				// Other values must be whole-number text within int range: Long 5 works, while
				// BigDecimal 5.0 does not.
				setInt(parameterIndex, Integer.parseInt(x.toString()));
			}

			break;

		// REAL shares the FLOAT path and is stored tagged FLOAT.
		case Types.FLOAT:
		case Types.REAL:

			setFloat(parameterIndex, Float.valueOf(x.toString()).floatValue());

			break;

		// A string must start with HH:mm:ss and becomes that clock time on the epoch day in the
		// default zone. A Timestamp keeps its milliseconds. Anything else reaching here is a Time,
		// the only other class validateObjectConv allows.
		case Types.TIME:

			try {

				if (x instanceof String) {
					String time = x.toString();

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
							Locale.UK);
					java.util.Date parsedDate = sdf.parse(time);

					setTime(parameterIndex,
							new java.sql.Time(parsedDate.getTime()));
				} else if (x instanceof Timestamp) {
					setTime(
							parameterIndex,
							new java.sql.Time(((java.sql.Timestamp) x).getTime()));
				} else {
					setTime(parameterIndex, (java.sql.Time) x);
				}

			} catch (ParseException ex2) {

				throw new RealSQLException(ex2);
			} // End catch

			break;

		// A string must start with yyyy-MM-dd HH:mm:ss, and parsing stops after the pattern, so a
		// trailing ".5" is dropped. A java.sql.Date becomes a Timestamp at the same instant;
		// otherwise x is already a Timestamp.
		case Types.TIMESTAMP:

			try {

				if (x instanceof String) {
					String timestamp = x.toString();

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.UK);
					java.util.Date parsedDate = sdf.parse(timestamp);

					setTimestamp(parameterIndex, new java.sql.Timestamp(
							parsedDate.getTime()));
				} else {
					if (x instanceof java.sql.Date) {
						setTimestamp(parameterIndex,
								new java.sql.Timestamp(((java.sql.Date) x)
										.getTime()));
					} else {
						setTimestamp(parameterIndex, (java.sql.Timestamp) x);
					}
				}

			} catch (ParseException ex3) {

				throw new RealSQLException(ex3);
			} // End catch

		} // End switch
	}

	/**
	 * Only DECIMAL and NUMERIC use scale. setScale without rounding turns "1.2" at scale 3 into
	 * 1.200, but throws ArithmeticException for "1.25" at scale 1, which is reported as a
	 * RealSQLException. Other types ignore scale and use the three-argument form.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {

		debug.log("setObject()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", targetSqlType = " + targetSqlType + ", scale = " + scale);

		if ((targetSqlType == Types.DECIMAL) || (targetSqlType == Types.NUMERIC)) {

			validateObjectConv(x, targetSqlType);

			try {
				
				setBigDecimal(parameterIndex, new BigDecimal(x.toString())
						.setScale(scale));
			
			} catch (NumberFormatException ex1) {
				
				throw new RealSQLException(
						"Got NumberFormatException when convert object '"
						+ "to SQL type '" + targetSqlType + "'");
			
			} catch (ArithmeticException ex2) {
				
				throw new RealSQLException(
						"Got ArithmeticException when convert object"
						+ "x to SQL type '" + targetSqlType
						+ "', scale '" + scale + "'");
			}
		} else {

			setObject(parameterIndex, x, targetSqlType);

		} // End if
	}

	public void setRef(int i, Ref x) throws SQLException {

		debug.log("setRef()", RealConstants.NOTICE, "Index = " + i);

		throw methodNotSupported();
	}

	/**
	 * Tagged SMALLINT; also the target of setObject's TINYINT and SMALLINT conversions.
	 */
	public void setShort(int parameterIndex, short x) throws SQLException {

		debug.log("setShort()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", short = " + x);

		validateIndex(parameterIndex);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.SMALLINT, String.valueOf(x)));
	}

	/**
	 * The tag depends on length: 254 characters stays VARCHAR, and 255 becomes LONGVARCHAR. x must
	 * be non-null because its length is read; use setNull for nulls.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {

		debug.log("setString()", RealConstants.NOTICE, "Index = " + parameterIndex
				+ ", string = " + x);

		validateIndex(parameterIndex);

		int inputType = 0;

		if (x.length() > MAX_VARCHAR_LENGTH) {

			inputType = Types.LONGVARCHAR;
		} else {

			inputType = Types.VARCHAR;
		}

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, inputType, x));
	}

	/**
	 * Keeps hours, minutes and seconds in the default time zone; milliseconds are not part of the
	 * text.
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {

		debug.log("setTime(i,t)", RealConstants.NOTICE, "Index = " + parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.UK);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.TIME, df.format(x)));
	}

	/**
	 * Same text, but the clock time is read in cal's time zone.
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {

		debug.log("setTime(i,t,c)", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.UK);

		df.setCalendar(cal);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.TIME, df.format(x)));
	}

	/**
	 * The pattern has no fraction, so a Timestamp's nanoseconds are dropped; nanos of 500000000
	 * lose that half second.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {

		debug.log("setTimestamp(i,t)", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.TIMESTAMP, df.format(x)));
	}

	/**
	 * As above, with the fields read in cal's time zone.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {

		debug.log("setTimestamp(i,t,c)", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		validateIndex(parameterIndex);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

		df.setCalendar(cal);

		inputParams.put(Integer.valueOf(parameterIndex), new RealParamData(
				parameterIndex, Types.TIMESTAMP, df.format(x)));
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		debug.log("setUnicodeStream()", RealConstants.NOTICE, "Index = "
				+ parameterIndex);

		throw methodNotSupported();
	}

	/**
	 * Parameter indexes are 1-based and bounded by the count from the metadata: with 3
	 * placeholders, index 0 and index 4 both throw.
	 */
	protected void validateIndex(int index) throws SQLException {
		if (index < 1) {

			throw new RealSQLException("Cannot address an index less than 1.");

		} else if (index > getParamCount()) {

			throw new RealSQLException("Attempted to access parameter "
					+ index + " when there are only " + getParamCount()
					+ " parameters registered.");

		} // End if
	}

	/**
	 * Lists the allowed object classes per target type. Any target not listed, including the
	 * binary and UDT codes, falls out of the switch and throws. Byte and Short are missing from
	 * the numeric list, so setObject(i, Short, Types.INTEGER) is refused, while setObject(i,
	 * Short) works.
	 */
	private void validateObjectConv(Object x, int targetSqlType)
			throws SQLException {

		if (x == null)

			throw new RealSQLException("Cannot validate a null object.");

		switch (targetSqlType) {

		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:

			if ((x instanceof String) || (x instanceof BigDecimal)
					|| (x instanceof Boolean) || (x instanceof Integer)
					|| (x instanceof Long) || (x instanceof Float)
					|| (x instanceof Double)) {

				return;
			}

			break;

		case Types.DATE:

			if ((x instanceof String) || (x instanceof Date)
					|| (x instanceof Timestamp)) {

				return;
			} // End if

			break;

		case Types.TIME:

			if ((x instanceof String) || (x instanceof Time)
					|| (x instanceof Timestamp)) {

				return;
			} // End if

			break;

		case Types.TIMESTAMP:

			if ((x instanceof String) || (x instanceof Date)
					|| (x instanceof Timestamp)) {

				return;
			} // End if

			break;

		} // End switch

		throw new RealSQLException(
				"Illegal conversion from object to JDBC type.");
	}

	/**
	 * From here to the end of the class, each method throws the exception from methodNotSupported,
	 * without logging.
	 */
	public java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
		throw methodNotSupported();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
		throw methodNotSupported();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setNClob(int parameterIndex, java.sql.NClob x) throws SQLException {
		throw methodNotSupported();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		throw methodNotSupported();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		throw methodNotSupported();
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		throw methodNotSupported();
	}

	public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
		throw methodNotSupported();
	}

	public void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException {
		throw methodNotSupported();
	}

	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		throw methodNotSupported();
	}
}
