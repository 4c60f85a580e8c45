/*
 * Bundles one request's servlet request, response and parsed URL, so that RealWeb's connection
 * methods can pass them along as one argument.
 */
package com.jalleria.realweb;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class RealWebParams
{
	HttpServletRequest req;
	HttpServletResponse res;
	RealWebUrl URL;
	/**
	 * The constructor leaves this null; getConnection fills it from host, database, user and
	 * account, with any password after a comma removed.
	 */
	String connectionId;

	RealWebParams(HttpServletRequest req, HttpServletResponse res,
			RealWebUrl URL)
	{
		this.req = req;
		this.res = res;
		this.URL = URL;
	}
}
