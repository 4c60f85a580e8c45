/*
 * An IOException carrying a RealWeb error description and an optional numeric code; toString shows
 * only the description, and the one-argument constructor leaves errCode at zero.
 */
package com.jalleria.realweb;

import java.io.IOException;

public class RealWebException extends IOException
{	int errCode;
	String description;

	public RealWebException(int code, String description)
	{	this.errCode = code;
		this.description = description;
	}

	public RealWebException(String description)
	{	this.description = description;
	}

	public String toString()
	{	return "RealWeb error: " + description;
	}
}
