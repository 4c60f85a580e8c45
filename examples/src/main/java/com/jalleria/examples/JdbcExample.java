/*
 * Connects to the URL given in args[0], or to a default that names no port, so the driver's
 * default port applies. FRUIT is dropped and created again, so each run starts from an empty
 * table. One PreparedStatement then inserts three rows, and the program prints each column's name,
 * type and precision, followed by every row.
 */
package com.jalleria.examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The JDBC driver through DriverManager: a table made and filled with a PreparedStatement, then a
 * query and its metadata.
 */
public class JdbcExample {

	public static void main(String[] args) throws SQLException {
		// With no argument the URL has no port, so the connection goes to the driver's default
		// port, 1203.
		String url = args.length > 0 ? args[0] : "jdbc:realsql://localhost/pdb";
		Properties login = new Properties();
		login.setProperty("user", "DEMO");
		login.setProperty("password", "demo");
		login.setProperty("account", "DEMO");
		login.setProperty("accountpwd", "demo");

		// The try-with-resources block closes the connection even when a statement throws.
		try (Connection con = DriverManager.getConnection(url, login)) {
			Statement st = con.createStatement();
			// Dropping the table first lets the example run again against the same database
			// without a duplicate-table error.
			st.executeUpdate("DROP TABLE IF EXISTS FRUIT");
			st.executeUpdate("CREATE TABLE FRUIT(ID INT PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(6,2))");

			PreparedStatement insert = con.prepareStatement("INSERT INTO FRUIT VALUES(?, ?, ?)");
			String[] names = { "apple", "pear", "plum" };
			for (int i = 0; i < names.length; i++) {
				insert.setInt(1, i + 1);
				insert.setString(2, names[i]);
				// Prices are 0.5, 1.5 and 2.5. DECIMAL(6,2) keeps two decimals, so pear prints as
				// 1.50 through getBigDecimal.
				insert.setDouble(3, 0.5 + i);
				insert.executeUpdate();
			}
			insert.close();

			ResultSet rs = st.executeQuery("SELECT ID, NAME, PRICE FROM FRUIT ORDER BY ID");
			ResultSetMetaData md = rs.getMetaData();
			// Prints lines such as "Column 2: NAME VARCHAR(20)", where the figure is the column's
			// precision.
			for (int i = 1; i <= md.getColumnCount(); i++)
				System.out.println("Column " + i + ": " + md.getColumnName(i) + " " + md.getColumnTypeName(i)
						+ "(" + md.getPrecision(i) + ")");
			while (rs.next())
				System.out.println(rs.getInt(1) + " " + rs.getString("NAME") + " " + rs.getBigDecimal(3));
			rs.close();
		}
	}
}
