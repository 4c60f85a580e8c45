package com.jalleria.examples;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.realweb.RealWeb;
import com.jalleria.realweb.RwDatabase;
import com.jalleria.stubs.StandIn;
import com.jalleria.util.IniFiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExamplesTest {

	static StandIn standIn;
	static Server web, ender;

	/** Ends the persistent connection of the request at once, as a servlet may */
	public static class EndServlet extends RealWebExample {
		/**
		 * Overrides init with an empty body, so this servlet never calls RealWeb.init.
		 */
		public void init() {
		}

		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			// Takes the request's connection, frees it, then sets the timeout to 0.
			// persistentSession expects this reply to clear the session cookie and the session to
			// end soon after.
			RealWeb con = RealWeb.getConnection(req, res);
			con.setAvailable();
			con.setTimeout(res, 0);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		try {
			// the examples and realweb.ini reach the server on the default port
			standIn = new StandIn(StandIn.loadSettings(), 1203);
			new Thread(standIn).start();
		} catch (BindException e) {
			// a stand-in already serves the port
		}
		// Port 0 lets Jetty pick a free port; get and browse resolve their paths against each
		// server's URI.
		web = RealWebExample.start(0, RealWebExample.class, "/realweb/*");
		ender = RealWebExample.start(0, EndServlet.class, "/end/*");
	}

	@AfterAll
	static void stop() throws Exception {
		web.stop();
		ender.stop();
		if (standIn != null)
			standIn.close();
	}

	/** A GET without following redirects: status, Location, Set-Cookie and body */
	static String[] get(Server server, String path, String cookie) throws IOException {
		// Redirects are not followed, so the tests can see the 302 and its Location pointing to
		// the login, login-failed or timeout page.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getURI().resolve(path).toString()).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		// For codes of 400 and above, the body is on the error stream, since getInputStream would
		// throw.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// getErrorStream may give null, which is read as an empty body.
		String body = in == null ? "" : new String(in.readAllBytes());
		return new String[] { String.valueOf(c.getResponseCode()), c.getHeaderField("Location"),
				c.getHeaderField("Set-Cookie"), body };
	}

	/** A GET as a browser sends it: with the jar's cookies for its URL, by path; its Set-Cookie goes into the jar */
	static String[] browse(Server server, String path, CookieManager jar) throws IOException {
		URI uri = server.getURI().resolve(path);
		// The jar gives the cookies whose domain and path match uri; an empty header map stands
		// for the request's headers.
		List<String> cookies = jar.get(uri, Map.of()).getOrDefault("Cookie", List.of());
		String[] reply = get(server, path, cookies.isEmpty() ? null : String.join("; ", cookies));
		// A reply without Set-Cookie is stored as an empty list, which leaves the jar unchanged.
		jar.put(uri, Map.of("Set-Cookie", reply[2] == null ? List.of() : List.of(reply[2])));
		return reply;
	}

	static int number(String label, String body) {
		// Finds text such as "Call 7" and returns 7; if the label is missing, the test fails and
		// shows the body.
		Matcher m = Pattern.compile(label + " (\\d+)").matcher(body);
		assertTrue(m.find(), body);
		return Integer.parseInt(m.group(1));
	}

	@Test
	void jdbcAndRscExamples() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures what both main methods print, and restores stdout even if one of them throws.
		System.setOut(new PrintStream(out, true));
		try {
			JdbcExample.main(new String[0]);
			// 23 divided by 4 gives QUOTIENT 5 and REMAINDER 3, as checked below.
			RscExample.main(new String[] { "23", "4" });
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Column 2: NAME VARCHAR(20)"), out.toString());
		// Row 2 is pear at 0.5 + 1, printed with DECIMAL's two decimals.
		assertTrue(out.toString().contains("2 pear 1.50"), out.toString());
		assertTrue(out.toString().contains("QUOTIENT = 5\nREMAINDER = 3"), out.toString());
	}

	@Test
	void pooledConnectionIsReused() throws IOException {
		String[] first = get(web, "/web/realweb/Shop/SHOWPAGE/home?fruit=plum", null);
		assertEquals("200", first[0]);
		assertTrue(first[3].contains("Page home<BR>\nQuery fruit=plum<BR>"), first[3]);
		String[] second = get(web, "/web/realweb/Shop/SHOWPAGE/home", null);
		// Shop's pooled connection serves both requests, so its Call counter goes up by exactly
		// one.
		assertEquals(number("Call", first[3]) + 1, number("Call", second[3]));
	}

	@Test
	void persistentSession() throws Exception {
		// the servlet reloaded: RealWeb destroyed, then initialised again at the next request
		get(web, "/web/realweb/Shop/SHOWPAGE/x", null);
		// The get above makes sure RealWeb was initialised, so stop really destroys it before
		// start brings the servlet back.
		web.stop();
		web.start();
		CookieManager jar = new CookieManager();
		String[] first = browse(web, "/web/realweb/Session/SHOWPAGE/one", jar);
		// Keeps only the cookie's name=value part, without its attributes.
		String cookie = first[2].split(";")[0];
		// Cuts out the "Session ..." text that runs up to the line before Call.
		String session = first[3].substring(first[3].indexOf("Session "), first[3].indexOf("<BR>\nCall"));
		assertNotEquals("Session none", session);
		// the cookie's path covers the section's other URLs too
		String[] second = browse(web, "/web/realweb/Debug/Session/SHOWPAGE/two", jar);
		// The same session text and a second call mean the cookie reached this URL and the session
		// carried over.
		assertTrue(second[3].contains(session + "<BR>\nCall 2"), second[3]);
		// The Ended count before the session is ended, to be compared once the stale request has
		// been made.
		int ended = number("Ended", second[3]);

		String[] end = get(ender, "/web/end/Session/SHOWPAGE/x", cookie);
		// Accepts any of three ways of deleting a cookie: an empty value, Max-Age=0, or an expiry
		// date in 1970.
		assertTrue(end[2].startsWith(cookie.split("=")[0] + "=;") || end[2].contains("Max-Age=0")
				|| end[2].contains("Expires=Thu, 01-Jan-1970"), end[2]);
		String[] stale = null;
		// Polls up to 50 times at 100 ms apart, about five seconds in all, until the ended
		// session's cookie draws a 302.
		for (int i = 0; i < 50 && (stale == null || !stale[0].equals("302")); i++) {
			Thread.sleep(100);
			stale = get(web, "/web/realweb/Session/SHOWPAGE/three", cookie);
		}
		assertEquals("302", stale[0]);
		assertTrue(stale[1].contains("/timeout.html?"), stale[1]);
		// Ending the session must have raised the Ended counter.
		assertTrue(number("Ended", get(web, "/web/realweb/Shop/SHOWPAGE/x", null)[3]) > ended);
	}

	@Test
	void secureLogin() throws IOException {
		// A Shop request comes first, so a pooled connection is already open when Secure is asked
		// for without a user.
		assertEquals("200", get(web, "/web/realweb/Shop/SHOWPAGE/p", null)[0]);
		// __user and __userpwd are RealWeb's login parameters, which RealWebExample.parameters
		// leaves out of what it passes on.
		String[] failed = get(web, "/web/realweb/Secure/SHOWPAGE/p?__user=DEMO&__userpwd=wrong", null);
		assertEquals("302", failed[0]);
		assertTrue(failed[1].contains("/loginfailed.html?"), failed[1]);
		// the failed login is forgotten: no user means the login page, not Shop's pooled connection
		String[] none = get(web, "/web/realweb/Secure/SHOWPAGE/p", null);
		assertEquals("302", none[0]);
		assertTrue(none[1].contains("/login.html?"), none[1]);
		String[] ok = get(web, "/web/realweb/Secure/SHOWPAGE/p?__user=DEMO&__userpwd=demo", null);
		assertTrue(ok[3].contains("Page p<BR>"), ok[3]);
	}

	@Test
	void debugAndOldStyleUrls() throws IOException {
		assertTrue(get(web, "/web/realweb/Debug/Shop/SHOWPAGE/dbg", null)[3]
				.startsWith("System=Shop, Command=SHOWPAGE, Page=dbg<BR>"));
		// The query-string form names section and subroutine as parameters; with no page given,
		// Page is empty.
		String[] old = get(web, "/web/realweb?section=Shop&subroutine=SHOWPAGE&debug=1", null);
		assertTrue(old[3].startsWith("System=Shop, Command=SHOWPAGE, Page=<BR>"), old[3]);
		// A path with only a section has no subroutine or page, and is expected to get a 400.
		assertEquals("400", get(web, "/web/realweb/Shop", null)[0]);
	}

	@Test
	void savedIniReloadsSections(@TempDir Path dir) throws IOException {
		Path ini = dir.resolve("realweb.ini");
		String section = "[Saved]\nPort=1203\nDatabase=pdb\nUser=SYSMAN\nAccount=SYSMAN\nTimeout=60\n";
		Files.writeString(ini, section + "Host=127.0.0.1\n");
		// reality.properties points realweb.ini.path at the temporary folder, and the class path
		// is switched to that folder below so this file is found.
		Files.writeString(dir.resolve("reality.properties"), "realweb.ini.path=" + dir.toString().replace('\\', '/') + "\n");
		String path = System.getProperty("java.class.path");
		// RwDatabase.destroy is called before and after the test, so the Saved section is read
		// from this folder only for the length of the test.
		RwDatabase.destroy();
		System.setProperty("java.class.path", dir.toString());
		try {
			assertTrue(get(web, "/web/realweb/Debug/Saved/SHOWPAGE/a", null)[3].contains("Connecting to: '127.0.0.1'"));
			Files.writeString(ini, section + "Host=localhost\n");
			// Editing the file alone is expected to change nothing: no new connection is made, so
			// no Connecting line appears.
			assertFalse(get(web, "/web/realweb/Debug/Saved/SHOWPAGE/a", null)[3].contains("Connecting"));
			IniFiles saved = new IniFiles(ini.toString());
			assertTrue(saved.loadIni());
			// Handing the reloaded file to saveIni makes the next request connect to the new host.
			RwDatabase.saveIni(saved);
			assertTrue(get(web, "/web/realweb/Debug/Saved/SHOWPAGE/a", null)[3].contains("Connecting to: 'localhost'"));
		} finally {
			// The class path is put back and RwDatabase is reset, so later tests read the usual
			// realweb.ini again.
			System.setProperty("java.class.path", path);
			RwDatabase.destroy();
		}
	}
}
