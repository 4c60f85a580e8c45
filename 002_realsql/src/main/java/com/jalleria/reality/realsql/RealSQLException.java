package com.jalleria.reality.realsql;

import java.sql.SQLException;

/**
 * This class contains the errors a Connection, Statement and ResultSet all produce
 * during the course of their operation.
 */
public class RealSQLException extends SQLException
{
	/**
	 *  Main constructor.
	 */
	public RealSQLException(Exception exception) 
	{
		// A wrapped SQLException keeps its SQL state and code, and is chained behind this one.
		super(exception.getMessage(),
			exception instanceof SQLException ? ((SQLException)exception).getSQLState() : null,
			exception instanceof SQLException ? ((SQLException)exception).getErrorCode() : 0);
		if (exception instanceof SQLException)
		{
			this.setNextException((SQLException)exception);
		}
	}
	
	/*
	 *  Constructor with just the error message.
	 */
	public RealSQLException(String msg) 
	{
		super("[Examplesoft][RealSQL-JDBC]" + msg);
	}
	
	/*
	 *  Constructor for when there is an error message and an SQL state.
	 */
	public RealSQLException(String msg, String status) 
	{
		super("[Examplesoft][RealSQL-JDBC]" + msg, status);
	}
	
	/*
	 *  Constructor for when there is an error message, an SQL state and a vendor code. 
	 */
	public RealSQLException(String msg, String status, int code) 
	{
		super("[Examplesoft][RealSQL-JDBC]" + msg, status, code);
	}
}
