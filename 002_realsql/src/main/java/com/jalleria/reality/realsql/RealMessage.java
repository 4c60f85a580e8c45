/*
 * Wraps one server reply and reads its result from two places. The qualifier's first byte is the
 * result code. The data is split into attributes: attribute 1 holds a row count, attribute 2 a
 * server code, and attributes 3 onward the server message text.
 */
package com.jalleria.reality.realsql;

import com.jalleria.comms.dda.DDAMsg;

public class   RealMessage
{
	private RealDebug			debug     = null;
	private RealItemTokenizer	dataView  = null;
	private RealSQLException	exception = null;
	private DDAMsg				message   = null;
	private byte[]				qualifier = null;
	private byte[]				data      = null;
	private int					dataLen   = 0;

    public RealMessage(DDAMsg message) throws RealSQLException
	{
		this.message = message;

		qualifier = this.message.getQualifier();
		dataLen   = this.message.getDataLength();
		
		// With no data, dataView stays null, so the attribute readers below need a reply that has
		// data.
		if (dataLen > 0)
		{
			data = this.message.getData();
			dataView = new RealItemTokenizer(data);
		}
	}

	protected int getAccessPlan()
	{
		// Takes the first data byte as a signed value, and returns -1 when there is no data.
		if (dataLen > 0)
			return (int)data[0];
		else
			return -1;
	}

	protected byte[] getData(int attrNum)
	{
		// Zero or a negative number returns the whole unsplit data buffer.
		if (attrNum <= 0)
			return(data);
		else
			return(dataView.get(attrNum));
	}

	protected int getNumAttributes()
	{
		return (dataView.numAttributes());
	}

	protected int getRowCount()
	{
		int rowCount = 0;
		
		try
		{
			// If attribute 1 is not a number, the row count stays 0.
			rowCount = Integer.parseInt(new String(dataView.get(1)));
		}
		catch (NumberFormatException nfe)
		{
		}

		return rowCount;

	}

    protected int getServerCode() throws RealSQLException
	{
		try
		{
			byte[] determinant = dataView.get(2);
			// Skips the first two bytes of attribute 2 and parses the rest. Text that does not
			// parse gives 0.
			return 
				Integer.parseInt(this.dataView.toString(determinant,2,determinant.length-2));
		}
		catch (NumberFormatException nfe)
		{
		}
				
		return 0;
	}

	protected String getServerMessage() throws RealSQLException
	{
		StringBuffer serverMsg    = new StringBuffer("");
		byte[]       serverMsgBuf = null;

		// the server message is made of all attributes from the third onwards
		for (int i = 3; i <= this.dataView.numAttributes(); ++i)
		{
			serverMsgBuf = this.dataView.get(i);
			// Attributes are joined with no separator between them.
			serverMsg.append(this.dataView.toString(serverMsgBuf,0,serverMsgBuf.length));
		}

		return serverMsg.toString();
	}

	protected int result() throws RealSQLException
	{	
		return(qualifier[0]);
	}
}
