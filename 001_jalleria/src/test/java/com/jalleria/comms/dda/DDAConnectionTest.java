/*
 * Runs DDA connections against a StandIn server on the default port: a direct connect with an
 * echoed message and three refused logins, the Fifo's wait when another thread takes its element
 * first, the buffered connection's ordered round trip, send tracing switched on from
 * reality.properties, and SNI setup. The server is started once before all tests and closed after
 * them, so each test shares it.
 */
package com.jalleria.comms.dda;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.stubs.StandIn;
import com.jalleria.util.Fifo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DDAConnectionTest {

	// BufferedDDAServerConnection and winsni.ini reach the server on the default port
	static StandIn server;
	static int port = DDATcp.DEFAULT_PORT;

	@BeforeAll
	static void start() throws IOException {
		try {
			server = new StandIn(StandIn.loadSettings(), port);
			new Thread(server).start();
		} catch (BindException e) {
			// a stand-in already serves the port
		}
	}

	@AfterAll
	static void stop() throws IOException {
		// server stays null when start() hit a BindException; the server already holding the port
		// is then left running.
		if (server != null)
			server.close();
	}

	@Test
	void connectEchoAndRefusedPassword() throws IOException, InterruptedException {
		DDATcp con = new DDATcp("localhost", port, "pdb", "DEMO,demo", "DEMO,demo", "CC");
		con.connect();
		// The server echoes a message back with the same function 7, reference 3 and data.
		con.send(new DDAMsg(7, 3, "q".getBytes(), "hello".getBytes()));
		// Polls at most 50 times at 20 ms, about one second, before the assert fails.
		for (int i = 0; i < 50 && !con.dataAvailable(); i++)
			Thread.sleep(20);
		assertTrue(con.dataAvailable());
		DDAMsg m = con.receive();
		assertEquals(7, m.getFunction());
		assertEquals(3, m.getReference());
		assertEquals("hello", new String(m.getData()));
		con.disconnect();

		// Each refused connect changes one argument of the working call: the first login, then the
		// last argument, then a password of 60 characters.
		assertThrows(DDAException.class, new DDATcp("localhost", port, "pdb", "DEMO,wrong",
				"DEMO,demo", "CC")::connect);
		assertThrows(DDAException.class, new DDATcp("localhost", port, "pdb", "DEMO,demo",
				"DEMO,demo", "NOSUCH")::connect);
		// a long password fills more than the message's first 128 bytes
		assertThrows(DDAException.class, new DDATcp("localhost", port, "pdb", "DEMO," + "x".repeat(60),
				"DEMO,demo", "CC")::connect);
	}

	@Test
	void fifoReaderWaitsOnWhenAnotherTakesTheElement() throws InterruptedException {
		Fifo fifo = new Fifo();
		Object[] got = new Object[1];
		Thread reader = new Thread(() -> got[0] = fifo.read());
		reader.start();
		// The reader must be blocked inside read on the empty Fifo before anything is written.
		while (reader.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		// Holding the Fifo's monitor keeps the reader from running between the write and the read,
		// so "first" is gone when it wakes.
		synchronized (fifo) {
			fifo.write("first");
			assertEquals("first", fifo.read());
		}
		// Once the monitor is released the reader wakes, finds the queue empty and must wait
		// again; the loop waits for that, or for the thread to end.
		while (reader.isAlive() && reader.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		fifo.write("second");
		reader.join(5000);
		// Fails if read returned null or "first" on its first wake.
		assertEquals("second", got[0]);
	}

	@Test
	void bufferedRoundTrip() throws IOException {
		BufferedDDAServerConnection bs = new BufferedDDAServerConnection("localhost", "pdb", "SYSMAN", "",
				"SYSMAN", "", "CC");
		int[] updates = new int[1];
		bs.addObserver((o, arg) -> updates[0]++);
		for (int i = 0; i < 20; i++)
			bs.write(new DDAMsg(1, i, null, ("m" + i).getBytes()));
		for (int i = 0; i < 20; i++)
			assertEquals("m" + i, new String(bs.read().getData()));
		assertTrue(bs.readerIsEmpty());
		assertTrue(updates[0] > 0);
		bs.disconnect();
		// After disconnect the reader has stopped and the queue is empty, so read throws.
		assertThrows(IOException.class, bs::read);
	}

	@Test
	void tracingFromProperties(@TempDir Path dir) throws IOException {
		Files.writeString(dir.resolve("reality.properties"), "dda.debug=on\nplid.modifier=TRACED\n");
		DDATcp con = new DDATcp("localhost", port, "pdb", "SYSMAN,", "SYSMAN,", "CC");
		String path = System.getProperty("java.class.path");
		ByteArrayOutputStream dumps = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// The class path is pointed at the temp dir so loadProperties reads the file written just
		// above.
		System.setProperty("java.class.path", dir.toString());
		System.setErr(new PrintStream(dumps, true));
		try {
			con.loadProperties();
			con.connect();
			con.disconnect();
		} finally {
			System.setErr(err);
			System.setProperty("java.class.path", path);
			// Debug is switched off and the real properties reloaded so that tracing does not
			// carry into later tests.
			DDATcp.debug(false);
			con.loadProperties();
		}
		// The connect's send dump must show function 0x8001 and the modifier from plid.modifier
		// between dashes.
		assertTrue(dumps.toString().contains("DDA send message - Func: 0x8001"), dumps.toString());
		assertTrue(dumps.toString().contains("-TRACED-"), dumps.toString());
	}

	@Test
	void sniSection() throws IOException {
		SNI sni = new SNI("pdb", "SYSMAN,", "SYSMAN,", "CC");
		sni.connect();
		sni.disconnect();
		// An unknown name fails in the SNI constructor, before any connect.
		assertThrows(DDAException.class, () -> new SNI("nosuch", "SYSMAN,", "SYSMAN,", "CC"));
	}
}
