package com.jalleria.examples;

import com.jalleria.realweb.RealWeb;
import com.jalleria.realweb.RealWebException;
import com.jalleria.realweb.RealWebUrl;
import com.jalleria.reality.rsc.RSC;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * A servlet on RealWeb. A request for /web/realweb/SECTION/SUBROUTINE/PAGE gets a connection for the
 * realweb.ini section, calls the subroutine with the page and the request's parameters and writes
 * its result. main runs it in embedded Jetty.
 */
public class RealWebExample extends HttpServlet {

	public void init() {
		RealWeb.init();
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		RealWeb con;
		RealWebUrl url;
		try {
			url = new RealWebUrl(req);
			res.setContentType("text/html");
			con = RealWeb.getConnection(req, res, url);
		} catch (IOException e) {
			// RealWeb has sent the login, login-failed or time-out page where the section names one
			if (!res.isCommitted())
				res.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
			return;
		}
		try {
			String[] params = { url.page, parameters(req), "" };
			new RSC(con, url.command).execute(params);
			res.getWriter().print(RealWeb.AMtoNL(params[2]));
		} catch (IOException e) {
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		} finally {
			con.setAvailable();
		}
	}

	/** The request's parameters as name=value pairs, less RealWeb's own login parameters */
	static String parameters(HttpServletRequest req) {
		StringBuilder sb = new StringBuilder();
		for (Enumeration<String> e = req.getParameterNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			if (!name.startsWith("__"))
				sb.append(sb.length() > 0 ? "&" : "").append(name).append('=').append(req.getParameter(name));
		}
		return sb.toString();
	}

	public void destroy() {
		RealWeb.destroy();
	}

	/**
	 * Starts Jetty with the servlet at path under the context path /web, where RealWeb's session cookie
	 * (path /web) reaches every URL of the servlet. main mounts it at /web/realweb/*.
	 */
	public static Server start(int port, Class<? extends HttpServlet> servlet, String path) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/web");
		context.addServlet(servlet, path);
		server.setHandler(context);
		// stops the servlet, and so RealWeb with its sessions' DisconnectNot, on Ctrl-C or SIGTERM
		server.setStopAtShutdown(true);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, RealWebExample.class, "/realweb/*");
		System.out.println("RealWeb example on http://localhost:" + server.getURI().getPort()
				+ "/web/realweb/Shop/SHOWPAGE/home");
		server.join();
	}
}
