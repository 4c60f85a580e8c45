/*
 * Checks how the realsql driver turns its URL into connection properties, and which URLs it
 * refuses. parseURL lays the URL's host, port, database and ;key=value options over the Properties
 * it is given, and the test expects the caller's object to come back unchanged.
 */
package com.jalleria.reality.realsql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverURLTest {

	@Test
	void urlForms() throws SQLException {
		assertTrue(DriverManager.getDriver("jdbc:realsql://h/db") instanceof RealSQLDriver);
		Properties given = new Properties();
		given.setProperty("user", "U");
		given.setProperty("trace", "1");
		Properties p = RealSQLDriver.parseURL("jdbc:realsql://h/db", given);
		assertEquals("h", p.getProperty("host"));
		// With no port in the URL, the port property is expected to default to 1203.
		assertEquals("1203", p.getProperty("port"));
		assertEquals("db", p.getProperty("dbase"));
		assertEquals("U", p.getProperty("user"));

		// An option in the URL (trace=0x20) overrides the same key in the given properties
		// (trace=1), while keys the URL lacks, such as user, carry over.
		p = RealSQLDriver.parseURL("jdbc:realsql://h:99/db;account=A;trace=0x20", given);
		assertEquals("99", p.getProperty("port"));
		assertEquals("A", p.getProperty("account"));
		assertEquals("0x20", p.getProperty("trace"));
		assertEquals("U", p.getProperty("user"));
		// parseURL must fill a separate Properties: the account taken from the URL may not appear
		// in the caller's object.
		assertNull(given.getProperty("account"));
	}

	@Test
	void refusedURLs() throws SQLException {
		RealSQLDriver d = new RealSQLDriver();
		// connect returns null for a URL of another subprotocol, as JDBC asks, so DriverManager
		// can try other drivers.
		assertNull(d.connect("jdbc:other://h/db", new Properties()));
		// Without // after the subprotocol, the URL is not accepted at all.
		assertFalse(d.acceptsURL("jdbc:realsql:h/db"));
		// These URLs are realsql but malformed: no database, no host, an empty database, and an
		// option with no =. connect is expected to throw for them rather than return null.
		for (String url : new String[] { "jdbc:realsql://h", "jdbc:realsql:///db", "jdbc:realsql://h/",
				"jdbc:realsql://h/db;account" })
			assertThrows(SQLException.class, () -> d.connect(url, new Properties()), url);
	}
}
