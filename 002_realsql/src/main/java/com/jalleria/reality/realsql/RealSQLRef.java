/*
 * Implements the JDBC Ref interface with no working operation: each of its four Ref methods throws
 * the SQLException that methodNotSupported builds from RealError code 9001.
 */
package com.jalleria.reality.realsql;

import java.sql.Ref;
import java.sql.SQLException;
import java.util.Map;

public class RealSQLRef implements Ref {

	public String getBaseTypeName() throws java.sql.SQLException {
		throw methodNotSupported();
	}

	public Object getObject(Map map) throws java.sql.SQLException {
		throw methodNotSupported();
	}

	private SQLException methodNotSupported() {

		return new RealError(9001).getException();
	}

	public Object getObject() throws SQLException {
		throw methodNotSupported();
	}

	public void setObject(Object value) throws SQLException {
		throw methodNotSupported();
	}
}
