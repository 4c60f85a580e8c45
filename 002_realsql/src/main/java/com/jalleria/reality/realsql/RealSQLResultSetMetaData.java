package com.jalleria.reality.realsql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Provides information about the results returned by the Server.
 */
public class RealSQLResultSetMetaData implements ResultSetMetaData
{
    /** Access plan returned by the prepare. */
    private int accessPlan = 0;     
    /**
     *  Number of parameters in the sql statement. 
     */
    private int paramCount = -1;    
    /** Number of columns in the ResultSet. */
    private int columnCount = -1;   
    /** The associated Statement for this MetaData object. */
    private RealSQLStatement statement = null;
    /**
     *  The catalog name returned for every column. 
     */
    private String catalogName = "";
    /**
     *  Stores the information about each column in the ResultSet. 
     */
    private ArrayList metaData = new ArrayList();      
    private RealDebug debug = null;
    private RealSQLException exception = null;
    
      
    /**
     * Assigned only in prepare(). It holds the prepare object chosen by server version and
     * supplies the metadata, parameter count and access plan.
     */
    private RealPrepareSQL preparedStmt;
    
    /**
     *  Creates an instance of RealSQLResultSetMetaData and queries the server to get information
	 *  about the ResultSet that would be returned.
     */
    public RealSQLResultSetMetaData(RealSQLStatement statement, String sql, int traceFlags) throws SQLException                         
    {
	    int serverVersion;
    	this.statement = statement;
        // Set up the RealDebug object.
        debug = new RealDebug(RealConstants.RESULTSETMETADATA, traceFlags, this);
        
        // The statement's connection must be a RealSQLConnection or this cast throws
        // ClassCastException. Its server version decides which prepare class is built.
        RealSQLConnection conn = (RealSQLConnection)this.statement.getConnection(); 
        serverVersion = conn.getServerVersion();          
        
        // Query the server.
        accessPlan = prepare(sql, this.statement.isCatalogQuery(), serverVersion);

        // This must follow prepare(), which is the only place preparedStmt is assigned.
        // loadMetaData fills the metaData list, and its return value becomes the column count.
        // getColumn checks indexes against the list size, not against this count.
        columnCount = preparedStmt.loadMetaData(metaData);
        paramCount = preparedStmt.getParamCount();
    }
    
    /**
     *  Returns the Access Plan sent back by the server.
     */
    protected int getAccessPlan() throws SQLException
    {
        debug.log("getAccessPlan()", RealConstants.NOTICE, "AccessPlan = " + accessPlan);
        // The plan is captured at construction, so every call returns the same value.
        return accessPlan;
    }
    
    /**
     * Get the designated column's table's catalog name.
     */
    public String getCatalogName(int column) throws SQLException
    {
        debug.log("getCatalogName()", RealConstants.NOTICE, "");
        // The same catalog name is returned for every column, and the index is not checked, so any
        // column number returns this value.
        return catalogName;
    }
    
    /**
     *  Retrieves information on the given column from the internal cache.
     *  
     *  @param	column	the column (1-based) to retrieve information from
	 *  @return	the meta data of the column
     */   
    private RealColumnMetaData getColumn(int column) throws SQLException
    {
		// is the column index outside the columns of the result set
        if (column < 1 || column > metaData.size())
        {
            // Indexes are 1-based as in JDBC, so 0, negatives and anything past the loaded list
            // throw error 11002. For three columns, indexes 1 to 3 map to list entries 0 to 2.
            throw new RealError(11002).getException (); 
        }

		// get colmn from column count value - 1 (as column number is +1 from array index)
        RealColumnMetaData columnMetaData = (RealColumnMetaData)metaData.get(column-1);
   
        return columnMetaData;
    }
    
    /**
     * This is not supported.
     */
    public String getColumnClassName(int column) throws SQLException
    {
        // This always throws error 9001 after logging, so no class name is ever returned.
        debug.log("getColumnClassName()", RealConstants.NOTICE, "Operation not supported.");
        throw new RealError(9001).getException();
    }
    
    /**
     * Return the number of columns in the ResultSet. 
     */
    public int getColumnCount() throws SQLException
    {
        debug.log("getColumnCount()", RealConstants.NOTICE, "ColumnCount = " + columnCount);
        // The count is fixed at construction. RealSQLStatement treats a zero count as an update
        // and anything above zero as a query.
        return columnCount;
    }
    
    /**
     * What's the column's normal max width in chars?
     */
    public int getColumnDisplaySize(int column) throws SQLException
    {
        debug.log("getColumnDisplaySize()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getDisplayLength(); 
    }
    
    /**
     * What's a column's label?
     */
    public String getColumnLabel(int column) throws SQLException
    {
        debug.log("getColumnLabel()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getColumnLabel();
    }
    
    /**
     * What's a column's name?
     */
    public String getColumnName(int column) throws SQLException
    {
        debug.log("getColumnName()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getColumnName();
    }
    
    /**
     * What's a column's SQL Type?
     */
    public int getColumnType(int column) throws SQLException
    {
        debug.log("getColumnType()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
		return col.getSQLType();
    }
    
    /**
     * What's a column's type name?
     */
    public String getColumnTypeName(int column) throws SQLException
    {
        debug.log("getColumnTypeName()", RealConstants.NOTICE, "ColumnIndex = " + column);
        // The name comes from the driver's own type code through RealTypes, not from the
        // java.sql.Types value that getColumnType returns.
        return RealTypes.getRealSQLTypeNameForRealSQL(getColumn(column).getRealSQLType());
    }
    
    /**
     * Take the ParamCount as discovered on Prepare and return.
     * 
     * This method is not required by the JDBC Specification.
     */
    protected int getParamCount() throws SQLException
    {
        debug.log("getParamCount()", RealConstants.NOTICE, "ParamCount = " + paramCount);
        // The count is cached from the prepare object at construction and is not re-read from the
        // server.
        return paramCount;
    }
    
    /**
     * What's the column's number of decimal digits?
     */
    public int getPrecision(int column) throws SQLException
    {
        debug.log("getPrecision()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getPrecision(); 
    }
    
    /**
     * What's a column's number of digits to right of decimal?
     */
    public int getScale(int column) throws SQLException
    {
        debug.log("getScale()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getScale();
    }
    
    /**
     * What's a column's table's schema name?
     */
    public String getSchemaName(int column) throws SQLException
    {
        debug.log("getSchemaName()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        // The schema name reported to JDBC is the column's owner name.
        return col.getOwnerName();
    }
    
    /**
     * What's a column's table name?
     */
    public String getTableName(int column) throws SQLException
    {
        debug.log("getTableName()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.getTableName();
    }
    
    /**
     * Is the column automatically numbered thus read-only? 
     */
    public boolean isAutoIncrement(int column) throws SQLException
    {
        debug.log("isAutoIncrement()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isAutoIncrement();
    }
    
    /**
     * Does a column's case matter?
     */
    public boolean isCaseSensitive(int column) throws SQLException
    {
        debug.log("isCaseSensitive()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isCaseSensitive();
    }
    
    /**
     * Is the column a cash value?
     */
    public boolean isCurrency(int column) throws SQLException
    {
        debug.log("isCurrency()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
		return col.isCurrency();
    }
    
    /**
     * Will a write on the column definitely succeed? 
     */
    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        debug.log("isDefinitelyWritable()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isDefinitelyWritable();
    }
    
    /**
     * Does the column contain nullable values.
     */
    public int isNullable(int column) throws SQLException
    {
        debug.log("isNullable()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
		// The column's boolean maps to only two JDBC constants, so columnNullableUnknown is never
		// returned.
		return col.isNullable()? 
			ResultSetMetaData.columnNullable:ResultSetMetaData.columnNoNulls;
    }
        
    /**
     * Is the column a read-only column? 
     */
    public boolean isReadOnly(int column) throws SQLException
    {
        debug.log("isReadOnly()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isReadOnly();
    }
    
    /**
     * Can parts of column be used in a WHERE clause?
     */
    public boolean isSearchable(int column) throws SQLException
    {
        debug.log("isSearchable()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isSearchable();
    }
    
    /**
     * Is the column a signed number?
     */
    public boolean isSigned(int column) throws SQLException
    {
        debug.log("isSigned()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isSigned();
    }
    
    /**
     * Is it possible for a write on the column to succeed?
     */
    public boolean isWritable(int column) throws SQLException
    {
        debug.log("isWritable()", RealConstants.NOTICE, "ColumnIndex = " + column);
        RealColumnMetaData col = getColumn(column);
        return col.isWritable();
    }

    /**
     *  Creates an instance of a RealPrepareSQL* object.
     */
    private int prepare(String sql, boolean catalogQueryFlag, int serverVersion) throws RealSQLException
    {
        // Log the entry.
        debug.log("prepare()", RealConstants.NOTICE, "ServerVersion = " + serverVersion + ", catalogQueryFlag = " + catalogQueryFlag);
        
        // The catalog flag is read from the statement when this object is built, so it must be set
        // before construction. For version 20 both branches build a RealPrepareSQLR81; only
        // version 23 picks RealPrepareCatalogQuery or RealPrepareSQLR90.
        if (catalogQueryFlag)
        {
            switch (serverVersion)
            {
                case RealConstants.SQLSRVR_R81D:
                    debug.log("prepare()", RealConstants.NOTICE, "RealPrepareSQLR81");
                    preparedStmt = new RealPrepareSQLR81(statement, sql, debug.getTraceFlags());
                    break;                    
                case RealConstants.SQLSRVR_R90:
                    debug.log("prepare()", RealConstants.NOTICE, "RealPrepareCatalogQuery");
                    preparedStmt = new RealPrepareCatalogQuery(statement, sql, debug.getTraceFlags());
                    break;                   
                default:
                    // Logging and throw exception about invalid version.
                    debug.log("prepare()", RealConstants.ALERT, "Reality Version ?");
                    // Only server versions 20 and 23 are accepted. Any other value throws error
                    // 9001 before preparedStmt is assigned, so no metadata is loaded and the
                    // constructor fails.
                    throw new RealError ("Invalid server version number, unable to prepare statement", 9001).getException();
            }
        }       
        else
        {
            switch (serverVersion)
            {
                case RealConstants.SQLSRVR_R81D:
                    debug.log("prepare()", RealConstants.NOTICE, "RealPrepareSQLR81");
                    preparedStmt = new RealPrepareSQLR81(statement, sql, debug.getTraceFlags());
                    break;                    
                case RealConstants.SQLSRVR_R90:
                    debug.log("prepare()", RealConstants.NOTICE, "RealPrepareSQLR90");
                    preparedStmt = new RealPrepareSQLR90(statement, sql, debug.getTraceFlags());
                    break;
                default:
                    // Logging and throw exception about invalid version.
                    debug.log("prepare()", RealConstants.ALERT, "Reality Version ?");
                    throw new RealError ("Invalid server version number, unable to prepare statement", 9001).getException();
            }
        }
            
        // This is reached only after a case has assigned preparedStmt, since every other path
        // throws.
        return preparedStmt.getAccessPlan();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
        	return iface.cast(this);
        throw new RealSQLException("Not a wrapper for " + iface.getName());
    }
}
