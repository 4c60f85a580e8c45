/*
 * Walks the columns of one RealRowParser row in index order from zero, returning each value; a
 * lookup failure reads as the end, or as a null value.
 */
package com.jalleria.reality.realsql;

import java.sql.SQLException;
import java.util.Iterator;

public class RealColumnIterator implements Iterator {
	/**
	 * Starts at -1 so the first next() reads column 0.
	 */
	private int currentColumn = -1;
	private RealRowParser row = null;
	
    public RealColumnIterator(RealRowParser row) {
        super();
        this.row = row;
    }

    public boolean hasNext() {
		try {
			return this.row.exists(currentColumn+1);
		} catch (SQLException e) {
			return false;
		}
    }

    public Object next() {
		currentColumn++;
        try {
			return this.row.getValue(currentColumn);
		} catch (SQLException e) {
			return null;
		}
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
