package com.jalleria.reality.realsql;

import com.jalleria.reality.util.ItemView;

import java.sql.SQLException;
import java.util.ArrayList;

// Version of RealPrepareSQL implemented for R81
public class RealPrepareSQLR81 extends RealPrepareSQL {
	private int paramCount = 0;
	private final int METADATA_COLS_NO = 9;
	private final int METADATA_COLS_OFFSET = 2;
	private final int NUM_DELIMS_TO_REPLACE = 1; 

	public RealPrepareSQLR81(RealSQLStatement callingStatement, String inSQL,
			int type) throws RealSQLException {
		super(type);

		try {
			prepareMsg = ((RealSQLConnection)callingStatement.getConnection())
			.getServer().prepareOld(inSQL);
			
			// R81 replies carry no parameter count, so it is worked out from the SQL text here.
			calcParamCount(inSQL); 
		} catch (RealSQLException ex) {
			debug.log("RealPrepareSQLR81()", RealConstants.NOTICE, "Exception caught \""
					+ ex.getMessage() + "\"");
			throw ex;

		}
		processMsg();
	}
	
	// Counts the '?' parameter markers in the statement text.
	private void calcParamCount(String inSQL) {
		boolean finished = false;
		while (!finished) {
			int i = inSQL.indexOf("?");
			if (0 <= i) {
				// A trailing '?' empties the text so the next search ends the loop.
				if (i < inSQL.length()-1) {
					inSQL = inSQL.substring(i+1);
				} else {
					inSQL = "";
				}
				paramCount ++;
			} else {
				finished = true;
			}
		}
	}
	
	protected int getParamCount() {
		return paramCount;
	}
	
    protected int loadMetaData(ArrayList paramRowsIn) throws SQLException {
    	// At this point we have two things we want - an array of param
    	// descriptions (for parameters that have been marked) and a
    	// a set of result sets for all the columns we're going to have.

    	byte[] metaDataList = prepareMsg.getData(2);
    	ItemView metaDataFields = new RealItemTokenizer(metaDataList, NULL_BYTE);
    	debug.log("loadMetaData()",RealConstants.DEBUG,"paramCount = "+paramCount);
    	
    	// In the R81 reply, item 1 is the column count; R90 sends the parameter count there.
    	String columnCountStr = new String(metaDataFields.get(1));
    	int columnCount = Integer.parseInt(columnCountStr);
    	debug.log("loadMetaData()",RealConstants.DEBUG,"columnCount = "+columnCount);

    	// R81 has 9 metadata fields per column and one delimiter passed to replaceDelim, against
    	// 12 and two for R90.
    	separateIntoColumns(metaDataList, replaceDelim(metaDataList,
    			NUM_DELIMS_TO_REPLACE,NULL_BYTE, (byte) RealConstants.AM), //NB: Bit of a hack.
    			METADATA_COLS_NO,columnCount);
    	// Parameter descriptions start at offset 2 here, 3 for R90.
    	processMetaDataList(metaDataList, paramRowsIn, METADATA_COLS_OFFSET);
    	
    	return columnCount;
    }
}
