/*
 * Parses a servlet request into a section, command, optional page and debug flag. The values come
 * from query parameters when there is no path info, and from slash-separated path segments
 * otherwise.
 */
package com.jalleria.realweb;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class RealWebUrl
{
  public String pathInfo;
  public String section;
  public String command;
  public String page;
  public boolean debug;
  public int reqNo;

  /**
   * Only section is set here; pathInfo, command and page stay null and reqNo stays 0.
   */
  public RealWebUrl(String section)
  {
    this.section = section;
    this.debug = false;
  }

  public RealWebUrl (HttpServletRequest req) throws RealWebException
  {
    init (req, 0);
  }

  public RealWebUrl (HttpServletRequest req, int reqNo) throws RealWebException
  {
    init (req, reqNo);
  }

  private void init (HttpServletRequest req, int n) throws RealWebException
  {
    this.pathInfo = req.getPathInfo ();
    this.page = "";
    this.debug = false;
    this.reqNo = n;

    if (this.pathInfo == null)
    {
      // old style url
      String[] sections   = req.getParameterValues ("section");
      String[] subroutine = req.getParameterValues ("subroutine");
      String[] debug      = req.getParameterValues ("debug");

      if( sections == null || subroutine == null)
      {
        throw new RealWebException ("Path incomplete");
      }

      // Only the first debug value counts, and only the exact text "1" turns it on; page stays
      // empty in this form.
      if( debug != null && debug[0].equals("1") )
      {
        this.debug = true;
      }

      this.section = sections [0];
      this.command = subroutine [0];
   }
    else
    {
      // rewrite link
      StringTokenizer st = new StringTokenizer (this.pathInfo, "/");

      if ( st.countTokens () < 2)
      {
        throw new RealWebException ("Incomplete URL");
      }

      this.section = st.nextToken ();

      // A leading Debug segment shifts everything by one, so /Debug/Orders passes the two-token
      // check yet fails below with no command; tokens after the page are ignored.
      if( this.section.equals ("Debug"))
      {
        this.debug = true;
        this.section = st.nextToken ();
        if( ! st.hasMoreTokens ())
        {
          throw new RealWebException ("Incomplete URL");
        }
      }
      this.command = st.nextToken ();

      if ( st.hasMoreTokens ())
      {
        this.page = st.nextToken ();
      }
    }
  }
}
