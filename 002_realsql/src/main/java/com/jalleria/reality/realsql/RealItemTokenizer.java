/*
 * Wraps an item view over a byte buffer whose fields are split by attribute, value and subvalue
 * delimiter bytes. It adds a delimiter search over a byte range and two ways to render bytes as
 * printable text. Zero bytes show as spaces, and other control bytes show as dots.
 */
package com.jalleria.reality.realsql;

import com.jalleria.reality.util.ItemView;

public class RealItemTokenizer
	extends ItemView
{
/////////////////////////////
//////   CONSTRUCTOR    /////
/////////////////////////////
	public RealItemTokenizer(byte[] buffer)
	{
		// Default delimiters: attribute, value and subvalue marks.
		this(buffer,AM,VM,SVM);
	}
	
	public RealItemTokenizer(byte[] buffer,byte delim)
	{
		// The one delimiter is used for all three split levels, so a "00000^Success." buffer split
		// on '^' gives the state as attribute 1 and the message as attribute 2.
		super(buffer,delim,delim,delim);
	}

    public RealItemTokenizer(byte[] buffer,byte attr,byte val,byte sval)
	{
		super(buffer,attr,val,sval);
	}

    /**
     * Clips length to the end of buf, then scans from index for the attrNum-th delimiterType byte.
     * It returns that position, or the last position of the range when fewer are found.
     */
    public int getIndex(byte[] buf,int   index,
                               int    length,
                               int    attrNum,
							   int    delimType)
    {  
		int remaining = attrNum;
		int i         = index - 1;
		int buf_len   = buf.length;
		if ((index + length) > buf_len)
			length    = (buf_len - index);
		// The do-while always tests the byte at index. With attrNum 0 the loop stops after that
		// byte and returns index.
		do
		{
			i++;
			if ( buf[i] == (byte)delimType )
				remaining--;
		} while ((remaining > 0) && (i < (index + length - 1)));

		return i;
    }

	public String toString(byte[] buf,int index, int length)
	{
		StringBuffer s = new StringBuffer();
		for ( int i=index;i < (index + length); i++)
		{
			if ( buf[i] < 0)
			{
				int u = buf[i] & 255;
			    
				if ( u == -2 )
					s.append("^");
				else if ( u == -1 )
					s.append("~");
				else
					s.append(".");
			}
			else
			{
				// A byte from 1 to 31 becomes '.', and a zero byte becomes a space, so the result
				// always has one character per byte in the range.
				if ( buf[i] < 32 )
				{
					if ( buf[i] == 0 )
						s.append(" ");
					else
						s.append(".");
				}
				else
					s.append((char)buf[i]);
			}
		}
		return s.toString();
	}

	public String toString(byte [] buf, int index, int length,boolean stop)
	{
		StringBuffer s = new StringBuffer();
		for ( int i=index;i < (index + length); i++)
		{
			if ( buf[i] < 0)
			{
				int u = buf[i] & 255;
				
				if (stop)
				{	
					if ( (u == -4) || (u == -3) || (u == -2) || (u == -1))
					{
						break;
					}
				}

				if ( u == -2 )
					s.append("^");
				else if ( u == -1 )
					s.append("~");
				else
					s.append(".");
			}
			else 
			{
				if ( buf[i] < 32 )
				{
					if ( buf[i] == 0 )
					{	
						// In stop mode a zero byte ends the text, so only the bytes before the
						// first null are rendered.
						if (stop)
							break;
						s.append(" ");
					}
					else
						s.append(".");
				}
				else
					s.append((char)buf[i]);
			}
		}
		return s.toString();
	}
}
