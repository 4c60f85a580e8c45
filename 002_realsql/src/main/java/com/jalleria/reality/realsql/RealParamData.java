/*
 * Holds one statement parameter: its position, its type, an optional scale, and a value. The value
 * is either raw bytes or a string, and getBytes turns it into bytes.
 */
package com.jalleria.reality.realsql;

import java.nio.charset.StandardCharsets;

public class RealParamData
{
	private byte[] paramData  = null;
	private int    paramIndex = 0;		
	private int    paramType  = 0;
	private int    paramLen   = 0;
	private int    paramOffset= 0;
	/**
	 * Stays -1 unless the three-int constructor gives a scale.
	 */
	private int    paramScale = -1;
	private String paramValue = null;

	RealParamData(int paramIndex,int paramType,int paramScale)
	{
		this.paramIndex = paramIndex;
		this.paramType  = paramType;
		this.paramScale = paramScale;
	}	
	
	RealParamData(int paramIndex,int paramType)
	{
		this.paramIndex = paramIndex;
		this.paramType  = paramType;
	}	

	RealParamData(int paramIndex,int paramType,byte[] paramData)
	{
		this.paramData  = paramData;
		// paramData must not be null, since its length is read here.
		this.paramLen   = paramData.length;
		this.paramIndex = paramIndex;
		this.paramType  = paramType;
	}	
	
	RealParamData(int paramIndex,int paramType,String paramValue)
	{
		this.paramIndex = paramIndex;
		this.paramType  = paramType;
		this.paramValue = paramValue;
		// getBytes() gives one byte a char, so this is its length too. setParamValue does not update it.
		this.paramLen   = paramValue.length();
	}	

	protected byte[] getBytes()
	{
		// Raw bytes take priority over the string when both could be present.
		if (paramData != null)
			return paramData;
		else
			return paramValue.getBytes(StandardCharsets.ISO_8859_1);
	}

	protected int getParamIndex()
	{
		return paramIndex; 
	}

	protected int getParamLen()
	{
		return paramLen; 
	}

	protected int getParamOffset()
	{
		return paramOffset; 
	}

	protected int getParamScale()
	{
		return paramScale; 
	}

	protected int getParamType()
	{
		return paramType; 
	}

	protected String getParamValue()
	{
		return paramValue; 
	}

	protected void setParamValue(String paramValue)
	{
		this.paramValue = paramValue; 
	}
}
