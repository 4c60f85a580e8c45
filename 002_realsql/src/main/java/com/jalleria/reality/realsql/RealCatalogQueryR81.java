/*
 * Builds SQL SELECT text over the ODBC_TABLES, ODBC_COLUMNS, ODBC_INDEXES and ODBC_TYPEINFO
 * catalog tables. Each create method appends to the inherited sqlStatement buffer and returns its
 * whole text, and executeCatalogQuery clears it, so every create call must be followed by
 * executeCatalogQuery or the next statement is appended to the old one. Filters go through
 * addWhereOrAnd, with whereFlag recording whether the current SELECT already has its WHERE. Search
 * patterns become LIKE tests in parsePattern; exact names become equality tests in BuildTableRef.
 * A name longer than the metadata limit raises error 11090 and clears the buffer.
 */
package com.jalleria.reality.realsql;

import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Constructs SQL Statements for various catalog and schema queries according
 * to an R81 backend.
 */
public class RealCatalogQueryR81 extends RealCatalogQuery {
	/**
	 * True once WHERE has been written for the current SELECT; each filtering create method sets
	 * it false right after its SELECT, and subqueries set it false again to open their own WHERE.
	 */
	private boolean whereFlag = false;


	public RealCatalogQueryR81( RealSQLDatabaseMetaData dbmd, int logLevel ){
		super( dbmd, logLevel );
	}
	
	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 */
	private static String escapeQuotes( String value ) {
		// Example: O'Brien becomes O''Brien; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Exact-match filter: each non-empty part adds one equality test, and null or empty parts add
	 * none. With catalog null, schema DBO, table T and no WHERE yet, it appends "WHERE TABLE_OWNER
	 * = 'DBO' AND TABLE_NAME = 'T' ". All three lengths are checked before anything is appended.
	 */
	protected void BuildTableRef(String catalog, String schema, String table) throws RealSQLException{
		try {
			
			// An over-long name fails with error 11090 and drops the statement begun, for the next call.
			if ((catalog != null && catalog.length() > dbmd.getMaxCatalogNameLength()) ||
				(schema != null && schema.length()  > dbmd.getMaxSchemaNameLength()) ||
				(table != null && table.length()   > dbmd.getMaxTableNameLength()) ) {
				sqlStatement.setLength(0);
				throw new RealError(11090).getException();
			}
		} catch(SQLException sqlE) {
			// The length limits come from metadata getters that can throw SQLException, which is
			// rethrown as RealSQLException.
			throw new RealSQLException(sqlE);
		}
		
		if ( catalog != null && catalog.length() > 0) {
			addWhereOrAnd();
			sqlStatement.append("TABLE_QUALIFIER = \'" + escapeQuotes(catalog) + "\' ");
		}
		
		if ( schema != null && schema.length() > 0) {
			addWhereOrAnd();
			sqlStatement.append("TABLE_OWNER = \'" + escapeQuotes(schema) + "\' " );
		}
		
		if ( table != null && table.length() > 0) {
			addWhereOrAnd();
			sqlStatement.append("TABLE_NAME = \'" + escapeQuotes(table) + "\' " );
		}
	
		return;
	}

	
	/**
	 * Picks the keyword for the next condition: WHERE the first time after a reset, AND after
	 * that.
	 */
	protected void addWhereOrAnd(){
		if (whereFlag){
			sqlStatement.append("AND ");
		} else {
			sqlStatement.append("WHERE ");
			whereFlag = true;
		}
	}

	protected String createBestRowStatement( 
			String catalog,
			String schema,
			String table,
			int scope,
			boolean nullable) throws RealSQLException {
		
		// Table is required; catalog and schema may be null or empty and then add no test.
		if ( table == null || table.length() == 0 ){
			throw new RealError( 11090 ).getException();
		} else {
			
			sqlStatement.append("SELECT SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,\"PRECISION\",LENGTH,SCALE,PSEUDO_COLUMN FROM ODBC_COLUMNS ");
			whereFlag = false;
			BuildTableRef( catalog, schema, table );
			// BuildTableRef has just written a TABLE_NAME test, so this appends AND.
			addWhereOrAnd();
			// With only table T the finished text reads "... FROM ODBC_COLUMNS WHERE TABLE_NAME =
			// 'T' AND  COLUMN_NAME IN (SELECT PRIMARY_KEY FROM ODBC_TABLES WHERE TABLE_NAME = 'T'
			// ) ORDER BY SCOPE".
			sqlStatement.append(" COLUMN_NAME IN (SELECT PRIMARY_KEY FROM ODBC_TABLES ");
			// Without this reset the subquery would start its filter with AND and have no WHERE.
			whereFlag = false;
			BuildTableRef( catalog, schema, table );
			sqlStatement.append(") ORDER BY SCOPE");
			debug.log("createBestRowStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
			return sqlStatement.toString();
		}
	}
	
	protected String createCatalogStatement() throws RealSQLException{
	    // No filter, so whereFlag is neither read nor reset.
	    sqlStatement.append("SELECT DISTINCT TABLE_QUALIFIER FROM ODBC_TABLES");
	    debug.log("createCatalogStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
		return sqlStatement.toString();
	}
    
	protected String createColumnStatement( String catalog,
										  String schema,
										  String table,
										  String column ) throws RealSQLException {
        sqlStatement.append("SELECT TABLE_QUALIFIER,TABLE_OWNER,TABLE_NAME,COLUMN_NAME,DATA_TYPE,TYPE_NAME,\"PRECISION\",LENGTH,SCALE,RADIX,NULLABLE,REMARKS FROM ODBC_COLUMNS ");
        whereFlag = false;
        
		try{
			// Each pattern adds at most one LIKE test; with schema A% and column ID the filter is
			// "WHERE TABLE_OWNER LIKE 'A%' AND COLUMN_NAME LIKE 'ID' ".
			parsePattern( catalog, "TABLE_QUALIFIER", dbmd.getMaxCatalogNameLength() );
			parsePattern( schema, "TABLE_OWNER", dbmd.getMaxSchemaNameLength() );
			parsePattern( table, "TABLE_NAME", dbmd.getMaxTableNameLength() );
			parsePattern( column, "COLUMN_NAME", dbmd.getMaxColumnNameLength() );
		} catch(SQLException sqlE){
			throw new RealSQLException(sqlE);
		} 
        
		sqlStatement.append(" ORDER BY TABLE_QUALIFIER,TABLE_OWNER,TABLE_NAME ");			
	    debug.log("createColumnStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
		return sqlStatement.toString();
	}
	
	protected String createIndexInfoStatement( 
			String catalog,
			String schema,
			String table,
			boolean unique,
			boolean approximate) throws RealSQLException {
		
		if ( table == null || table.length() == 0 ){
			throw new RealError( 11090 ).getException();
		} else {
			sqlStatement.append("SELECT TABLE_QUALIFIER,TABLE_OWNER,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,SEQ_IN_INDEX,COLUMN_NAME,\"COLLATION\",CARDINALITY,PAGES,FILTER_CONDITION FROM ODBC_INDEXES ");
			whereFlag = false;
			// The equality tests end in a space, which separates them from ORDER BY.
			BuildTableRef( catalog, schema, table );
			sqlStatement.append("ORDER BY NON_UNIQUE,TYPE,INDEX_QUALIFIER,INDEX_NAME,SEQ_IN_INDEX ");
			debug.log("createIndexInfoStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
			return sqlStatement.toString();
		}
	}
	
	protected String createPrimaryKeyStatement( String catalog,
											  String schema,
											  String table ) throws RealSQLException {
		//TODO: To be determined...
		if ( table == null || table.length() == 0 ){
			throw new RealError( 11090 ).getException();
		} else {
			sqlStatement.append( "NYI" );
			return sqlStatement.toString();
		}
	}
    
	protected String createSchemaStatement() throws RealSQLException{
		sqlStatement.append("SELECT DISTINCT TABLE_OWNER FROM ODBC_TABLES");
        debug.log("createSchemaStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
        return sqlStatement.toString();
    }
    
	protected String createTableStatement( String catalog,
										 String schema,
										 String table,
										 String[] tableTypes ) throws RealSQLException{
		sqlStatement.append("SELECT DISTINCT TABLE_QUALIFIER,TABLE_OWNER,TABLE_NAME,TABLE_TYPE,REMARKS FROM ODBC_TABLES ");
        whereFlag = false;
		try{
			parsePattern( catalog, "TABLE_QUALIFIER", dbmd.getMaxCatalogNameLength() );
			parsePattern( schema, "TABLE_OWNER", dbmd.getMaxSchemaNameLength() );
			parsePattern( table, "TABLE_NAME", dbmd.getMaxTableNameLength() );
		} catch( SQLException sqlE ){
			throw new RealSQLException(sqlE);
		}
		  
		// Called unconditionally because a TABLE_TYPE test always follows, so the statement always
		// has a WHERE.
		addWhereOrAnd();
        
		if( tableTypes != null ){
			// Example: types TABLE and VIEW give "TABLE_TYPE IN ('TABLE','VIEW')".
			sqlStatement.append("TABLE_TYPE IN (");
            for( int i = 0; i < tableTypes.length; i++ ){
                sqlStatement.append("'" + escapeQuotes(tableTypes[i]) + "'");
                // A comma goes between values but not after the last.
                if( i + 1 < tableTypes.length ){
                    sqlStatement.append(",");
                }
            }
            sqlStatement.append(")");
		} else {
			// With no types given, every type except system tables is listed.
			sqlStatement.append("TABLE_TYPE <> 'SYSTEM TABLE'");
		}
		
		sqlStatement.append(" ORDER BY TABLE_TYPE,TABLE_QUALIFIER, TABLE_OWNER,TABLE_NAME ");			
        debug.log("createTableStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
        return sqlStatement.toString();
    }
    
	protected String createTableTypeStatement() throws RealSQLException{
		sqlStatement.append("SELECT DISTINCT TABLE_TYPE FROM ODBC_TABLES");
        debug.log("createTableTypeStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
        return sqlStatement.toString();
    }
    
	protected String createTypeInfoStatement() throws RealSQLException{
		// The WHERE is written literally here because no other condition is added, so whereFlag is
		// not used.
		sqlStatement.append("SELECT TYPE_NAME,DATA_TYPE,\"PRECISION\",LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,MONEY,AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE FROM ODBC_TYPEINFO WHERE SUPPORTED = 1 ");
		sqlStatement.append("ORDER BY DATA_TYPE,TYPE_NAME ");	
        debug.log("createTypeInfoStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
        return sqlStatement.toString();
    }
	
	protected String createVersionColumnStatement( 
			String catalog,
			String schema,
			String table ) throws RealSQLException {
		if ( table == null || table.length() == 0 ){
			throw new RealError( 11090 ).getException();
		} else {
			sqlStatement.append("SELECT SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,\"PRECISION\",LENGTH,SCALE,PSEUDO_COLUMN FROM ODBC_COLUMNS ");
			whereFlag = false;
			BuildTableRef( catalog, schema, table );
			addWhereOrAnd();
			sqlStatement.append(" COLUMN_NAME IN (SELECT PRIMARY_KEY FROM ODBC_TABLES ");
			whereFlag = false;
			BuildTableRef( catalog, schema, table );
			// BuildTableRef has written a WHERE, so AND fits. The condition is never true, so the
			// subquery is empty and the query returns no rows but the same columns as
			// createBestRowStatement.
			sqlStatement.append(" AND 1+1 = 3) ");
			debug.log("createVersionColumnStatement()", RealConstants.NOTICE, "Sql: " + sqlStatement.toString() );
			return sqlStatement.toString();
		}
	}
	
	protected ResultSet executeCatalogQuery( RealSQLStatement causeStmt, String sqlStatement ) throws SQLException{
		// The parameter hides the field, so this. is needed to clear the buffer and not the
		// argument; clearing comes before execution, so the buffer is empty even if the call
		// throws.
		this.sqlStatement.setLength(0); // The next create call starts a new statement
		return causeStmt.executeCatalogQuery(sqlStatement);
	}
	
	/**
	 * Parse the incoming pattern
	 * @param pattern String containing search pattern
	 */
	protected void parsePattern( String pattern, String columnName, int maxLength ) 
	throws RealSQLException {
		// Null, empty and % add no test, since each would match every name; the length check comes
		// only after these cases.
		if (pattern == null    || 
			pattern.length() == 0    ||
			pattern.equals("%")) {
			return;
		} else if (pattern.length() > maxLength){
			sqlStatement.setLength(0); // the statement begun is not sent
			throw new RealError(11090).getException();
		}
		
		addWhereOrAnd();
		sqlStatement.append(columnName);
		sqlStatement.append(" LIKE \'");
		sqlStatement.append(escapeQuotes(pattern));
		sqlStatement.append("\' ");
	
		return;
	}
}
