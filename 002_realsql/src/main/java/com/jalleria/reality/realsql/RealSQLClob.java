package com.jalleria.reality.realsql;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A Clob with no data and no state. Every operation throws, so a value of this type can be passed
 * around but never read, measured or searched.
 */
public class RealSQLClob
	implements java.sql.Clob
{
    /* 
     * Creates a stream that can be used to retrieve the data in the Clob value 
     * designated by this Clob object.
     */
	public InputStream getAsciiStream
	() 
		throws SQLException
	{
		throw this.methodNotSupported();
	}

    /*
     * Retrieves the CLOB designated by this Clob object as a stream 
     * of Unicode characters.
     */
	public Reader getCharacterStream
	() 
		throws SQLException
	{
		throw this.methodNotSupported();
	}

    /*
     * Retrieves a copy of the specified substring in the CLOB designated by this 
     * Clob object.
     */
	public String getSubString
	(
			long position,
			int length
	) 
		throws SQLException
	{
		throw this.methodNotSupported();
	}

    /*
     * Retrieves the length of the CLOB designated by this Clob object.
     */
	public long length
	() 
		throws SQLException
	{
		throw this.methodNotSupported();
	}
  
    /*
     * Retrieves the character position at which the specified SubString appears in 
     * the CLOB designated by this Clob object.
     */
	public long position
	(
			String searchStr,
			long start
	) 
		throws SQLException
	{
		throw this.methodNotSupported();
	}
	
    /*
     * Retrieves the character position in the CLOB designated by this Clob object 
     * at which pattern begins.
     */
	public long position
	(
			Clob searchClob,
			long start
	) 
		throws SQLException
	{
		throw this.methodNotSupported();
	}
	
	/**
	 * Generates an exception for unimplemented operations.
	 * @return SQLException an exception instance
	 */
	private SQLException methodNotSupported
	()
	{
		// Every operation fails with error code 9001, and a new RealError is built on each call,
		// so nothing is shared between failures.
		return new RealError(9001).getException();
	}
  

	public void free() throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Reader getCharacterStream(long pos, long length) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.OutputStream setAsciiStream(long pos) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.io.Writer setCharacterStream(long pos) throws SQLException
	{
		throw methodNotSupported();
	}

	public int setString(long pos, String x) throws SQLException
	{
		throw methodNotSupported();
	}

	public int setString(long pos, String x, int length, int len) throws SQLException
	{
		throw methodNotSupported();
	}

	public void truncate(long pos) throws SQLException
	{
		throw methodNotSupported();
	}
}
