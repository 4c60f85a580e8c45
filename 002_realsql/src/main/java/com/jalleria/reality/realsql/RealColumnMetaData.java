/*
 * Builds one column's description from a row of metadata fields read through RealRowParser. Text
 * fields are kept as they are, type, precision and scale are parsed as decimal integers, and a
 * hexadecimal flags word is split into booleans, all once in the constructor. The getters only
 * read those cached values, except getDisplayLength, which derives a width from type and
 * precision, and getSQLType, which maps the type through RealTypes.
 */
package com.jalleria.reality.realsql;

import java.sql.SQLException;

public class RealColumnMetaData {

	private String catalog;
	private String columnNo = null;
	private String schema = null;
	private String table = null;
	private String column = null;
	private String label = null;
	private int type = 0;
	private int precision = 0;
	private int scale = 0;
	private int displayLen = 0;
	private long flags = 0;

	private boolean unsigned = false;
	private boolean updatabilityKnown = false;
	private boolean updatable = false;
	private boolean nullablityKnown = false;
	private boolean nullable = false;
	private boolean caseSensitive = false;
	private boolean searchable = false;
	private boolean likable = false;
	private boolean autoIncrement = false;
	private boolean money = false;
	private boolean specialNull = false;

	/**
	 * Single-bit masks tested against flags; each matching boolean is set only when its bit is
	 * present.
	 */
	private final long CF_UNSIGNED = 0x80000000L;
	private final long CF_UPDATEABLE_KNOWN = 0x40000000;
	private final long CF_UPDATEABLE = 0x20000000;
	private final long CF_NULLABLE_KNOWN = 0x10000000;
	private final long CF_NULLABLE = 0x08000000;
	private final long CF_CASE_SENSITIVE = 0x04000000;
	private final long CF_SEARCHABLE = 0x02000000;
	private final long CF_LIKEABLE = 0x01000000;
	private final long CF_AUTO_INCREMENT = 0x00800000;
	private final long CF_MONEY = 0x00400000;
	private final long CF_SPECIAL_NULL = 0x00200000;

	public RealColumnMetaData(RealRowParser parser) throws SQLException {

		columnNo = parser.getValue(0); // column no
		schema = parser.getValue(1);
		table = parser.getValue(2);
		column = parser.getValue(3);
		label = parser.getValue(4); // column title/alias/mv position
		// A missing or non-numeric field makes parseInt throw; the exception is swallowed so the
		// value keeps its default of 0 instead of failing the column.
		try {
			type = Integer.parseInt(parser.getValue(5));
		} catch (Exception e) {
		}
		try {
			precision = Integer.parseInt(parser.getValue(6));
		} catch (Exception e) {
		}
		try {
			scale = Integer.parseInt(parser.getValue(7));
		} catch (Exception e) {
		}
		try {
			// Flags arrive as hex text and are parsed as a long because a top bit of 0x80000000
			// overflows Integer.parseInt; for example "C0000000" sets CF_UNSIGNED and
			// CF_UPDATEABLE_KNOWN, so only unsigned and updatabilityKnown become true.
			flags = Long.parseLong(parser.getValue(8), 16);
		} catch (Exception e) {
		}

		if ((flags & CF_UNSIGNED) == CF_UNSIGNED) {
			unsigned = true;
		}
		if ((flags & CF_UPDATEABLE_KNOWN) == CF_UPDATEABLE_KNOWN) {
			updatabilityKnown = true;
		}
		if ((flags & CF_UPDATEABLE) == CF_UPDATEABLE) {
			updatable = true;
		}
		if ((flags & CF_NULLABLE_KNOWN) == CF_NULLABLE_KNOWN) {
			nullablityKnown = true;
		}
		if ((flags & CF_NULLABLE) == CF_NULLABLE) {
			nullable = true;
		}
		if ((flags & CF_CASE_SENSITIVE) == CF_CASE_SENSITIVE) {
			caseSensitive = true;
		}
		if ((flags & CF_SEARCHABLE) == CF_SEARCHABLE) {
			searchable = true;
		}
		if ((flags & CF_LIKEABLE) == CF_LIKEABLE) {
			likable = true;
		}
		if ((flags & CF_AUTO_INCREMENT) == CF_AUTO_INCREMENT) {
			autoIncrement = true;
		}
		if ((flags & CF_MONEY) == CF_MONEY) {
			money = true;
		}
		if ((flags & CF_SPECIAL_NULL) == CF_SPECIAL_NULL) {
			specialNull = true;
		}

		// An empty or missing label falls back to the column name, so the label is null only when
		// the column name is also null.
		if (label == null || label.length() == 0) {
			label = column;
		}

	}

	public String getColumnLabel() {
		return label;
	}

	public String getColumnName() {
		return column;
	}

	/**
	 * Recomputed on each call into displayLen; since type never changes after construction, an
	 * unlisted type always yields 0. For example DECIMAL with precision 10 gives 12, and BINARY
	 * with precision 16 gives 32, two characters per byte.
	 */
	public int getDisplayLength() {
		switch (type) {
		case java.sql.Types.BIGINT:
			displayLen = 20;
			break;
		case java.sql.Types.BINARY:
			displayLen = 2 * precision;
			break;
		case java.sql.Types.BIT:
			displayLen = 1;
			break;
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
			displayLen = precision;
			break;
		// type code 9 is shown like a date
		case 9:
		case java.sql.Types.DATE:
			displayLen = 10;
			break;
		case java.sql.Types.DECIMAL:
			displayLen = precision + 2;
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			displayLen = 22;
			break;
		case java.sql.Types.INTEGER:
			displayLen = 11;
			break;
		case java.sql.Types.NUMERIC:
			displayLen = precision + 2;
			break;
		case java.sql.Types.REAL:
			displayLen = 13;
			break;
		case java.sql.Types.SMALLINT:
			displayLen = 6;
			break;
		case java.sql.Types.TIME:
			displayLen = 8;
			break;
		case java.sql.Types.TIMESTAMP:
			displayLen = 23;
			break;
		case java.sql.Types.TINYINT:
			displayLen = 4;
			break;
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
			displayLen = 2 * precision;
			break;
		case java.sql.Types.LONGVARCHAR:
			displayLen = precision;
			break;
		}

		return displayLen;
	}

	public String getOwnerName() {
		return schema;
	}

	public int getPrecision() {
		return precision;
	}

	public int getRealSQLType() {
		return type;
	}

	/**
	 * getRealSQLType returns the raw code from the row; this translates it through RealTypes.
	 */
	public int getSQLType() {
		return (RealTypes.getSQLTypeForRealSQL(type));
	}

	public int getScale() {
		return scale;
	}

	public String getTableName() {
		return table;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isCurrency() {
		return money;
	}

	/**
	 * True only when the flags mark updatability as known and also mark the column updatable.
	 */
	public boolean isDefinitelyWritable() {
		if (updatabilityKnown && updatable)
			return true;
		else
			return false;
	}

	public boolean isNullable() {
		return nullable;
	}

	/**
	 * Reads the updatable bit alone without checking updatabilityKnown, so it is always the exact
	 * opposite of isWritable.
	 */
	public boolean isReadOnly() {
		return !updatable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isSigned() {
		return !unsigned;
	}

	public boolean isWritable() {
		return updatable;
	}

}
