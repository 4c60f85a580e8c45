/*
 * Implements the JDBC Array interface with no working operations: every method, free included,
 * throws the SQLException that methodNotSupported builds from RealError code 9001.
 */
package com.jalleria.reality.realsql;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class RealSQLArray implements Array {

	public Object getArray() throws SQLException {
		throw methodNotSupported();
	}

	public Object getArray(long index, int count) throws SQLException {
		throw methodNotSupported();
	}

	public Object getArray(long index, int count, Map map)
			throws SQLException {
		throw methodNotSupported();
	}

	public Object getArray(Map map) throws SQLException {
		throw methodNotSupported();
	}

	public int getBaseType() throws SQLException {
		throw methodNotSupported();
	}

	public String getBaseTypeName() throws SQLException {
		throw methodNotSupported();
	}

	public ResultSet getResultSet() throws SQLException {
		throw methodNotSupported();
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw methodNotSupported();
	}

	public ResultSet getResultSet(long index, int count, Map map)
			throws SQLException {
		throw methodNotSupported();
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		throw methodNotSupported();
	}
	
    /**
     * A new exception is built on every call, so each throw carries its own stack trace.
     */
    private SQLException methodNotSupported() {
        return new RealError( 9001 ).getException();
    }

	public void free() throws SQLException {
		throw methodNotSupported();
	}
}
