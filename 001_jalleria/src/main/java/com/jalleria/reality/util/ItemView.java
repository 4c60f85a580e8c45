package com.jalleria.reality.util;

import com.jalleria.util.Diag;
import com.jalleria.util.Util;

import java.util.Vector;

// Allows the elements of a record
// to be extracted from the record.

//	Provides functionality that is similar to the following
//	BASIC statements:
//
//		EXTRACT( ItemView, name, attr, value, subVal );
//		EXTRACT( ItemView, name, attr, value );
//		EXTRACT( ItemView, name, attr );
//		COUNT( ItemView, value );
//

public class ItemView
{	public static final byte SM = -1;
	public static final byte AM = -2;
	public static final byte VM = -3;
	public static final byte SVM = -4;

	private byte[] item;
	private Vector desc;
	private byte delim1;
	private byte delim2;
	private byte delim3;

// Create the view from a buffer containing an item:

	public ItemView(byte[] itm)
	{	this(itm, AM, VM, SVM);
	}

// Create the view from a buffer containing an item:

	public ItemView(byte[] itm, byte del1, byte del2, byte del3)
	{	item = itm;
		desc = populate(0, item.length, del1);
		delim2 = del2;
		delim3 = del3;
	}

// Copy the specified value to a buffer:

	public int copy(int attribute, int value, int subValue,
		byte[] buf, int start)
	{	ArrayDesc subVal = getSubValueDesc(attribute, value, subValue);
		System.arraycopy( item, subVal.start, buf, start, subVal.len );
		return subVal.len;
	}

// Copy the specified value to a buffer:

	public int copy(int attribute, int value, byte[] buf, int start)
	{	ArrayDesc val = getValueDesc(attribute, value);
		System.arraycopy( item, val.start, buf, start, val.len );
		return val.len;
	}

// Copy the specified attribute to a buffer:

	public int copy(int attribute, byte[] buf, int start)
	{	ArrayDesc attr = getAttrDesc(attribute);
		System.arraycopy( item, attr.start, buf, start, attr.len );
		return attr.len;
	}

// Get the attribute:

	public byte[] get(int attribute)
	{	ArrayDesc attr = getAttrDesc(attribute);
		byte[] b = new byte[ attr.len ];
		System.arraycopy( item, attr.start, b, 0, attr.len );
		return b;
	}

// Get the value

	public byte[] get(int attribute, int value)
	{	ArrayDesc val = getValueDesc(attribute, value);
		byte[] b = new byte[ val.len ];
		System.arraycopy( item, val.start, b, 0, val.len );
		return b;
	}

// Get the subvalue

	public byte[] get(int attribute, int value, int subValue)
	{	ArrayDesc subVal = getSubValueDesc(attribute, value, subValue);
		byte[] b = new byte[ subVal.len ];
		System.arraycopy( item, subVal.start, b, 0, subVal.len );
		return b;
	}

// Get all of the data:

	public byte[] getAll()
	{	return item;
	}
	
// Get the description of the specified attribute:

	private ArrayDesc getAttrDesc(int attribute)
	{
		attribute--;
		if (attribute >= desc.size())
		{	return new ArrayDesc(0, 0);
		}

		return (ArrayDesc) desc.get(attribute);
	}

// Get the description of the specified item:

	private ArrayDesc getDesc(ArrayDesc parent, int entry, byte delim)
	{	if (parent.sub == null)
		{
			parent.sub = populate(parent.start, parent.len, delim);
		}

		entry--;
		if ( entry >= parent.sub.size() )
		{
			return new ArrayDesc( 0, 0 );
		}

		return (ArrayDesc) parent.sub.get(entry);
	}

// Returns the length of the item:

	public int getLength()
	{	return item.length;
	}

// Get the description of the specified subvalue:

	private ArrayDesc getSubValueDesc(int attribute, int value,
		int subValue)
	{	ArrayDesc valueDesc;

		valueDesc = getValueDesc(attribute, value);
		return getDesc(valueDesc, subValue, delim3);
	}

// Get the description of the specified value:

	private ArrayDesc getValueDesc(int attribute, int value)
	{	ArrayDesc attrDesc;

		attrDesc = getAttrDesc( attribute );
		return getDesc(attrDesc, value, delim2);
	}

// Test the ItemView class:

	public static void main(String args[])
	{
		char SVMC = 252;
		char VMC = 253;
		char AMC = 254;
		char SMC = 255;
		String[] items = {	"a1a2a3",
					"a1" + AMC + "a2" + AMC + "a3",
					"a1" + AMC + "a2" + AMC + "a3"
						+ SMC,
					"a1" + AMC + "v1" + VMC + "v2" + VMC
						+ "v3" + AMC + "a3",
					"a1" + AMC + "v1" + SVMC + "v2" + SVMC
						+ "v3" + AMC + "a3"};

		for (int i = 0; i < items.length; i++)
		{	String item = items[i];

			System.out.println("Test " + (i+1));
			System.out.println("String '"
				+ Diag.bufToString(Util.getBytes(item), 0, item.length())
				+ "'");

			ItemView v  = new ItemView(Util.getBytes(item));

			for (int j = 1; j <= v.numAttributes(); j++)
			{	System.out.println("Attribute " + j + " '"
					+ Util.toString(v.get(j))
					+ "'");
				if (v.numValues(j) > 1)
				{	System.out.println("Num Values "
						+ v.numValues(j));
					for (int k = 1; k <= v.numValues(j); k++)
					{	System.out.println("Attribute "
							+ j + " Value "
							+ k + " '"
							+ Util.toString(v.get(j,k))
							+ "'");
					}
				}
				if (v.numSubValues(j,1) > 1)
				{	System.out.println("Num Values "
						+ v.numSubValues(j,1));
					for (int k = 1; k <= v.numSubValues(j,1); k++)
					{	System.out.println("Attribute "
							+ j + " SubValue "
							+ k + " '"
							+ Util.toString(v.get(j,1,k))
							+ "'");
					}
				}
			}

			System.out.println("");
		}
	}

// Return the number of attributes in the record.

	public int numAttributes()
	{	return desc.size();
	}

// Return the number of sub-values.

	public int numSubValues(int attribute, int value)
	{	ArrayDesc val;

		val = getValueDesc(attribute, value);
		
		if (val.sub == null)
		{	val.sub = populate(val.start, val.len, delim3);
		}
		
		return val.sub.size();
	}

// Get the number of values in the attribute.

	public int numValues(int attribute)
	{	ArrayDesc attr;

		attr = getAttrDesc(attribute);
		
		if (attr.sub == null)
		{	attr.sub = populate(attr.start, attr.len, delim2);
		}
		
		return attr.sub.size();
	}

// Create an array of descriptions of values:

	private Vector populate(int start, int len, int delim)
	{	int i;
		int j;
		Vector v;

		v = new Vector();

		if (len == 0)
		{	return v;
		}

		j = start;

		for (i = start; i < start + len; i++)
		{
			if (item[i] == delim)
			{	v.addElement(new ArrayDesc(j, i - j));
				j = i + 1;
			}
		}

		i--;

		if (item[i] == SM)
		{
			v.addElement(new ArrayDesc(j, i - j));
		}
		else if (item[i] != delim)
		{	v.addElement(new ArrayDesc(j, i - j + 1));
		}

		return v;
	}

	protected void trace(String s)
	{	System.out.println(s);
	}
}
