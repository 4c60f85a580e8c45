package com.jalleria.reality.realsql;

import java.util.Hashtable;

/**
 * Builds the RealSQLException for a failure. The SQL state comes either from a key into the states
 * table or from a server error number mapped through mapRealToSQL. When no exception was built, a
 * general error is returned.
 */
public 	class		RealError
{
	/**
	 * Keys are the decimal strings of the constants below, so lookups must go through
	 * String.valueOf(key). Letters in a state are folded into the number, so "01S00" is key 1900
	 * and "08S01" is key 8901.
	 */
	private static Hashtable	states = new Hashtable();
	private RealSQLException	exception = null;

	/**
	 * Splits each table value into the SQL state and the message. The tokenizer is given this one
	 * byte as all three of its delimiters.
	 */
	private		final char	DELIM           = '^';	

	/**
	 * These are field numbers for tokenizer.get. SQLSTATE picks the text before DELIM and
	 * SQLSTATEMSG picks the text after it.
	 */
	private final int SQLCODE           = 0;
	private final int SQLSTATE          = 1;
	private final int SQLSTATEMSG       = 2;

	/**
	 * This is the inclusive range of server error numbers covered by mapRealToSQL, which must hold
	 * MAX - MIN + 1 = 151 entries. The index is serverCode - MIN, so 1702 gives index 2, which
	 * holds 23000.
	 */
	private final int REALERRNO_MIN		= 1700;
	private final int REALERRNO_MAX		= 1850;		

/*
// Internal states
*/
	protected static final   int      SUCCESS						= 0;
	protected static final   int      SUCCESS_INFO			= 1;
	protected static final   int      ERROR						= 2;
	protected static final   int NO_DATA_FOUND            = 3;

// Success succeeded 
	protected static final   int      S00000                      = 0;
// General warning 
	protected static final   int      S01000                      = 1000;
// Disconnect error 
	protected static final   int      S01002                      = 1002;
// Data truncated 
	protected static final   int      S01004                      = 1004;
// Privilege not revoked 
	protected static final   int      S01006                      = 1006;
// Invalid connection string attribute 
	protected static final   int      S01S00                      = 1900;
// Option value changed 
	protected static final   int      S01S02                      = 1901;
// Wrong number of parameters 
	protected static final   int      S07001                      = 7001;
// Restricted data type violation 
	protected static final   int      S07006                      = 7006;
// Unable to connect to data source 
	protected static final   int      S08001                      = 8001;
// Connection in use 
	protected static final   int      S08002                      = 8002;
// Connection not open 
	protected static final   int      S08003                      = 8003;
// Data source rejected establishment of connection 
	protected static final   int      S08004                      = 8004;
// Connection failure in transaction 
	protected static final   int      S08007                      = 8007;
// Communication link failure 
	protected static final   int      S08S01                      = 8901;
// Insert column list / value list mismatch
	protected static final   int      S21S01                      = 21901;
// Derived table column list / value list mismatch 
	protected static final   int      S21S02                      = 21902;
// String right truncation 
	protected static final   int      S22001                      = 22001;
// Numeric value out of range 
	protected static final   int      S22003                      = 22003;
// Error in assignment 
	protected static final   int      S22005                      = 22005;
// Datetime field overflow 
	protected static final   int      S22008                      = 22008;
// Division by zero 
	protected static final   int      S22012                      = 22012;
// String length mismatch 
	protected static final   int      S22026                      = 22026;
// Integrity constraint violation 
	protected static final   int      S23000                      = 23000;
// Invalid cursor state 
	protected static final   int      S24000                      = 24000;
// Invalid transaction state 
	protected static final   int      S25000                      = 25000;
// Invalid authorization specification 
	protected static final   int      S28000                      = 28000;
// Invalid cursor name 
	protected static final   int      S34000                      = 34000;
// Syntax error or access violation 
	protected static final   int      S37000                      = 37000;
// Duplicate cursor name 
	protected static final   int      S3C000                      = 39000;
// Serialization failure 
	protected static final   int      S40001                      = 40001;
// Syntax error or access violation 
	protected static final   int      S42000                      = 42000;
// Operation aborted 
	protected static final   int      S70100                      = 70100;
// Driver not supported 
	protected static final   int      IM001                       = 9001;
// Data source name not found and no default driver specified 
	protected static final   int      IM002                       = 9002;
// Specified driver could not be loaded 
	protected static final   int      IM003                       = 9003;
// Driver's SQLAllocHandle on SQL_HANDLE_ENV failed 
	protected static final   int      IM004                       = 9004;
// Driver's SQLAllocHandle on SQL_HANDLE_DBC failed 
	protected static final   int      IM005                       = 9005;
// Driver's SQLSetConnectAttr failed 
	protected static final   int      IM006                       = 9006;
// No data source or driver specified; dialog prohibited 
	protected static final   int      IM007                       = 9007;
// Dialog failed 
	protected static final   int      IM008                       = 9008;
// Unable to load translation DLL
	protected static final   int      IM009                       = 9009;
// Base table or view already exists 
	protected static final   int      S0001                       = 10001;
// Base table or view not found 
	protected static final   int      S0002                       = 10002;
// Index already exists 
	protected static final   int      S0011                       = 10011;
// Index not found 
	protected static final   int      S0012                       = 10012;
// Column already exists 
	protected static final   int      S0021                       = 10021;
// Column not found 
	protected static final   int      S0022                       = 10022;
// General error 
	protected static final   int      S1000                       = 11000;
// Memory allocation failure 
	protected static final   int      S1001                       = 11001;
// Invalid column number 
	protected static final   int      S1002                       = 11002;
// Program type out of range 
	protected static final   int      S1003                       = 11003;
// SQL data type out of range 
	protected static final   int      S1004                       = 11004;
// Operation cancelled 
	protected static final   int      S1008                       = 11008;
// Invalid argument value 
	protected static final   int      S1009                       = 11009;
// Function sequence error 
	protected static final   int      S1010                       = 11010;
// Invalid transaction operation code specified 
	protected static final   int      S1012                       = 11012;
// No cursor name available 
	protected static final   int      S1015                       = 11015;
// Invalid string or buffer length 
	protected static final   int      S1090                       = 11090;
// Descriptor type out of range 
	protected static final   int      S1091                       = 11091;
// Option type out of range 
	protected static final   int      S1092                       = 11092;
// Invalid parameter number 
	protected static final   int      S1093                       = 11093;
// Invalid scale value 
	protected static final   int      S1094                       = 11094;
// Function type out of range 
	protected static final   int      S1095                       = 11095;
// Information type out of range 
	protected static final   int      S1096                       = 11096;
// Column type out of range 
	protected static final   int      S1097                       = 11097;
// Scope type out of range 
	protected static final   int      S1098                       = 11098;
// Nullable type out of range 
	protected static final   int      S1099                       = 11099;
// Uniqueness option type out of range 
	protected static final   int      S1100                       = 11100;
// Accuracy option type out of range 
	protected static final   int      S1101                       = 11101;
// Table type out of range 
	protected static final   int      S1102                       = 11102;
// Invalid precision value 
	protected static final   int      S1104                       = 11104;
// Invalid parameter type 
	protected static final   int      S1105                       = 11105;
// FetchOrientation type out of range 
	protected static final   int      S1106                       = 11106;
// Row value out of range 
	protected static final   int      S1107                       = 11107;
// Concurrency option out of range 
	protected static final   int      S1108                       = 11108;
// Invalid cursor position; no keyset defined
	protected static final   int      S1109                       = 11109;
// Invalid driver completion 
	protected static final   int      S1110                       = 11110;
// Driver not capable 
	protected static final   int      S1C00                       = 11300;
// No data at execution values pending 
	protected static final   int      S1DE0                       = 11450;
// Timeout expired 
	protected static final   int      S1T00                       = 11900;


	/**
	 * These are keys for the Reality-specific entries in sqlStateInfo. Every constant used as a
	 * key must have a table entry, otherwise val is null and val.getBytes() throws
	 * NullPointerException.
	 */
	protected static final   int      R1001							= 20001;  
	protected static final   int      R1002							= 20002;
	protected static final   int      R1003							= 20003;
	protected static final   int      R1004							= 20004;  
	protected static final   int      R1005							= 20005;

	/**
	 * The matching message names column 'X' literally; the text is used as it stands in the table.
	 */
	protected static final   int      R1006							= 20006;  


	/**
	 * These are keys for the JDBC-layer entries, 30001 to 30021. Each has a row in sqlStateInfo
	 * with the same digits after the J.
	 */
	protected static final   int      J1001							= 30001;
	protected static final   int      J1002							= 30002;
	protected static final   int      J1003							= 30003;
	protected static final   int      J1004							= 30004;
	protected static final   int      J1005							= 30005;
	protected static final   int      J1006							= 30006;
	protected static final   int      J1007							= 30007;  
	protected static final   int      J1008							= 30008;
	protected static final   int      J1009							= 30009; 
	protected static final   int      J1010							= 30010;  
	protected static final   int      J1011							= 30011;
	protected static final   int      J1012				            = 30012;
	protected static final   int      J1013				            = 30013;
	protected static final   int      J1014  			            = 30014;
	protected static final   int      J1015  			            = 30015; 
	protected static final   int      J1016  			            = 30016;
	protected static final   int      J1017  			            = 30017;

	protected static final   int      J1018  			            = 30018;


	protected static final   int	J1019			 	            = 30019;
	protected static final   int	J1020			 	            = 30020;
	protected static final   int	J1021			 	            = 30021;

	// each entry: { key, "<sqlstate>^<message>" }
	private static final String[][]  sqlStateInfo =
	{        
//   ANSI RDA
		{ "0000" ,"00000^Success."},
		{ "1000" ,"01000^General Warning."},
		{ "1002" ,"01002^Disconnect error."},
		{ "1004" ,"01004^Data truncated."},
		{ "1006" ,"01006^Privilege not revoked."},
		{ "1900" ,"01S00^Invalid connection string attribute."},
		{ "1901" ,"01S02^Option value changed."},
		{ "7001" ,"07001^Wrong number of parameters."},
		{ "7006" ,"07006^Restricted data type attribute violation."},
		{ "8001" ,"08001^Unable to connect to data source."},
		{ "8002" ,"08002^Connection in use."},
		{ "8003" ,"08003^Connection not open."},
		{ "8004" ,"08004^Data source rejected establishment of connection."},
		{ "8007" ,"08007^Connection failure during transaction."},
		{ "8901" ,"08S01^Communication link failure."},
		{ "21901","21S01^Insert value list does not match column list."},
		{ "21902","21S02^Degree of derived table does not match column list"},
		{ "22001","22001^String data right truncation."},
		{ "22003","22003^Numeric value out of range."},
		{ "22005","22005^Error in assignment."},
		{ "22008","22008^Datetime field overflow."},
		{ "22012","22012^Division by zero."},
		{ "22026","22026^String data, length mismatch."},
		{ "23000","23000^Integrity constraint violation."},
		{ "24000","24000^Invalid cursor state."},
		{ "25000","25000^Invalid transaction state."},
		{ "28000","28000^Invalid authorization specification."},
		{ "34000","34000^Invalid cursor name."},
		{ "37000","37000^Syntax error or access violation."},
		{ "39000","3C000^Duplicate cursor name."},
		{ "40001","40001^Serialization failure."},
		{ "42000","42000^Syntax error or access violation."},
		{ "70100","70100^Operation aborted."},
		{ "9001", "IM001^Driver does not support this function."},
		{ "9002", "IM002^Datasource not found, no default driver specified"},
		{ "9003", "IM003^Driver specified by datasource cannot be loaded."},
		{ "9004", "IM004^Driver's SQLAllocEnv failed."},
		{ "9005", "IM005^Driver's SQLAllocConnect failed."},
		{ "9006", "IM006^Driver's SQLSetConnectOption failed."},
		{ "9007", "IM007^No data source specified; dialog prohibited."},
		{ "9008", "IM008^Dialog failed."},
		{ "9009", "IM009^Unable to load translation DLL."},
		{ "10001", "S0001^Base table or view already exists."},
		{ "10002", "S0002^Base table not found."},
		{ "10011", "S0011^Index already exists."},
		{ "10012", "S0012^Index not found."},
		{ "10021", "S0021^Column already exists."},
		{ "10022", "S0022^Column not found."},
		{ "11000", "S1000^General error."},
		{ "11001", "S1001^Memory allocation failure."},
		{ "11002", "S1002^Invalid column number."},
		{ "11003", "S1003^Program type out of range."},
		{ "11004", "S1004^SQL data type out of range."},
		{ "11008", "S1008^Operation cancelled."},
		{ "11009", "S1009^Invalid argument value."},
		{ "11010", "S1010^Function sequence error."},
		{ "11012", "S1012^Invalid transaction operation code specified."},
		{ "11015", "S1015^No cursor name available."},
		{ "11090", "S1090^Invalid string or buffer length."},
		{ "11091", "S1091^Descriptor type out of range."},
		{ "11092", "S1092^Option type out of range."},
		{ "11093", "S1093^Invalid parameter number."},
		{ "11094", "S1094^Invalid scale value."},
		{ "11095", "S1095^Function type out of range."},
		{ "11096", "S1096^Information type out of range."},
		{ "11097", "S1097^Column type out of range."},
		{ "11098", "S1098^Scope type out of range."},
		{ "11099", "S1099^Nullable type out of range."},
		{ "11100", "S1100^Uniqueness option type out of range."},
		{ "11101", "S1101^Accuracy option type out of range."},
		{ "11102", "S1102^Table type out of range."},
		{ "11104", "S1104^Invalid precision value."},
		{ "11105", "S1105^Invalid parameter type"},
		{ "11106", "S1106^Fetch type out of range."},
		{ "11107", "S1107^Row value out of range."},
		{ "11108", "S1108^Concurrency option out of range."},
		{ "11109", "S1109^Invalid cursor position; no keyset defined."},
		{ "11110", "S1110^Invalid driver completion."},
		{ "11300", "S1C00^Driver not capable."},
		{ "11450", "S1DE0^No data at execution values pending."},
		{ "11900", "S1T00^Timeout expired."},

//   Reality Specific
		{"20001",     "R1001^GetParam - send failed."},
		{"20002",     "R1002^GetParam - receive failed."},
		{"20003",     "R1003^GetParam - invalid parameter received."},
		{"20004",     "R1004^SendParam - send failed."},
		{"20005",     "R1005^SendParam - receive failed."},
		{"20006",     "R1006^Column 'X' Data length too long."},

//   JDBC Specific
		{"30001", "J1001^Unable to return ResultSetMetaData."},
		{"30002", "J1002^ResultSet is closed."},
		{"30003", "J1003^Unable to convert column data to INTEGER."},
		{"30004", "J1004^Unable to convert column data to BIGDECIMAL."},
		{"30005", "J1005^Invalid date format."},
		{"30006", "J1006^Unable to convert column data to DOUBLE."},
		{"30007", "J1007^Unable to convert column data to FLOAT."},
		{"30008", "J1008^Unable to convert column data to LONG."},
		{"30009", "J1009^Unable to convert column data to OBJECT."},
		{"30010", "J1010^Unable to convert column data to SHORT."},
		{"30011", "J1011^Non-update query sent to the server."},
		{"30012", "J1012^Non-query sent to the server."},
		{"30013", "J1013^Error during prepare statement."},
		{"30014", "J1014^Fetch direction not supported."},
		{"30015", "J1015^Invalid server version number."},
		{"30016", "J1016^Server version level is out of range."},
		{"30017", "J1017^Read-Only connections not supported."},
		{"30018", "J1018^Unable to convert column data to BYTE."},
		{"30019", "J1019^All rows fetched."},

		{"30020", "J1020^Invalid time format."},
		{"30021", "J1021^Invalid timestamp format."}
	};

	/**
	 * Loads the table once per class load. A repeated key would replace the earlier entry, because
	 * Hashtable.put keeps the last value. Hashtable also rejects null keys and values, so every
	 * row needs both.
	 */
	static
	{
		for (int i = 0; i < sqlStateInfo.length; i++)
			states.put(sqlStateInfo[i][0], sqlStateInfo[i][1]);
	}

	/**
	 * Leaves exception null, so getException falls back to the general error S1000.
	 */
	protected RealError()
	{
	}

	/**
	 * Takes both the SQL state and the message from the table. The key must be present, or
	 * val.getBytes() throws NullPointerException. For example, 22012 gives state "22012" with
	 * message "Division by zero.".
	 */
	protected RealError(int key)
	{
		String val = (String)states.get(String.valueOf(key));
		RealItemTokenizer tokenizer = 
					new RealItemTokenizer(val.getBytes(),(byte)DELIM);
		String sqlstate  = new String( tokenizer.get(SQLSTATE));
		String statemsg  = new String( tokenizer.get(SQLSTATEMSG));
		exception = new RealSQLException(statemsg,sqlstate);
	}

	/**
	 * Takes only the SQL state from the table and uses servermsg as the message text. The key must
	 * be present as in the one-argument form.
	 */
	protected RealError(String servermsg,int key)
	{
		String val = (String)states.get(String.valueOf(key));
		RealItemTokenizer tokenizer = 
					new RealItemTokenizer(val.getBytes(),(byte)DELIM);
		String sqlstate  = new String( tokenizer.get(SQLSTATE));
		exception = new RealSQLException(servermsg,sqlstate);
	}

	/**
	 * Maps a server error number to a state through getErrState. The raw serverCode is kept on the
	 * exception alongside the state.
	 */
	protected RealError(String servermsg,int serverCode, int result) 
			throws RealSQLException
	{
		String sqlstate  = getSqlState(serverCode,result);
		exception = new RealSQLException(servermsg,sqlstate,serverCode);
	}

	/**
	 * Returns a states key for a server error number. A number inside 1700..1850 whose
	 * mapRealToSQL entry is nonzero gives that entry; for example 1708 gives 10002 ("S0002"). Any
	 * other number, including a 0 entry, numbers outside the range and the 0 that getServerCode
	 * returns on a parse failure, falls back on result: ERROR gives S1000 and anything else gives
	 * S01000.
	 */
	protected int getErrState(int serverCode, int result)
	{
		// The range test must come first. && stops before the array is indexed, so the index
		// always stays within 0..150.
		if ((serverCode >= REALERRNO_MIN && serverCode <= REALERRNO_MAX) &&
			(mapRealToSQL[serverCode-REALERRNO_MIN] != 0))
			return mapRealToSQL[serverCode-REALERRNO_MIN];
		else
		{
			// This branch is reached only for unmapped numbers. ERROR becomes "General error", and
			// SUCCESS_INFO or any other value becomes "General warning".
			if (result == RealError.ERROR)
				return S1000;
			else
				return S01000;
		}
	}

	/**
	 * Returns the exception built by a constructor, or a new S1000 exception on each call when
	 * none was built.
	 */
	protected RealSQLException getException()
	{
		if (exception != null)
			return exception;
		else
		{	
			// S1000 is always in the table, so this fallback lookup cannot miss.
			String val = (String)states.get(String.valueOf(S1000));
			RealItemTokenizer tokenizer = 
						new RealItemTokenizer(val.getBytes(),(byte)DELIM);
			String sqlState  = new String( tokenizer.get(SQLSTATE));
			String statemsg  = new String( tokenizer.get(SQLSTATEMSG));
			return(new RealSQLException(statemsg,sqlState));
		}
	}

	/**
	 * Returns just the SQL state text for a table key; for example 8901 gives "08S01". The key
	 * must be present.
	 */
	protected String getSqlState(int key)
	{
		String val = (String)states.get(String.valueOf(key));
		RealItemTokenizer tokenizer = 
					new RealItemTokenizer(val.getBytes(),(byte)DELIM);
		return (new String( tokenizer.get(SQLSTATE)));
	}

	/**
	 * Every nonzero value in mapRealToSQL and both fallbacks S1000 and S01000 have table entries,
	 * so this lookup always finds a value. Any new mapping must keep that true.
	 */
	protected String getSqlState(int serverCode,int result)
	{
		int errState = getErrState(serverCode,result);

		String val = (String)states.get(String.valueOf(errState));
		RealItemTokenizer tokenizer = 
					new RealItemTokenizer(val.getBytes(),(byte)DELIM);
		return (new String( tokenizer.get(SQLSTATE)));
	}
	
	// Reality error numbers 1700..1850 mapped to SQL states (0 = no mapping)
	static private int[] mapRealToSQL =
	{
         0,				//S1700  
         0,				//S1701
         23000,			//S1702
         0,				//S1703
         23000,			//S1704
         0,				//S1705
         0,				//S1706
         0,				//S1707
         10002,			//S1708
         10022,			//S1709
         0,				//S1710
         0,				//S1711
         0,				//S1712
         0,				//S1713
         0,				//S1714
         0,				//S1715
         10021,			//S1716
         10001,			//S1717
         1006,			//S1718
         0,				//S1719
         21901,			//S1720
         42000,			//S1721
         22005,			//S1722
         22005,			//S1723
         37000,			//S1724
         37000,			//S1725
         0,				//S1726
         37000,			//S1727
         0,				//S1728
         0,				//S1729
         0,				//S1730
         0,				//S1731
         0,				//S1732
         0,				//S1733
         0,				//S1734
         0,				//S1735
         0,				//S1736
         0,				//S1737
         37000,			//S1738
         23000,			//S1739
         0,				//S1740
         0,				//S1741
         0,				//S1742
         0,				//S1743
         22008,			//S1744
         0,				//S1745
         0,				//S1746
         0,				//S1747
         0,				//S1748
         0,				//S1749
         0,				//S1750
         0,				//S1751
         0,				//S1752
         0,				//S1753
         0,				//S1754
         0,				//S1755
         0,				//S1756
         37000,			//S1757
         0,				//S1758
         0,				//S1759
         11096,			//S1760
         0,				//S1761
         37000,			//S1762
         37000,			//S1763
         0,				//S1764
         11009,			//S1765
         0,				//S1766
         42000,			//S1767
         10012,			//S1768
         0,				//S1769
         0,				//S1770
         0,				//S1771
         0,				//S1772
         23000,			//S1773
         0,				//S1774
         0,				//S1775
         10011,			//S1776
         0,				//S1777
         0,				//S1778
         0,				//S1779
         0,				//S1780
         0,				//S1781
         0,				//S1782
         0,				//S1783
         0,				//S1784
         0,				//S1785
         0,				//S1786
         0,				//S1787
         40001,			//S1788
         0,				//S1789
         0,				//S1790
         0,				//S1791
         0,				//S1792
         0,				//S1793
         0,				//S1794
         0,				//S1795
         0,				//S1796
         0,				//S1797
         0,				//S1798
         0,				//S1799
         0,				//S1800
         0,				//S1801
         37000,			//S1802
         37000,			//S1803
         0,				//S1804
         0,				//S1805
         0,				//S1806
         23000,			//S1807
         23000,			//S1808
         40001,			//S1809
         0,				//S1810
         0,				//S1811
         37000,			//S1812
         37000,			//S1813
         37000,			//S1814
         0,				//S1815
         0,				//S1816
         0,				//S1817
         0,				//S1818
         23000,			//S1819
         0,				//S1820
         22005,			//S1821
         22005,			//S1822
         0,				//S1823
         0,				//S1824
         0,				//S1825
         0,				//S1826
         0,				//S1827
         0,				//S1828
         0,				//S1829
         0,				//S1830
         0,				//S1831
         0,				//S1832
         0,				//S1833
         0,				//S1834
         0,				//S1835
         0,				//S1836
         0,				//S1837
         0,				//S1838
         0,				//S1839
         0,				//S1840
         0,				//S1841
         0,				//S1842
         0,				//S1843
         0,				//S1844
         0,				//S1845
         0,				//S1846
         0,				//S1847
         0,				//S1848
         0,				//S1849
         0,				//S1850
	};
}
