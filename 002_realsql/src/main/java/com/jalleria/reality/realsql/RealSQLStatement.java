package com.jalleria.reality.realsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the JDBC Statement interface for the RealSQL driver.
 */
public class RealSQLStatement implements Statement 
{
	/** The Connection that has been used for this Statement */
	private RealSQLConnection connection = null; 
	/** Contains a list of warnings for this Statement */
	private RealSQLWarning warnings = null;
	/** RealDebug object to handle debugging for Statement */
	private RealDebug debug = null;
	private ArrayList resultSets = new ArrayList();
	private boolean catalogQueryFlag = false;
	private int rsType = ResultSet.TYPE_FORWARD_ONLY;
	private int rsConcurrency = ResultSet.CONCUR_READ_ONLY;
	private int fetchDirection = ResultSet.FETCH_FORWARD;
	private int maxFieldSize = 0;
	private int maxRows = 0;
	private int rsUpdateCount = -1;
	
	// ****************************
	// private data
	private final int STATE_IDLE = 1;
	private final int STATE_BUSY = 2;
	private final int STATE_CLOSED = 3;
	private int state = STATE_IDLE;
	
    RealSQLStatement(RealSQLConnection conn)
    {
		this(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, 0);
    }

    RealSQLStatement(RealSQLConnection conn, int rsType, int rsConcurrency, int traceFlags)
    {
		// store the connection
    	this.connection = conn;
    	this.rsType = rsType;
    	this.rsConcurrency = rsConcurrency;
			
		// Instantiate the debug object.
		debug = new RealDebug(RealConstants.STATEMENT, traceFlags, this);		
        debug.log("constructor()", RealConstants.DEBUG, 
                    "Statement initialised, current state: " + state);
    }

    public void addBatch(String sql) throws SQLException
    {
    	throw methodNotSupported();
    }

    /**
     *  Add a ResultSet to the list if ResultSets for this Statement.
     */
    protected void addResultSet(RealSQLResultSet rs)
    {
        synchronized (resultSets)
        {
            resultSets.add(rs);
        }
    }
	 
    /**
     *  Method that will close down all ResultSets that are open with this SQLStatement.
     */
    public void cancel() throws SQLException
    {
    	// Call method to close and discard all unclosed resultSet objects.
		debug.log("cancel()", RealConstants.NOTICE, "Cancelling.");
		closeAllResults();
	}

    public void clearBatch() throws SQLException
    {
    	throw methodNotSupported();
	}

    public void clearWarnings() throws SQLException
    {
		debug.log("clearWarnings()", RealConstants.NOTICE, "Clearing warnings.");
		warnings = null;
    }


    /**
	 *  Closes down the Statement and, therefore, all ResultSets it contains.
     */
    public void close() throws SQLException
    {
		debug.log("close()", RealConstants.NOTICE, "Closing statement.");
		closeAllResults();					// Close all open ResultSets
	        
		state = STATE_CLOSED;

		debug.log("close()", RealConstants.DEBUG, 
        	        "Statement closed, current state: " + state);
		// Close the trace object.
		debug.close();
	}

	/** Close all result sets. Failures to close are logged. */
   private synchronized void closeAllResults() 
    {
		debug.log("closeAllResults()", RealConstants.NOTICE, "Closing all result sets.");
		RealSQLResultSet rs;

		// work thru all the result sets and close them
		for(Iterator iter = resultSets.iterator(); iter.hasNext(); )
		{
			rs = (RealSQLResultSet)iter.next();
			try {
				rs.close();
			} catch (SQLException e) {
				debug.log("closeAllResults()", RealConstants.ALERT, 
					"Failed to closed result set: " + e.getMessage()); 
			}
		}

		// clear the data structure of all resultset objects
		resultSets.clear();
    }
    
	protected synchronized void completeLoad()
    {
        debug.log("completeLoad()", RealConstants.NOTICE, "Load of results completed.");
		if (state == STATE_BUSY) state = STATE_IDLE;
		
		// wake up any waiting threads
        notifyAll();

        debug.log("completeLoad()", RealConstants.DEBUG, 
                    "Statement current state = " + state);
    }
    
    public boolean execute(String sql) throws SQLException
    {
		reset(); 
		debug.log("execute()", RealConstants.NOTICE, "" +
			"SQL: \"" + sql.replace('\u00FE', '^').replace('\u00FD', ']') + "\"");
		return executeCommon(prepareStmt(sql));
    }

    public int[] executeBatch() throws SQLException
    {
    	throw methodNotSupported();
	}
    
    /**
     *  Method to set the catalogQuery flag in RealSQLStatement before execution.
     */
    protected synchronized ResultSet executeCatalogQuery(String sql) throws SQLException
    {
        catalogQueryFlag = true;
        return executeQuery(sql);
    }
    
    protected boolean executeCommon(RealSQLResultSetMetaData rsmd) 
    								throws SQLException
   	{
   		RealSQLResultSet rs = null;				// For holding the result set
		
        try {
    		// get the RealSQLResultSet from the statement
    		rs = executeStmt(rsmd);

			// Handle Update.
			if (rsmd.getColumnCount() == 0) 
			{ 
				// The Number of rows updated is the number of rows in this resultSet
				rsUpdateCount = rs.getRowCount();
				 
				// Close the ResultSet - Updates/inserts don't need result sets.
				rs.close();
				
				return false; 
			}
        	
        	this.addResultSet(rs);
        }
        catch (RealSQLException realSQL)
        {
            completeLoad();
            throw realSQL;
        }
        
    	return true;
    }

    public synchronized ResultSet executeQuery(String sql) throws SQLException
    {
         		
        reset();
        	
		debug.log("executeQuery()", RealConstants.NOTICE, "" +
			"SQL: \"" + sql.replace('\u00FE', '^').replace('\u00FD', ']').replace('\u0000', ' ') + "\"");

		return executeQueryCommon(prepareStmt(sql));
    }
    
    protected ResultSet executeQueryCommon(RealSQLResultSetMetaData rsmd) 
    										throws SQLException
    {
   		debug.log("executeQueryCommon()", RealConstants.NOTICE, "" +
				"Object: \"" + this + "\"");

        RealSQLResultSet rs = null;
        
        try {
        	// Handle query with no columns.
			if (rsmd.getColumnCount() <= 0)
			{
				debug.log("executeQueryCommon()", RealConstants.ALERT, "Non-select query sent to server.");
				throw new RealError(30012).getException();
			}
			
			rs = executeStmt(rsmd);

			if (!rs.isClosed())
			    addResultSet(rs);
            else{
                debug.log("executeQueryCommon()", RealConstants.NOTICE, "ResultSet has been closed!");
            }
        }
        catch (RealSQLException realSQL)
        {
            completeLoad();
            throw realSQL;
        }

        return rs;	
    }

   	protected RealSQLResultSet executeStmt(RealSQLResultSetMetaData rsmd)
   					 	throws SQLException
   	{
    	// return new ResultSet
    	return new RealSQLResultSet(this, rsmd, debug.getTraceFlags());
    }

    public int executeUpdate(String sql) throws SQLException
    {
        reset();
		debug.log("executeUpdate()", RealConstants.NOTICE, "" +
			"SQL: \"" + sql + "\"");
		
		return executeUpdateCommon(prepareStmt(sql));
    }
    
    protected int executeUpdateCommon(RealSQLResultSetMetaData rsmd) 
					throws SQLException
    {
        RealSQLResultSet rs = null;
        try {
        	// Handle query with more than no columns.
			if (rsmd.getColumnCount() != 0)
			{
				debug.log("executeUpdateCommon()", RealConstants.ALERT, "Non-update query sent to server.");
				throw new RealError(30011).getException();
			}

			// get the resultSet to store the returned data
			rs = executeStmt(rsmd);

			// this is an update so only there to "process" returned (empty) data
			// The Number of rows updated is the number of rows in this resultSet
			rsUpdateCount = rs.getRowCount();
			 
        	// Close the ResultSet - Updates/inserts don't need result sets.
			rs.close();
        }
        catch (RealSQLException realSQL)
        {
            completeLoad();
            throw realSQL;
        }

		return rsUpdateCount;
   }

    public Connection getConnection()
    {
    	debug.log("getConnection()", RealConstants.NOTICE, "" +
				connection + "");
    	return this.connection;	 
    }

    public int getFetchDirection() throws SQLException
    {
		debug.log("getFetchDirection()", RealConstants.NOTICE, "supported.");
		return this.fetchDirection;
    }

    public int getFetchSize() throws SQLException
    {
		debug.log("getFetchSize()", RealConstants.NOTICE, "supported.");
		return 0;
    }

    public int getMaxFieldSize() throws SQLException
	{
		debug.log("getMaxFieldSize()", RealConstants.NOTICE, "" +
							"(" + maxFieldSize + ")");
		return maxFieldSize;
	}

    public int getMaxRows() throws SQLException
	{
		debug.log("getMaxRows()", RealConstants.NOTICE, "" +
							"(" + maxRows + ")");
		return maxRows;
	}

    public boolean getMoreResults() throws SQLException
    {
		debug.log("getMoreResults()", RealConstants.NOTICE, resultSets.size() > 0 ? "true":"false");
		return resultSets.size() > 0;
	}

    public int getQueryTimeout() throws SQLException
    {
		debug.log("getQueryTimeout()", RealConstants.NOTICE, "(0)");
		return 0;
	}

    /**
     *  Retrieves the next ResultSet for the Statement to process and removes it
     *  from the list of pending ResultSets.
     * 
     *  @return the next ResultSet for this Statement to process, or null if there is none
     *  @throw SQLException if an error occurred
     *  @see getMoreResults
     */
    public ResultSet getResultSet() throws SQLException
    {
		// no pending result sets
		if(resultSets.isEmpty())
		  return null;
		  
		// retrieve the first element
 		ResultSet rs = (ResultSet)resultSets.get(0);
 		// remove the first element
		resultSets.remove(0);

		return rs;
    }

    public int getResultSetConcurrency() throws SQLException
	{
		debug.log("getResultSetConcurrency()", RealConstants.NOTICE, "" +
							"(" + rsConcurrency + ")");
		return rsConcurrency;
	}

    public int getResultSetType() throws SQLException
	{
		debug.log("getResultSetType()", RealConstants.NOTICE, "" +
							"(" + rsType + ")");
		return rsType;
	}

    /**
     *  Returns the number of rows processed by the last update.
     * 
     *  @return the number of rows processed
     */
    public int getUpdateCount() throws SQLException
    {
    	// this returns the number of updated rows after the table update
    	debug.log("getUpdateCount()", RealConstants.NOTICE, "" +
							"(" + rsUpdateCount + ")");
		int withinUpdateValue = rsUpdateCount;
		rsUpdateCount = -1;
    	return withinUpdateValue;
    }

    /**
     *  Returns the next warning ready to be processed.
     * 
     *  @return the warning next to be processed
     */
    public final SQLWarning getWarnings() throws SQLException
    {
		debug.log("getWarnings()", RealConstants.NOTICE, "");
    	return warnings;
    }
    
    /**
     *  Method to return the state of the catalogQuery flag.
     */
    protected boolean isCatalogQuery()
    {
        return this.catalogQueryFlag;
    }

    /**
     * Create an Error with the Operation not Supported error message.
     */
    protected SQLException methodNotSupported()
    {
        return new RealError(9001).getException();
    }
    
    protected RealSQLResultSetMetaData prepareStmt(String sql) throws SQLException
    {
		RealSQLResultSetMetaData rsmd;
		
		// Build the object and send the current SQL string. A failed prepare frees the statement
		// for the next call.
		try
		{
			rsmd = new RealSQLResultSetMetaData(this, sql, debug.getTraceFlags());
		}
		catch (SQLException e)
		{
			completeLoad();
			throw e;
		}
				
		// Check if it is valid..	
		if (rsmd == null)
		{
			debug.log("prepare()", RealConstants.ALERT, "Error during prepare statement.");
			throw new RealError(30013).getException();
		}
		else
		{
			return rsmd;
		}
    }

    /**
     * Perform some initial operations before processing a method call.
     */
	protected synchronized void reset() throws SQLException
	{
        debug.log("reset()", RealConstants.NOTICE, 
                    "Resetting statement, current state: " + state);
    	// A closed statement cannot be executed again
    	if (state == STATE_CLOSED)
		{
			debug.log("reset()", RealConstants.NOTICE, 
                    "Statement already closed!");
			throw new RealError(11000).getException();
		}    	
		
		// if the statement is currently busy..
		while (state == STATE_BUSY)
		{
			try 
			{
				wait(); 
			}
			catch (InterruptedException e)
			{
				// The caller gives up waiting; its interrupt status is kept
				Thread.currentThread().interrupt();
				throw new RealSQLException("Interrupted while waiting for the statement.");
			}
		}
    
		// Reset all warnings
		try
		{
			this.clearWarnings();
		}
		catch (SQLException see)
		{
			see.printStackTrace();
		}
		
		// Then call method to close and discard all unclosed resultSet objects.
		closeAllResults();

		// clear all pending result sets 
		resultSets.clear(); 

		// reset the current update count
		rsUpdateCount = -1;
			
		// Set the statement to be in use
		state = STATE_BUSY;
	}

    public void setCursorName(String name) throws SQLException
    {
    	throw methodNotSupported();
	}

    public void setEscapeProcessing(boolean enable) throws SQLException
	{
		throw methodNotSupported();
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		debug.log("setFetchDirection()", RealConstants.NOTICE, "" +
				"Setting fetch direction to (" + direction + ")");
		if (direction != ResultSet.FETCH_FORWARD)
			throw new RealError(30014).getException();
		fetchDirection = direction;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		throw methodNotSupported();
    }
	
	public void setMaxFieldSize(int max) throws SQLException
	{
		throw methodNotSupported();
	}

    public void setMaxRows(int max) throws SQLException
	{
		throw methodNotSupported();
	}

    public void setQueryTimeout(int seconds) throws SQLException
	{
		throw methodNotSupported();
	}

	public void closeOnCompletion() throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		throw methodNotSupported();
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		throw methodNotSupported();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw methodNotSupported();
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		throw methodNotSupported();
	}

	public java.sql.ResultSet getGeneratedKeys() throws SQLException
	{
		throw methodNotSupported();
	}

	public boolean getMoreResults(int current) throws SQLException
	{
		throw methodNotSupported();
	}

	public int getResultSetHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		return false;
	}

	public boolean isClosed() throws SQLException
	{
		return state == STATE_CLOSED;
	}

	public boolean isPoolable() throws SQLException
	{
		return false;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	public void setPoolable(boolean poolable) throws SQLException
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
