package com.jalleria.reality.realsql;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds catalog requests for an R90 backend as a delimited byte record, not SQL. Fields end with
 * 0xfd, items in a list end with 0xfc, and the last field ends with 0xfe.
 */
public class RealCatalogQueryR90 extends RealCatalogQuery {
	/**
	 * Request type codes, sent as decimal text in the first field of each record.
	 */
	private final int SQL_CATALOG_COLUMNS 		= 1;
	private final int SQL_CATALOG_TABLES 		= 2;
	private final int SQL_CATALOG_TABLE_QUALIFIERS = 3;
	private final int SQL_CATALOG_TABLE_OWNERS 	= 4; 
	private final int SQL_CATALOG_TABLE_TYPES 	= 5;
	private final int SQL_CATALOG_GETTYPEINFO 	= 6;
	private final int SQL_CATALOG_SPECIALCOLUMNS = 7;
	private final int SQL_CATALOG_STATISTICS 	= 8;
	private final int SQL_CATALOG_TABLE_CATALOGS = 9;
	private final int SQL_CATALOG_TABLE_SCHEMAS = 10;
	private final int SQL_CATALOG_TABLE_TYPES2 	= 11;
	private final int SQL_CATALOG_PRIMARYKEYS	= 12;
	
	/**
	 * Holds the record being built. lastByte is the next free position. It is reset in
	 * executeCatalogQuery and when a name is refused, so each create call that returns must be
	 * followed by executeCatalogQuery before the next create call.
	 */
	private byte[] catalogBuf = null;
	private int lastByte = 0;

	/** 
	 * Constructs the query for various catalog and schema queries according
	 * to an R90 backend.
	 * @throws RealSQLException 
	 */
	public RealCatalogQueryR90( RealSQLDatabaseMetaData dbmd, int logLevel ) throws RealSQLException {
		super( dbmd, logLevel );
		this.catalogBuf  = new byte[getBufLen()];
	}

	/**
	 * Copies the bytes, then one terminator, so lastByte advances by length + 1. For example, "12"
	 * ending with 0xfd takes three bytes.
	 */
	private void copyBytes( byte[] strBytes, byte startStopBit ) {
		for (int i = 0; i < strBytes.length; i++)
			catalogBuf[lastByte++] = strBytes[i];
		
		catalogBuf[lastByte++] = startStopBit; 
	}
	
	protected String createBestRowStatement( 
			String catalog,
			String schema,
			String table,
			int scope,
			boolean nullable) throws RealSQLException {
		
		if ( schema == null || table == null ){
			throw new RealError( 11090 ).getException();
		} else {
			try {
				// For example, type 7 is written as the character 7 followed by 0xfd.
				copyBytes(String.valueOf(SQL_CATALOG_SPECIALCOLUMNS).getBytes(), (byte) RealConstants.VM);			// Type of metadata query
				copyBytes("1".getBytes(), (byte) RealConstants.VM);									// [QUALIFIER_NAME | OWNER_NAME | NAME]
				
				parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );			// FILE_NAME the table resides in
				parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );				// SCHEMA_NAME of the file
				parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.VM );				// TABLE_NAME or GROUP_FORMAT
				
				copyBytes(String.valueOf(scope).getBytes(), (byte) RealConstants.VM );				// scope of desired uniqueness	
				
				if ( nullable ){
					copyBytes("1".getBytes(), (byte) RealConstants.AM);								// 1 indicates nullable is requested
				} else {
					copyBytes("0".getBytes(), (byte) RealConstants.AM);								// 0 indicates nullable is not requested
				}
			} catch( SQLException sqlE ){
				throw new RealSQLException(sqlE);
			}	
			
			debug.log("createBestRowStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
			return   new String(catalogBuf, StandardCharsets.ISO_8859_1);
		}
	}

	protected String createCatalogStatement() throws RealSQLException{
		copyBytes(String.valueOf(SQL_CATALOG_TABLE_CATALOGS).getBytes(), (byte) RealConstants.AM);
		
		debug.log("createCatalogStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
		return new String(catalogBuf, StandardCharsets.ISO_8859_1);
	}
	 
		protected String createColumnStatement( String catalog,
				  							  String schema,
				  							  String table,
				  							  String column ) throws RealSQLException {
		// A null catalog is allowed and is sent as %. Schema, table and column must be given.
		if ( schema == null || table == null || column == null ){
			throw new RealError( 11090 ).getException();
		} else {
			try {
				copyBytes(String.valueOf(SQL_CATALOG_COLUMNS).getBytes(), (byte) RealConstants.VM);
				parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );
				parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );
				parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.VM );
				// The column is the last field, so it ends the record with 0xfe.
				parsePatternName( column, dbmd.getMaxColumnNameLength(), (byte) RealConstants.AM );
				
			} catch (SQLException sqlE) {
				throw new RealSQLException(sqlE);
			}	
			
			debug.log("createColumnStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
			return new String(catalogBuf, StandardCharsets.ISO_8859_1);
		}		
	}

	protected String createIndexInfoStatement( 
			String catalog,
			String schema,
			String table,
			boolean unique,
			boolean approximate ) throws RealSQLException {
		
		if ( schema == null || table == null ){
			throw new RealError( 11090 ).getException();
		} else {
			try{
				copyBytes(String.valueOf(SQL_CATALOG_STATISTICS).getBytes(), (byte) RealConstants.VM);		// Type of metadata query
				parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );		// FILE_NAME the table resides in
				parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );			// SCHEMA_NAME of the file
				parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.VM ); 			// TABLE_NAME or GROUP_FORMAT
				if ( unique ){
					copyBytes("0".getBytes(), (byte) RealConstants.VM);							// 0 indicates unique is requested
				} else {
					copyBytes("1".getBytes(), (byte) RealConstants.VM);							// 1 indicates all
				}
				
				if ( approximate ) {
					copyBytes("1".getBytes(), (byte) RealConstants.AM);							// 1 indicates true
				} else {
					copyBytes("0".getBytes(), (byte) RealConstants.AM);							// 0 indicates false...
				}
			} catch( SQLException sqlE ){
				throw new RealSQLException(sqlE);
			} 				
			
			debug.log("createIndexInfoStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
			return new String(catalogBuf, StandardCharsets.ISO_8859_1);
		}
	}

	protected String createPrimaryKeyStatement( String catalog,
											  String schema,
											  String table ) throws RealSQLException {
		if ( schema == null || table == null ){
			throw new RealError( 11090 ).getException();
		} else {
			try{
				copyBytes(String.valueOf(SQL_CATALOG_PRIMARYKEYS).getBytes(), (byte) RealConstants.VM);		// Type of metadata query
				parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );		// FILE_NAME the table resides in
				parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );			// SCHEMA_NAME of the file
				parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.AM ); 			// TABLE_NAME or GROUP_FORMAT
			} catch( SQLException sqlE ){
				throw new RealSQLException(sqlE);
			}	
			
			debug.log("createPrimaryKeyStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
			return new String(catalogBuf, StandardCharsets.ISO_8859_1);
		}
		
	}

	protected String createSchemaStatement() throws RealSQLException{
		copyBytes(String.valueOf(SQL_CATALOG_TABLE_SCHEMAS).getBytes(), (byte) RealConstants.AM);
		
		debug.log("createSchemaStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
		return new String(catalogBuf, StandardCharsets.ISO_8859_1);
	}

	protected String createTableStatement( String catalog,
										 String schema,
										 String table,
										 String[] tableTypes ) throws RealSQLException{
		if ( schema == null || table == null ){
			throw new RealError( 11090 ).getException();
		} 
		// Every given type must be non-empty. This is checked before any bytes are written, so a
		// rejected call leaves the buffer as it was.
		if (  tableTypes != null ){
			for( int i = 0; i < tableTypes.length; i++ ){
				if ( tableTypes[i].length() == 0   ){
					throw new RealError( 11090 ).getException();
				}
			}
		}
		
		try {
			copyBytes(String.valueOf(SQL_CATALOG_TABLES).getBytes(), (byte) RealConstants.VM);				// Type of metadata query
			parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );			// FILE_NAME the table resides in
			parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );				// SCHEMA_NAME of the file
			parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.VM );				// TABLE_NAME or GROUP_FORMAT
			
			// For example, {"TABLE","VIEW"} is written as TABLE 0xfc VIEW 0xfe. With no types, a
			// single empty field ends the record.
			if (  tableTypes != null ){
				for( int i = 0; i < tableTypes.length; i++ ){
					if ( i + 1 < tableTypes.length ){
						copyBytes(tableTypes[i].getBytes(), (byte) RealConstants.SVM);				// TABLE_TYPE to include
					} else {
						copyBytes(tableTypes[i].getBytes(), (byte) RealConstants.AM);				// This is the last type to include
					}
				}
			} else {
				copyBytes("".getBytes(), (byte) RealConstants.AM);								// No table types given
			}
		} catch( SQLException sqlE ){
			throw new RealSQLException(sqlE);
		}		
		
		debug.log("createTableStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
		return new String(catalogBuf, StandardCharsets.ISO_8859_1);
	}
	
		protected String createTableTypeStatement() throws RealSQLException{
		copyBytes(String.valueOf(SQL_CATALOG_TABLE_TYPES2).getBytes(), (byte) RealConstants.AM);
		
		debug.log("createTableTypeStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
		return new String(catalogBuf, StandardCharsets.ISO_8859_1);
	}

	protected String createTypeInfoStatement() throws RealSQLException{
		copyBytes(String.valueOf(SQL_CATALOG_GETTYPEINFO).getBytes(), (byte) RealConstants.VM);		// Type of metadata query
		copyBytes("0".getBytes(), (byte) RealConstants.VM);								// 0 indicates all
		copyBytes(sqlStatement.toString().getBytes(), (byte) RealConstants.AM);						// Current contents of sqlStatement
		
		debug.log("createTypeInfoStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
		return new String(catalogBuf, StandardCharsets.ISO_8859_1);
	}
	
	protected String createVersionColumnStatement( 
			String catalog,
			String schema,
			String table ) throws RealSQLException {
		if ( schema == null || table == null ){
			throw new RealError( 11090 ).getException();
		} else {
			try{
				copyBytes(String.valueOf(SQL_CATALOG_SPECIALCOLUMNS).getBytes(), (byte) RealConstants.VM);	// Type of metadata query
				copyBytes("2".getBytes(), (byte) RealConstants.VM);								// [QUALIFIER_NAME | OWNER_NAME | NAME]
				parsePatternName( catalog, dbmd.getMaxCatalogNameLength(), (byte) RealConstants.VM );		// FILE_NAME the table resides in
				parsePatternName( schema, dbmd.getMaxSchemaNameLength(), (byte) RealConstants.VM );			// SCHEMA_NAME of the file
				parsePatternName( table, dbmd.getMaxTableNameLength(), (byte) RealConstants.VM );			// TABLE_NAME or GROUP_FORMAT
				// Scope and nullable are sent as empty fields, so the record has the same seven
				// fields as a best-row request.
				copyBytes("".getBytes(), (byte) RealConstants.VM);								// SCOPE
				copyBytes("".getBytes(), (byte) RealConstants.AM);								// NULLABLE is not applicable here
			} catch( SQLException sqlE ){
				throw new RealSQLException(sqlE);
			}	
			
			debug.log("createVersionColumnStatement()", RealConstants.NOTICE, "Sql: " + new String(catalogBuf, StandardCharsets.ISO_8859_1) );
			return new String(catalogBuf, StandardCharsets.ISO_8859_1);
		}
	}
	protected ResultSet executeCatalogQuery( RealSQLStatement causeStmt, String sqlStatement ) throws SQLException{
		lastByte = 0; // Reset where this thing is in the buffer...
		return causeStmt.executeCatalogQuery(sqlStatement);
	}

	/**
	 * Calculates the buffer size needed to hold the catalog queries
	 * @throws RealSQLException
	 */
	private int getBufLen() throws RealSQLException {
		try {
			// Sized for one record with all four names at their maximum lengths. For example,
			// limits of 30 each give 30*4 + 50 = 170 bytes.
			return dbmd.getMaxCatalogNameLength() 				+ 
						dbmd.getMaxSchemaNameLength() 			+
						dbmd.getMaxTableNameLength() 			+
						dbmd.getMaxColumnNameLength() 			+
				  		50; // For scope, delimiters, primary_keys flag, etc
		} catch( SQLException sqlE ){
			throw new RealSQLException(sqlE);
		}
	}

	/**
	 * Place names into a protocol friendly format.
	 * @param pattern String containing search pattern
	 */
	private void parsePatternName( String pattern, int maxLength, byte stopCode ) 
	throws RealSQLException{
		// An over-long name fails with error 11090 and drops the record begun, for the next call.
		if (   pattern != null &&   pattern.length() > maxLength ){
			lastByte = 0;
			throw new RealError(11090).getException();
		}

		byte[] strBytes  = null;
		// A null name is sent as "%", so it matches every value.
		if ( pattern == null ) {
			strBytes = "%".getBytes();
		} else {
			strBytes = pattern.getBytes();
		}
		
		copyBytes(strBytes, stopCode);

		return;
	}

}
