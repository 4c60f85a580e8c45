/*
 * Implements the JDBC Blob interface with no working operations: every Blob method throws the
 * SQLException built from RealError code 9001.
 */
package com.jalleria.reality.realsql;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class RealSQLBlob implements Blob {

	/**
	 * Neither constructor reads or stores its argument; both only call Object's constructor.
	 */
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

	/**
	 * A new exception is built on every call, so each throw carries its own stack trace.
	 */
	private SQLException methodNotSupported() {
		return new RealError(9001).getException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw methodNotSupported();
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw methodNotSupported();
	}

	public void free() throws SQLException {
		throw methodNotSupported();
	}

	public java.io.InputStream getBinaryStream(long pos, long length) throws SQLException {
		throw methodNotSupported();
	}

	public java.io.OutputStream setBinaryStream(long pos) throws SQLException {
		throw methodNotSupported();
	}

	public int setBytes(long pos, byte[] x) throws SQLException {
		throw methodNotSupported();
	}

	public int setBytes(long pos, byte[] x, int length, int len) throws SQLException {
		throw methodNotSupported();
	}

	public void truncate(long pos) throws SQLException {
		throw methodNotSupported();
	}
}
