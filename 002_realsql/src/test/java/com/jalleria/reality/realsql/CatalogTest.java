/*
 * Reads JDBC catalog metadata through DriverManager from two started StandIn servers sharing one
 * log folder: one on default settings and one with sql.version 20. Tables are created and queried,
 * each metadata call is checked by the column it returns, and refusals are checked by SQL state
 * through JdbcTest.refused. A third test turns on the driver's host log and trace options and
 * checks three outputs: System.err, the host log file and DriverManager's log writer.
 */
package com.jalleria.reality.realsql;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.comms.dda.DDATcp;
import com.jalleria.stubs.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatalogTest {

	/**
	 * Static and shared by both servers as their log.folder, so host log files can be read back
	 * after a connection closes.
	 */
	@TempDir
	static Path logs;
	static StandIn server, server20;

	@BeforeAll
	static void start() throws IOException {
		Properties settings = StandIn.loadSettings();
		settings.setProperty("log.folder", logs.toString());
		server = StandIn.start(settings);
		// The second server gets a copy of the same settings, with only sql.version changed to 20.
		Properties settings20 = (Properties) settings.clone();
		settings20.setProperty("sql.version", "20");
		server20 = StandIn.start(settings20);
	}

	@AfterAll
	static void stop() throws IOException {
		server.close();
		server20.close();
	}

	static Connection connect(StandIn s, String options) throws SQLException {
		// Options are appended to the URL as ";key=value" pairs, which the driver merges into the
		// login properties.
		return DriverManager.getConnection("jdbc:realsql://localhost:" + s.getPort() + "/pdb" + options,
				JdbcTest.login());
	}

	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<>();
		while (rs.next())
			values.add(rs.getString(name));
		return values;
	}

	/** A call refused for a too long name leaves nothing behind for the next call */
	static void refusedThenTables(DatabaseMetaData md, String table) throws SQLException {
		JdbcTest.refused("S1090", () -> md.getColumns(null, "PUBLIC", "T".repeat(200), "%"));
		// The table pattern is the table's name plus "%", and only that one table may come back.
		assertEquals(List.of(table), column(md.getTables(null, "PUBLIC", table + "%", null), "TABLE_NAME"));
	}

	@Test
	void catalogOfVersion23() throws SQLException {
		Connection c = connect(server, "");
		c.createStatement().executeUpdate("CREATE TABLE CAT23(ID INT PRIMARY KEY, NAME VARCHAR(20))");
		c.createStatement().executeUpdate("CREATE INDEX CAT23IX ON CAT23(NAME)");
		DatabaseMetaData md = c.getMetaData();
		// Schema "%" and table pattern "%23" must match CAT23 alone.
		assertEquals(List.of("CAT23"), column(md.getTables(null, "%", "%23", null), "TABLE_NAME"));
		assertEquals(List.of("ID", "NAME"), column(md.getColumns(null, "PUBLIC", "CAT23", "%"), "COLUMN_NAME"));
		assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "CAT23"), "COLUMN_NAME"));
		// With unique false both ID and the CAT23IX column NAME come back; with unique true only
		// ID.
		assertEquals(List.of("ID", "NAME"), column(md.getIndexInfo(null, "PUBLIC", "CAT23", false, false), "COLUMN_NAME"));
		assertEquals(List.of("ID"), column(md.getIndexInfo(null, "PUBLIC", "CAT23", true, false), "COLUMN_NAME"));
		assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("PUBLIC"));
		assertEquals(List.of("PDB"), column(md.getCatalogs(), "TABLE_CAT"));
		assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("BASE TABLE"));
		assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("INTEGER"));
		assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, "PUBLIC", "CAT23", 0, true), "COLUMN_NAME"));
		assertEquals(List.of(), column(md.getVersionColumns(null, "PUBLIC", "CAT23"), "COLUMN_NAME"));
		// A null table name is refused with S1090, as the overlong one is in refusedThenTables.
		JdbcTest.refused("S1090", () -> md.getColumns(null, "PUBLIC", null, "%"));
		refusedThenTables(md, "CAT23");
		c.close();
	}

	@Test
	void version20Server() throws SQLException {
		// The default minimum and minServerVer=21 both refuse this server with J1016; lowering it
		// to 20 connects.
		JdbcTest.refused("J1016", () -> connect(server20, ""));
		JdbcTest.refused("J1016", () -> connect(server20, ";minServerVer=21"));
		Connection c = connect(server20, ";minServerVer=20");
		c.createStatement().executeUpdate("CREATE TABLE CAT20(ID INT PRIMARY KEY, NAME VARCHAR(20))");
		PreparedStatement ps = c.prepareStatement("INSERT INTO CAT20 VALUES(?, ?)");
		ps.setInt(1, 1);
		ps.setString(2, "one");
		assertEquals(1, ps.executeUpdate());
		// Index 3 is past the statement's two placeholders.
		assertThrows(SQLException.class, () -> ps.setInt(3, 1));
		ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM CAT20");
		assertTrue(rs.next());
		assertEquals("one", rs.getString("NAME"));

		DatabaseMetaData md = c.getMetaData();
		// This server takes null schema and column patterns, lists "TABLE" rather than "BASE
		// TABLE" as a table type, and returns only ID from index info.
		assertEquals(List.of("CAT20"), column(md.getTables(null, null, "CAT20", null), "TABLE_NAME"));
		assertEquals(List.of("ID", "NAME"), column(md.getColumns(null, null, "CAT20", null), "COLUMN_NAME"));
		assertEquals(List.of("ID"), column(md.getIndexInfo(null, null, "CAT20", false, false), "COLUMN_NAME"));
		assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, null, "CAT20", 0, true), "COLUMN_NAME"));
		assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("INTEGER"));
		assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("TABLE"));
		refusedThenTables(md, "CAT20");
		c.close();
	}

	@Test
	void hostLogAndTracing() throws SQLException, IOException {
		StringWriter trace = new StringWriter();
		ByteArrayOutputStream dumps = new ByteArrayOutputStream();
		PrintStream err = System.err;
		DriverManager.setLogWriter(new PrintWriter(trace));
		System.setErr(new PrintStream(dumps, true));
		try {
			// The trace word and the host options must produce the DDA send dump on System.err, a
			// TESTLOG file in the log folder and NOTICE lines on the log writer.
			Connection c = connect(server, ";hostOption=3;hostItemName=TESTLOG;trace=0x80020008");
			c.createStatement().executeQuery("SELECT 42").close();
			c.close();
		} finally {
			DriverManager.setLogWriter(null);
			System.setErr(err);
			// The log writer, System.err and DDATcp's static debug switch are all reset, so output
			// does not carry into later tests.
			DDATcp.debug(false);
		}
		assertTrue(dumps.toString().contains("DDA send message - Func: 0x8022"), dumps.toString());
		// The host log is named after hostItemName and must hold both the request with its SQL and
		// the reply.
		String log = Files.readString(logs.resolve("TESTLOG"));
		assertTrue(log.contains("request 0x8022: SELECT 42"), log);
		assertTrue(log.contains("reply"), log);
		assertTrue(trace.toString().contains("NOTICE: Preparing stmt 'SELECT 42'"), trace.toString());
	}
}
