/*
 * Calls server subroutines through one RSCConnection opened before all tests on a started StandIn
 * and closed after them. Parameters are set by name or 1-based position and executed through RSC,
 * through a string array whose outputs are written back in place, or step by step through the
 * connection's prepare, sendParam, execute, getParam and release calls.
 */
package com.jalleria.reality.rsc;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.stubs.StandIn;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RSCTest {

	static StandIn server;
	static RSCConnection con;

	@BeforeAll
	static void start() throws IOException {
		server = StandIn.start(StandIn.loadSettings());
		con = new RSCConnection("localhost", server.getPort(), "pdb", "DEMO,demo", "DEMO,demo");
		con.connect();
	}

	@AfterAll
	static void stop() throws IOException {
		con.disconnect();
		server.close();
	}

	@Test
	void describeAndExecuteByName() throws RSCException {
		RSC sub = new RSC("TOTALS", con);
		sub.getParam("LABEL").setValue("sum");
		sub.getParam("ITEMS").setValue("1");
		// Positions and names address the same parameters; TOTAL is position 9, the last, so
		// position 10 throws.
		sub.getParam(4).setValue("3");
		sub.getParam("GRID").setValue("5");
		sub.getParam(8).setValue("7");
		sub.getParam("TOTAL").setDirection(RSCParam.OUT);
		sub.execute();
		assertEquals("124", sub.getParam("TOTAL").getString());
		assertEquals(9, sub.getParam("TOTAL").getPosition());
		// LABEL, at position 1, reads "SUM" after execute although "sum" was sent.
		assertEquals("SUM", sub.getParam(1).getString());
		assertThrows(RSCException.class, () -> sub.getParam("NOSUCH"));
		assertThrows(RSCException.class, () -> sub.getParam(10));

		// a long IN value leaves less room in the request than the OUT entries after it take
		RSC big = new RSC("TOTALS", con);
		big.getParam("LABEL").setValue("x".repeat(1001));
		big.getParam("LABEL").setDirection(RSCParam.IN);
		for (int i = 2; i <= 9; i++)
			big.getParam(i).setDirection(RSCParam.OUT);
		big.execute();
		assertEquals("0", big.getParam("TOTAL").getString());
	}

	@Test
	void executeStringsAndErrors() throws RSCException {
		// The array is filled in place: 17 and 5 give quotient 3 and remainder 2 in the two empty
		// slots.
		RSC sub = new RSC(con, "DIVIDE");
		String[] p = { "17", "5", "", "" };
		sub.execute(p);
		assertArrayEquals(new String[] { "17", "5", "3", "2" }, p);

		RSCException e = assertThrows(RSCException.class, () -> sub.execute(new String[] { "1", "0", "", "" }));
		// The server's division-by-zero text reaches the RSCException.
		assertTrue(e.toString().contains("division by zero"), e.toString());
		assertThrows(RSCException.class, () -> new RSC("NOSUCH", con));
	}

	@Test
	void stepByStep() throws RSCException {
		con.verifyConnection();
		RSCDescriptor d = new RSCDescriptor("DIVIDE");
		// prepare fills the descriptor's format, parameter count and the reference that every
		// later call passes.
		con.prepare(d);
		assertEquals("DIVIDE(DIVIDEND,DIVISOR,QUOTIENT,REMAINDER)", d.format);
		assertEquals(4, d.paramCount);
		con.sendParam(d.reference, 1, "20".getBytes());
		con.sendParam(d.reference, 2, "6".getBytes());
		con.execute(d.reference);
		// 20 and 6 give quotient 3 and remainder 2.
		assertEquals("3", new String(con.getParam(d.reference, 3)));
		assertEquals("2", new String(con.getParam(d.reference, 4)));
		con.releaseData(d.reference);
		// After releaseData a parameter reads empty; after releaseSubroutine the reference can no
		// longer be executed.
		assertEquals("", new String(con.getParam(d.reference, 1)));
		con.releaseSubroutine(d.reference);
		assertThrows(RSCException.class, () -> con.execute(d.reference));

		RSCConnection other = new RSCConnection("localhost", server.getPort(), "pdb", "DEMO,demo", "DEMO,demo");
		// The server name is chosen before connect: NOSUCH is refused, RWSRVR connects.
		other.setServer("NOSUCH");
		assertThrows(RSCException.class, other::connect);
		other.setServer("RWSRVR");
		other.connect();
		other.verifyConnection();
		other.disconnect();
	}
}
