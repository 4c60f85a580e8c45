/*
 * Implements JDBC Connection on a RealServer built in the constructor from the connection
 * properties and a trace flags word. Transactions, auto-commit, isolation, close and closed state
 * all go to the server, while statements, prepared and callable statements and metadata are built
 * here, each given this connection and the same flags. Savepoints, LOBs, arrays, structs, type
 * maps, generated keys, holdability and network timeout throw the error from methodNotSupported.
 */
package com.jalleria.reality.realsql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC Connection to the server's SQLSRVR service, made over a RealServer.
 */
public class RealSQLConnection implements Connection, RealConstants
{
	/**
	 * Every server call of this connection goes through this one RealServer.
	 */
	private RealServer server = null;
	private RealDebug debug = null;
	private String url = null;
	/**
	 * Passed to the debug log, the server and every statement and metadata object made here.
	 */
	private int traceFlags = 0;
	private SQLWarning warnings = null;

	/**
	 * Connects with the properties RealServer reads; the "trace" property holds the RealDebug
	 * flags word.
	 */
	public RealSQLConnection(String url, Properties props) throws SQLException
	{
		this.url = url;
		try
		{
			// Long.decode accepts hex, octal and decimal, and the cast keeps the low 32 bits:
			// "0x80020008" is above Integer.MAX_VALUE, so Integer.decode would reject it, but here
			// it becomes a negative int with the same bits. An absent property gives 0.
			traceFlags = (int) Long.decode(props.getProperty("trace", "0").trim()).longValue();
		}
		catch (NumberFormatException e)
		{
			throw new RealSQLException("Invalid trace flags: " + props.getProperty("trace"));
		}
		// The debug log is made first so that the connect itself is logged with the given flags.
		debug = new RealDebug(CONNECTION, traceFlags, this);
		debug.log("RealSQLConnection()", NOTICE, "Connecting to " + url);

		server = new RealServer(props, traceFlags);
		server.setServerLog(props);
	}

	/**
	 * The executor is not used; the connection is closed at once on the caller's thread.
	 */
	public void abort(Executor executor) throws SQLException
	{
		close();
	}

	public void clearWarnings() throws SQLException
	{
		warnings = null;
	}

	public void close() throws SQLException
	{
		debug.log("close()", NOTICE, "Closing connection.");
		server.disconnect();
	}

	public void commit() throws SQLException
	{
		debug.log("commit()", NOTICE, "Commit.");
		server.transact(SQL_COMMIT);
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw methodNotSupported();
	}

	public Blob createBlob() throws SQLException
	{
		throw methodNotSupported();
	}

	public Clob createClob() throws SQLException
	{
		throw methodNotSupported();
	}

	public NClob createNClob() throws SQLException
	{
		throw methodNotSupported();
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw methodNotSupported();
	}

	public Statement createStatement() throws SQLException
	{
		// Plain statements are forward-only and read-only.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return new RealSQLStatement(this, resultSetType, resultSetConcurrency, traceFlags);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		// The holdability argument is dropped; getHoldability reports CLOSE_CURSORS_AT_COMMIT
		// whatever was asked.
		return createStatement(resultSetType, resultSetConcurrency);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean getAutoCommit() throws SQLException
	{
		// Read from the server on each call; true only when the option equals SQL_AUTOCOMMIT_ON.
		return server.getConnectionOption(SQL_AUTOCOMMIT) == SQL_AUTOCOMMIT_ON;
	}

	public String getCatalog() throws SQLException
	{
		// No catalog or schema is kept: the getters return null and setCatalog and setSchema do
		// nothing.
		return null;
	}

	public Properties getClientInfo() throws SQLException
	{
		// Client info is always empty here, and both setters throw SQLClientInfoException.
		return new Properties();
	}

	public String getClientInfo(String name) throws SQLException
	{
		return null;
	}

	public int getHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return new RealSQLDatabaseMetaData(this, traceFlags);
	}

	public int getNetworkTimeout() throws SQLException
	{
		return 0;
	}

	public String getSchema() throws SQLException
	{
		return null;
	}

	/**
	 * The server this connection runs on.
	 */
	protected RealServer getServer()
	{
		return server;
	}

	protected int getServerVersion()
	{
		return server.getServerVersion();
	}

	public int getTransactionIsolation() throws SQLException
	{
		return server.getConnectionOption(SQL_TXN_ISOLATION);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		throw methodNotSupported();
	}

	protected String getUrl()
	{
		return url;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return warnings;
	}

	public boolean isClosed() throws SQLException
	{
		return server.isClosed();
	}

	public boolean isReadOnly() throws SQLException
	{
		return false;
	}

	public boolean isValid(int timeout) throws SQLException
	{
		// The timeout is not used; the answer is just the server's closed state.
		return !isClosed();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Only this object itself is wrapped, so isWrapperFor and unwrap accept only types this
		// class implements.
		return iface.isInstance(this);
	}

	/**
	 * Create an Error with the Operation not Supported error message.
	 */
	protected SQLException methodNotSupported()
	{
		// Returns the exception rather than throwing it, so callers write "throw
		// methodNotSupported()" and the method visibly ends there.
		return new RealError(9001).getException();
	}

	public String nativeSQL(String sql) throws SQLException
	{
		// The SQL is passed on unchanged.
		return sql;
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return new RealSQLCallableStatement(this, sql, traceFlags);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		return new RealSQLCallableStatement(this, sql, resultSetType, resultSetConcurrency, traceFlags);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		// The holdability argument is dropped here as well.
		return prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return new RealSQLPreparedStatement(this, sql, traceFlags);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		// Generated keys, by flag, column index or column name, all throw.
		throw methodNotSupported();
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throw methodNotSupported();
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throw methodNotSupported();
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		return new RealSQLPreparedStatement(this, sql, resultSetType, resultSetConcurrency, traceFlags);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw methodNotSupported();
	}

	public void rollback() throws SQLException
	{
		debug.log("rollback()", NOTICE, "Rollback.");
		server.transact(SQL_ROLLBACK);
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		// true maps to SQL_AUTOCOMMIT_ON and false to SQL_AUTOCOMMIT_OFF.
		server.setConnectionOption(SQL_AUTOCOMMIT, autoCommit ? SQL_AUTOCOMMIT_ON : SQL_AUTOCOMMIT_OFF);
	}

	public void setCatalog(String catalog) throws SQLException
	{
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		throw new SQLClientInfoException();
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		throw new SQLClientInfoException();
	}

	public void setHoldability(int holdability) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		// Asking for read-only throws RealError 30017; false is accepted and changes nothing, and
		// isReadOnly is always false.
		if (readOnly)
			throw new RealError(30017).getException();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw methodNotSupported();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setSchema(String schema) throws SQLException
	{
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		// The level is sent to the server as given, with no check here.
		server.setConnectionOption(SQL_TXN_ISOLATION, level);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		throw methodNotSupported();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new RealSQLException("Not a wrapper for " + iface.getName());
	}
}
