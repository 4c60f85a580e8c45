package com.jalleria.realweb;

import com.jalleria.comms.dda.DDAConnectionSpec;
import com.jalleria.reality.rsc.RSC;
import com.jalleria.reality.rsc.RSCConnection;
import com.jalleria.reality.rsc.RSCException;
import com.jalleria.reality.util.Properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class RealWeb extends RSCConnection implements Runnable
{	// Constants

	static final int TICK = 10;
	static final int CON_LIMIT = 10;
	static final int CON_RETRY = 2;
	public static final String AM = "" + (char) 254;// Attribute mark
	public static final String VM = "" + (char) 253;// Value mark
	public static final String NL = "<BR>\n";

	// Data

	private long endTime;
	private int timeout;
	private boolean busy;
	private boolean isPooled;
	private String onDisconnect;
	private String sessionId;
	private String cookiePath;

	Cookie persistent = null;

	private static Hashtable persistentConns;
	private static Hashtable pooledConns;
	private static int numPooled;
	private static int maxPooled;
	private static Thread timer;
	private static boolean debug = false;

	private static final SecureRandom sessionRandom = new SecureRandom();

	static boolean active = true;

	static Object singleThread = new Object();

	// Methods

	private RealWeb()
	{
	}

	private RealWeb(DDAConnectionSpec spec, String sid, int to, String od)
	{
		super(spec);
		sessionId = sid;
		timeout = to;
		onDisconnect = od;
		busy = true;
		isPooled = false;
	}

	// Convert attribute marks to new lines

	public static String AMtoNL(String s)
	{
		StringTokenizer st = new StringTokenizer(s, AM);
		StringBuffer sb = new StringBuffer();

		while (st.hasMoreTokens())
		{
			sb.append(st.nextToken() + NL);
		}

		return sb.toString().replace(VM.charAt(0), '~');
	}

	// Create a unique connection identifier from a DDAConnectionSpec

	private static String createConnectionId(DDAConnectionSpec spec)
	{
		return spec.host + "." + spec.database + "." + noPassword(spec.user)
				+ "." + noPassword(spec.account);
	}

	public static boolean debugOn()
	{
		return debug;
	}

	// Destroy the RealWeb connection handler

	public static void destroy()
	{
		System.err.println("destroying RealWeb");
		synchronized (singleThread)
		{
			if (timer != null)
			{
				active = false;
				timer.interrupt();

				try
				{
					timer.join();
				}
				catch (InterruptedException ignore)
				{
				}

				timer = null;
				timeoutConnections(true);
				persistentConns.clear();
				pooledConns.clear();
				persistentConns = null;
				pooledConns = null;
				numPooled = 0;
				RwDatabase.destroy();
			}
		}
	}

	// Generate a new session id

	private String generateSessionId()
	{
		long time;
		String uid;

		time = (new Date()).getTime();
		uid = toString();
		uid = uid.substring(uid.indexOf("@") + 1) + time
				+ Long.toHexString(sessionRandom.nextLong());
		return uid;
	}

	// "Real" method for getting a connection:

	private static RealWeb getConnection(RealWebParams param)
			throws RealWebException, IOException
	{
		RwDatabase spec;
		String sessionId = null;
		PrintWriter out = null;
		RealWeb connection = null;

		if (param.URL.debug)
		{
			out = param.res.getWriter();
			out.println("System=" + htmlEncode(String.valueOf(param.URL.section))
					+ ", Command=" + htmlEncode(String.valueOf(param.URL.command))
					+ ", Page=" + htmlEncode(String.valueOf(param.URL.page))
					+ "<BR>\n");
		}

		spec = RwDatabase.getIniVars(param.URL.section);
		param.connectionId = createConnectionId(spec);

		// See whether we've already got a persistent connection

		if (spec.persistent)
		{
			int i = 0;
			Cookie[] cookies = param.req.getCookies();

			if (cookies != null)
			{
				for (i = 0; i < cookies.length; i++)
				{
					if (cookies[i].getName().equals(param.connectionId))
					{
						sessionId = cookies[i].getValue();
						break;
					}
				}
			}

			if (sessionId != null)
			{
				if (param.URL.debug)
				{
					out.println("SessionId: " + htmlEncode(sessionId) + "<BR>\n");
				}
				if (param.URL.reqNo != 0)
				{
					System.err.println(param.URL.reqNo + ": Cookie "
							+ cookies[i].getName() + "=" + sessionId);
				}

				connection = getPersistentConnection(sessionId);

				if (connection == null)
				{
					if (param.URL.reqNo != 0)
					{
						System.err.println(param.URL.reqNo + ": No connection");
					}
					if (param.req.getParameterValues("__user") == null
							&& spec.timeoutPage.length() > 0)
					{
						if (param.URL.reqNo != 0)
						{
							System.err.println(param.URL.reqNo
									+ ": Deleting cookie");
						}
						cookies[i].setMaxAge(0);
						cookies[i].setValue(null);
						String path = param.req.getContextPath()
								+ param.req.getServletPath();
						path = path.substring(0, path.lastIndexOf('/'));
						cookies[i].setPath(path);
						param.res.addCookie(cookies[i]);
						setRedirect(spec.timeoutPage, param);
						throw new RealWebException("connection timed out");
					}
				}
				else
				{
					connection.persistent = cookies[i];
				}
			}
			else
			{
				if (param.URL.reqNo != 0)
				{
					System.err.println(param.URL.reqNo + ": No cookie");
				}
			}
		}
		else
		{
			connection = getPooledConnection(param.connectionId);
		}

		// No active connection found, establish
		// a new connection:

		if (connection == null)
		{
			if (param.URL.debug)
			{
				out.println("Connecting to: '"
						+ htmlEncode(String.valueOf(spec.host)) + "' '"
						+ htmlEncode(String.valueOf(spec.port)) + "' '"
						+ htmlEncode(String.valueOf(spec.database)) + "' '"
						+ htmlEncode(noPassword(spec.user)) + "' '"
						+ htmlEncode(noPassword(spec.account)) + "'" + "<BR>\n");
			}
			connection = getNewConnection(param, spec);
		}

		connection.timeout = spec.timeout;
		connection.setEndTime();
		return connection;
	}

	// Get a connection:

	public static RealWeb getConnection(HttpServletRequest req,
			HttpServletResponse res) throws RealWebException, IOException
	{
		return getConnection(new RealWebParams(req, res, new RealWebUrl(req)));
	}

	// Get a connection (variant with an already parsed URL):

	public static RealWeb getConnection(HttpServletRequest req,
			HttpServletResponse res, RealWebUrl URL) throws RealWebException,
			IOException
	{
		return getConnection(new RealWebParams(req, res, URL));
	}

	// Get a connection (variant for connection-specific input):

	public static RealWeb getConnection(HttpServletRequest req,
			HttpServletResponse res, String section) throws RealWebException,
			IOException
	{
		return getConnection(new RealWebParams(req, res, new RealWebUrl(
				section)));
	}

	// Get a new (persistent or pooled) connection

	private static RealWeb getNewConnection(RealWebParams param, RwDatabase spec)
			throws RSCException, RealWebException, IOException
	{
		// If secure server, get user and account from the request parameters

		if (spec.noUser)
		{
			getSecureDetails(param, spec);
		}

		// Attempt to log in

		RealWeb con = new RealWeb(spec, param.connectionId, spec.timeout,
				spec.onDisconnect);
		con.setServer("RWSRVR");

		try
		{
			con.connect();
		}
		catch (IOException e)
		{
			con = null;
			if (spec.noUser)
			{
				spec.user = "";
			}
			setRedirect(spec.loginFailed, param);
			throw e;
		}

		// Establish a cookie if it's a persistent connection

		if (spec.persistent)
		{
			if (spec.onConnect.length() > 0)
			{
				try
				{
					RSC sub = new RSC(con, spec.onConnect);
					sub.execute();
					sub = null;
				}
				catch (RSCException e)
				{
					con.disconnect();
					throw e;
				}
			}

			// Generate a new session identifier, and establish
			// a cookie for it

			String newid = con.generateSessionId();

			Cookie c = new Cookie(param.connectionId, newid);

			con.cookiePath = param.req.getContextPath()
					+ param.req.getServletPath();

			con.cookiePath = con.cookiePath.substring(0, con.cookiePath
					.lastIndexOf('/'));

			c.setPath(con.cookiePath);
			con.persistent = c;
			param.res.addCookie(c);
			if (param.URL.reqNo != 0)
			{
				System.err.println(param.URL.reqNo + ": New cookie "
						+ param.connectionId + "=" + newid);
			}

			// Store in hashtable

			persistentConns.put(newid, con);
		}
		else
		{
			if (param.URL.reqNo != 0)
			{
				System.err.println(param.URL.reqNo
						+ ": New pooled connection");
			}

			// Establish pooled connection

			con.isPooled = true;
			synchronized (pooledConns)
			{
				numPooled++;
			}
		}

		if (spec.noUser)
		{
			spec.user = "";
		}

		return con;
	}

	// Get a persistent connection:

	private static RealWeb getPersistentConnection(String sessionId)
	{
		RealWeb con;

		while (true)
		{
			// Check whether we've already got
			// a connection with this session id.

			con = (RealWeb) persistentConns.get(sessionId);

			if (con == null)
			{
				break;
			}

			// If the connection is busy, wait for it,
			// then mark it as busy.

			synchronized (con)
			{
				if (con.busy)
				{
					try
					{
						System.err.println("Waiting for connection");
						con.wait();
					}
					catch (InterruptedException ignore)
					{
						continue;
					}
					if (con.busy)
					{
						continue;
					}
				}
				System.err.println("Re-using connection");
				con.busy = true;
				break;
			}
		}

		return con;
	}

	// Get a pooled connection:

	private static RealWeb getPooledConnection(String connectionId)
	{
		RealWeb con = null;
		int attempt = 0;

		do
		{
			// Check whether we've already got
			// an inactive connection with this connection id.

			LinkedList pc = (LinkedList) pooledConns.get(connectionId);

			if (pc == null)
			{
				return con;
			}

			synchronized (pc)
			{
				if (pc.size() > 0)
				{
					con = (RealWeb) pc.removeLast();
					break;
				}
				if (numPooled < maxPooled)
				{
					break;
				}
				try
				{
					if (debug)
					{
						System.err.println("Num pooled (" + numPooled
								+ ") exceeds connection limit (" + maxPooled
								+ ")");
					}
					pc.wait(TICK * 10);
				}
				catch (InterruptedException ignore)
				{
				}
			}
		}
		while (++attempt < CON_RETRY);
		return con;
	}

	// Get user and account from parameters (secure server):

	private static void getSecureDetails(RealWebParams param, RwDatabase spec)
			throws RealWebException, IOException
	{
		String[] names = param.req.getParameterValues("__user");
		String[] passwords = param.req.getParameterValues("__userpwd");

		// If user is specified, use it.
		// Otherwise, bomb out!

		if (names != null)
		{
			if (names[0].length() > 0)
			{
				spec.user = names[0];
			}
			else
			{
				spec.user = "'#@!";
			}
			if (passwords != null)
			{
				spec.user += "," + passwords[0];
			}

			if (spec.noAccount)
			{
				names = param.req.getParameterValues("__account");
				passwords = param.req.getParameterValues("__accountpwd");

				if (names != null && names[0].length() > 0)
				{
					spec.account = names[0];
					if (passwords != null)
					{
						spec.account += "," + passwords[0];
					}
				}
				else
				{
					spec.account = "";
				}
			}
		}
		else
		{
			spec.user = "";
			setRedirect(spec.loginPage, param);
			throw new RealWebException("attempt to access a secure server");
		}
	}

	// Initialise the RealWeb connection handler

	public static void init()
	{
		synchronized (singleThread)
		{
			if (timer == null)
			{
				persistentConns = new Hashtable();
				pooledConns = new Hashtable();
				active = true;
				timer = new Thread(new RealWeb());
				timer.setPriority(Thread.MIN_PRIORITY);
				timer.start();
				try
				{
					loadProperties();
				}
				catch (IOException e)
				{
					System.err.println("Can't find reality.properties");
				}
			}
		}
	}

	// Load properties from file:

	private static void loadProperties() throws IOException
	{
		Properties properties = new Properties();
		String debugProp = properties.getProperty("realweb.debug");
		System.err.println("realweb.debug='" + debugProp + "'");
		if (debugProp != null)
		{
			debugProp = debugProp.trim();
			if (debugProp.equalsIgnoreCase("true")
					|| debugProp.equalsIgnoreCase("yes")
					|| debugProp.equalsIgnoreCase("on"))
			{
				System.err.println("Setting RealWeb.debug");
				debug = true;
			}
		}
		String maxPooled = properties.getProperty(
				"realweb.max.pooled", "10");
		RealWeb.maxPooled = Integer.parseInt(maxPooled);
		properties = null;
	}

	// Encode text for inclusion in HTML output:

	private static String htmlEncode(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Return a user/account without a password:

	private static String noPassword(String s)
	{
		int i = s.indexOf(",");
		if (i >= 0)
		{
			return s.substring(0, i);
		}
		else
		{
			return s;
		}
	}

	// Write the contents of a file to the given writer

	private static void returnFile(String filename, PrintWriter out)
			throws FileNotFoundException, IOException
	{
		int bytesRead;
		byte[] buf;
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(filename);
			buf = new byte[4096];

			while ((bytesRead = fis.read(buf)) != -1)
			{
				out.write(new String(buf, 0, bytesRead));
			}
		}
		finally
		{
			if (fis != null)
			{
				fis.close();
			}
		}
	}

	// Time-out connections periodically:

	public void run()
	{
		while (active)
		{
			try
			{
				Thread.sleep(TICK * 1000);
			}
			catch (InterruptedException ignore)
			{
			}
			timeoutConnections(false);
		}
	}

	// Set this connection as available

	public void setAvailable()
	{
		if (isPooled)
		{
			if (timeout == 0)
			{
				// Close connection

				synchronized (pooledConns)
				{
					disconnect();
					numPooled--;
				}
			}
			else
			{
				// Place in pool of available connections, under the lock the
				// timer holds while it removes empty lists

				synchronized (pooledConns)
				{
					LinkedList pc = (LinkedList) pooledConns.get(sessionId);
					if (pc == null)
					{
						pooledConns.put(sessionId, pc = new LinkedList());
					}
					synchronized (pc)
					{
						pc.addLast(this);
						pc.notify();
					}
				}
			}
		}
		else
		{
			synchronized (this)
			{
				busy = false;
				notify();
			}
		}
	}

	// Set the end-time for this connection:

	private void setEndTime()
	{
		endTime = (new Date()).getTime() + timeout * 1000;
	}

	// Send a redirect

	private static void setRedirect(String path, RealWebParams param)
			throws IOException
	{
		String redirect;

		if (path.length() != 0)
		{
			redirect = path;
			redirect += "?" + HttpUtils.getRequestURL(param.req);
			param.res.sendRedirect(redirect);
		}
	}

	// Set timeout (in seconds) for the connection

	public void setTimeout(HttpServletResponse res, int tmo)
	{
		timeout = tmo;
		setEndTime();
		if (tmo == 0)
		{
			System.err.println("Removing connection " + toString());
			if (persistent != null)
			{
				persistent.setMaxAge(0);
				persistent.setValue(null);
				persistent.setPath(cookiePath);
				res.addCookie(persistent);
			}
			timer.interrupt();
		}
	}

	// Time-out expired connections:

	private static void timeoutConnections(boolean force)
	{
		long current = (new Date()).getTime();
		Vector discoList = new Vector();
		Enumeration enumeration;

		// Time-out persistent connections:

		synchronized (persistentConns)
		{
			for (enumeration = persistentConns.keys(); enumeration
					.hasMoreElements();)
			{
				String key = (String) enumeration.nextElement();
				RealWeb con = (RealWeb) persistentConns.get(key);
				if (con != null)
				{
					synchronized (con)
					{
						if (force || !con.busy && current >= con.endTime)
						{
							con.busy = true;
							discoList.add(key);
						}
					}
				}
			}
		}

		// Disconnect timed out connections
		// (we've done this outside of the synchronized
		// block in order to make the time-out scan
		// quicker). Note that we do not need to be
		// paranoid here, as this is the only task that
		// can remove items from the hashtable. We still need to
		// synchronize on 'con', as disconnect() performs
		// I/O, and we need to prevent incoming requests
		// using this connection while it's in the process
		// of being discarded.

		for (enumeration = discoList.elements(); enumeration
				.hasMoreElements();)
		{
			String key = (String) enumeration.nextElement();
			RealWeb con = (RealWeb) persistentConns.get(key);
			if (con != null)
			{
				synchronized (con)
				{
					if (con.onDisconnect.length() > 0)
					{
						try
						{
							RSC sub = new RSC(con, con.onDisconnect);
							sub.execute();
							sub = null;
						}
						catch (IOException ignore)
						{
						}
					}
					con.disconnect();
					persistentConns.remove(key);
					con.notifyAll();
					con = null;
				}
			}
		}

		// Time-out pooled connections:

		synchronized (pooledConns)
		{
			for (enumeration = pooledConns.keys(); enumeration
					.hasMoreElements();)
			{
				String key = (String) enumeration.nextElement();
				LinkedList list = (LinkedList) pooledConns.get(key);
				// Requests take and return connections under the list's lock
				synchronized (list)
				{
					for (ListIterator iter = list.listIterator(); iter.hasNext();)
					{
						RealWeb con = (RealWeb) iter.next();
						if (force || current >= con.endTime)
						{
							con.disconnect();
							iter.remove();
							numPooled--;
						}
						else
						{
							break;
						}
					}
					if (list.size() == 0)
					{
						pooledConns.remove(key);
					}
				}
			}
		}

		enumeration = null;
	}

	// Return the string representation of the connection

	public String toString()
	{
		String s = super.toString();
		return s.substring(s.indexOf('@') + 1);
	}
}
