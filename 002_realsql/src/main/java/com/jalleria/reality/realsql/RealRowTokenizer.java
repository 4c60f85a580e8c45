/*
 * Splits a raw item list into column strings on a background thread that the constructor starts,
 * while callers read the columns as they arrive. The parser thread appends to columns, and to a
 * parallel warnings list when metadata is given, under each list's monitor, then calls notifyAll.
 * Readers wait on the same monitor until their index appears or complete is set. Raw item 1
 * becomes list index 0, so getValue and exists take zero-based indexes.
 */
package com.jalleria.reality.realsql;

import com.jalleria.reality.util.ItemView;

import java.nio.charset.StandardCharsets;
import java.sql.DataTruncation;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

public class RealRowTokenizer  implements RealRowParser {

	private ArrayList columns = new ArrayList();
    private ArrayList warnings = new ArrayList();
    private RealDebug debug = null;
    /**
     * Set only by the parser thread when a metadata lookup fails; it is volatile so readers can
     * check it without the lock, and each accessor rethrows it.
     */
    private volatile RealSQLException parseException=null;
    private RealItemTokenizer rawData = null;
    private RealSQLResultSetMetaData rsmd = null;
    private volatile boolean complete = false;
    /**
     * Stays -1 while parsing runs, then holds the final column count; size() polls for that
     * change.
     */
    private int size = -1;


	public RealRowTokenizer(RealItemTokenizer rawData,int debugOptions) {
		this(null,rawData,debugOptions);
	}
    /**
     * rsmd may be null, as the two-argument constructor passes; then there is no truncation check
     * and no warning is recorded, so getWarning ends in error 11002 once parsing completes.
     */
    public RealRowTokenizer(RealSQLResultSetMetaData rsmd,RealItemTokenizer rawData,int debugOptions) {
		super();
		
		this.rsmd=rsmd;
		
		this.rawData = rawData;
		debug = new RealDebug(RealConstants.RESULTSET,debugOptions, this);
		debug.log("RealRowTokenizer()",RealConstants.NOTICE,"Parsing row "+rawData);
		startParsing();
	}
    
	public Iterator columns() throws RealSQLException {
		return new RealColumnIterator(this);
	}
	
	public boolean exists(int columnNum) throws RealSQLException {
		if (parseException!=null) {
			throw parseException;
		}

		//
		// If the column we're looking for is already parsed, then we are certain
		// it exists.
		//
		synchronized (columns) {
			// size is -1 during parsing, so this fast path applies only after completion; for
			// example, three items give size 3, so index 2 passes and index 3 falls through to
			// false.
			if (columnNum<size) {
				return true;
			}
			while (!complete) {
				if (columnNum<columns.size()) {
					return true;
				} else {
					try {
						// Woken by each added column or by completion; an interrupt just repeats
						// the check.
						columns.wait();
					} catch( InterruptedException ex ) {
						
					}
				}
			}
		}
		return (columnNum<columns.size());
	}
	
	public String getValue(int columnNum) throws RealSQLException {
		if (parseException!=null) {
			throw parseException;
		}

		synchronized (columns) {
			while (columns.size()<(columnNum+1)) {
				// Once parsing is done the index can never appear, so error 11002 is thrown
				// instead of waiting forever.
				if (complete) {
					throw new RealError(11002).getException(); 
				}
				try {
					columns.wait();
				} catch( InterruptedException ex ) {
					
				}
			}
			// Checked again because the parser may have set the exception while this thread
			// waited.
			if (parseException!=null) {
				throw parseException;
			}
			return (String) columns.get(columnNum);
		}
	}
	
	
	protected SQLWarning getWarning(int columnNum) throws RealSQLException {
		synchronized (warnings) {
			while (warnings.size()<(columnNum+1)) {
				if (complete) {
					throw new RealError(11002).getException(); 
				}
				try {
					warnings.wait();
				} catch( InterruptedException ex ) {
					
				}
			}
			return (SQLWarning) warnings.get(columnNum);
		}
	}

	/**
	 * Reads items from position 1 up to numAttributes in order; readColumn returns the next
	 * position.
	 */
	final void parse() {
		int colPos = 1;
		do {
			colPos = readColumn(colPos);
		} while (colPos<=rawData.numAttributes());
		
		// complete and size are set under the columns lock so a waiter sees both together, and
		// notifyAll releases every blocked reader.
		synchronized (columns) {
			complete = true;
			size = columns.size();
			columns.notifyAll();
		}
		// Readers blocked in getWarning are woken too, so they see complete and stop waiting.
		synchronized (warnings) {
			warnings.notifyAll();
		}
	}
	
	private int readColumn(int colPos) {
		int type;
		int precision=0;
		int datalen=0;
		SQLWarning currentWarning = null;
		
    	// ISO-8859-1 maps each byte to one char, so length() below equals the item's byte count.
    	String column = new String(rawData.get(colPos), StandardCharsets.ISO_8859_1);
    	debug.log("readColumn",RealConstants.DEBUG,"column '"+colPos+"' - <"+column+">");
        if( rsmd != null ) {
            try {
                type = rsmd.getColumnType(colPos);
                switch (type) {
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        precision = rsmd.getPrecision(colPos);
                        datalen=column.length();
                        // For example, with precision 5 and value ABCDEFG, datalen 7 exceeds 5, so
                        // a DataTruncation for a read of 7 with 5 transferred is recorded and the
                        // value becomes ABCDE.
                        if( datalen > precision ) {
                        	debug.log("readColumn",RealConstants.NOTICE,"Data Truncated: column '"+colPos+" Type="+type+", precision="+precision+", datalen="+datalen);
                			currentWarning = new DataTruncation( colPos, false, true,datalen, precision );
                			column = column.substring(0,precision);
                        }
                        break;
                    default:
                        break;
                }
            } catch( SQLException ex ) {
                // The column is still stored below, so indexes stay aligned; readers learn of the
                // failure through parseException.
                parseException = new RealSQLException(ex);
            }
            
			synchronized (warnings) {
				// One entry is added per column, null meaning no warning, so warning indexes match
				// column indexes.
				if (currentWarning==null) {
					warnings.add(null);
					
				} else {
					
					warnings.add(currentWarning);
				}
				warnings.notifyAll();
			}
        }
		
		synchronized (columns) {
			if (column.length()==0) {
				// Zero-length values are stored as null.
				columns.add(null);
			} else {
				columns.add(column);
			}
			columns.notifyAll();
			
		}		

		colPos++;
		
		return colPos;
	}

	
	public int size() throws RealSQLException {
		if (parseException!=null) {
			throw parseException;
		}
		
		synchronized (columns) {
			while (size==-1) {
				try {
					// A timed wait, so a missed notify delays the result by at most 1.5 seconds
					// per check.
					columns.wait(1500);
				} catch( InterruptedException ex ) {
					
				}
				
			}
		}
		if (parseException!=null) {
			throw parseException;
		}
		return size;
	}
	
	private void startParsing() {
		
    	Thread parser = new Thread("RowTokenParser"){
    		public void run() {
    			parse();
    		}
    	};
    	parser.start();
	}
}
