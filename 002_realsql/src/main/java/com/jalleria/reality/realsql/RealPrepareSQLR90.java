package com.jalleria.reality.realsql;

import com.jalleria.reality.util.ItemView;

import java.sql.SQLException;
import java.util.ArrayList;

// Version of RealPrepareSQL implemented for R90
public class RealPrepareSQLR90 extends RealPrepareSQL {
	private int paramCount = 0;
	private final int METADATA_COLS_NO = 12;
	private final int METADATA_COLS_OFFSET = 3;
	private final int NUM_DELIMS_TO_REPLACE = 2;
	
	/**
	 * Builds nothing from the server: prepareMsg stays unset and processMsg is not run.
	 */
	public RealPrepareSQLR90(int type) throws RealSQLException {
		super(type);
	}

	public RealPrepareSQLR90(RealSQLStatement callingStatement, String inSQL,
			int type) throws RealSQLException {
		super(type);
		try {
			// R90 uses prepare() where R81 uses prepareOld().
			prepareMsg = ((RealSQLConnection)callingStatement.getConnection())
			.getServer().prepare(inSQL);
		} catch (RealSQLException ex) {
			debug.log("RealPrepareSQLR90()", RealConstants.NOTICE, "Exception caught \""
					+ ex.getMessage() + "\"");
			throw ex;
		}
		processMsg();
	}
	
	/**
	 * Stays 0 until loadMetaData has read the count from the server reply.
	 */
	protected int getParamCount() {
		return paramCount;
	}

    protected int loadMetaData(ArrayList paramRowsIn) throws SQLException {
    	// At this point we have two things we want - an array of param
    	// descriptions (for parameters that have been marked) and a
    	// a set of result sets for all the columns we're going to have.
    	byte[] metaDataList = prepareMsg.getData(2);
    	ItemView metaDataFields = new RealItemTokenizer(metaDataList, NULL_BYTE);
    	// Item 1 is the parameter count and item 2 the column count; a non-numeric item throws
    	// NumberFormatException.
    	String paramCountStr = new String(metaDataFields.get(1));
    	paramCount = Integer.parseInt(paramCountStr);

    	debug.log("loadMetaData()",RealConstants.DEBUG,"paramCount = "+paramCount);
    	String columnCountStr = new String(metaDataFields.get(2));
    	int columnCount = Integer.parseInt(columnCountStr);

    	debug.log("loadMetaData()",RealConstants.DEBUG,"columnCount = "+columnCount);
    	
    	// Two delimiters are replaced and each column takes 12 metadata fields.
    	separateIntoColumns(metaDataList, replaceDelim(metaDataList,
    			NUM_DELIMS_TO_REPLACE,NULL_BYTE, (byte) RealConstants.AM), //NB: Bit of a hack.
    			METADATA_COLS_NO,columnCount);
		processMetaDataList(metaDataList, paramRowsIn, METADATA_COLS_OFFSET);

    	return columnCount;
    }
}
