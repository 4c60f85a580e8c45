package com.jalleria.reality.realsql;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Maps the server's type codes to <code>java.sql.Types</code>. The server uses the ODBC 2 codes:
 * 9, 10 and 11 are date, time and timestamp, and every other code equals its java.sql.Types value.
 */
public class RealTypes
{
	public static int getSQLTypeForRealSQL(int realType)
	{
		switch (realType)
		{
			case 9:
				return Types.DATE;
			case 10:
				return Types.TIME;
			case 11:
				return Types.TIMESTAMP;
			default:
				return realType;
		}
	}

	/**
	 * The name of a server type, such as VARCHAR; "OTHER" for a code with no JDBC type.
	 */
	public static String getRealSQLTypeNameForRealSQL(int realType)
	{
		try
		{
			return JDBCType.valueOf(getSQLTypeForRealSQL(realType)).getName();
		}
		catch (IllegalArgumentException e)
		{
			return JDBCType.OTHER.getName();
		}
	}
}
