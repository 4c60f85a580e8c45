/*
 * Byte range of an item, by start and length; sub holds its delimiter-split pieces once built.
 */
package com.jalleria.reality.util;

import java.util.Vector;

class ArrayDesc
{	int start;
	int len;
	Vector sub;

	protected ArrayDesc(int start, int len)
	{	this.start = start;
		this.len = len;
		this.sub = null;
	}
}
