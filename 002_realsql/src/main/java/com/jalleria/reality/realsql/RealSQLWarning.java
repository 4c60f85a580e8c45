package com.jalleria.reality.realsql;

import java.sql.SQLWarning;

/**
 * This class contains warnings a Connection, Statement and ResultSet all produce
 * during the course of their operation.
 */
public class RealSQLWarning extends SQLWarning
{
	/**
	 *  Main constructor.
	 */
	public RealSQLWarning(Exception exception) 
	{
		super(exception.getMessage());
		if (exception instanceof SQLWarning)
		{
			// A wrapped SQLWarning is chained behind this one, so callers can still reach the
			// original.
			this.setNextException((SQLWarning)exception);
		}
	}
	
	/*
	 *  Constructor with just the error message.
	 */
	public RealSQLWarning(String msg) 
	{
		// String constructors add a fixed vendor prefix; the exception constructor keeps the
		// message unprefixed.
		super("[Examplesoft][RealSQL-JDBC]" + msg);
	}
	
	/*
	 *  Constructor for when there is an error message and an SQL state.
	 */
	public RealSQLWarning(String msg, String status) 
	{
		super("[Examplesoft][RealSQL-JDBC]" + msg, status);
	}
	
	/*
	 *  Constructor for when there is an error message, an SQL state and a vendor code. 
	 */
	public RealSQLWarning(String msg, String status, int code) 
	{
		super("[Examplesoft][RealSQL-JDBC]" + msg, status, code);
	}
}
