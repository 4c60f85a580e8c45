/*
 * Serves one connection's subroutine-call requests by function code. PREPARE looks a subroutine up
 * by name and stores a blank value array under a reference that cycles from 1 to 255. SEND_PARAM
 * and FETCH_PARAM set and read those values by a 1-based qualifier. EXECUTE runs the body on the
 * values in place, and RELEASE either drops the reference (qualifier "1") or blanks its values.
 * DOITALL parses a whole call from one buffer and replies with each entry's value. A Failure
 * becomes a reply whose function is its error code. The LOGON and LOGOFF counters are static and
 * so shared by all instances.
 */
package com.jalleria.stubs;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * The subroutine-call services of the stand-in (RBSRVR, RWSRVR). Its subroutines are written in
 * Java, each computing its results from its inputs.
 */
class RscService implements StandIn.Service {

	static final int PREPARE = 0x8041, SEND_PARAM = 0x8042, EXECUTE = 0x8043, FETCH_PARAM = 0x8044,
			RELEASE = 0x8045, DOITALL = 0x8049, VERSION = 0x804A;
	static final int INV_FUNC = 1774, INV_SUB = 1853, INV_PARAM = 1855, RUNTIME_ERROR = 1857;
	static final byte SEND = 49, FETCH = 50, BOTH = 51;
	static final char AM = 254;

	/** Connections made and sessions ended by LOGOFF, server-wide */
	private static final AtomicInteger connections = new AtomicInteger();
	private static final AtomicInteger ended = new AtomicInteger();

	private static final Map<String, Subroutine> subroutines = new HashMap<>();

	static {
		subroutines.put("DIVIDE", new Subroutine("DIVIDE(DIVIDEND,DIVISOR,QUOTIENT,REMAINDER)", 4, (c, p) -> {
			long a = Long.parseLong(p[0].trim()), b = Long.parseLong(p[1].trim());
			if (b == 0)
				throw new ArithmeticException("division by zero in DIVIDE");
			p[2] = String.valueOf(a / b);
			p[3] = String.valueOf(a % b);
		}));
		// ITEMS takes positions 2 to 4 and GRID 5 to 8; TOTAL is the sum of ITEMS and ten times GRID
		subroutines.put("TOTALS", new Subroutine("TOTALS(LABEL,ITEMS[3],GRID[2:2],TOTAL)", 9, (c, p) -> {
			long total = 0;
			for (int i = 1; i < 8; i++)
				total += (i < 4 ? 1 : 10) * (p[i].isEmpty() ? 0 : Long.parseLong(p[i].trim()));
			p[0] = p[0].toUpperCase();
			p[8] = String.valueOf(total);
		}));
		subroutines.put("LOGON", new Subroutine("LOGON()", 0,
				(c, p) -> c.session = c.user + "-" + connections.incrementAndGet()));
		subroutines.put("LOGOFF", new Subroutine("LOGOFF()", 0, (c, p) -> ended.incrementAndGet()));
		// RESULT holds attribute marks between its lines
		subroutines.put("SHOWPAGE", new Subroutine("SHOWPAGE(PAGE,QUERY,RESULT)", 3, (c, p) -> {
			p[2] = "Page " + p[0] + AM + "Query " + p[1] + AM + "Session " + c.session + AM
					+ "Call " + ++c.calls + AM + "Ended " + ended.get();
		}));
	}

	interface Body {
		void run(RscService connection, String[] params) throws Exception;
	}

	static class Subroutine {
		final String signature;
		final int positions;
		final Body body;

		Subroutine(String signature, int positions, Body body) {
			this.signature = signature;
			this.positions = positions;
			this.body = body;
		}
	}

	/** A prepared subroutine and its parameter values */
	private static class Prepared {
		Subroutine sub;
		String[] values;
	}

	/** A reply with a non-zero function and the error text */
	private static class Failure extends Exception {
		final int code;

		Failure(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final String user;
	private String session = "none";
	private int calls;
	private final Map<Integer, Prepared> prepared = new HashMap<>();
	private int nextRef;

	RscService(String user) {
		this.user = user;
	}

	public StandIn.Msg handle(StandIn.Msg m) {
		try {
			String qual = StandIn.text(m.qual, 0, m.qual.length);
			switch (m.function) {
				case PREPARE: {
					Prepared p = new Prepared();
					p.sub = subroutine(StandIn.text(m.data, 0, m.data.length));
					p.values = blank(p.sub.positions);
					nextRef = nextRef % 255 + 1;
					prepared.put(nextRef, p);
					return new StandIn.Msg(0, nextRef, String.valueOf(p.sub.positions), p.sub.signature);
				}
				case SEND_PARAM:
					{
					Prepared p = prepared(m);
					p.values[index(p, qual)] = StandIn.text(m.data, 0, m.data.length);
					return new StandIn.Msg(0, m.reference, null, (String) null);
				}
				case EXECUTE: {
					Prepared p = prepared(m);
					run(p.sub, p.values);
					return new StandIn.Msg(0, m.reference, null, (String) null);
				}
				case FETCH_PARAM:
					return new StandIn.Msg(0, m.reference, null, prepared(m).values[index(prepared(m), qual)]);
				case RELEASE:
					if (qual.equals("1"))
						prepared.remove(m.reference);
					else
						prepared(m).values = blank(prepared(m).sub.positions);
					return new StandIn.Msg(0, m.reference, null, (String) null);
				case DOITALL:
					return new StandIn.Msg(0, 0, null, doItAll(m.data));
				case VERSION:
					return new StandIn.Msg(0, 0, null, "stand-in 1.0");
				default:
					throw new Failure(INV_FUNC, "invalid function code " + m.function);
			}
		} catch (Failure f) {
			return new StandIn.Msg(f.code, m.reference, null, f.getMessage());
		}
	}

	/**
	 * Runs a whole call: the name, 0xFE, then an entry a parameter (flag, 253, length, 254, data,
	 * 255; a fetch entry has no length and data). The reply holds an entry for each one sent.
	 */
	private byte[] doItAll(byte[] data) throws Failure {
		int pos = 0;
		while (pos < data.length && data[pos] != (byte) 254)
			pos++;
		Subroutine sub = subroutine(StandIn.text(data, 0, pos));
		String[] values = blank(Math.max(sub.positions, data.length));
		byte[] flags = new byte[values.length];
		int count = 0;
		for (pos++; pos + 2 < data.length; count++) {
			flags[count] = data[pos];
			pos += 2;
			if (flags[count] != FETCH) {
				int len = pos;
				while (data[pos] != (byte) 254)
					pos++;
				int n = Integer.parseInt(StandIn.text(data, len, pos - len));
				values[count] = StandIn.text(data, pos + 1, n);
				pos += n + 1;
			}
			pos++;
		}
		run(sub, values);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++) {
			byte[] v = StandIn.bytes(values[i]);
			out.write(flags[i] == FETCH ? FETCH : BOTH);
			out.write(253);
			out.writeBytes(StandIn.bytes(String.valueOf(v.length)));
			out.write(254);
			out.writeBytes(v);
			out.write(255);
		}
		return out.toByteArray();
	}

	private void run(Subroutine sub, String[] values) throws Failure {
		try {
			sub.body.run(this, values);
		} catch (Exception e) {
			throw new Failure(RUNTIME_ERROR, "run-time error: " + e.getMessage());
		}
	}

	private static Subroutine subroutine(String name) throws Failure {
		Subroutine s = subroutines.get(name);
		if (s == null)
			throw new Failure(INV_SUB, "subroutine " + name + " not found");
		return s;
	}

	private Prepared prepared(StandIn.Msg m) throws Failure {
		Prepared p = prepared.get(m.reference);
		if (p == null)
			throw new Failure(INV_SUB, "invalid subroutine reference " + m.reference);
		return p;
	}

	private static int index(Prepared p, String qual) throws Failure {
		try {
			int i = Integer.parseInt(qual.trim());
			if (i >= 1 && i <= p.values.length)
				return i - 1;
		} catch (NumberFormatException e) {
		}
		throw new Failure(INV_PARAM, "invalid parameter number " + qual);
	}

	private static String[] blank(int n) {
		String[] values = new String[n];
		Arrays.fill(values, "");
		return values;
	}
}
