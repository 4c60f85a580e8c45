/*
 * Read access to one parsed row's columns by index, with an existence check, iteration and a
 * column count.
 */
package com.jalleria.reality.realsql;

import java.util.Iterator;

public interface RealRowParser {

	public boolean exists(int columnNum) throws RealSQLException;
	
	public String getValue(int columnNum) throws RealSQLException; 

	public Iterator columns() throws RealSQLException;
	
	public int size() throws RealSQLException;
	
}
