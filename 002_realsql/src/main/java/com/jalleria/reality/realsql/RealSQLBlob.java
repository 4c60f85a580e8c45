package com.jalleria.reality.realsql;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Placeholder Blob: both constructors ignore their argument and every accessor throws the error
 * 9001 exception.
 */
public class RealSQLBlob implements Blob {

	public RealSQLBlob(InputStream in) throws SQLException {
		super();
	}

	public RealSQLBlob(byte[] buf) {
		super();
	}

	public InputStream getBinaryStream() throws SQLException {
		throw methodNotSupported();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		throw methodNotSupported();
	}

	public long length() throws SQLException {
		throw methodNotSupported();
	}

	private SQLException methodNotSupported() {
		return new RealError(9001).getException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw methodNotSupported();
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw methodNotSupported();
	}

}
