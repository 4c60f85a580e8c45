/*
 * Creates, on an H2 connection, the views ODBC_TABLES, ODBC_COLUMNS and ODBC_INDEXES over
 * INFORMATION_SCHEMA, and a table ODBC_TYPEINFO filled from getTypeInfo. ODBC_COLUMNS maps H2 type
 * names through TYPES, and any other name gives 1111. The views use IF NOT EXISTS, and the table
 * is created and filled only when it is missing, so repeated calls add no rows. create is
 * synchronized, so two callers in one JVM cannot both find the table missing and fill it.
 */
package com.jalleria.stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * The catalog of a version 20 server, which the driver reads by SQL: views ODBC_TABLES,
 * ODBC_COLUMNS and ODBC_INDEXES over H2's INFORMATION_SCHEMA, with ODBC 2 type codes, and a table
 * ODBC_TYPEINFO filled from H2's type information.
 */
class OdbcCatalog {

	/** The H2 type names and their ODBC 2 codes */
	private static final String[][] TYPES = { { "CHARACTER", "1" }, { "NUMERIC", "2" }, { "DECIMAL", "3" },
			{ "INTEGER", "4" }, { "SMALLINT", "5" }, { "REAL", "7" }, { "DOUBLE PRECISION", "8" }, { "DATE", "9" },
			{ "TIME", "10" }, { "TIMESTAMP", "11" }, { "CHARACTER VARYING", "12" }, { "BOOLEAN", "-7" },
			{ "TINYINT", "-6" }, { "BIGINT", "-5" }, { "BINARY VARYING", "-3" }, { "CHARACTER LARGE OBJECT", "-1" },
			{ "BINARY LARGE OBJECT", "-4" } };

	static synchronized void create(Connection db) throws SQLException {
		StringBuilder type = new StringBuilder("CASE C.DATA_TYPE");
		for (String[] t : TYPES)
			type.append(" WHEN '").append(t[0]).append("' THEN ").append(t[1]);
		type.append(" ELSE 1111 END");
		try (Statement s = db.createStatement()) {
			s.execute("CREATE VIEW IF NOT EXISTS ODBC_TABLES AS SELECT T.TABLE_CATALOG TABLE_QUALIFIER, "
					+ "T.TABLE_SCHEMA TABLE_OWNER, T.TABLE_NAME, CASE WHEN T.TABLE_SCHEMA = 'INFORMATION_SCHEMA' "
					+ "THEN 'SYSTEM TABLE' WHEN T.TABLE_TYPE = 'BASE TABLE' THEN 'TABLE' ELSE T.TABLE_TYPE END TABLE_TYPE, "
					+ "T.REMARKS, K.COLUMN_NAME PRIMARY_KEY FROM INFORMATION_SCHEMA.TABLES T "
					+ "LEFT JOIN INFORMATION_SCHEMA.INDEXES I ON I.TABLE_SCHEMA = T.TABLE_SCHEMA "
					+ "AND I.TABLE_NAME = T.TABLE_NAME AND I.INDEX_TYPE_NAME = 'PRIMARY KEY' "
					+ "LEFT JOIN INFORMATION_SCHEMA.INDEX_COLUMNS K ON K.INDEX_SCHEMA = I.INDEX_SCHEMA "
					+ "AND K.INDEX_NAME = I.INDEX_NAME");
			s.execute("CREATE VIEW IF NOT EXISTS ODBC_COLUMNS AS SELECT C.TABLE_CATALOG TABLE_QUALIFIER, "
					+ "C.TABLE_SCHEMA TABLE_OWNER, C.TABLE_NAME, C.COLUMN_NAME, " + type + " DATA_TYPE, "
					+ "C.DATA_TYPE TYPE_NAME, COALESCE(C.CHARACTER_MAXIMUM_LENGTH, C.NUMERIC_PRECISION, "
					+ "C.DATETIME_PRECISION) \"PRECISION\", COALESCE(C.CHARACTER_OCTET_LENGTH, C.NUMERIC_PRECISION, "
					+ "C.DATETIME_PRECISION) LENGTH, C.NUMERIC_SCALE SCALE, C.NUMERIC_PRECISION_RADIX RADIX, "
					+ "CASE C.IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END NULLABLE, C.REMARKS, 2 SCOPE, "
					+ "1 PSEUDO_COLUMN FROM INFORMATION_SCHEMA.COLUMNS C");
			s.execute("CREATE VIEW IF NOT EXISTS ODBC_INDEXES AS SELECT I.TABLE_CATALOG TABLE_QUALIFIER, "
					+ "I.TABLE_SCHEMA TABLE_OWNER, I.TABLE_NAME, CASE WHEN K.IS_UNIQUE THEN 0 ELSE 1 END NON_UNIQUE, "
					+ "I.INDEX_CATALOG INDEX_QUALIFIER, I.INDEX_NAME, 3 TYPE, K.ORDINAL_POSITION SEQ_IN_INDEX, "
					+ "K.COLUMN_NAME, LEFT(K.ORDERING_SPECIFICATION, 1) \"COLLATION\", CAST(NULL AS INT) CARDINALITY, "
					+ "CAST(NULL AS INT) PAGES, CAST(NULL AS VARCHAR) FILTER_CONDITION FROM INFORMATION_SCHEMA.INDEXES I "
					+ "JOIN INFORMATION_SCHEMA.INDEX_COLUMNS K ON K.INDEX_SCHEMA = I.INDEX_SCHEMA "
					+ "AND K.INDEX_NAME = I.INDEX_NAME");
			if (db.getMetaData().getTables(null, null, "ODBC_TYPEINFO", null).next())
				return;
			s.execute("CREATE TABLE ODBC_TYPEINFO(TYPE_NAME VARCHAR(128), DATA_TYPE INT, \"PRECISION\" INT, "
					+ "LITERAL_PREFIX VARCHAR(128), LITERAL_SUFFIX VARCHAR(128), CREATE_PARAMS VARCHAR(128), NULLABLE INT, "
					+ "CASE_SENSITIVE INT, SEARCHABLE INT, UNSIGNED_ATTRIBUTE INT, MONEY INT, AUTO_INCREMENT INT, "
					+ "LOCAL_TYPE_NAME VARCHAR(128), MINIMUM_SCALE INT, MAXIMUM_SCALE INT, SUPPORTED INT)");
		}
		try (ResultSet rs = db.getMetaData().getTypeInfo();
				PreparedStatement ins = db.prepareStatement(
						"INSERT INTO ODBC_TYPEINFO VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)")) {
			while (rs.next()) {
				ins.setString(1, rs.getString("TYPE_NAME"));
				ins.setInt(2, SqlService.serverType(rs.getInt("DATA_TYPE")));
				ins.setInt(3, rs.getInt("PRECISION"));
				ins.setString(4, rs.getString("LITERAL_PREFIX"));
				ins.setString(5, rs.getString("LITERAL_SUFFIX"));
				ins.setString(6, rs.getString("CREATE_PARAMS"));
				ins.setInt(7, rs.getInt("NULLABLE"));
				ins.setInt(8, rs.getBoolean("CASE_SENSITIVE") ? 1 : 0);
				ins.setInt(9, rs.getInt("SEARCHABLE"));
				ins.setInt(10, rs.getBoolean("UNSIGNED_ATTRIBUTE") ? 1 : 0);
				ins.setInt(11, rs.getBoolean("FIXED_PREC_SCALE") ? 1 : 0);
				ins.setInt(12, rs.getBoolean("AUTO_INCREMENT") ? 1 : 0);
				ins.setString(13, rs.getString("LOCAL_TYPE_NAME"));
				ins.setInt(14, rs.getInt("MINIMUM_SCALE"));
				ins.setInt(15, rs.getInt("MAXIMUM_SCALE"));
				ins.executeUpdate();
			}
		}
	}
}
