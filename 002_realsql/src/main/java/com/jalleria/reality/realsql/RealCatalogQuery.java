/*
 * Abstract base for building catalog queries for one backend and running them. Subclasses turn
 * each metadata request (catalogs, schemas, tables, table types, columns, indexes, best row,
 * version columns, primary keys, type info) into a statement string through a create method. That
 * string is then passed to executeCatalogQuery, which hands it to the statement object. The
 * metadata object supplies the name length limits the builders check against.
 */
package com.jalleria.reality.realsql;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class RealCatalogQuery {
	/**
	 * Shared by all create calls on this object; the R81 subclass appends to it and empties it
	 * only in executeCatalogQuery or when a name is refused.
	 */
	protected StringBuffer sqlStatement = new StringBuffer("");	// Sql Statement to be sent to database
	protected RealSQLDatabaseMetaData dbmd = null; 										// Database Meta Data Object
	protected RealDebug debug = null;													// Logger

	
	/**
	 * Constructs the Object Catalog Query Object
	 * @param dbmd
	 */
	public RealCatalogQuery( RealSQLDatabaseMetaData dbmd, 
								int debugLevel ){
			
        // Kept for subclasses, which read the maximum catalog, schema, table and column name
        // lengths from it.
        this.dbmd = dbmd;
        debug = new RealDebug( RealConstants.DATABASEMETADATA, debugLevel, this );
	}
	
	protected abstract String createBestRowStatement( String catalog,
														 String schema,
														 String table,
														 int scope,   
														 boolean nullable )
		throws RealSQLException;
	
	protected abstract String createCatalogStatement()
		throws RealSQLException;
	
	protected abstract String createColumnStatement( String catalog,
														 String schema,
														 String table,
														 String column )
		throws RealSQLException;
	
	protected abstract String createIndexInfoStatement( String catalog,
														 String schema,
														 String table,
														 boolean unique,   
														 boolean approximate )
		throws RealSQLException;
	
	protected abstract String createPrimaryKeyStatement( String catalog,
														 String schema,
														 String table )
		throws RealSQLException;
	
	protected abstract String createSchemaStatement()
		throws RealSQLException;
	
	protected abstract String createTableStatement( String catalog,
														 String schema,
														 String table,
														 String[] types  )
		throws RealSQLException;
	
	protected abstract String createTableTypeStatement()
		throws RealSQLException;
	
	protected abstract String createTypeInfoStatement()
		throws RealSQLException;
	
	protected abstract String createVersionColumnStatement( String catalog,
														 String schema,
														 String table )
		throws RealSQLException;
	
	/**
	 * Receives a string returned by a create method; both shown implementations reset their build
	 * state first, so the next create call starts empty.
	 */
	protected abstract ResultSet executeCatalogQuery( RealSQLStatement causeStmt, String sqlStatement ) throws SQLException;
	
}
