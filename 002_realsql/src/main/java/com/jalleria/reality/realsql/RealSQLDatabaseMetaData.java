/*
 * Answers JDBC DatabaseMetaData questions for a RealSQLConnection in two ways. For scalar
 * capabilities, getInfo asks the connection's server for one numbered info item and parses the
 * tagged reply into an Integer or a String. Each public method then turns that value into a
 * boolean, a number, a string or a comma-separated function list, and getIntValue and
 * getStringValue map a reply of the other type to 0 or "". For catalog queries such as tables,
 * columns and keys, a RealCatalogQuery builds the SQL; the constructor picks it from the server
 * version, and one lazily created statement shared by all of them runs it. Many JDBC methods
 * return fixed answers, or raise the driver error built from code 9001.
 */
package com.jalleria.reality.realsql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Unqualified names used below, such as the SQL_ info item numbers, the flag masks and the NOTICE
 * and ALERT log levels, come in through RealConstants. sqlStateXOpen is inherited from
 * DatabaseMetaData.
 */
public class RealSQLDatabaseMetaData
    implements DatabaseMetaData,
               RealConstants {

    /**
     * The connection that owns this metadata object. It supplies the server that getInfo queries,
     * the URL and the factory for the shared catalog statement, and getConnection hands this same
     * object back.
     */
    private RealSQLConnection connection     = null;
    /**
     * Trace logger for every method here. It is created first in the constructor, and its trace
     * flags are passed on to the version-specific catalog query object.
     */
    private RealDebug         debug          = null;

    /**
     * A single statement shared by every catalog query. It stays null until the first catalog
     * call, and finalize closes it only if it was ever created.
     */
    private Statement         catalogStatement = null;
    /**
     * Builds and runs the catalog SQL for the server's version. The constructor assigns it once,
     * and every catalog method calls through it without a null check, so construction must have
     * succeeded.
     */
    private RealCatalogQuery  catalogQry     = null;


    /**
     * Constructs a DatabaseMetaData object for the given connection.
     *
     * @param   connection   Connection object.
     * @param   traceFlags   Trace flags for the debug helper.
     */
    public RealSQLDatabaseMetaData ( RealSQLConnection connection, int traceFlags )
        throws RealSQLException
    {
        this.connection = connection;
        // debug must exist before setCatalogQueryType runs, because that method logs through it
        // and reads its trace flags for the catalog query object.
        this.debug      = new RealDebug ( DATABASEMETADATA,
                                          traceFlags,
                                          this );

        // Set the type of catalog query to be used, based on server version
        // number returned after login.
        setCatalogQueryType ( connection.getServerVersion() );

    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        this.debug.log ( "allProceduresAreCallable()", NOTICE, "getInfo: 20" );

        // True only for the exact string "Y". A reply tagged as an integer becomes "" in
        // getStringValue and so gives false, and a lower-case "y" also gives false because equals
        // is case-sensitive.
        if ( getStringValue( getInfo(SQL_ACCESSIBLE_PROCEDURES) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        this.debug.log ( "allTablesAreSelectable()", NOTICE, "getInfo: 19" );

        // Uses the same "Y" rule as allProceduresAreCallable, applied to the accessible-tables
        // item.
        if ( getStringValue( getInfo(SQL_ACCESSIBLE_TABLES)).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used to create new catalog statements.
     */
    private ResultSet catalogResultSet ( String sqlStatement )
        throws SQLException
    {

        // Create the catalog statement on first use.
        if (catalogStatement == null) {
            // The statement is created lazily, so a metadata object that never runs a catalog
            // query opens no statement. Later calls reuse the same instance rather than opening
            // another.
            this.catalogStatement = connection.createStatement();
        }

        this.debug.log ( "catalogResultSet()", NOTICE, "sqlStatement: " + sqlStatement);

        // The cast needs the connection's createStatement to return a RealSQLStatement. The SQL
        // text comes from one of the catalog query object's create methods, and that same object
        // runs it on the shared statement.
        return catalogQry.executeCatalogQuery ( (RealSQLStatement) this.catalogStatement, sqlStatement );
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        this.debug.log ( "dataDefinitionCausesTransactionCommit()", NOTICE, "getInfo: 46" );

        // Compares the whole reply with SQL_TC_DDL_COMMIT instead of testing a bit. The equality
        // checks on SQL_TXN_CAPABLE in this class each match a single reply value.
        if ( getIntValue( getInfo(SQL_TXN_CAPABLE)) == SQL_TC_DDL_COMMIT ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        this.debug.log ( "dataDefinitionIgnoredInTransactions()", NOTICE, "getInfo: 46" );

        // Reads the same transaction-capability item as dataDefinitionCausesTransactionCommit, but
        // matches SQL_TC_DDL_IGNORE. For one reply, at most one of the two can be true if the
        // constants differ.
        if ( getIntValue( getInfo(SQL_TXN_CAPABLE) ) == SQL_TC_DDL_IGNORE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        this.debug.log ( "allTablesAreSelectable()", NOTICE, "getInfo: 83 (RealSQL driver always returns false.");

        // The type argument is ignored. The result depends only on whether every bit of
        // SQL_SS_DELETIONS is set in the static-sensitivity bitmask, and a non-integer reply reads
        // as 0.
        if ( ( getIntValue(getInfo(SQL_STATIC_SENSITIVITY)) & SQL_SS_DELETIONS ) == SQL_SS_DELETIONS ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        this.debug.log ( "doesMaxRowSizeIncludeBlobs()", NOTICE, "getInfo: 103" );

        // True only when the server sends "Y" for whether the maximum row size includes long data.
        if ( getStringValue( getInfo(SQL_MAX_ROW_SIZE_INCLUDES_LONG) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only if the garbage collector finalizes this object. It closes the shared catalog
     * statement when one was created, so when that statement is released depends on the collector.
     */
    protected void finalize()
        throws SQLException
    {
        if ( this.catalogStatement != null) {
            this.debug.log ( "finalize()", NOTICE, "Releasing statement.");

            this.catalogStatement.close();
        }
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String
        table, int scope, boolean nullable) throws SQLException
    {
        // The version-specific query object builds the SQL. The scope and nullable arguments go
        // through unchanged, and the result set comes from the shared catalog statement.
        return catalogResultSet(catalogQry.createBestRowStatement( catalog,
                                                                   schema,
                                                                   table,
                                                                   scope,
                                                                   nullable ));
    }

    public String getCatalogSeparator() throws SQLException
    {
        this.debug.log ( "getCatalogSeparator()", NOTICE, "getInfo: 41" );

        // Returns the separator text exactly as the server sends it. A reply that is not
        // string-tagged gives the empty string.
        return getStringValue( getInfo(SQL_QUALIFIER_NAME_SEPARATOR) );
    }

    public String getCatalogTerm() throws SQLException
    {
        this.debug.log ( "getCatalogTerm()", NOTICE, "getInfo: 42" );

        // The catalog term is taken from the server's qualifier-term item, with "" for a reply
        // that is not string-tagged.
        return getStringValue( getInfo(SQL_QUALIFIER_TERM) );
    }

    public ResultSet getCatalogs() throws SQLException
    {
        // A catalog query with no arguments. Its SQL comes entirely from the version-specific
        // query object.
        return catalogResultSet(catalogQry.createCatalogStatement());
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String
        table, String columnNamePattern) throws SQLException
    {
        // Not supported here. It always raises the exception that RealError builds for code 9001,
        // like the other unsupported catalog calls.
        throw new RealError( 9001 ).getException();
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String
        tableNamePattern, String columnNamePattern) throws SQLException
    {
        // Catalog and pattern arguments go to the query object as given, and this method does no
        // escaping or null handling of its own.
        return catalogResultSet( catalogQry.createColumnStatement ( catalog,
                                                                    schemaPattern,
                                                                    tableNamePattern,
                                                                    columnNamePattern ) );
    }

    public Connection getConnection() throws SQLException
    {
        // Logs the connection through its toString and returns the object passed to the
        // constructor, not a new connection.
        this.debug.log ( "getConnection()", NOTICE, "connection: " + this.connection);

        return this.connection;
    }

    public ResultSet getCrossReference(
                                       String parentCatalog, String parentSchema, String parentTable,
                                       String foreignCatalog, String foreignSchema, String foreignTable )
        throws SQLException
    {
        // Cross-reference lookup always raises the code 9001 error.
        throw new RealError( 9001 ).getException();
    }

    public String getDatabaseProductName() throws SQLException
    {
        this.debug.log ( "getDatabaseProductName()", NOTICE, "getInfo: 17" );

        // The product name comes from the server's DBMS name item, so it reflects the connected
        // server rather than the driver.
        return getStringValue( getInfo(SQL_DBMS_NAME) );
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        this.debug.log ( "getDatabaseProductVersion()", NOTICE, "getInfo: 18" );

        // The product version is the server's DBMS version string, returned without any parsing
        // into numbers.
        return getStringValue( getInfo(SQL_DBMS_VER) );
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        this.debug.log ( "getDefaultTransactionIsolation()", NOTICE, "getInfo: 26" );

        int iIsolationLevel = getIntValue( getInfo(SQL_DEFAULT_TXN_ISOLATION) );

        // Only 0 through 8 pass. That span covers the JDBC isolation constants 0, 1, 2, 4 and 8: a
        // reply of 16 raises, while 3 passes unchanged. A non-integer reply reads as 0 and is
        // returned.
        if ( iIsolationLevel < 0   ||
             iIsolationLevel > 8 )       {
            throw new RealSQLException( "default txn isolation value out of range" );
        }
        return iIsolationLevel;
    }

    public int getDriverMajorVersion()
    {
        this.debug.log ( "getDriverMajorVersion()", NOTICE, "" );

        // The driver version numbers come from VersionInfo with no server round trip, so they work
        // even before any info query.
        return VersionInfo.getMajor();
    }

    public int getDriverMinorVersion()    {
        this.debug.log ( "getDriverMinorVersion()", NOTICE, "" );

        return VersionInfo.getMinor();

    }

    public String getDriverName() throws SQLException    {
        this.debug.log ( "getDriverName()", NOTICE, "" );

        // A fixed driver name string. No server call is made.
        return "Northgate RealSQL-JDBC Driver";

    }

    public String getDriverVersion() throws SQLException {
        this.debug.log ( "getDriverVersion()", NOTICE, "" );

        // The full version text also comes from VersionInfo, so it agrees with the major and minor
        // numbers above as long as VersionInfo does.
        return VersionInfo.getVersion();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        // Exported key lookup always raises the code 9001 error.
        throw new RealError( 9001 ).getException();
    }

    public String getExtraNameCharacters() throws SQLException
    {
        this.debug.log ( "getExtraNameCharacters()", NOTICE, "getInfo: 94" );

        // The server's list of extra identifier characters, returned as a raw string.
        return getStringValue( getInfo(SQL_SPECIAL_CHARACTERS) );
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        this.debug.log ( "getIdentifierQuoteString()", NOTICE, "getInfo: 29" );

        // An empty reply, including one that was not string-tagged, maps to a single space, which
        // JDBC uses to mean that quoting is not supported. Otherwise the item is fetched from the
        // server again for the return value.
        if ( getStringValue( getInfo(SQL_IDENTIFIER_QUOTE_CHAR) ).equals( "" ) ) {
            return " ";
        } else    {
            return getStringValue( getInfo(SQL_IDENTIFIER_QUOTE_CHAR) );
        }
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        // Imported key lookup always raises the code 9001 error.
        throw new RealError( 9001 ).getException();
    }

    public ResultSet getIndexInfo(
                                  String catalog, String schema, String table,
                                  boolean unique, boolean approximate)
        throws SQLException    {
        // The unique and approximate flags go to the query object unchanged, and it decides how
        // they shape the index query.
        return catalogResultSet(catalogQry.createIndexInfoStatement( catalog,
                                                                     schema,
                                                                     table,
                                                                     unique,
                                                                     approximate ));
    }

    /**
     * Synchronized, so that concurrent calls on this object send and parse their info requests one
     * at a time. It asks the server for one numbered item and decodes the data of the reply.
     */
    synchronized private Object getInfo ( int sqlInfoNumber )
        throws SQLException    {
        Object object     = null;

        // Retrieve the MetaData info message from the server.
        RealMessage msg = this.connection.getServer().getInfo( sqlInfoNumber );

        // Convert message data to a String object to use subString extraction.
        String dataString = new String( msg.getData (0) );
        // Position of the first NUL character, or -1. When present, the NUL ends the value and
        // everything after it is ignored.
        int  nullPosition = dataString.indexOf( 0 );

        // Parse failures inside this block, such as an empty reply that makes charAt(0) throw or
        // digits that do not parse, are logged and rethrown below with SQLState S1000.
        try
        {
            // Retrieve the info value type (first char of data string).
            switch ( dataString.charAt(0) )
            {
            // 'I' and 'L' both carry decimal text. For example, "I254" followed by NUL gives a
            // nullPosition of 4; substring(1,4) is "254", and the result is Integer 254. A tag
            // with no digits makes valueOf throw NumberFormatException.
            case 'I':
            case 'L':
                // Integer value.
                if ( nullPosition != -1 )
                {
                    object = Integer.valueOf( dataString.substring( 1, nullPosition ) );
                } else {
                    object = Integer.valueOf( dataString.substring( 1 ) );
                }
                break;
            // 'M' carries a bitmask in hexadecimal, so "M1F" gives 31. Parsing is signed, so
            // "MFFFFFFFF" overflows int and throws NumberFormatException instead of giving -1.
            case 'M':
                // Integer (bitmapped) value
                if ( nullPosition != -1 )
                {
                    object = Integer.valueOf( dataString.substring( 1, nullPosition ), 16 );
                } else {
                    object = Integer.valueOf( dataString.substring( 1 ), 16 );
                }
                break;
            // 'S' keeps the text after the tag as it is. "SY" gives "Y", and "S" followed directly
            // by NUL gives the empty string.
            case 'S':
                // String value
                if ( nullPosition != -1 )
                {
                    object = dataString.substring( 1, nullPosition );
                } else {
                    object = dataString.substring( 1 );
                }
                break;
            // Any other first character, including a NUL at the first position, is rejected with
            // the driver error for code 11096.
            default:
                throw new RealError( 11096 ).getException();
            }
        } catch ( Exception e )  {
            // Logs at ALERT and then rethrows with the original message and SQLState S1000.
            // Callers therefore see a RealSQLException instead of the runtime exception raised
            // during parsing.
            this.debug.log ( "getInfo()", ALERT, "exception caught: " + e.getMessage() );

            throw new RealSQLException( e.getMessage(), "S1000" );
        }

        this.debug.log ( "getInfo()",
                         NOTICE,
                         "value: " + object );

        // Returns an Integer for the I, L and M tags and a String for the S tag. The get*Value
        // helpers turn a type mismatch into 0 or "".
        return object;
    }

    private int getIntValue ( Object object )
    {
        // A non-Integer, whether a String reply or null, becomes 0. Every integer comparison then
        // sees 0 when the server answers an integer item with a string.
        if ( object instanceof Integer )
        {
            return ((Integer)object).intValue();
        } else {
            return 0;
        }
    }

    public int getMaxBinaryLiteralLength() throws SQLException    {
        this.debug.log ( "getMaxBinaryLiteralLength()", NOTICE, "getInfo: 112" );

        // Limits are returned exactly as the server reports them, and a string-tagged reply shows
        // up as 0.
        return getIntValue( getInfo(SQL_MAX_BINARY_LITERAL_LEN) );
    }

    public int getMaxCatalogNameLength() throws SQLException    {
        this.debug.log ( "getMaxCatalogNameLength()", NOTICE, "getInfo: 34" );

        return getIntValue( getInfo(SQL_MAX_QUALIFIER_NAME_LEN) );
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        this.debug.log ( "getMaxCharLiteralLength()", NOTICE, "getInfo: 108" );

        return getIntValue( getInfo(SQL_MAX_CHAR_LITERAL_LEN) );
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        this.debug.log ( "getMaxColumnNameLength()", NOTICE, "getInfo: 30" );

        return getIntValue( getInfo(SQL_MAX_COLUMN_NAME_LEN) );
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        this.debug.log ( "getMaxColumnsInGroupBy()", NOTICE, "getInfo: 97" );

        return getIntValue( getInfo(SQL_MAX_COLUMNS_IN_GROUP_BY) );
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        this.debug.log ( "getMaxColumnsInIndex()", NOTICE, "getInfo: 98" );

        return getIntValue( getInfo(SQL_MAX_COLUMNS_IN_INDEX) );
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        this.debug.log ( "getMaxColumnsInOrderBy()", NOTICE, "getInfo: 99" );

        return getIntValue( getInfo(SQL_MAX_COLUMNS_IN_ORDER_BY) );
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        this.debug.log ( "getMaxColumnsInSelect()", NOTICE, "getInfo: 100" );

        return getIntValue( getInfo(SQL_MAX_COLUMNS_IN_SELECT) );
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        this.debug.log ( "getMaxColumnsInTable()", NOTICE, "getInfo: 101" );

        return getIntValue( getInfo(SQL_MAX_COLUMNS_IN_TABLE) );
    }

    public int getMaxConnections() throws SQLException
    {
        this.debug.log ( "getMaxConnections()", NOTICE, "getInfo: 0" );

        // The maximum connection count is read from the active-connections item.
        return getIntValue( getInfo(SQL_ACTIVE_CONNECTIONS) );
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        this.debug.log ( "getMaxCursorNameLength()", NOTICE, "getInfo: 31" );

        return getIntValue( getInfo(SQL_MAX_CURSOR_NAME_LEN) );
    }

    public int getMaxIndexLength() throws SQLException
    {
        this.debug.log ( "getMaxIndexLength()", NOTICE, "getInfo: 102" );

        // The index size limit comes from SQL_MAX_INDEX_SIZE, not from a separate index length
        // item.
        return getIntValue( getInfo(SQL_MAX_INDEX_SIZE) );
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        this.debug.log ( "getMaxProcedureNameLength()", NOTICE, "getInfo: 33" );

        return getIntValue( getInfo(SQL_MAX_PROCEDURE_NAME_LEN) );
    }

    public int getMaxRowSize() throws SQLException
    {
        this.debug.log ( "getMaxRowSize()", NOTICE, "getInfo: 104" );

        return getIntValue( getInfo(SQL_MAX_ROW_SIZE) );
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        this.debug.log ( "getMaxSchemaNameLength()", NOTICE, "getInfo: 32" );

        return getIntValue( getInfo(SQL_MAX_OWNER_NAME_LEN) );
    }

    public int getMaxStatementLength() throws SQLException
    {
        this.debug.log ( "getMaxStatementLength()", NOTICE, "getInfo: 105" );

        return getIntValue( getInfo(SQL_MAX_STATEMENT_LEN) );
    }

    public int getMaxStatements() throws SQLException
    {
        this.debug.log ( "getMaxStatements()", NOTICE, "getInfo: 1" );

        // The maximum statement count is read from the active-statements item.
        return getIntValue( getInfo(SQL_ACTIVE_STATEMENTS) );
    }

    public int getMaxTableNameLength() throws SQLException
    {
        this.debug.log ( "getMaxTableNameLength()", NOTICE, "getInfo: 35" );

        return getIntValue( getInfo(SQL_MAX_TABLE_NAME_LEN) );
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        this.debug.log ( "getMaxTablesInSelect()", NOTICE, "getInfo: 106" );

        return getIntValue( getInfo(SQL_MAX_TABLES_IN_SELECT) );
    }

    public int getMaxUserNameLength() throws SQLException
    {
        this.debug.log ( "getMaxUserNameLength()", NOTICE, "getInfo: 107" );

        return getIntValue( getInfo(SQL_MAX_USER_NAME_LEN) );
    }

    /**
     * Turns the SQL_NUMERIC_FUNCTIONS bitmask into a comma-separated name list. Each set flag
     * appends ",NAME" in the fixed order of the tests below, not in bit order, and the leading
     * comma is stripped at the end. A mask with only ABS and SQRT gives ",ABS,SQRT", then
     * "ABS,SQRT".
     */
    public String getNumericFunctions() throws SQLException    {
        Object object = null;
        Integer intObj;
        StringBuffer funcNames = new StringBuffer( "" );

        this.debug.log ( "getNumericFunctions()", NOTICE, "getInfo: 49" );

        object = getInfo(SQL_NUMERIC_FUNCTIONS);
        // A reply that is not an Integer skips every test and leaves the buffer empty, so the
        // method returns "".
        if ( object instanceof Integer )
        {
            intObj = (Integer)object;

            // A zero mask means no functions. Returning here gives the same "" that the empty
            // buffer would.
            if ( intObj.intValue() == 0 ) {
                return "";
            }
            // The test (mask & flag) == flag needs every bit of the flag to be set, so a flag
            // constant with several bits matches only when all of them are present.
            if ( ( intObj.intValue() & SQL_FN_NUM_ABS ) == SQL_FN_NUM_ABS ) {
                funcNames.append( ",ABS" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_ACOS ) == SQL_FN_NUM_ACOS ) {
                funcNames.append( ",ACOS" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_ASIN ) == SQL_FN_NUM_ASIN ) {
                funcNames.append( ",ASIN" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_ATAN ) == SQL_FN_NUM_ATAN ) {
                funcNames.append( ",ATAN" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_ATAN2 ) == SQL_FN_NUM_ATAN2 ) {
                funcNames.append( ",ATAN2" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_CEILING ) == SQL_FN_NUM_CEILING ) {
                funcNames.append( ",CEILING" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_COS ) == SQL_FN_NUM_COS ) {
                funcNames.append( ",COS" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_COT ) == SQL_FN_NUM_COT ) {
                funcNames.append( ",COT" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_EXP ) == SQL_FN_NUM_EXP ) {
                funcNames.append( ",EXP" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_FLOOR ) == SQL_FN_NUM_FLOOR ) {
                funcNames.append( ",FLOOR" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_LOG ) == SQL_FN_NUM_LOG ) {
                funcNames.append( ",LOG" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_MOD ) == SQL_FN_NUM_MOD ) {
                funcNames.append( ",MOD" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_SIGN ) == SQL_FN_NUM_SIGN ) {
                funcNames.append( ",SIGN" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_SIN ) == SQL_FN_NUM_SIN ) {
                funcNames.append( ",SIN" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_SQRT ) == SQL_FN_NUM_SQRT ) {
                funcNames.append( ",SQRT" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_TAN ) == SQL_FN_NUM_TAN ) {
                funcNames.append( ",TAN" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_PI ) == SQL_FN_NUM_PI ) {
                funcNames.append( ",PI" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_RAND ) == SQL_FN_NUM_RAND ) {
                funcNames.append( ",RAND" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_DEGREES ) == SQL_FN_NUM_DEGREES ) {
                funcNames.append( ",DEGREES" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_LOG10 ) == SQL_FN_NUM_LOG10 ) {
                funcNames.append( ",LOG10" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_POWER ) == SQL_FN_NUM_POWER ) {
                funcNames.append( ",POWER" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_RADIANS ) == SQL_FN_NUM_RADIANS ) {
                funcNames.append( ",RADIANS" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_ROUND ) == SQL_FN_NUM_ROUND ) {
                funcNames.append( ",ROUND" );
            }
            if ( ( intObj.intValue() & SQL_FN_NUM_TRUNCATE ) == SQL_FN_NUM_TRUNCATE ) {
                funcNames.append( ",TRUNCATE" );
            }
        }
        // remove the first ','.
        if ( funcNames.length() > 0 ) {
            // This runs only after at least one name has been appended, so deleteCharAt(0) always
            // removes a comma and is never called on an empty buffer.
            funcNames.deleteCharAt( 0 );
        }
        return funcNames.toString();
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
        throws SQLException
    {

        // Catalog, schema and table go unchanged to the version-specific primary key query.
        return catalogResultSet(catalogQry.createPrimaryKeyStatement( catalog, schema, table ));
    }

    public ResultSet getProcedureColumns(
                                         String catalog, String schemaPattern,
                                         String procedureNamePattern, String columnNamePattern)
        throws SQLException
    {
        // Procedure column lookup always raises the code 9001 error.
        throw new RealError(9001).getException();
    }

    public String getProcedureTerm() throws SQLException
    {
        String procTerm;

        this.debug.log ( "getProcedureTerm()", NOTICE, "getInfo: 40" );

        procTerm = getStringValue( getInfo(SQL_PROCEDURE_TERM) );
        // An empty term raises an exception instead of returning "", whether the server sent it or
        // a non-string reply produced it. Callers must therefore expect a SQLException where
        // procedures are not available.
        if ( ! procTerm.equals("") ) {
            return procTerm;
        } else {
            throw new RealSQLException ( "RealSQL does not support produres." );
        }
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String
        procedureNamePattern) throws SQLException
    {
        // Procedure lookup always raises the code 9001 error, whatever the procedure term reports.
        throw new RealError(9001).getException();
    }

    public String getSQLKeywords() throws SQLException
    {
        this.debug.log ( "getSQLKeywords()", NOTICE, "getInfo: 89" );

        // The keyword list is the server's raw string, with no reformatting into JDBC's comma
        // style.
        return getStringValue( getInfo(SQL_KEYWORDS) );
    }

    public String getSchemaTerm() throws SQLException    {
        this.debug.log ( "getSchemaTerm()", NOTICE, "getInfo: 39" );

        // The schema term comes from the owner-term item, with "" for a reply that is not
        // string-tagged.
        return getStringValue( getInfo(SQL_OWNER_TERM) );
    }

    public ResultSet getSchemas() throws SQLException    {
        // The form with no arguments uses the catalog query object. The overload that takes a
        // catalog and a pattern is unsupported.
        return catalogResultSet( catalogQry.createSchemaStatement() );
    }

    public String getSearchStringEscape() throws SQLException     {
        this.debug.log ( "getSearchStringEscape()", NOTICE, "getInfo: 14" );

        // The escape string that callers must put before '_' or '%' in pattern arguments. It is
        // returned as the server sends it.
        return getStringValue( getInfo(SQL_SEARCH_PATTERN_ESCAPE) );
    }

    /**
     * Decodes SQL_STRING_FUNCTIONS the same way getNumericFunctions decodes its mask. LOCATE and
     * LOCATE_2 are separate flags, so both names can appear, and CONCAT and UCASE together give
     * "CONCAT,UCASE".
     */
    public String getStringFunctions() throws SQLException
    {
        Object object = null;
        Integer intObj;
        StringBuffer funcNames = new StringBuffer( "" );

        this.debug.log ( "getStringFunctions()", NOTICE, "getInfo: 50" );

        object = getInfo(SQL_STRING_FUNCTIONS);
        if ( object instanceof Integer )
        {
            intObj = (Integer)object;

            // A zero mask returns "" at once, just as a non-Integer reply ends with an empty
            // buffer.
            if ( intObj.intValue() == 0  ) {
                return "";
            }
            if ( ( intObj.intValue() & SQL_FN_STR_CONCAT ) == SQL_FN_STR_CONCAT ) {
                funcNames.append( ",CONCAT" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_INSERT ) == SQL_FN_STR_INSERT ) {
                funcNames.append( ",INSERT" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LEFT ) == SQL_FN_STR_LEFT ) {
                funcNames.append( ",LEFT" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LTRIM ) == SQL_FN_STR_LTRIM ) {
                funcNames.append( ",LTRIM" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LENGTH ) == SQL_FN_STR_LENGTH ) {
                funcNames.append( ",LENGTH" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LOCATE ) == SQL_FN_STR_LOCATE ) {
                funcNames.append( ",LOCATE" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LCASE ) == SQL_FN_STR_LCASE ) {
                funcNames.append( ",LCASE" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_REPEAT ) == SQL_FN_STR_REPEAT ) {
                funcNames.append( ",REPEAT" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_REPLACE ) == SQL_FN_STR_REPLACE ) {
                funcNames.append( ",REPLACE" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_RIGHT ) == SQL_FN_STR_RIGHT ) {
                funcNames.append( ",RIGHT" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_RTRIM ) == SQL_FN_STR_RTRIM ) {
                funcNames.append( ",RTRIM" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_SUBSTRING ) == SQL_FN_STR_SUBSTRING ) {
                funcNames.append( ",SUBSTRING" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_UCASE ) == SQL_FN_STR_UCASE ) {
                funcNames.append( ",UCASE" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_ASCII ) == SQL_FN_STR_ASCII ) {
                funcNames.append( ",ASCII" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_CHAR ) == SQL_FN_STR_CHAR ) {
                funcNames.append( ",CHAR" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_DIFFERENCE ) == SQL_FN_STR_DIFFERENCE ) {
                funcNames.append( ",DIFFERENCE" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_LOCATE_2 ) == SQL_FN_STR_LOCATE_2 ) {
                funcNames.append( ",LOCATE_2" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_SOUNDEX ) == SQL_FN_STR_SOUNDEX ) {
                funcNames.append( ",SOUNDEX" );
            }
            if ( ( intObj.intValue() & SQL_FN_STR_SPACE ) == SQL_FN_STR_SPACE ) {
                funcNames.append( ",SPACE" );
            }
        }

        // remove the first ','.
        if ( funcNames.length() > 0 ) {
            // Strips the leading comma added by the first matching test. When nothing matched, the
            // result is "".
            funcNames.deleteCharAt( 0 );
        }
        return funcNames.toString();
    }

    private String getStringValue ( Object object )
    {
        // Returns "" for null, for an Integer and for any other non-String. This makes "Y" checks
        // false and term lookups empty when the reply type does not match.
        if ( object instanceof String )
        {
            return ( (String) object ).toString();
        } else {
            return "";
        }
    }

    /**
     * Only three system function flags are decoded, and any other bits in the reply are ignored.
     */
    public String getSystemFunctions() throws SQLException
    {
        Object object = null;
        Integer intObj;
        StringBuffer funcNames = new StringBuffer( "" );

        this.debug.log ( "getSystemFunctions()", NOTICE, "getInfo: 51" );

        object = getInfo(SQL_SYSTEM_FUNCTIONS);
        if ( object instanceof Integer )
        {
            intObj = (Integer)object;

            if ( intObj.intValue() == 0  ) {
                return "";
            }
            // Unlike its neighbours, this test has no braces, so it governs only the single append
            // that follows it.
            if ( ( intObj.intValue() & SQL_FN_SYS_USERNAME ) == SQL_FN_SYS_USERNAME )
                funcNames.append( ",USERNAME" );
            if ( ( intObj.intValue() & SQL_FN_SYS_DBNAME ) == SQL_FN_SYS_DBNAME ) {
                funcNames.append( ",DBNAME" );
            }
            if ( ( intObj.intValue() & SQL_FN_SYS_IFNULL ) == SQL_FN_SYS_IFNULL ) {
                funcNames.append( ",IFNULL" );
            }
        }
        // remove the first ','.
        if ( funcNames.length() > 0 ) {
            // Strips the leading comma. With DBNAME and IFNULL set, ",DBNAME,IFNULL" becomes
            // "DBNAME,IFNULL".
            funcNames.deleteCharAt( 0 );
        }
        return funcNames.toString();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
        String tableNamePattern) throws SQLException    {
        // Table privilege lookup always raises the code 9001 error.
        throw new RealError(9001).getException();
    }

    public ResultSet getTableTypes() throws SQLException    {
        // The table type list is entirely up to the version-specific query object.
        return catalogResultSet( catalogQry.createTableTypeStatement() );
    }

    public ResultSet getTables(String catalog, String schemaPattern, String
        tableNamePattern, String[] types) throws SQLException
    {

        // The types array, which may be null, is passed unchanged, so any filtering by table type
        // happens in the catalog query object.
        return catalogResultSet( catalogQry.createTableStatement( catalog,
                                                                   schemaPattern,
                                                                   tableNamePattern,
                                                                   types ) );

    }

    /**
     * Decodes SQL_TIMEDATE_FUNCTIONS in the fixed order of the tests below, so NOW and YEAR
     * together give "NOW,YEAR".
     */
    public String getTimeDateFunctions() throws SQLException
    {
        Object object = null;
        Integer intObj;
        StringBuffer funcNames = new StringBuffer( "" );

        this.debug.log ( "getTimeDateFunctions()", NOTICE, "getInfo: 52" );

        object = getInfo(SQL_TIMEDATE_FUNCTIONS);
        if ( object instanceof Integer )
        {
            intObj = (Integer)object;

            if ( intObj.intValue() == 0  ) {
                return "";
            }
            if ( ( intObj.intValue() & SQL_FN_TD_NOW ) == SQL_FN_TD_NOW ) {
                funcNames.append( ",NOW" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_CURDATE ) == SQL_FN_TD_CURDATE ) {
                funcNames.append( ",CURDATE" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_DAYOFMONTH ) == SQL_FN_TD_DAYOFMONTH ) {
                funcNames.append( ",DAYOFMONTH" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_DAYOFWEEK ) == SQL_FN_TD_DAYOFWEEK ) {
                funcNames.append( ",DAYOFWEEK" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_DAYOFYEAR ) == SQL_FN_TD_DAYOFYEAR ) {
                funcNames.append( ",DAYOFYEAR" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_MONTH ) == SQL_FN_TD_MONTH ) {
                funcNames.append( ",MONTH" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_QUARTER ) == SQL_FN_TD_QUARTER ) {
                funcNames.append( ",QUARTER" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_WEEK ) == SQL_FN_TD_WEEK ) {
                funcNames.append( ",WEEK" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_YEAR ) == SQL_FN_TD_YEAR ) {
                funcNames.append( ",YEAR" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_CURTIME ) == SQL_FN_TD_CURTIME ) {
                funcNames.append( ",CURTIME" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_HOUR ) == SQL_FN_TD_HOUR ) {
                funcNames.append( ",HOUR" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_MINUTE ) == SQL_FN_TD_MINUTE ) {
                funcNames.append( ",MINUTE" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_SECOND ) == SQL_FN_TD_SECOND ) {
                funcNames.append( ",SECOND" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_TIMESTAMPADD ) == SQL_FN_TD_TIMESTAMPADD ) {
                funcNames.append( ",TIMESTAMPADD" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_TIMESTAMPDIFF ) == SQL_FN_TD_TIMESTAMPDIFF ) {
                funcNames.append( ",TIMESTAMPDIFF" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_DAYNAME ) == SQL_FN_TD_DAYNAME ) {
                funcNames.append( ",DAYNAME" );
            }
            if ( ( intObj.intValue() & SQL_FN_TD_MONTHNAME ) == SQL_FN_TD_MONTHNAME ) {
                funcNames.append( ",MONTHNAME" );
            }
        }

        // remove the first ','.
        if ( funcNames.length() > 0 ) {
            // Removes the comma in front of the first name. An empty or zero mask never reaches
            // this point with text in the buffer.
            funcNames.deleteCharAt( 0 );
        }
        return funcNames.toString();
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // The type information rows come from the version-specific query object, like the other
        // catalog calls.
        return catalogResultSet( catalogQry.createTypeInfoStatement() );
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String
        typeNamePattern, int[] types) throws SQLException
    {
        // User-defined type lookup always raises the code 9001 error.
        throw new RealError(9001).getException();
    }

    public String getURL() throws SQLException
    {
        this.debug.log ( "getURL()", NOTICE, "getURL: " + this.connection.getUrl() );

        // The URL comes from the connection and needs no server info request. It is read once for
        // the log and once for the return value.
        return this.connection.getUrl();
    }

    public String getUserName() throws SQLException
    {
        this.debug.log ( "getUserName()", NOTICE, "getUserName: 47" );

        // The user name is asked of the server through getInfo, not taken from the connection's
        // login details.
        return getStringValue( getInfo(SQL_USER_NAME) );
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException
    {
        // Catalog, schema and table go unchanged to the version-specific version-column query.
        return catalogResultSet( catalogQry.createVersionColumnStatement ( catalog,
                                                                           schema,
                                                                           table ) );
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        // Always false, whatever the type. Unlike deletesAreDetected, this method does not ask the
        // server.
        return false;
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        this.debug.log ( "isCatalogAtStart()", NOTICE, "getInfo: 114" );

        // True only when the qualifier location reply equals SQL_QL_START.
        if ( getIntValue( getInfo(SQL_QUALIFIER_LOCATION) ) == SQL_QL_START ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReadOnly() throws SQLException     {
        this.debug.log ( "isReadOnly()", NOTICE, "getInfo: 25" );

        // The data source counts as read-only only on an exact "Y" reply.
        if ( getStringValue( getInfo(SQL_DATA_SOURCE_READ_ONLY) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        this.debug.log ( "nullPlusNonNullIsNull()", NOTICE, "getInfo: 22" );

        // True only when the concatenation-null reply equals SQL_CB_NULL.
        if ( getIntValue( getInfo(SQL_CONCAT_NULL_BEHAVIOR) ) == SQL_CB_NULL ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        this.debug.log ( "nullsAreSortedAtEnd()", NOTICE, "getInfo: 85(4)" );

        // All four nullsAreSorted methods compare the same SQL_NULL_COLLATION reply with a
        // different constant, so their answers all come from one server value.
        if ( getIntValue( getInfo(SQL_NULL_COLLATION) ) == SQL_NC_END ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        this.debug.log ( "nullsAreSortedAtStart()", NOTICE, "getInfo: 85(2)" );

        // Same item as nullsAreSortedAtEnd, matched against SQL_NC_START.
        if ( getIntValue( getInfo(SQL_NULL_COLLATION) ) == SQL_NC_START ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        this.debug.log ( "nullsAreSortedHigh()", NOTICE, "getInfo: 85(0)" );

        // Same item again, matched against SQL_NC_HIGH.
        if ( getIntValue( getInfo(SQL_NULL_COLLATION) ) == SQL_NC_HIGH ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        this.debug.log ( "nullsAreSortedLow()", NOTICE, "getInfo: 85(1)" );

        // Same item again, matched against SQL_NC_LOW.
        if ( getIntValue( getInfo(SQL_NULL_COLLATION) ) == SQL_NC_LOW) {
            return true;
        } else {
            return false;
        }
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        // The visibility methods here return false for every result set type and make no server
        // call.
        return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException     {
        return false;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        return false;
    }

    /**
     * Set catalog query type by testing the server version number
     * retrieved during the login sequence.
     */
    private void setCatalogQueryType ( int ServerVersion )
        throws RealSQLException
    {
        // Local labels used only by the switch below to choose which catalog query class to build.
        final int VERSIONTYPE_REALITY81 = 1;
        final int VERSIONTYPE_REALITY82 = 2;
        int VersionType = -1;

        // Versions up to and including SQLSRVR_R81D use RealCatalogQueryR81, and any higher number
        // uses RealCatalogQueryR90. If the threshold is T, then T selects R81 and T+1 selects R90.
        if (ServerVersion <= SQLSRVR_R81D)
        {
            VersionType = VERSIONTYPE_REALITY81;
        } else if (ServerVersion > SQLSRVR_R81D) {
            VersionType = VERSIONTYPE_REALITY82;
        }

        switch (VersionType)
        {
        case VERSIONTYPE_REALITY81:
            this.debug.log ( "setCatalogQueryType()",
                             NOTICE,
                             "ServerVersion=" + ServerVersion + " (R81BCUT3)");
            // The query object receives this metadata instance and the same trace flags, so its
            // logging follows the connection's trace settings.
            catalogQry = new RealCatalogQueryR81 ( this, this.debug.getTraceFlags() );
            break;
        case VERSIONTYPE_REALITY82:
            this.debug.log ( "setCatalogQueryType()",
                             NOTICE,
                             "ServerVersion=" + ServerVersion + " (R82A)");
            // Newer servers get RealCatalogQueryR90. Its queries are the ones that the catalog
            // methods then run on the shared statement.
            catalogQry = new RealCatalogQueryR90 ( this, this.debug.getTraceFlags() );
            break;
        default:
            this.debug.log ( "setCatalogQueryType()",
                             ALERT,
                             "ServerVersion=" + ServerVersion + " (Reality Version ?)");
            throw new RealError( "Invalid server version number, unable"
                                 + "to set catalog query type.", 9001 ).getException();
        }

    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        this.debug.log ( "storesLowerCaseIdentifiers()", NOTICE, "getInfo: 28" );

        // Each stores*Identifiers method compares the same identifier-case reply with a different
        // constant, so for one server value at most one of the lower, mixed and upper answers is
        // true, provided the constants differ.
        if ( getIntValue( getInfo(SQL_IDENTIFIER_CASE) ) == SQL_IC_LOWER ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException    {
        this.debug.log ( "storesLowerCaseQuotedIdentifiers()", NOTICE, "getInfo: 93" );

        // Quoted identifiers use their own item, SQL_QUOTED_IDENTIFIER_CASE, and follow the same
        // equality rule as the unquoted checks.
        if ( getIntValue( getInfo(SQL_QUOTED_IDENTIFIER_CASE) ) == SQL_IC_LOWER ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException    {
        this.debug.log ( "storesMixedCaseIdentifiers()", NOTICE, "getInfo: 28" );

        if ( getIntValue( getInfo(SQL_IDENTIFIER_CASE) ) == SQL_IC_MIXED ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        this.debug.log ( "storesMixedCaseQuotedIdentifiers()", NOTICE, "getInfo: 93" );

        if ( getIntValue( getInfo(SQL_QUOTED_IDENTIFIER_CASE) ) == SQL_IC_MIXED ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException     {
        this.debug.log ( "storesUpperCaseIdentifiers()", NOTICE, "getInfo: 28" );

        if ( getIntValue( getInfo(SQL_IDENTIFIER_CASE) ) == SQL_IC_UPPER ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        this.debug.log ( "storesUpperCaseQuotedIdentifiers()", NOTICE, "getInfo: 93" );

        if ( getIntValue( getInfo(SQL_QUOTED_IDENTIFIER_CASE) ) == SQL_IC_UPPER ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException     {
        this.debug.log ( "supportsANSI92EntryLevelSQL()", NOTICE, "getInfo: SQL_???" );

        // Fixed false with no server request, although the call is still logged.
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        this.debug.log ( "supportsANSI92FullSQL()", NOTICE, "getInfo: SQL_???" );

        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        this.debug.log ( "supportsANSI92IntermediateSQL()", NOTICE, "getInfo: SQL_???" );

        return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        this.debug.log ( "supportsAlterTableWithAddColumn()", NOTICE, "getInfo: 86(SQL_AT_ADD_COLUMN)" );

        // A bit test on the alter-table mask. All bits of SQL_AT_ADD_COLUMN must be set, and a
        // non-integer reply reads as 0.
        if ( ( getIntValue( getInfo(SQL_ALTER_TABLE) )
               & SQL_AT_ADD_COLUMN ) == SQL_AT_ADD_COLUMN ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        this.debug.log ( "supportsAlterTableWithDropColumn()", NOTICE, "getInfo: 86(SQL_AT_DROP_COLUMN)" );

        // The same alter-table mask, tested for the drop-column flag.
        if ( ( getIntValue( getInfo(SQL_ALTER_TABLE) )
               & SQL_AT_DROP_COLUMN ) == SQL_AT_DROP_COLUMN ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        // Batch updates are reported as unsupported without asking the server.
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        this.debug.log ( "supportsCatalogsInDataManipulation()", NOTICE, "getInfo: 92" );

        // The five supportsCatalogsIn methods test different flags of the same SQL_QUALIFIER_USAGE
        // bitmask, so one reply can enable several of them at once.
        if ( ( getIntValue( getInfo(SQL_QUALIFIER_USAGE) )
               & SQL_QU_DML_STATEMENTS ) == SQL_QU_DML_STATEMENTS ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        this.debug.log ( "supportsCatalogsInIndexDefinitions()", NOTICE, "getInfo: 92" );

        if ( ( getIntValue( getInfo(SQL_QUALIFIER_USAGE) )
               & SQL_QU_INDEX_DEFINITION ) == SQL_QU_INDEX_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsCatalogsInPrivilegeDefinitions()
        throws SQLException
    {
        this.debug.log ( "supportsCatalogsInPrivilegeDefinitions()", NOTICE, "getInfo: 92" );

        if ( ( getIntValue( getInfo(SQL_QUALIFIER_USAGE) )
               & SQL_QU_PRIVILEGE_DEFINITION ) == SQL_QU_PRIVILEGE_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        this.debug.log ( "supportsCatalogsInProcedureCalls()", NOTICE, "getInfo: 92" );

        if ( ( getIntValue( getInfo(SQL_QUALIFIER_USAGE) )
               & SQL_QU_PROCEDURE_INVOCATION ) == SQL_QU_PROCEDURE_INVOCATION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        this.debug.log ( "supportsCatalogsInTableDefinitions()", NOTICE, "getInfo: 92" );

        if ( ( getIntValue( getInfo(SQL_QUALIFIER_USAGE) )
               & SQL_QU_TABLE_DEFINITION ) == SQL_QU_TABLE_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        this.debug.log ( "supportsColumnAliasing()", NOTICE, "getInfo: 87" );

        // Column aliasing needs an exact "Y" reply.
        if ( getStringValue( getInfo(SQL_COLUMN_ALIAS) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsConvert() throws SQLException    {
        this.debug.log ( "supportsConvert()", NOTICE, "getInfo: 48" );

        // Tests only the SQL_FN_CVT_CONVERT flag of the conversion-function mask.
        if ( ( getIntValue( getInfo(SQL_CONVERT_FUNCTIONS) )
               &  SQL_FN_CVT_CONVERT )  == SQL_FN_CVT_CONVERT ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException    {
        this.debug.log ( "supportsConvert(" + fromType + "," + toType + ")",
                         NOTICE,
                         "getInfo: SQL_CONVERT_???" );

        // The overload for a pair of types never asks the server and always returns false,
        // whatever the form without arguments reports.
        return false;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException    {
        this.debug.log ( "supportsCoreSQLGrammar()", NOTICE, "getInfo: 15" );

        // Uses >= against SQL_OSC_CORE, so any reply at or above that threshold counts. The
        // minimum and extended checks read the same item against their own thresholds.
        if ( getIntValue( getInfo(SQL_ODBC_SQL_CONFORMANCE) ) >= SQL_OSC_CORE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        this.debug.log ( "supportsCorrelatedSubqueries()", NOTICE, "getInfo: 95" );

        // The four subquery methods test separate flags of the same SQL_SUBQUERIES bitmask.
        if ( ( getIntValue( getInfo(SQL_SUBQUERIES) )
               & SQL_SQ_CORRELATED_SUBQUERIES ) == SQL_SQ_CORRELATED_SUBQUERIES ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException    {
        this.debug.log ( "supportsDataDefinitionAndDataManipulationTransactions()", NOTICE, "getInfo: 46" );

        // True only when the reply equals SQL_TC_ALL. supportsTransactions, by contrast, accepts
        // any value above SQL_TC_NONE.
        if ( getIntValue( getInfo(SQL_TXN_CAPABLE) ) == SQL_TC_ALL ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        this.debug.log ( "supportsDataManipulationTransactionsOnly()", NOTICE, "getInfo: 46" );

        // True only when the reply equals SQL_TC_DML.
        if ( getIntValue( getInfo(SQL_TXN_CAPABLE) ) == SQL_TC_DML ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsDifferentTableCorrelationNames()
        throws SQLException
    {
        this.debug.log ( "supportsDifferentTableCorrelationNames()", NOTICE, "getInfo: 74" );

        // Needs an exact SQL_CN_DIFFERENT reply, while supportsTableCorrelationNames accepts
        // anything except SQL_CN_NONE.
        if ( getIntValue( getInfo(SQL_CORRELATION_NAME) ) == SQL_CN_DIFFERENT ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException    {
        this.debug.log ( "supportsExpressionsInOrderBy()", NOTICE, "getInfo: 27" );

        // Expressions in ORDER BY need an exact "Y" reply.
        if ( getStringValue( getInfo(SQL_EXPRESSIONS_IN_ORDERBY) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException    {
        this.debug.log ( "supportsExtendedSQLGrammar()", NOTICE, "getInfo: 15" );

        if ( getIntValue( getInfo(SQL_ODBC_SQL_CONFORMANCE) ) >= SQL_OSC_EXTENDED ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsFullOuterJoins() throws SQLException    {
        this.debug.log ( "supportsFullOuterJoins()", NOTICE, "getInfo: 38" );

        // Only "F" counts as full outer join support. The limited and general outer join checks
        // below accept more replies.
        if ( getStringValue( getInfo(SQL_OUTER_JOINS) ).equals( "F" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsGroupBy() throws SQLException    {
        this.debug.log ( "supportsGroupBy()", NOTICE, "getInfo: 88" );

        // Any value greater than SQL_GB_NOT_SUPPORTED counts as support, while the two GROUP BY
        // variants below need exact matches.
        if ( getIntValue( getInfo(SQL_GROUP_BY) ) > SQL_GB_NOT_SUPPORTED ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException    {
        this.debug.log ( "supportsGroupByBeyondSelect()", NOTICE, "getInfo: 88" );

        // True only for the single reply value SQL_GB_GROUP_BY_CONTAINS_SELECT.
        if ( getIntValue( getInfo(SQL_GROUP_BY) ) == SQL_GB_GROUP_BY_CONTAINS_SELECT ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        this.debug.log ( "supportsGroupByUnrelated()", NOTICE, "getInfo: 88" );

        // True only for SQL_GB_NO_RELATION.
        if ( getIntValue( getInfo(SQL_GROUP_BY) ) == SQL_GB_NO_RELATION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        this.debug.log ( "supportsIntegrityEnhancementFacility()", NOTICE, "getInfo: 73" );

        // The integrity enhancement option needs an exact "Y".
        if ( getStringValue( getInfo(SQL_ODBC_SQL_OPT_IEF) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        this.debug.log ( "supportsLikeEscapeClause()", NOTICE, "getInfo: 113" );

        // LIKE escape support needs an exact "Y".
        if ( getStringValue( getInfo(SQL_LIKE_ESCAPE_CLAUSE) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        String stringValue;

        this.debug.log ( "supportsFullOuterJoins()", NOTICE, "getInfo: 38" );

        stringValue = getStringValue( getInfo(SQL_OUTER_JOINS) );

        // Both "F" and "P" count as limited outer join support. Any other string, including ""
        // from a non-string reply, gives false.
        if ( stringValue.equals( "F" ) || stringValue.equals( "P" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        this.debug.log ( "supportsMinimumSQLGrammar()", NOTICE, "getInfo: 15" );

        // Any reply at or above SQL_OSC_MINIMUM counts as minimum grammar support.
        if ( getIntValue( getInfo(SQL_ODBC_SQL_CONFORMANCE) ) >= SQL_OSC_MINIMUM) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        this.debug.log ( "supportsMixedCaseIdentifiers()", NOTICE, "getInfo: 28" );

        // Mixed case counts as supported only when identifiers are case sensitive.
        // storesMixedCaseIdentifiers tests SQL_IC_MIXED on the same item instead.
        if ( getIntValue( getInfo(SQL_IDENTIFIER_CASE) ) == SQL_IC_SENSITIVE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        this.debug.log ( "supportsMixedCaseQuotedIdentifiers()", NOTICE, "getInfo: 93" );

        // Same rule as supportsMixedCaseIdentifiers, applied to the quoted identifier case item.
        if ( getIntValue( getInfo(SQL_QUOTED_IDENTIFIER_CASE) ) == SQL_IC_SENSITIVE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        this.debug.log ( "supportsMultipleResultSets()", NOTICE, "getInfo: 36" );

        // Multiple result sets need an exact "Y".
        if ( getStringValue( getInfo(SQL_MULT_RESULT_SETS) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsMultipleTransactions() throws SQLException    {
        this.debug.log ( "supportsMultipleTransactions()", NOTICE, "getInfo: 37" );

        // Multiple active transactions need an exact "Y".
        if ( getStringValue( getInfo(SQL_MULTIPLE_ACTIVE_TXN) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsNonNullableColumns() throws SQLException    {
        this.debug.log ( "supportsNonNullableColumns()", NOTICE, "getInfo: 75" );

        // True only when the reply equals SQL_NNC_NON_NULL.
        if ( getIntValue( getInfo(SQL_NON_NULLABLE_COLUMNS) ) == SQL_NNC_NON_NULL ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException    {
        this.debug.log ( "supportsOpenCursorsAcrossCommit()", NOTICE, "getInfo: 23" );

        // True only when the commit behaviour reply equals SQL_CB_PRESERVE.
        if ( getIntValue( getInfo(SQL_CURSOR_COMMIT_BEHAVIOR) ) == SQL_CB_PRESERVE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        this.debug.log ( "supportsOpenCursorsAcrossRollback()", NOTICE, "getInfo: 24" );

        // Rollback behaviour has its own item, with the same preserve rule.
        if ( getIntValue( getInfo(SQL_CURSOR_ROLLBACK_BEHAVIOR) ) == SQL_CB_PRESERVE ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        this.debug.log ( "supportsOpenStatementsAcrossCommit()", NOTICE, "getInfo: 23" );

        // Reads the same item with the same test as supportsOpenCursorsAcrossCommit, so for the
        // same reply the two always give the same answer.
        if ( getIntValue( getInfo(SQL_CURSOR_COMMIT_BEHAVIOR) ) == SQL_CB_PRESERVE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException     {
        this.debug.log ( "supportsOpenStatementsAcrossRollback()", NOTICE, "getInfo: 24" );

        // Matches supportsOpenCursorsAcrossRollback for the same reply.
        if ( getIntValue( getInfo(SQL_CURSOR_ROLLBACK_BEHAVIOR) ) == SQL_CB_PRESERVE ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        this.debug.log ( "supportsOrderByUnrelated()", NOTICE, "getInfo: 90" );

        // The result is inverted. A "Y" reply gives false, and every other reply gives true,
        // including a non-string reply read as "".
        if ( getStringValue( getInfo(SQL_ORDER_BY_COLUMNS_IN_SELECT) ).equals( "Y" ) ) {
            return false;
        } else {
            return true;
        }
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        this.debug.log ( "supportsOuterJoins()", NOTICE, "getInfo: 38" );

        getStringValue( getInfo(SQL_OUTER_JOINS) );

        // Anything other than "N" counts as support, so an empty or non-string reply returns true.
        if ( ! getStringValue( getInfo(SQL_OUTER_JOINS) ).equals( "N" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsPositionedDelete() throws SQLException    {
        this.debug.log ( "supportsPositionedDelete()", NOTICE, "getInfo: 80" );

        // The positioned delete, positioned update and select-for-update checks share the
        // SQL_POSITIONED_STATEMENTS bitmask.
        if ( ( getIntValue( getInfo(SQL_POSITIONED_STATEMENTS) )
               & SQL_PS_POSITIONED_DELETE ) == SQL_PS_POSITIONED_DELETE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        this.debug.log ( "supportsPositionedUpdate()", NOTICE, "getInfo: 80" );

        if ( ( getIntValue( getInfo(SQL_POSITIONED_STATEMENTS) )
               & SQL_PS_POSITIONED_UPDATE ) == SQL_PS_POSITIONED_UPDATE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency)
        throws SQLException    {
        // Only read-only concurrency can succeed, and then only for TYPE_FORWARD_ONLY. For
        // example, TYPE_SCROLL_INSENSITIVE with CONCUR_READ_ONLY gives false.
        if ( concurrency != ResultSet.CONCUR_READ_ONLY ) {
            return false;
        } else {
            return supportsResultSetType( type );
        }
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Forward-only is the one result set type reported as supported, and no server call is
        // made.
        if ( type == ResultSet.TYPE_FORWARD_ONLY ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        this.debug.log ( "supportsSchemasInDataManipulation()", NOTICE, "getInfo: 91" );

        // The five supportsSchemasIn methods test different flags of the same SQL_OWNER_USAGE
        // bitmask.
        if ( ( getIntValue( getInfo(SQL_OWNER_USAGE) )
               & SQL_OU_DML_STATEMENTS ) == SQL_OU_DML_STATEMENTS ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        this.debug.log ( "supportsSchemasInIndexDefinitions()", NOTICE, "getInfo: 91" );

        if ( ( getIntValue( getInfo(SQL_OWNER_USAGE) )
               & SQL_OU_INDEX_DEFINITION ) == SQL_OU_INDEX_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        this.debug.log ( "supportsSchemasInPrivilegeDefinitions()", NOTICE, "getInfo: 91" );

        if ( ( getIntValue( getInfo(SQL_OWNER_USAGE) )
               & SQL_OU_PRIVILEGE_DEFINITION ) == SQL_OU_PRIVILEGE_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        this.debug.log ( "supportsSchemasInProcedureCalls()", NOTICE, "getInfo: 91" );

        if ( ( getIntValue( getInfo(SQL_OWNER_USAGE) )
               & SQL_OU_PROCEDURE_INVOCATION ) == SQL_OU_PROCEDURE_INVOCATION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException    {
        this.debug.log ( "supportsSchemasInTableDefinitions()", NOTICE, "getInfo: 91" );

        if ( ( getIntValue( getInfo(SQL_OWNER_USAGE) )
               & SQL_OU_TABLE_DEFINITION ) == SQL_OU_TABLE_DEFINITION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        this.debug.log ( "supportsSelectForUpdate()", NOTICE, "getInfo: 80" );

        // Select-for-update is read from the positioned-statement mask, like positioned delete and
        // positioned update.
        if ( ( getIntValue( getInfo(SQL_POSITIONED_STATEMENTS) )
               & SQL_PS_SELECT_FOR_UPDATE ) == SQL_PS_SELECT_FOR_UPDATE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        this.debug.log ( "supportsStoredProcedures()", NOTICE, "getInfo: 21" );

        // Stored procedures count as supported only on an exact "Y".
        if ( getStringValue( getInfo(SQL_PROCEDURES) ).equals( "Y" ) ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        this.debug.log ( "supportsSubqueriesInComparisons()", NOTICE, "getInfo: 95" );

        if ( ( getIntValue( getInfo(SQL_SUBQUERIES) )
               & SQL_SQ_COMPARISON ) == SQL_SQ_COMPARISON ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSubqueriesInExists() throws SQLException    {
        this.debug.log ( "supportsSubqueriesInExists()", NOTICE, "getInfo: 95" );

        if ( ( getIntValue( getInfo(SQL_SUBQUERIES) )
               & SQL_SQ_EXISTS ) == SQL_SQ_EXISTS ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSubqueriesInIns() throws SQLException    {
        this.debug.log ( "supportsSubqueriesInIns()", NOTICE, "getInfo: 95" );

        if ( ( getIntValue( getInfo(SQL_SUBQUERIES) )
               & SQL_SQ_IN ) == SQL_SQ_IN ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException    {
        this.debug.log ( "supportsSubqueriesInQuantifieds()", NOTICE, "getInfo: 95" );

        if ( ( getIntValue( getInfo(SQL_SUBQUERIES) )
               & SQL_SQ_QUANTIFIED ) == SQL_SQ_QUANTIFIED ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        this.debug.log ( "supportsTableCorrelationNames()", NOTICE, "getInfo: 74" );

        // Anything other than SQL_CN_NONE counts, so a non-integer reply read as 0 is true unless
        // SQL_CN_NONE is 0.
        if ( getIntValue( getInfo(SQL_CORRELATION_NAME) ) != SQL_CN_NONE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsTransactionIsolationLevel(int level)
        throws SQLException
    {
        this.debug.log ( "supportsTransactionIsolationLevel()", NOTICE, "getInfo: 72" );

        // The JDBC level is used directly as the mask, so level 2 is true only when bit value 2 is
        // set in the reply. A level of 0 passes for any reply, since (v & 0) == 0.
        if ( ( getIntValue( getInfo(SQL_TXN_ISOLATION_OPTION) )
               & level )  == level ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsTransactions() throws SQLException
    {
        this.debug.log ( "supportsTransactions()", NOTICE, "getInfo: 46" );

        // Any value greater than SQL_TC_NONE counts as transaction support.
        if ( getIntValue( getInfo(SQL_TXN_CAPABLE) ) > SQL_TC_NONE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsUnion() throws SQLException
    {
        this.debug.log ( "supportsUnion()", NOTICE, "getInfo: 96" );

        // The UNION and UNION ALL checks test separate flags of the same SQL_UNION bitmask.
        if ( ( getIntValue( getInfo(SQL_UNION) )
               & SQL_U_UNION ) == SQL_U_UNION ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supportsUnionAll() throws SQLException    {
        this.debug.log ( "supportsUnionAll()", NOTICE, "getInfo: 96" );

        if ( ( getIntValue( getInfo(SQL_UNION) )
               & SQL_U_UNION_ALL ) == SQL_U_UNION_ALL ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean updatesAreDetected(int type) throws SQLException    {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        this.debug.log ( "usesLocalFilePerTable()", NOTICE, "getInfo: 84" );

        int intValue = getIntValue( getInfo(SQL_FILE_USAGE) );
        // True only when the file usage reply equals SQL_FILE_QUALIFIER. The not-supported branch
        // and the fallback both give false.
        if ( intValue == SQL_FILE_NOT_SUPPORTED ) {
            return false;
        } else if ( intValue == SQL_FILE_QUALIFIER ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean usesLocalFiles() throws SQLException    {
        this.debug.log ( "usesLocalFiles()", NOTICE, "getInfo: 84" );

        int intValue = getIntValue( getInfo(SQL_FILE_USAGE) );
        if ( intValue == SQL_FILE_NOT_SUPPORTED ) {
            return false;
        } else if ( intValue == SQL_FILE_TABLE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        // Fixed answers from here on need no server call.
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return false;
    }

    public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String namePattern, String attributeNamePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public java.sql.ResultSet getClientInfoProperties() throws SQLException
    {
        throw new RealError(9001).getException();
    }

    /**
     * The numeric database version is not derived here. getDatabaseProductVersion returns the
     * server's version text instead.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // Together with getJDBCMinorVersion, this reports JDBC 4.0.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 0;
    }

    public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public int getResultSetHoldability() throws SQLException
    {
        // Agrees with supportsResultSetHoldability, which accepts only CLOSE_CURSORS_AT_COMMIT.
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException
    {
        // Row ids are reported as unsupported.
        return java.sql.RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public int getSQLStateType() throws SQLException
    {
        // SQLSTATE values are reported as following the X/Open convention.
        return sqlStateXOpen;
    }

    public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // The overload that takes a catalog and a pattern raises the code 9001 error, although
        // getSchemas without arguments runs a catalog query.
        throw new RealError(9001).getException();
    }

    public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw new RealError(9001).getException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // This object wraps nothing, so only interfaces it implements itself, such as
        // DatabaseMetaData, give true.
        return iface.isInstance(this);
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return false;
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Any holdability other than CLOSE_CURSORS_AT_COMMIT gives false.
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean supportsSavepoints() throws SQLException
    {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        // Raises the code 9001 error instead of returning false.
        throw new RealError(9001).getException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Returns this object cast to the requested interface when it implements it. Otherwise the
        // method raises, because no inner object exists.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new RealSQLException("Not a wrapper for " + iface.getName());
    }
}
