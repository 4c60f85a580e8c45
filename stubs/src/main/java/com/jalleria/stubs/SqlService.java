package com.jalleria.stubs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The SQLSRVR service of the stand-in. The SQL text the driver sends runs on an embedded H2
 * database, one for each database name of the stand-in, with an H2 connection for each client
 * connection. Replies carry the status in qualifier byte 0 (0 success, 2 error, 3 no more data)
 * and their data in attributes split on 0xFE.
 */
class SqlService implements StandIn.Service {

	static final int PREPARE_OLD = 0x8020, PREPARECATALOG = 0x8021, PREPARE = 0x8022, SETLOG = 0x8023,
			ROWCOUNT = 0x8024, CHKAUTH_OLD = 0x8025, FETCH = 0x8026, EXECUTE = 0x8027, CHKAUTH = 0x8029,
			FREESTMT = 0x802C, GETINFO = 0x8030, TRANSACT = 0x8032, GETCONNECT = 0x8033, SETCONNECT = 0x8034,
			PUTDATA = 0x8035, GETPARAM = 0x8038;
	static final int SUCCESS = 0, ERROR = 2, NO_MORE_DATA = 3;
	static final char SVM = 0xFC, AM = 0xFE, VM = 0xFD, SM = 0xFF;
	static final int ROWS_PER_FETCH = 50;

	/** An access plan: a prepared statement, its bound parameters and its results */
	static class Plan {
		Query query;
		PreparedStatement ps;
		boolean call;
		int params;
		Set<Integer> bound = new HashSet<>();
		ResultSet rs;
		int count;
	}

	/** A catalog request, run again at each execute */
	interface Query {
		ResultSet run() throws SQLException;
	}

	/** A server error, with the server's error number */
	static class ServerError extends Exception {
		final int code;

		ServerError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final StandIn server;
	private final String user;
	private final int version;
	private final Connection db;
	private final Map<Integer, Plan> plans = new HashMap<>();
	private int nextPlan;
	private int logOption;
	private PrintWriter log;

	SqlService(StandIn server, String database, String user) {
		this.server = server;
		this.user = user;
		this.version = Integer.parseInt(server.settings.getProperty("sql.version", "23"));
		try {
			db = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
			if (version == 20)
				OdbcCatalog.create(db);
		} catch (SQLException e) {
			throw new IllegalArgumentException("database " + database + ": " + e.getMessage());
		}
	}

	public void close() {
		if (log != null)
			log.close();
		try {
			db.close();
		} catch (SQLException e) {
		}
	}

	/** Serves a request, writing it and its reply to the host log as SETLOG asked */
	public StandIn.Msg handle(StandIn.Msg m) {
		if ((logOption & 1) != 0)
			log.println("request 0x" + Integer.toHexString(m.function) + ": " + printable(m.data));
		StandIn.Msg reply = serve(m);
		if ((logOption & 2) != 0)
			log.println("reply " + reply.qual[0] + ": " + printable(reply.data));
		return reply;
	}

	private static String printable(byte[] data) {
		return StandIn.text(data, 0, data.length).replace(AM, '^').replace(VM, ']').replace(SVM, '\\')
				.replace(SM, '~').replace('\0', ' ');
	}

	private StandIn.Msg serve(StandIn.Msg m) {
		List<String> f = StandIn.fields(m.data, 0);
		try {
			switch (m.function) {
				case CHKAUTH:
				case CHKAUTH_OLD:
					return reply(SUCCESS, "V" + version);
				case PREPARE:
					return prepare(sql(m.data), false);
				case PREPARE_OLD:
					return prepare(sql(m.data), true);
				case PREPARECATALOG:
					return prepareCatalog(sql(m.data));
				case SETLOG:
					return setLog(Integer.parseInt(f.get(0)), f.get(2));
				case EXECUTE:
					return execute(plan(f));
				case FETCH:
					return fetch(plan(f));
				case ROWCOUNT:
					return reply(SUCCESS, String.valueOf(plan(f).count));
				case FREESTMT:
					free(plan(f));
					plans.remove(Integer.valueOf(f.get(0)));
					return reply(SUCCESS, "");
				case PUTDATA:
					return putData(plan(f), f, m.data);
				case GETPARAM: {
					Plan p = plan(f);
					String value = ((CallableStatement) p.ps).getString(Integer.parseInt(f.get(1)));
					return reply(SUCCESS, "P" + (value == null ? "" : value) + "\0");
				}
				case TRANSACT:
					if (f.get(0).equals("0"))
						db.commit();
					else
						db.rollback();
					return reply(SUCCESS, "");
				case SETCONNECT:
					setOption(Integer.parseInt(f.get(0)), Integer.parseInt(f.get(1)));
					return reply(SUCCESS, "");
				case GETCONNECT:
					return reply(SUCCESS, String.valueOf(getOption(Integer.parseInt(f.get(0)))));
				case GETINFO:
					return reply(SUCCESS, info(Integer.parseInt(f.get(0))) + "\0");
				default:
					throw new ServerError(1774, "invalid function code " + Integer.toHexString(m.function));
			}
		} catch (SQLException e) {
			return error(code(e), e.getMessage());
		} catch (ServerError e) {
			return error(e.code, e.getMessage());
		} catch (RuntimeException | IOException e) {
			return error(1700, e.toString());
		}
	}

	/**
	 * Prepares a statement. The reply's first attribute is the access plan byte; the second holds
	 * the parameter count (not in the old layout), the column count and each column's fields.
	 */
	private StandIn.Msg prepare(String sql, boolean old) throws SQLException, ServerError {
		Plan p = new Plan();
		p.call = sql.trim().startsWith("{");
		p.ps = p.call ? db.prepareCall(sql) : db.prepareStatement(sql);
		p.params = p.ps.getParameterMetaData().getParameterCount();
		return planReply(p, p.call ? null : p.ps.getMetaData(), old);
	}

	private StandIn.Msg planReply(Plan p, ResultSetMetaData md, boolean old) throws SQLException, ServerError {
		int columns = md == null ? 0 : md.getColumnCount();
		StringBuilder meta = new StringBuilder((old ? "" : p.params + "\0") + columns + "\0");
		for (int i = 1; i <= columns; i++)
			describe(meta, md, i, old ? 9 : 12);
		if (plans.size() == 127) {
			free(p);
			throw new ServerError(1700, "all access plans in use");
		}
		// the next number, 1 to 127, that no live plan holds
		do
			nextPlan = nextPlan % 127 + 1;
		while (plans.containsKey(nextPlan));
		plans.put(nextPlan, p);
		return reply(SUCCESS, String.valueOf((char) nextPlan), meta.toString());
	}

	/**
	 * A catalog request: its type, then fields each ended by 0xFD, items of a list by 0xFC, and
	 * 0xFE at its end. It is answered from the engine's catalog.
	 */
	private StandIn.Msg prepareCatalog(String record) throws SQLException, ServerError {
		String[] f = record.substring(0, Math.max(0, record.indexOf(AM))).split(String.valueOf(VM), -1);
		DatabaseMetaData md = db.getMetaData();
		Plan p = new Plan();
		switch (Integer.parseInt(f[0])) {
			case 1:
				p.query = () -> md.getColumns(name(f[1]), f[2], f[3], f[4]);
				break;
			case 2:
				p.query = () -> md.getTables(name(f[1]), f[2], f[3], f[4].isEmpty() ? null : f[4].split(String.valueOf(SVM)));
				break;
			case 3:
			case 9:
				p.query = md::getCatalogs;
				break;
			case 4:
			case 10:
				p.query = md::getSchemas;
				break;
			case 5:
			case 11:
				p.query = md::getTableTypes;
				break;
			case 6:
				p.query = md::getTypeInfo;
				break;
			case 7:
				if (f[1].equals("1"))
					p.query = () -> md.getBestRowIdentifier(name(f[2]), name(f[3]), name(f[4]), Integer.parseInt(f[5]),
							f[6].equals("1"));
				else
					p.query = () -> md.getVersionColumns(name(f[2]), name(f[3]), name(f[4]));
				break;
			case 8:
				p.query = () -> md.getIndexInfo(name(f[1]), name(f[2]), name(f[3]), f[4].equals("0"), f[5].equals("1"));
				break;
			case 12:
				p.query = () -> md.getPrimaryKeys(name(f[1]), name(f[2]), name(f[3]));
				break;
			default:
				throw new ServerError(1700, "invalid catalog request " + f[0]);
		}
		try (ResultSet rs = p.query.run()) {
			return planReply(p, rs.getMetaData(), false);
		}
	}

	/** A name that the request gives as "%" is any name */
	private static String name(String s) {
		return s.equals("%") ? null : s;
	}

	/** Option 1 logs requests, 2 replies, 3 both and 0 nothing, to the item named or SQLLOG-user */
	private StandIn.Msg setLog(int option, String item) throws IOException {
		if (log != null)
			log.close();
		logOption = option;
		log = null;
		if (option != 0) {
			File folder = new File(server.settings.getProperty("log.folder", "logs"));
			folder.mkdirs();
			log = new PrintWriter(new FileWriter(new File(folder, item.isEmpty() ? "SQLLOG-" + user : item), true), true);
		}
		return reply(SUCCESS, "");
	}

	/**
	 * The NUL-ended fields of a column, 12 or the first 9 in the old layout: number, schema, table, name, label, type code, precision,
	 * scale, hex flags, display size, catalog and type name. An array column is a multivalued one:
	 * it is described by its element type, whose width each value, not the whole, keeps to.
	 */
	private void describe(StringBuilder meta, ResultSetMetaData md, int i, int fields) throws SQLException {
		int type = md.getColumnType(i);
		int precision = md.getPrecision(i);
		String typeName = md.getColumnTypeName(i);
		if (type == Types.ARRAY) {
			Matcher width = Pattern.compile("\\((\\d+)\\)").matcher(typeName);
			type = Types.VARCHAR;
			precision = width.find() ? Integer.parseInt(width.group(1)) : precision;
		}
		long flags = 0x40000000L | 0x02000000L;
		if (md.isNullable(i) != ResultSetMetaData.columnNullableUnknown)
			flags |= 0x10000000L;
		if (md.isNullable(i) == ResultSetMetaData.columnNullable)
			flags |= 0x08000000L;
		if (md.isCaseSensitive(i))
			flags |= 0x04000000L;
		if (type == Types.CHAR || type == Types.VARCHAR)
			flags |= 0x01000000L;
		if (md.isAutoIncrement(i))
			flags |= 0x00800000L;
		if (md.isWritable(i))
			flags |= 0x20000000L;
		if (!md.isSigned(i))
			flags |= 0x80000000L;
		String[] f = { String.valueOf(i), md.getSchemaName(i), md.getTableName(i), md.getColumnName(i),
				md.getColumnLabel(i), String.valueOf(serverType(type)), String.valueOf(precision),
				String.valueOf(md.getScale(i)), Long.toHexString(flags), String.valueOf(md.getColumnDisplaySize(i)),
				md.getCatalogName(i), typeName };
		for (int n = 0; n < fields; n++)
			meta.append(f[n] == null ? "" : f[n]).append('\0');
	}

	/** The server's type codes are the ODBC 2 ones */
	static int serverType(int type) {
		switch (type) {
			case Types.DATE:
				return 9;
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return 10;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return 11;
			case Types.BOOLEAN:
				return Types.BIT;
			case Types.CLOB:
				return Types.LONGVARCHAR;
			case Types.BLOB:
				return Types.LONGVARBINARY;
			default:
				return type;
		}
	}

	private StandIn.Msg execute(Plan p) throws SQLException {
		if (p.rs != null)
			p.rs.close();
		p.rs = null;
		if (p.query != null) {
			p.rs = p.query.run();
		} else if (p.call) {
			for (int i = 1; i <= p.params; i++)
				if (!p.bound.contains(i))
					((CallableStatement) p.ps).registerOutParameter(i, Types.VARCHAR);
			p.ps.execute();
			p.count = 0;
		} else if (p.ps.execute()) {
			p.rs = p.ps.getResultSet();
		} else {
			p.count = p.ps.getUpdateCount();
		}
		return reply(SUCCESS, "");
	}

	/** Rows in attributes 2 on, NUL after each column; status 3 once none are left */
	private StandIn.Msg fetch(Plan p) throws SQLException {
		List<String> rows = new ArrayList<>();
		int columns = p.rs == null ? 0 : p.rs.getMetaData().getColumnCount();
		while (p.rs != null && rows.size() < ROWS_PER_FETCH && p.rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= columns; i++)
				row.append(text(p.rs.getObject(i))).append('\0');
			rows.add(row.toString());
		}
		if (rows.isEmpty())
			return reply(NO_MORE_DATA, "0");
		rows.add(0, String.valueOf(rows.size()));
		return reply(SUCCESS, String.join(String.valueOf(AM), rows) + AM + SM);
	}

	static String text(Object value) throws SQLException {
		if (value == null)
			return "";
		if (value instanceof Boolean)
			return (Boolean) value ? "1" : "0";
		if (value instanceof Array) {
			StringBuilder values = new StringBuilder();
			for (Object v : (Object[]) ((Array) value).getArray())
				values.append(values.length() > 0 ? String.valueOf(VM) : "").append(text(v));
			return values.toString();
		}
		return value.toString();
	}

	/** Binds a parameter: plan, index, type, length, offset, then the value and 0xFE, 0xFF */
	private StandIn.Msg putData(Plan p, List<String> f, byte[] data) throws SQLException, ServerError {
		int index = Integer.parseInt(f.get(1)), type = Integer.parseInt(f.get(2));
		if (index < 1 || index > p.params)
			throw new ServerError(1855, "invalid parameter number " + index);
		int start = 0;
		for (int n = 0; n < 5; start++)
			if (data[start] == (byte) AM)
				n++;
		int end = start;
		while (end + 1 < data.length && !(data[end] == (byte) AM && data[end + 1] == (byte) SM))
			end++;
		byte[] value = Arrays.copyOfRange(data, start, end);
		if (value.length == 0)
			p.ps.setNull(index, Types.VARCHAR);
		else if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY)
			p.ps.setBytes(index, value);
		else
			p.ps.setString(index, StandIn.text(value, 0, value.length));
		p.bound.add(index);
		return reply(SUCCESS, "");
	}

	private void setOption(int option, int value) throws SQLException, ServerError {
		if (option == 102)
			db.setAutoCommit(value == 1);
		else if (option == 108)
			db.setTransactionIsolation(value);
		else
			throw new ServerError(1700, "option " + option + " not supported");
	}

	private int getOption(int option) throws SQLException, ServerError {
		if (option == 102)
			return db.getAutoCommit() ? 1 : 0;
		if (option == 108)
			return db.getTransactionIsolation();
		throw new ServerError(1700, "option " + option + " not supported");
	}

	/**
	 * An info item: a type tag (S string, I integer) and its value. The engine answers what it
	 * knows; the rest comes from the info.N settings, "I0" where there is none.
	 */
	private String info(int item) throws SQLException {
		DatabaseMetaData md = db.getMetaData();
		switch (item) {
			case 0: return limit(0, md.getMaxConnections());
			case 1: return limit(1, md.getMaxStatements());
			case 14: return "S" + md.getSearchStringEscape();
			case 17: return "S" + md.getDatabaseProductName();
			case 18: return "S" + md.getDatabaseProductVersion();
			case 19: return yesNo(md.allTablesAreSelectable());
			case 20: return yesNo(md.allProceduresAreCallable());
			case 21: return yesNo(md.supportsStoredProcedures());
			case 25: return yesNo(md.isReadOnly());
			case 26: return "I" + md.getDefaultTransactionIsolation();
			case 27: return yesNo(md.supportsExpressionsInOrderBy());
			case 29: return "S" + md.getIdentifierQuoteString();
			case 30: return limit(30, md.getMaxColumnNameLength());
			case 31: return limit(31, md.getMaxCursorNameLength());
			case 32: return limit(32, md.getMaxSchemaNameLength());
			case 33: return limit(33, md.getMaxProcedureNameLength());
			case 34: return limit(34, md.getMaxCatalogNameLength());
			case 35: return limit(35, md.getMaxTableNameLength());
			case 36: return yesNo(md.supportsMultipleResultSets());
			case 37: return yesNo(md.supportsMultipleTransactions());
			case 38: return "S" + (md.supportsFullOuterJoins() ? "F" : md.supportsOuterJoins() ? "Y" : "N");
			case 39: return "S" + md.getSchemaTerm();
			case 40: return "S" + md.getProcedureTerm();
			case 41: return "S" + md.getCatalogSeparator();
			case 42: return "S" + md.getCatalogTerm();
			case 47: return "S" + user;
			case 87: return yesNo(md.supportsColumnAliasing());
			case 89: return "S" + md.getSQLKeywords();
			case 90: return yesNo(!md.supportsOrderByUnrelated()); // ORDER BY columns must be selected
			case 94: return "S" + md.getExtraNameCharacters();
			case 97: return limit(97, md.getMaxColumnsInGroupBy());
			case 98: return limit(98, md.getMaxColumnsInIndex());
			case 99: return limit(99, md.getMaxColumnsInOrderBy());
			case 100: return limit(100, md.getMaxColumnsInSelect());
			case 101: return limit(101, md.getMaxColumnsInTable());
			case 102: return limit(102, md.getMaxIndexLength());
			case 103: return yesNo(md.doesMaxRowSizeIncludeBlobs());
			case 104: return limit(104, md.getMaxRowSize());
			case 105: return limit(105, md.getMaxStatementLength());
			case 106: return limit(106, md.getMaxTablesInSelect());
			case 107: return limit(107, md.getMaxUserNameLength());
			case 108: return limit(108, md.getMaxCharLiteralLength());
			case 112: return limit(112, md.getMaxBinaryLiteralLength());
			case 113: return yesNo(md.supportsLikeEscapeClause());
			default: return server.settings.getProperty("info." + item, "I0");
		}
	}

	/** A limit the engine gives as 0, unknown, comes from the settings */
	private String limit(int item, int engine) {
		return engine > 0 ? "I" + engine : server.settings.getProperty("info." + item, "I0");
	}

	private static String yesNo(boolean b) {
		return b ? "SY" : "SN";
	}

	/** The server error number for an engine error, by its SQL state */
	static int code(SQLException e) {
		String state = e.getSQLState() == null ? "" : e.getSQLState();
		if (state.equals("42S02"))
			return 1708;
		if (state.equals("42S22"))
			return 1709;
		if (state.equals("42S21"))
			return 1716;
		if (state.equals("42S01"))
			return 1717;
		if (state.startsWith("23"))
			return 1702;
		if (state.startsWith("22"))
			return 1722;
		if (state.startsWith("42"))
			return 1724;
		return 1700;
	}

	private Plan plan(List<String> f) throws ServerError {
		Plan p = plans.get(Integer.parseInt(f.get(0)));
		if (p == null)
			throw new ServerError(1700, "invalid access plan " + f.get(0));
		return p;
	}

	private static void free(Plan p) throws SQLException {
		if (p != null && p.rs != null)
			p.rs.close();
		if (p != null && p.ps != null)
			p.ps.close();
	}

	/** The SQL text, ended by 0xFF */
	static String sql(byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != (byte) SM)
			end++;
		return StandIn.text(data, 0, end);
	}

	static StandIn.Msg reply(int status, String... attributes) {
		return new StandIn.Msg(0, 0, new byte[] { (byte) status }, StandIn.bytes(String.join(String.valueOf(AM), attributes)));
	}

	/** An error: two bytes and the server error number in attribute 2, the message from 3 on */
	static StandIn.Msg error(int code, String message) {
		return reply(ERROR, "0", "ER" + code, message.replace(AM, ' '));
	}
}
