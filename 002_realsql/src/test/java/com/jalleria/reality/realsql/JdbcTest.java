/*
 * Exercises the realsql JDBC driver end to end against a StandIn server that is started once for
 * the class. start launches the server and then opens the shared connection con with login(), and
 * stop closes con before the server. Each test creates tables under its own names (ST, RS, PS, CH,
 * TX), so tests running on con do not meet each other's rows. refused asserts that a call fails
 * with a given SQLState. The item tokenizer and the version rules are called directly, without the
 * server.
 */
package com.jalleria.reality.realsql;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.stubs.StandIn;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JdbcTest {

	/**
	 * Started in start and closed in stop; its getPort() supplies the port in url().
	 */
	static StandIn server;
	/**
	 * Shared by most tests; opened once the server is up and closed before the server stops.
	 */
	static Connection con;

	/**
	 * Builds a new Properties on each call, so a test may remove or change a key without affecting
	 * other tests. The user and the account each carry their own password.
	 */
	static Properties login() {
		Properties p = new Properties();
		p.setProperty("user", "DEMO");
		p.setProperty("password", "demo");
		p.setProperty("account", "DEMO");
		p.setProperty("accountpwd", "demo");
		return p;
	}

	static String url() {
		return "jdbc:realsql://localhost:" + server.getPort() + "/pdb";
	}

	@BeforeAll
	static void start() throws IOException, SQLException {
		// The server must be listening before DriverManager connects to its port.
		server = StandIn.start(StandIn.loadSettings());
		con = DriverManager.getConnection(url(), login());
	}

	@AfterAll
	static void stop() throws IOException, SQLException {
		con.close();
		server.close();
	}

	/**
	 * Asserts that call throws an SQLException whose SQLState equals state; when the state
	 * differs, the exception's message is shown.
	 */
	static void refused(String state, Executable call) {
		SQLException e = assertThrows(SQLException.class, call::run);
		assertEquals(state, e.getSQLState(), e.getMessage());
	}

	/**
	 * A local counterpart of JUnit's Executable; call::run adapts it for assertThrows.
	 */
	interface Executable {
		void run() throws Exception;
	}

	@Test
	void connectAndRefusals() throws SQLException {
		// A connection of its own, so that closing it leaves con open for the other tests.
		Connection c = DriverManager.getConnection(url(), login());
		assertFalse(c.isClosed());
		c.close();
		assertTrue(c.isClosed());
		// Leaving out either user or account must make the connection fail.
		for (String key : new String[] { "user", "account" }) {
			Properties p = login();
			p.remove(key);
			assertThrows(SQLException.class, () -> DriverManager.getConnection(url(), p));
		}
		// A port that is not a number must fail.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:realsql://localhost:x/pdb", login()));
		Properties wrong = login();
		wrong.setProperty("password", "wrong");
		// A wrong password is expected as 08001, the SQLState class for a connection the client
		// could not establish.
		refused("08001", () -> DriverManager.getConnection(url(), wrong));
	}

	@Test
	void statements() throws SQLException {
		Statement s = con.createStatement();
		assertEquals(0, s.executeUpdate("CREATE TABLE ST(ID INT PRIMARY KEY, NAME VARCHAR(10))"));
		assertEquals(1, s.executeUpdate("INSERT INTO ST VALUES(1, 'a')"));
		assertEquals(1, s.executeUpdate("INSERT INTO ST VALUES(2, 'b')"));
		// execute returns false for an update, whose count is then read with getUpdateCount: both
		// rows changed.
		assertFalse(s.execute("UPDATE ST SET NAME = 'c'"));
		assertEquals(2, s.getUpdateCount());
		// For a query, execute returns true and the update count is -1.
		assertTrue(s.execute("SELECT COUNT(*) FROM ST"));
		assertEquals(-1, s.getUpdateCount());
		// Here getMoreResults is expected to return true and leave this query's ResultSet
		// readable; a second call then reports that no results remain.
		assertTrue(s.getMoreResults());
		ResultSet rs = s.getResultSet();
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertFalse(s.getMoreResults());
		assertEquals(2, s.executeUpdate("DELETE FROM ST"));

		// J1012 is expected from executeQuery given a non-query, and J1011 from executeUpdate
		// given a query. S0002 is a missing table and 23000 a duplicate key.
		refused("J1012", () -> s.executeQuery("DELETE FROM ST"));
		refused("J1011", () -> s.executeUpdate("SELECT * FROM ST"));
		refused("S0002", () -> s.executeQuery("SELECT * FROM NOSUCH"));
		// Reinserting row 1 sets up the duplicate-key case that follows.
		s.executeUpdate("INSERT INTO ST VALUES(1, 'a')");
		refused("23000", () -> s.executeUpdate("INSERT INTO ST VALUES(1, 'a')"));
		// IM001 is the state expected for features the driver refuses, here setMaxRows and
		// savepoints.
		refused("IM001", () -> s.setMaxRows(1));
		refused("IM001", con::setSavepoint);
	}

	@Test
	void resultSets() throws SQLException {
		Statement s = con.createStatement();
		// PHONES holds an array of items four characters wide; row 2's array is used below to test
		// truncation.
		s.executeUpdate("CREATE TABLE RS(ID INT PRIMARY KEY, NAME VARCHAR(10), BORN DATE, PRICE DECIMAL(8,2), PHONES VARCHAR(4) ARRAY)");
		s.executeUpdate("INSERT INTO RS VALUES(1, 'ann', DATE '2000-01-02', 12.50, ARRAY['1234'])");
		// Row 2 has NULLs for the wasNull checks and a two-item array.
		s.executeUpdate("INSERT INTO RS VALUES(2, NULL, NULL, NULL, ARRAY['1234', '5678'])");
		ResultSet rs = s.executeQuery("SELECT ID, NAME AS WHO, BORN, PRICE, PHONES FROM RS ORDER BY ID");

		ResultSetMetaData md = rs.getMetaData();
		assertEquals(5, md.getColumnCount());
		// getColumnName gives the table's column name, and getColumnLabel gives the AS alias.
		assertEquals("NAME", md.getColumnName(2));
		assertEquals("WHO", md.getColumnLabel(2));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals(Types.DATE, md.getColumnType(3));
		assertEquals("DATE", md.getColumnTypeName(3));
		// Precision 8 and scale 2 come from DECIMAL(8,2).
		assertEquals(8, md.getPrecision(4));
		assertEquals(2, md.getScale(4));
		// ID is the primary key, so it is expected to be reported as non-nullable.
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));

		assertTrue(rs.next());
		assertEquals(1, rs.getInt("ID"));
		assertEquals("ann", rs.getString(2));
		assertFalse(rs.wasNull());
		assertEquals(Date.valueOf("2000-01-02"), rs.getDate("BORN"));
		assertEquals(12.5, rs.getDouble(4));
		assertEquals(3, rs.findColumn("BORN"));
		// Row 1 raises no warning; one appears only after row 2's array is read below.
		assertNull(rs.getWarnings());
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		// wasNull refers to the column read last, here NAME of row 2.
		assertTrue(rs.wasNull());
		// a multivalued column longer than its width is cut, with a warning
		assertEquals("1234", rs.getString(5));
		// Row 2's array ['1234', '5678'] came back as '1234' alone, and the cut is reported as a
		// DataTruncation in the ResultSet's warnings.
		assertTrue(rs.getWarnings() instanceof DataTruncation);
		assertFalse(rs.next());
		// Column 9 of a five-column result is expected as S1002 (invalid column number), even
		// after next has passed the last row.
		refused("S1002", () -> rs.getString(9));
	}

	@Test
	void preparedStatements() throws SQLException {
		con.createStatement().executeUpdate("CREATE TABLE PS(ID INT, NAME VARCHAR(10))");
		// One statement is reused: each executeUpdate sends the parameters that are set at that
		// moment.
		PreparedStatement ins = con.prepareStatement("INSERT INTO PS VALUES(?, ?)");
		for (int i = 1; i <= 3; i++) {
			ins.setInt(1, i);
			ins.setString(2, "n" + i);
			assertEquals(1, ins.executeUpdate());
		}
		// After clearParameters, both parameters have to be set again before the next run.
		ins.clearParameters();
		ins.setInt(1, 4);
		ins.setNull(2, Types.VARCHAR);
		assertEquals(1, ins.executeUpdate());
		// Indexes are 1-based and limited to the two placeholders, so both 0 and 3 fail.
		assertThrows(SQLException.class, () -> ins.setInt(3, 1));
		assertThrows(SQLException.class, () -> ins.setInt(0, 1));
		// a Double for an INTEGER, and a stream that gives its two bytes in two reads
		ins.setObject(1, 5.0, Types.INTEGER);
		// The length 2 is the number of bytes to send. SequenceInputStream gives 'n' in one read
		// and '5' in the next, so the driver has to keep reading after a short read to store "n5".
		ins.setAsciiStream(2, new SequenceInputStream(new ByteArrayInputStream("n".getBytes()),
				new ByteArrayInputStream("5".getBytes())), 2);
		assertEquals(1, ins.executeUpdate());
		ins.close();

		PreparedStatement q = con.prepareStatement("SELECT NAME FROM PS WHERE ID > ? ORDER BY ID");
		// The column metadata is expected before the query has run.
		assertEquals("NAME", q.getMetaData().getColumnName(1));
		// ID > 2 leaves rows 3, 4 and 5, and the first of them is n3.
		q.setInt(1, 2);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		assertEquals("n3", rs.getString(1));
		// With 0, all five rows return: n1 to n3, NULL for row 4, and n5, which comes last in ID
		// order.
		q.setInt(1, 0);
		rs = q.executeQuery();
		int n = 0;
		String last = null;
		while (rs.next()) {
			n++;
			last = rs.getString(1);
		}
		assertEquals(5, n);
		assertEquals("n5", last);
		q.close();
		// A closed statement is expected to be refused with S1000.
		refused("S1000", q::executeQuery);
	}

	/**
	 * é, a character in the range 128 to 255, must survive both as literal SQL text and as a
	 * parameter, and both copies must match it in a WHERE clause.
	 */
	@Test
	void textOfCharacters128To255() throws SQLException {
		Statement s = con.createStatement();
		s.executeUpdate("CREATE TABLE CH(ID INT, NAME VARCHAR(10))");
		s.executeUpdate("INSERT INTO CH VALUES(1, 'caf\u00e9')");
		PreparedStatement ins = con.prepareStatement("INSERT INTO CH VALUES(2, ?)");
		ins.setString(1, "caf\u00e9");
		assertEquals(1, ins.executeUpdate());
		ResultSet rs = s.executeQuery("SELECT NAME FROM CH WHERE NAME = 'caf\u00e9' ORDER BY ID");
		assertTrue(rs.next());
		assertEquals("caf\u00e9", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("caf\u00e9", rs.getString(1));
	}

	@Test
	void itemTokenizerAndVersionRules() {
		// Two items, split by the delimiter byte 0.
		byte[] row = { 'a', 0, 'b' };
		RealItemTokenizer t = new RealItemTokenizer(row, (byte) 0);
		// no delimiter in a range that ends the buffer: the range's last position
		assertEquals(2, t.getIndex(row, 2, 1, 1, 0));
		// With false, each delimiter is expected to read as a space ("a b"); with true, only the
		// text before the first delimiter ("a") is returned.
		assertEquals("a b", t.toString(row, 0, 3, false));
		assertEquals("a", t.toString(row, 0, 3, true));
		assertTrue(new VersionInfo().isCompatible(0, 5));
		assertFalse(new VersionInfo().isCompatible(1, 1));
	}

	@Test
	void callableStatement() throws SQLException {
		// JDBC escape syntax: parameter 1 is the function's result, registered as an out
		// parameter, and parameter 2 is its input.
		CallableStatement cs = con.prepareCall("{? = call UPPER(?)}");
		cs.registerOutParameter(1, Types.VARCHAR);
		cs.setString(2, "abc");
		cs.execute();
		assertEquals("ABC", cs.getString(1));
		assertFalse(cs.wasNull());
		// A NULL input makes UPPER return NULL, so getString gives null and wasNull gives true.
		cs.setNull(2, Types.VARCHAR);
		cs.execute();
		assertNull(cs.getString(1));
		assertTrue(cs.wasNull());

		CallableStatement real = con.prepareCall("{? = call CAST(? AS REAL)}");
		real.registerOutParameter(1, Types.REAL);
		real.setFloat(2, 1.5f);
		real.execute();
		assertEquals(1.5f, real.getFloat(1));
		// getObject for a REAL out parameter is expected to be a Float; a Double would not equal
		// 1.5f.
		assertEquals(1.5f, real.getObject(1));
	}

	@Test
	void transactions() throws SQLException {
		// A connection of its own, so switching autocommit off leaves the shared con in autocommit
		// mode.
		Connection c = DriverManager.getConnection(url(), login());
		Statement s = c.createStatement();
		s.executeUpdate("CREATE TABLE TX(ID INT)");
		assertTrue(c.getAutoCommit());
		c.setAutoCommit(false);
		assertFalse(c.getAutoCommit());
		s.executeUpdate("INSERT INTO TX VALUES(1)");
		c.commit();
		s.executeUpdate("INSERT INTO TX VALUES(2)");
		// Only row 2, inserted after the commit, is rolled back, which leaves a count of 1.
		c.rollback();
		ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM TX");
		rs.next();
		assertEquals(1, rs.getInt(1));
		// Levels 1, 2 and 4 are READ_UNCOMMITTED, READ_COMMITTED and REPEATABLE_READ. SERIALIZABLE
		// (8) is expected to be refused with S1C00.
		for (int level : new int[] { 1, 2, 4 }) {
			c.setTransactionIsolation(level);
			assertEquals(level, c.getTransactionIsolation());
		}
		refused("S1C00", () -> c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE));
		c.close();
	}

	@Test
	void databaseMetaData() throws SQLException {
		DatabaseMetaData md = con.getMetaData();
		// The product is expected to be H2 2.x, the engine behind the StandIn server.
		assertEquals("H2", md.getDatabaseProductName());
		assertTrue(md.getDatabaseProductVersion().startsWith("2."));
		assertEquals("\"", md.getIdentifierQuoteString());
		// The user name and the URL are expected to match the login and the URL that con was
		// opened with.
		assertEquals("DEMO", md.getUserName());
		assertEquals(url(), md.getURL());
		assertTrue(md.supportsColumnAliasing());
		assertTrue(md.supportsFullOuterJoins() || md.supportsOuterJoins());
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
		assertEquals(1, md.getDriverMajorVersion());
	}
}
