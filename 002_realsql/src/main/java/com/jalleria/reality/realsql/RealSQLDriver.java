/*
 * Registers itself with DriverManager when the class loads and builds a RealSQLConnection for each
 * accepted URL. parseURL copies the caller's properties, adds the URL's key=value pairs, and then
 * sets host, port and dbase from its location part; connect and getPropertyInfo both use it. Only
 * the prefix is checked in acceptsURL, so a malformed rest is refused later, from parseURL.
 */
package com.jalleria.reality.realsql;

import com.jalleria.comms.dda.DDATcp;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The JDBC driver. It takes URLs of the form
 * <code>jdbc:realsql://host[:port]/dbase[;key=value]...</code>; the pairs are merged with the
 * connection properties under the names RealServer reads (user, password, account, accountpwd,
 * minServerVer, hostOption, hostItemName) and <code>trace</code>, the RealDebug flags word.
 */
public class RealSQLDriver implements Driver
{
	private static final String URL_PREFIX = "jdbc:realsql://";

	static
	{
		try
		{
			DriverManager.registerDriver(new RealSQLDriver());
		}
		catch (SQLException e)
		{
			// A failed registration is rethrown as ExceptionInInitializerError, so the class then
			// fails to load.
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		return new RealSQLConnection(url, parseURL(url, info));
	}

	public int getMajorVersion()
	{
		return VersionInfo.getMajor();
	}

	public int getMinorVersion()
	{
		return VersionInfo.getMinor();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		// For a URL this driver does not accept, the given properties are listed as they are.
		Properties props = acceptsURL(url) ? parseURL(url, info) : info;
		String[] names = { "user", "password", "account", "accountpwd", "minServerVer",
				"hostOption", "hostItemName", "trace" };
		DriverPropertyInfo[] result = new DriverPropertyInfo[names.length];
		for (int i = 0; i < names.length; i++)
		{
			result[i] = new DriverPropertyInfo(names[i], props.getProperty(names[i]));
			// Only user and account are marked required.
			result[i].required = names[i].equals("user") || names[i].equals("account");
		}
		return result;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	/**
	 * Returns the properties given, with host, port and dbase and the URL's pairs set from the
	 * URL.
	 */
	static Properties parseURL(String url, Properties info) throws SQLException
	{
		Properties props = new Properties();
		// A copy is filled, so the caller's properties are left as they were.
		if (info != null)
			props.putAll(info);

		StringTokenizer st = new StringTokenizer(url.substring(URL_PREFIX.length()), ";");
		String location = st.hasMoreTokens() ? st.nextToken() : "";
		int slash = location.indexOf('/');
		// No slash (-1), a slash first (no host) or a slash last (no dbase) is refused with SQL
		// state 08001.
		if (slash <= 0 || slash == location.length() - 1)
			throw new RealSQLException("Invalid URL: " + url, "08001");
		String host = location.substring(0, slash);
		// Without a colon the port is DDATcp.DEFAULT_PORT.
		String port = String.valueOf(DDATcp.DEFAULT_PORT);
		int colon = host.indexOf(':');
		if (colon >= 0)
		{
			port = host.substring(colon + 1);
			host = host.substring(0, colon);
		}

		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			int equals = pair.indexOf('=');
			// A pair with no '=' or an empty key is refused; the key is trimmed, the value kept as
			// written.
			if (equals <= 0)
				throw new RealSQLException("Invalid URL property: " + pair, "08001");
			props.setProperty(pair.substring(0, equals).trim(), pair.substring(equals + 1));
		}
		// Set last, so they override host, port or dbase from the given properties or the URL's
		// pairs.
		props.setProperty("host", host);
		props.setProperty("port", port);
		props.setProperty("dbase", location.substring(slash + 1));
		return props;
	}
}
