package com.jalleria.reality.realsql;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A CallableStatement that keeps OUT parameters as registered entries and fetches their values
 * from the server after every execute, executeQuery or executeUpdate. Values arrive as strings and
 * each getter converts them; an empty string is treated as SQL NULL.
 */
public class RealSQLCallableStatement 
	extends RealSQLPreparedStatement 
	implements java.sql.CallableStatement
{
	private RealDebug debug = null;
	/**
	 * Registered OUT parameters, keyed by Integer index starting at 1. Each entry carries the
	 * registered type and, after an execute, the value fetched from the server. Only registered
	 * indexes have entries.
	 */
	private Hashtable outputParams = null;
	/**
	 * Holds the last parameter touched. Each getter sets it after validation, and validateOutParam
	 * sets it during registration. wasNull inspects only this field, so it answers for whichever
	 * of those ran last.
	 */
	private RealParamData paramData = null;
					//-- the output parameter most recently accessed

	/**
	 * Constructor using a forward-only, read-only result set.
	 *
	 * @param connection			the JDBC <code>Connection</code>
	 * @param sql					the JDBC sql statement
	 * @param traceFlags			the trace flags for the debug helper
	 */
	RealSQLCallableStatement
	(
			RealSQLConnection connection,
			String sql,
			int traceFlags
	) 
		throws SQLException
	{
		this
		(
				connection,
				sql,
				ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY,
				traceFlags
		);
	}

	/**
	 * Constructor that allows specification of the result set directionality and concurrency.  
	 *
	 * @param connection			the JDBC <code>Connection</code>
	 * @param sql					the JDBC sql statement
	 * @param resultSetType			the JDBC <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>
	 *                              OR <code>ResultSet.TYPE_FORWARD_ONLY</code>
	 * @param resultSetConcurrency	the JDBC <code>ResultSet.CONCUR_READ_ONLY</code>
	 * @param traceFlags			the trace flags for the debug helper
	 */
	RealSQLCallableStatement
	(
			RealSQLConnection connection,
			String sql,
			int resultSetType,
			int resultSetConcurrency,
			int traceFlags
	)
		throws SQLException
	{
		super
		(
				connection, 
				sql,
				resultSetType,
				resultSetConcurrency,
				traceFlags
		);
		
		this.debug = new RealDebug
		(
				RealConstants.CALLABLESTATEMENT,
				traceFlags,
				this
		);
		this.debug.log
		(
				"RealSQLCallableStatement()", 
				RealConstants.NOTICE, 
				"Parameter count = " + super.getParamCount()
		);
		
		// Initial capacity is the statement's parameter count, since at most one entry is kept per
		// parameter index.
		this.outputParams = new Hashtable(super.getParamCount());
	}

	/**
	 * Clears the parameters.
	 * Note that output parameter data will be lost.
	 *
	 * @exception SQLException - thrown on failure.
	 */
	public void clearParameters
	() 
		throws SQLException
	{
		this.debug.log
		(
				"clearParameters()", 
				RealConstants.NOTICE, 
				""
		);
		
		// Drops the input values and every OUT registration. registerOutParameter must be called
		// again before the next execute, or no output values are fetched.
		super.clearParameters();
		this.outputParams.clear();
	}

	/**
	 * Executes the statement.
	 * Output parameters are also retrieved from the server.
	 * @return the result of the underlying execute (boolean).
	 * @exception SQLException if an error occurs while trying to execute this SQL statement
	 */
	public boolean execute
	() 
		throws SQLException
	{
		this.debug.log
		(
				"execute()", 
				RealConstants.NOTICE, 
				""
		);
		
		// Output values are fetched only after the statement has run. If super.execute throws,
		// getOutputParams is never reached.
		boolean success = super.execute();
		this.getOutputParams();
		return success;
	}

	/**
	 * Executes the statement, which must be a query.
	 * Output parameters are also retrieved from the server.
	 * @return ResultSet instance
	 * @exception SQLException  if an error occurs while trying to execute this SQL statement
	 */
	public ResultSet executeQuery
	() 
		throws SQLException
	{
		this.debug.log
		(
				"executeQuery()", 
				RealConstants.NOTICE, 
				""
		);
		
		// The result set is obtained before the output values are fetched.
		ResultSet rs = super.executeQuery();
		this.getOutputParams();
		return rs;
	}

	/**
	 * Executes the statement, which must be an SQL INSERT, UPDATE or DELETE statement.
	 * Output parameters are also retrieved from the server.
	 * @return Count of number of rows affected (int)
	 * @exception SQLException  if an error occurs while trying to execute this SQL statement
	 */
	public int executeUpdate
	() 
		throws SQLException
	{
		this.debug.log
		(
				"executeUpdate()", 
				RealConstants.NOTICE, 
				""
		);

		// The update count is captured before the output values are fetched.
		int updateCount = super.executeUpdate();
		this.getOutputParams();
		return updateCount;
	}

	/**
	 * Retrieves an array from the specified parameter.
	 * @param i the first parameter is 1, the second is 2, ...
	 * @return never returns normally
	 * @exception SQLException thrown on every invocation.
	 */
	public Array getArray
	(
			int i
	) 
		throws SQLException
	{
		// Unsupported, like getBlob, getBytes, getClob, getRef and the typed-name registration;
		// each throws the methodNotSupported exception.
		throw this.methodNotSupported();
	}

	/**
	 * Retrieves the value of the designated parameter as a <code>BigDecimal</code>
	 * object in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return the parameter value.  If the value is NULL, the return value is null.
	 * @exception SQLException thrown on failure.
	 */
	public BigDecimal getBigDecimal
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getBigDecimal()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				new BigDecimal(0)
		);
		
		// validate must run first: it throws error 7006 when the registered type does not accept
		// BigDecimal, before any value is parsed. wasNull below depends on this assignment.
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
	
		if (this.wasNull())
			return null;
	
		try 
		{
			BigDecimal dec = new BigDecimal(paramData.getParamValue());
			
			//-- apply scale if defined
			if (this.paramData.getParamScale() != -1)
			{
				// Scale -1 means none was given at registration. setScale without rounding throws
				// ArithmeticException when digits would be lost: 1.25 with scale 1 fails (error
				// 11094), while scale 4 gives 1.2500.
				dec = dec.setScale(paramData.getParamScale());
			}
			
			return dec;
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getBigDecimal()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			// Error 22005 marks a value string that is not a valid number for the requested type.
			throw new RealError(22005).getException();
		}
		catch (ArithmeticException e)
		{
			// Digits beyond the registered scale, as in getBigDecimal(int, int)
			throw new RealError(11094).getException();
		}
	}

	/**
	 * Retrieves the value of the designated parameter as a <code>BigDecimal</code>
	 * object in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @param scale the number of digits to the right of the decimal point
	 * @return the parameter value.  If the value is NULL, the return value is null.
	 * @exception SQLException thrown on failure.
	 */
	public BigDecimal getBigDecimal
	(
			int parameterIndex,
			int scale
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getBigDecimal()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);

		this.validate
		(
				parameterIndex, 
				new BigDecimal(0)
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		if (this.wasNull())
			return null;

		try 
		{
			// setScale is called without rounding. The value 12.345 at scale 4 gives 12.3450. At
			// scale 2 it throws ArithmeticException, which is reported as error 11094 below.
			return new BigDecimal(paramData.getParamValue()).setScale(scale);
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getBigDecimal()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
		catch (ArithmeticException e)
		{
			this.debug.log
			(
					"getBigDecimal()", 
					RealConstants.ALERT, 
					"ArithmeticException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(11094).getException();
		}
	}

	/**
	 * Retrieves a blob from the specified parameter.
	 * @param i the first parameter is 1, the second is 2, ...
	 * @return never returns normally
	 * @exception SQLException thrown on every invocation.
	 */
	public Blob getBlob
	(
			int i
	)
		throws SQLException
	{
		this.debug.log
		(
				"getBlob()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		throw this.methodNotSupported();
	}

	/**
	 * Retrieves the value of a JDBC <code>BIT</code> parameter as a
	 * <code>boolean</code> in the Java programming language.
	 * <p>
	 * If the value is <code>SQL NULL</code>, the result is <code>false</code>.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, etc.
	 * @return		the parameter value.  If the value is SQL NULL, the result	is false.
	 */
	public boolean getBoolean
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getBoolean()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		int boolNum = 0;
		
		this.validate
		(
				parameterIndex, 
				Boolean.valueOf(true)
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
			
		if (this.wasNull())
			return false;
	
		try
		{
			// The value must be an integer string such as 0 or 1; anything else gives error 22005.
			boolNum = Integer.parseInt(this.paramData.getParamValue());
		} 
		catch (NumberFormatException e)
		{
			this.debug.log
			(
					"getBoolean()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
		
	   	// Only values above 1 are rejected, with 22003. Zero gives false, and any other value that
	   	// parsed, negatives included, gives true.
	   	if (boolNum > 1)
	   	{
			this.debug.log
			(
					"getBoolean()", 
					RealConstants.ALERT, 
					"Invalid ParamValue = " + this.paramData.getParamValue()
			);
	   			
	   		throw new RealError(22003).getException();
	   	}
		
		return boolNum != 0;
	}

	/**
	 * Retrieves the value of the designated parameter as a Java byte.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return the parameter value.  If the value is NULL, the result is 0.
	 * @exception SQLException thrown on failure.
	 */
	public byte getByte
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getByte()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		// The byte cast of the index only supplies a Byte for the class check; its value is never
		// compared.
		this.validate
		(
				parameterIndex, 
				Byte.valueOf((byte) parameterIndex) 
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		if (this.wasNull())
			return 0;
		
		try 
		{
			// Parses a decimal string in -128..127. An out-of-range value such as 200 throws
			// NumberFormatException and becomes error 22005.
			return Byte.valueOf(this.paramData.getParamValue());
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getByte()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * Retrieves a byte array from the specified parameter.
	 * @param i the first parameter is 1, the second is 2, ...
	 * @return never returns normally
	 * @exception SQLException thrown on every invocation.
	 */
	public byte[] getBytes
	(
			int i
	)
		throws SQLException
	{
		this.debug.log
		(
				"getBytes()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		throw this.methodNotSupported();
	}

	/**
	 * Retrieves a Clob from the specified parameter.
	 * @param i the first parameter is 1, the second is 2, ...
	 * @return never returns normally
	 * @exception SQLException thrown on every invocation.
	 */
	public Clob getClob
	(
			int i
	)
		throws SQLException
	{
		this.debug.log
		(
				"getClob()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		throw this.methodNotSupported();
	}

	/**
	 * Retrieves a java.sql.Date from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>java.sql.Date</code> instance, or null
	 * @exception SQLException thrown on failure.
	 */
	public Date getDate
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getDate()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				new Date(0) 
		);

		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
		
		if (this.wasNull())
		{
			return null;
		}
		
		// SimpleDateFormat is not thread-safe, so a fresh instance is built on every call instead
		// of being shared.
		try 
		{
			//-- expected date format
			SimpleDateFormat dFormat = new SimpleDateFormat
			(
					"yyyy-MM-dd", 
					Locale.UK
			);
			
			// The date maps to midnight in the JVM default time zone. If the text does not start
			// with a yyyy-MM-dd date, it is tried as milliseconds since the epoch; a string that
			// is neither gives error 30005.
			java.util.Date javaDate = dFormat.parse
			(
					this.paramData.getParamValue() //-- parse the value
			);
			
			return new java.sql.Date(javaDate.getTime()); //-- convert to a SQL Date
		} 
		catch (ParseException e) 
		{
			//-- maybe it's just an ulong date?
			try 
			{
				// In the fallback, 86400000 gives the instant one day after the epoch.
				return new Date(Long.parseLong(this.paramData.getParamValue()));
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getDate()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30005).getException();
			}
		}
	}
	
	/**
	 * Retrieves the value of a JDBC <code>DATE</code> parameter as a
	 * <code>java.sql.Date</code> object using the given calendar.
	 *
	 * @param i 		  the first parameter is 1, the second is 2, etc.
	 * @param c the <code>Calendar</code> used to create java.util.Date
	 * @return 		the parameter value.  If the value is SQL NULL, the result	is null.
	 */
	public Date getDate
	(
			int i, 
			Calendar c
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getDate(i,c)", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		this.validate
		(
				i, 
				new Date(0) 
		);

		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(i)
		);
		
		if (this.wasNull())
		{
			return null;
		}
		
		try 
		{
			//-- expected date format
			SimpleDateFormat dFormat = new SimpleDateFormat
			(
					"yyyy-MM-dd", 
					Locale.UK
			);
			
			// With the caller's calendar set, its time zone decides which instant the date string
			// maps to. The millisecond fallback below ignores the calendar.
			dFormat.setCalendar(c); // set the calendar

			java.util.Date javaDate = dFormat.parse
			(
					this.paramData.getParamValue() //-- parse the value
			);
			
			return new Date(javaDate.getTime()); // convert to a SQL Date
		} 
		catch (ParseException e) 
		{
			//-- maybe it's just an ulong date?
			try 
			{
				return new Date(Long.parseLong(this.paramData.getParamValue()));
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getDate()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30005).getException();
			}
		}
	}
	
	/**
	 * Retrieves a double from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>double</code> representation of the parameter value
	 *         or 0 if the value is SQL NULL
	 * @exception SQLException thrown on failure.
	 */
	public double getDouble
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getDouble()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				Double.valueOf(0.d) 
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		// SQL NULL reads as 0, so call wasNull to tell it from a real zero.
		if (this.wasNull())
		{
			return 0.0d;
		}
		
		try 
		{
			return Double.valueOf(this.paramData.getParamValue()).doubleValue();
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getDouble()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * Retrieves a float from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>float</code> representation of the parameter value
	 *         or 0 if the value is SQL NULL
	 * @exception SQLException thrown on failure.
	 */
	public float getFloat
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getFloat()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				Float.valueOf(0.f) 
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		if (this.wasNull())
		{
			return 0.f;
		}		
		
		try 
		{
			return Float.valueOf(this.paramData.getParamValue()).floatValue();
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getFloat()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * Retrieves an int from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return an <code>int</code> representation of the parameter value
	 *         or 0 if the value is SQL NULL
	 * @exception SQLException thrown on failure.
	 */
	public int getInt
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getInt()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				Integer.valueOf(0) 
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		if (this.wasNull())
		{
			return 0;
		}
		
		try 
		{
			// 2147483648 is one past the int range and fails with error 22005.
			return Integer.valueOf(this.paramData.getParamValue()).intValue();
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getInt()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * Retrieves a long from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>long</code> representation of the parameter value
	 *         or 0 if the value is SQL NULL
	 * @exception SQLException thrown on failure.
	 */
	public long getLong
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getLong()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				Long.valueOf(0) 
		);

		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
		
		if (this.wasNull())
		{
			return 0;
		}
		
		try 
		{
			// Accepts only a plain decimal integer; a value such as 1.5 gives error 22005.
			return Long.valueOf(this.paramData.getParamValue()).longValue();
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getLong()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * Retrieves the value of a parameter as a Java Object.
	 * <p>
	 * This method returns a Java object whose type corresponds to
	 * the SQL type the parameter was registered with.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, etc.
	 * @return a java.lang.Object holding the param value.
	 */
	public Object getObject
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getObject()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		// Dispatch follows the registered type, so this index needs a prior registerOutParameter.
		// Each branch goes through the typed getter, which repeats the type check.
		int type = this.getParamType(parameterIndex);
		
		switch (type)
		{
			case Types.BIGINT:
				return Long.valueOf(this.getLong(parameterIndex));
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				return this.getString(parameterIndex);
			case Types.INTEGER:
				return Integer.valueOf(this.getInt(parameterIndex));
			case Types.SMALLINT:
				return Short.valueOf(this.getShort(parameterIndex));
			case Types.REAL:
				return Float.valueOf(this.getFloat(parameterIndex));
			case Types.DOUBLE:
			case Types.FLOAT:
				return Double.valueOf(this.getDouble(parameterIndex));
			case Types.DECIMAL:
			case Types.NUMERIC:
				return this.getBigDecimal(parameterIndex);
			case Types.BIT:
				return Boolean.valueOf(this.getBoolean(parameterIndex));
			case Types.DATE:
				return this.getDate(parameterIndex);
			case Types.TIME:
				return this.getTime(parameterIndex);
			case Types.TIMESTAMP: 
				return this.getTimestamp(parameterIndex);
			case Types.TINYINT:
				return Byte.valueOf(this.getByte(parameterIndex));
			// Binary types route to getBytes, which always throws methodNotSupported.
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return this.getBytes(parameterIndex);
			// NULL and every unlisted type end in error 7006.
			case Types.NULL:
			default:
				this.debug.log
				(
						"getObject()", 
						RealConstants.ALERT, 
						"Invalid data type: Index = " + parameterIndex + ", Type = " + type
				);
				
				throw new RealError(7006).getException();
		}
	}

	/**
	 * Gets the value of a parameter as an Object in the Java
	 * programming language.  Not supported.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, etc.
	 * @param map Map object. Unused.
	 * @return never returns normally
	 */
	public Object getObject
	(
			int parameterIndex, 
			java.util.Map map //-- unused
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getObject()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);

		throw this.methodNotSupported();
	}
	
	/**
	 * <P>Retrieves the parameter data from the server
	 * for each registered output parameter.
	 * @exception SQLException thrown on failure.
	 */
	private void getOutputParams
	() 
		throws SQLException
	{
		this.debug.log
		(
				"getOutputParams()", 
				RealConstants.NOTICE, 
				"Processing OUT parameter values " + this.outputParams.size()
		);
		
		//-- process each parameter that has been registered
		Enumeration enumeration = this.outputParams.elements();
		
		// Hashtable enumeration order is unspecified, so parameters are fetched in no fixed index
		// order. Each registered entry is passed to the server with the statement's access plan,
		// and the getters later read values from these same entries.
		while (enumeration.hasMoreElements())
		{
			RealParamData data = (RealParamData) enumeration.nextElement();
					
			this.debug.log
			(
					"getOutputParams()", 
					RealConstants.NOTICE, 
					"Processing OUT parameter#" + data.getParamIndex()
			);
					
			//-- read in the parameter
			((RealSQLConnection) super.getConnection())
			.getServer()
			.getOutputParam
			(
					((RealSQLResultSetMetaData) this.getMetaData()).getAccessPlan(),
					data
			);
		}
	}
	
	/**
	 * Returns the JDBC type of the parameter from the outputParams
	 * Hashtable.  Assumes that the parameter has been registered.
	 */
	private int getParamType
	(
			int index
	)
	{
		// An index that was not registered reads as NULL, which no getter accepts.
		RealParamData param = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(index)
		);
		return param == null ? Types.NULL : param.getParamType();
	}
	
	/**
	 * Gets a REF(&lt;structured-type&gt;) value from the specified parameter.
	 * @param i the first parameter is 1, the second is 2, ...
	 * @return never returns normally
	 */
	public Ref getRef
	(
			int i
	)
		throws SQLException
	{
		this.debug.log
		(
				"getRef()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		throw this.methodNotSupported();
	}

	/**
	 * Retrieves the value of the designated parameter as a Java short.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return the parameter value.  If the value is NULL, the result is 0.
	 * @exception SQLException thrown on failure.
	 */
	public short getShort
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getShort()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex, 
				Short.valueOf((short) 0) 
		);

		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);

		if (this.wasNull()) 
		{
			return 0;
		}	

		try 
		{
			// Accepts -32768..32767; 40000 is out of range and gives error 22005.
			return Short.valueOf(this.paramData.getParamValue()).shortValue();
		} 
		catch (NumberFormatException e) 
		{
			this.debug.log
			(
					"getShort()", 
					RealConstants.ALERT, 
					"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
			);
			
			throw new RealError(22005).getException();
		}
	}
	
	/**
	 * Retrieves a String from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a String representation of the parameter value
	 * @exception SQLException thrown on failure.
	 */
	public String getString
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getString()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
		this.validate
		(
				parameterIndex,
				new String("")
		);
		
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
								
		if (this.wasNull())
		{
			return null;
		}
		
		// Returns the raw server string with no conversion.
		return this.paramData.getParamValue();
	}

	/**
	 * Retrieves a Time from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>java.sql.Time</code> instance, or null
	 * @exception SQLException thrown on failure.
	 */
	public Time getTime 
	(
			int parameterIndex
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getTime()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);

		this.validate
		(
				parameterIndex, 
				new Time(0) 
		);

		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
		
		if (this.wasNull()) 
		{
			return null;
		}
		
		try 
		{
			SimpleDateFormat tFormat = new SimpleDateFormat
			(
					"HH:mm:ss",
					Locale.UK
			);
			
			// The parsed time falls on the epoch day, so only the time of day carries meaning.
			java.util.Date d = tFormat.parse
			(
					this.paramData.getParamValue()
			);
			
			return new Time(d.getTime());
		} 
		catch (ParseException e) 
		{
			//-- maybe it's just an ulong date?
			try 
			{
				// Fallback treats the value as milliseconds since the epoch; when it is not a
				// number either, the result is error 30020.
				return new Time(Long.parseLong(this.paramData.getParamValue()));
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getTime()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30020).getException();
			}
		}
	}
	
	/**
	 * Retrieves the value of a JDBC <code>TIME</code> parameter as a
	 * <code>java.sql.Time</code> object.
	 *
	 * @param i 		  the first parameter is 1, the second is 2, etc.
	 * @param cal 		the calendar
	 * @return 		the parameter value.  If the value is SQL NULL, the result	is null.
	 */
	public Time getTime 
	(
			int i,
			Calendar cal
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getTime()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);

		this.validate
		(
				i, 
				new Time(0) 
		);
	
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(i)
		);
		
		if (this.wasNull()) 
		{
			return null;
		}
	
		try 
		{
			SimpleDateFormat tFormat = new SimpleDateFormat
			(
					"HH:mm:ss",
					Locale.UK
			);
			
			// Only the string-parsing path uses the caller's calendar; the millisecond fallback
			// does not.
			tFormat.setCalendar(cal); // set the calendar
			
			java.util.Date d = tFormat.parse(this.paramData.getParamValue());
			
			return new Time(d.getTime());
		} 
		catch (ParseException e) 
		{
			//-- maybe it's just an ulong date?
			try 
			{
				return new Time(Long.parseLong(this.paramData.getParamValue()));
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getTime()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30020).getException();
			}
		}
	}
	
	/**
	 * Retrieves a <code>java.sql.Timestamp</code> from the specified parameter.
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return a <code>java.sql.Timestamp</code> instance, or null
	 * @exception SQLException thrown on failure.
	 */
	public Timestamp getTimestamp 
	(
			int parameterIndex
	) 
		throws SQLException
	{
	   	this.debug.log
		(
				"getTimestamp()", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);
		
	   	this.validate
	   	(
	   			parameterIndex, 
	   			new java.sql.Timestamp(0)
	   	);
	   	
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(parameterIndex)
		);
		
		if (this.wasNull()) 
		{
			return null;
		}
		
		try 
		{
			//-- expected timestamp format
			SimpleDateFormat dFormat = new SimpleDateFormat
			(
					"yyyy-MM-dd HH:mm:ss", 
					Locale.UK
			);
			
			// The pattern has no fractional seconds. SimpleDateFormat.parse(String) stops at the
			// end of the pattern, so trailing text such as a fraction is dropped rather than
			// rejected.
			java.util.Date d = dFormat.parse
			(
					this.paramData.getParamValue() 
			);
	  	  		
			return new java.sql.Timestamp(d.getTime()); 
		} 
		catch (ParseException e) 
		{
			try 
			{
				// Fallback to milliseconds since the epoch; a non-numeric value gives error 30021.
				return new java.sql.Timestamp
				(
						Long.parseLong
						(
								this.paramData.getParamValue()
						)
				);
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getTimestamp()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30021).getException();
	   		}
		}
	}
	
	/**
	 * Retrieves the value of a JDBC <code>TIMESTAMP</code> parameter as a
	 * <code>java.sql.Timestamp</code> object using the given calendar.
	 *
	 * @param i 		  the first parameter is 1, the second is 2, etc.
	 * @param c the <code>Calendar</code> used to create java.util.Date
	 * @return 		the parameter value.  If the value is SQL NULL, the result	is null.
	 */
	public Timestamp getTimestamp 
	(
			int i, 
			Calendar c
	) 
		throws SQLException
	{
		this.debug.log
		(
				"getTimestamp()", 
				RealConstants.NOTICE, 
				"Index = " + i
		);
		
	   	this.validate
	   	(
	   			i, 
	   			new java.sql.Timestamp(0)
	   	);
	   	
		this.paramData = (RealParamData) this.outputParams.get
		(
				Integer.valueOf(i)
		);
		
		if (this.wasNull()) 
		{
			return null;
		}
		
		try 
		{
			//-- expected timestamp format
			SimpleDateFormat dFormat = new SimpleDateFormat
			(
					"yyyy-MM-dd HH:mm:ss", 
					Locale.UK
			);
			
			// As with getDate and getTime, the calendar affects only the parsed path, not the
			// millisecond fallback.
			dFormat.setCalendar(c); // set the calendar
			
			java.util.Date d = dFormat.parse(this.paramData.getParamValue());
	  	  		
			return new java.sql.Timestamp(d.getTime()); 
		} 
		catch (ParseException e) 
		{
			try 
			{
				return new Timestamp
				(
						Long.parseLong
						(
								this.paramData.getParamValue()
						)
				);
			} 
			catch (NumberFormatException ne) 
			{
				this.debug.log
				(
						"getTimestamp()", 
						RealConstants.ALERT, 
						"NumberFormatException: ParamValue = " + this.paramData.getParamValue()
				);
				
				throw new RealError(30021).getException();
			}
		}
	}
	
	/**
	 * Registers the designated output parameter.
	 * Adds the parameter's index and type
	 * to the registration table, outputParams.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @param sqlType SQL type code defined by java.sql.Types; for parameters of
	 *             type Numeric or Decimal use the version of registerOutParameter that
	 *             accepts a scale value
	 * @exception SQLException thrown if the parameter index  and sqlType is invalid.
	 */
	public void registerOutParameter
	(
			int parameterIndex,
			int sqlType
	) 
		throws SQLException
	{
		this.debug.log
		(
				"registerOutParameter(i,t)", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex 
		);

		// Rejects a type that differs from an input parameter already bound at this index.
		this.validateOutParam
		(
				parameterIndex,
				sqlType
		);
		
		// Registering the same index again replaces the earlier entry and its type.
		this.outputParams.put 
		(
				Integer.valueOf(parameterIndex), 
				new RealParamData
				(
						parameterIndex, 
						sqlType
				)
		);
	}

	/**
	 * Registers an output parameter with a scale; the type must be
	 * Types.NUMERIC or Types.DECIMAL, otherwise an exception is thrown.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @param sqlType use either java.sql.Types.NUMERIC or java.sql.Types.DECIMAL
	 * @param scale a value greater than or equal to zero representing the
	 *              desired number of digits to the right of the decimal point
	 * @exception SQLException thrown if registration fails.
	 */
	public void registerOutParameter
	(
			int parameterIndex,
			int sqlType,
			int scale
	) 
		throws SQLException
	{
		this.debug.log
		(
				"registerOutParameter(i,t,s)", 
				RealConstants.NOTICE, 
				"Index = " + parameterIndex
		);

		// Scale is kept only for DECIMAL and NUMERIC. Any other type gives error 22005, and
		// nothing is registered.
		if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
		{
			this.validateOutParam
			(
					parameterIndex,
					sqlType
			);
			
			// The scale stored here is applied by getBigDecimal(int) when the value is read.
			this.outputParams.put 
			(
					Integer.valueOf(parameterIndex), 
					new RealParamData
					(
							parameterIndex,
							sqlType,
							scale
					)
			);
		}
		else
		{
			this.debug.log
			(
					"registerOutParameter(i,t,s)", 
					RealConstants.ALERT, 
				    "Type not NUMERIC or DECIMAL sqlType=" + sqlType
			);
			
			throw new RealError(22005).getException();
		}
	}

	/**
	 * <p>Registers the designated output parameter with a user-named
	 * or REF type.  Not supported.</p>
	 *
	 * @param paramIndex the first parameter is 1, the second is 2,...
	 * @param sqlType a value from {@link java.sql.Types}
	 * @param typeName the fully-qualified name of an SQL structured type
     * @exception SQLException thrown on every invocation.
	 */
	public void registerOutParameter
	(
			int paramIndex,
			int sqlType,
			String typeName
	) 
		throws SQLException
	{
		this.debug.log
		(
				"registerOutParameter(i,t,n)", 
				RealConstants.NOTICE, 
				"Index = " + paramIndex
		);

		throw this.methodNotSupported();
	}
	
	/**
	 * Validates that the requested Java type is compatible
	 * with the SQL type the parameter was registered with.
	 * @param index the first parameter is 1, the second is 2,...
	 * @param value provide an example value of the Java type for
	 *              validating the value
	 * @exception SQLException thrown if the types are not compatible.
	 */
	private void validate
	(
			int index,
			Object value
	)
		throws SQLException
	{
		// The index is checked before the type lookup, so an out-of-range index fails in
		// validateIndex.
		this.validateIndex(index);
		
		//-- obtain the registered type of the parameter
		int paramIndex = this.getParamType(index);

		this.debug.log
		(
				"validate()", 
				RealConstants.NOTICE, 
				"Index = " + index + ", paramType=" + paramIndex
		);

		// Only the class of the sample value matters here, never its content. Each SQL type
		// accepts exactly one Java class, so an INTEGER parameter cannot be read with getLong or
		// getString. Any mismatch falls through to error 7006.
		switch (paramIndex)
		{
		case Types.BIGINT:
			if (value instanceof Long)
			{
				return;
			}
			break;

		case Types.CHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
			if (value instanceof String)
			{
				return;
			}
			break;
			
		case Types.INTEGER:
			if (value instanceof Integer)
			{
				return;
			}
			break;
			
		case Types.SMALLINT:
			if (value instanceof Short)
			{
				return;
			}
			break;
			
		case Types.REAL:
			if (value instanceof Float)
			{
				return;
			}
			break;
			
		case Types.DOUBLE:
		case Types.FLOAT:
			if (value instanceof Double)
			{
				return;
			}
			break;

		case Types.DECIMAL:
		case Types.NUMERIC:
			if (value instanceof BigDecimal)
			{
				return;
			}
			break;

		case Types.BIT:
			if (value instanceof Boolean)
			{
				return;
			}
			break;
			
  		case Types.DATE:
			if (value instanceof Date)
			{
				return;
			}
			break;

		case Types.TIME:
			if (value instanceof Time)
			{
				return;
			}
			break;
			
		case Types.TIMESTAMP: 
			if (value instanceof Timestamp)
			{
				return;
			}
			break;

		case Types.TINYINT:
			if (value instanceof Byte)
			{
				return;
			}
			break;

		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			if (value instanceof byte[])
			{
				return;
			}
			break;
			
		// These types have no getter mapping and always fall through to the error below.
		case Types.NULL:
		case Types.OTHER:
		case Types.DATALINK:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.STRUCT:
		case Types.ARRAY:
		default:
			{
				break;
			}
		}
		
		this.debug.log
		(
				"validate()", 
				RealConstants.ALERT, 
				"Invalid conversion: Index = " + index + ", fromType=" + paramIndex + ", toType=" + value.getClass().getName()
		);
		
		throw new RealError(7006).getException();
	}
	
	/**
	 * Validates an output parameter's type against the
	 * input parameter at the same index.  Called
	 * on a parameter's registration.
	 */
	private void validateOutParam
	(
			int index,
			int sqlType
	)
		throws SQLException
	{
		this.debug.log
		(
				"validateOutParam()", 
				RealConstants.NOTICE, 
				"Index = " + index + ", sqlType=" + sqlType
		);
		
		//-- check that index is valid
		this.validateIndex(index);
		
		//-- get definition
		this.paramData = this.getInputParam(index);

		//-- is there an input parameter at this index?
		if (this.paramData != null)
		{
			// Only an index that is also bound as input is checked; a pure OUT index accepts any
			// type. This method also leaves paramData on the input definition, which wasNull then
			// reports on.
			if (this.paramData.getParamType() != sqlType)
			{
				throw new RealError(22005).getException();
			}
		}
	}
	
	/**
	 * This method will return <code>true</code>
	 * if the last parameter read had a value of SQL <code>NULL</code>.
	 * Note that you must first call <code>getXXX</code> on a parameter to try to read
	 * its value and then call the method <code>wasNull</code> to see if the value read was
	 * SQL <code>NULL</code>.
	 * @return Whether the last parameter read returned a null (boolean)
	 */
	public boolean wasNull
	() 
		throws SQLException
	{
		// An empty value string stands for SQL NULL, so an OUT value that really is the empty
		// string reads as NULL, and getString returns null for it. Before any getter has run,
		// paramData is null and this returns false.
		this.debug.log
		(
				"wasNull()", 
				RealConstants.NOTICE, 
				""
		);

		//-- check the paramdata is set
		if (this.paramData != null)
			//-- and check if string value is empty
			if (this.paramData.getParamValue().length() <= 0)
				return true;
			
		return false;
	}

	public java.sql.Array getArray(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Blob getBlob(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean getBoolean(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public byte getByte(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public byte[] getBytes(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Reader getCharacterStream(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Clob getClob(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Date getDate(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public double getDouble(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public float getFloat(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public int getInt(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public long getLong(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.NClob getNClob(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.NClob getNClob(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public String getNString(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public String getNString(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public Object getObject(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{
		throw methodNotSupported();
	}

	public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws SQLException
	{
		throw methodNotSupported();
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Ref getRef(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.RowId getRowId(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.RowId getRowId(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public short getShort(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public String getString(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Time getTime(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.net.URL getURL(String parameterName) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.net.URL getURL(int parameterIndex) throws SQLException
	{
		throw methodNotSupported();
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException
	{
		throw methodNotSupported();
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
	{
		throw methodNotSupported();
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream inputStream) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream inputStream, int length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream inputStream) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream inputStream, int length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBlob(String parameterName, java.sql.Blob x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBoolean(String parameterName, boolean poolable) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setByte(String parameterName, byte x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setClob(String parameterName, java.sql.Clob x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setClob(String parameterName, java.io.Reader reader) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setDate(String parameterName, java.sql.Date x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setDouble(String parameterName, double x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setFloat(String parameterName, float x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setInt(String parameterName, int x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setLong(String parameterName, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNClob(String parameterName, java.sql.NClob x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNClob(String parameterName, java.io.Reader reader) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNString(String parameterName, String x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNull(String parameterName, int x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setObject(String parameterName, Object value) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setObject(String parameterName, Object value, int length) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setObject(String parameterName, Object value, int length, int len) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setRowId(String parameterName, java.sql.RowId x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setSQLXML(String parameterName, java.sql.SQLXML x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setShort(String parameterName, short x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setString(String parameterName, String x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setTime(String parameterName, java.sql.Time x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setURL(String parameterName, java.net.URL x) throws SQLException
	{
		throw methodNotSupported();
	}
}
