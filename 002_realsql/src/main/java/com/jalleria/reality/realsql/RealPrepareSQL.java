/*
 * Base for statement preparation. A subclass stores the server reply in prepareMsg and calls
 * processMsg. That call records the access plan and turns any non-success result into a thrown
 * exception. The helpers parse column metadata lists and rewrite delimiter bytes in place.
 */
package com.jalleria.reality.realsql;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class RealPrepareSQL
{
	protected int         accessPlan;
	protected RealMessage prepareMsg = null;


	protected RealDebug   debug      = null;

	protected final byte NULL_BYTE = (byte)0;

    abstract protected int getParamCount() 
		throws SQLException;

    abstract protected int loadMetaData(ArrayList result) 
		throws SQLException;

	public RealPrepareSQL(int traceFlags)
		throws RealSQLException
	{
		// Created here so subclass constructors can log before the reply is processed.
		debug = new RealDebug(RealConstants.RESULTSETMETADATA,traceFlags,this); 
	}

	protected int getAccessPlan()
	{
		return accessPlan;
	}
	
	protected void processMetaDataList(byte[]  metaDataList,
									   ArrayList  result,
									   int     startIndex) 
		throws SQLException
	{
		RealItemTokenizer fieldList = new RealItemTokenizer(metaDataList); 
		byte[]            field     = null;
		RealColumnMetaData  metaData  = null;
		RealRowTokenizer  rowToken  = null;

		// Attribute numbers start at 1, and the last attribute is included.
		for (int i = startIndex; i <= fieldList.numAttributes(); ++i)
		{
			field = fieldList.get(i);
			debug.log("processMetaDataList()",RealConstants.NOTICE,
						"row" + i + " \"" +
							fieldList.toString(field,0,field.length) + "\"");

			// Each field's parts are separated by null bytes.
			rowToken = new RealRowTokenizer
									 (new RealItemTokenizer(field,NULL_BYTE),
									  debug.getTraceFlags()); 

			metaData = new RealColumnMetaData(rowToken);

			// add to ArrayList object
			result.add(metaData);
		}
	}	

   	protected void processMsg() 
		throws RealSQLException
	{
		int    result    = -1;
		String serverMsg = null; 

		
		accessPlan = prepareMsg.getAccessPlan();
	    result = prepareMsg.result();
		// Any result other than SUCCESS throws, including SUCCESS_INFO and NO_DATA_FOUND.
		if (result == RealError.SUCCESS)
			return;
	
		int serverCode = prepareMsg.getServerCode();

		serverMsg = prepareMsg.getServerMessage();
	
		debug.log("processMsg()",RealConstants.ALERT,
				"serverCode \"" + (serverCode) + "\", serverMsg \"" + 
				serverMsg + "\"");


		// A server code from 1700 to 1850 is looked up in RealError's table. For example, 1724
		// maps to state 37000. Other codes give S1000 when the result is ERROR and S01000
		// otherwise.
		throw new RealError(serverMsg,serverCode,result).getException();
	}

    /**
     * Replaces the first count matches in place. Example: "a,b,c" with count 1 turning ',' into
     * '^' gives "a^b,c" and returns 1. If fewer matches exist, it returns buf.length. A count of
     * zero or less never reaches 0, so every match is replaced.
     */
    protected int replaceDelim(byte[] buf, int count, 
								  byte oldDelim, byte newDelim)
    {
		int i = -1;
		for ( i=0;i < buf.length ; i++)
		{
			if ( buf[i] == oldDelim)
			{
				buf[i] = newDelim;
				count--;

				if ( count == 0)
					break;
			}
		}
		return (i);
    }

	// In each of the given rows, turns the column-th null byte into an attribute mark
	protected void separateIntoColumns(byte[]buf,int index,int column,int row)
    {
		// i is not reset between rows, so each row's scan starts just after the previous row's
		// replaced byte.
		int    i=index,k=0,l;
		
		for ( l=0;l < row ; l++)
		{	
			while (i < buf.length)
			{
				if (buf[i++] == 0)
				{
					if (++k == column)
					{
						// Example: column 2 on "a\0b\0c\0d\0" from index 0 with 2 rows turns the
						// bytes at positions 3 and 7 into attribute marks.
						buf[i-1] = (byte) RealConstants.AM;
						break;
				 	}
				}	
			}

			k = 0;
		}
	}

}
