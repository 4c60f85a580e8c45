/*
 * Runs manual checks against a live DDA server: main fills in fixed credentials with init, then
 * runTests runs only the buffered disconnect test. Each test opens a connection, sends a batch of
 * messages with function 1 and reference 0, pauses, drains whatever replies have arrived, and
 * disconnects. Any IOException is printed rather than thrown.
 */
package com.jalleria.comms.dda;

import java.io.IOException;

public class DDATest {

	String host;
	String database;
	String user;
	String userPassword;
	String account;
	String accountPassword;

	public void BufferdEchoTest(String server) {
		try {
			System.out.println("creating connection");
			BufferedDDAServerConnection bs =
				new BufferedDDAServerConnection(
					host,
					database,
					user,
					userPassword,
					account,
					accountPassword,
					server);

			byte[] qualifier = "Qualifier".getBytes();
			byte[] data = "data".getBytes();

			for (int i = 10; i > 0; i--) {
				bs.write(new DDAMsg(1, 0, qualifier, data));
			}

			// The pause gives the reader thread time to collect replies; readerIsEmpty only
			// reports what is already buffered, so later replies are missed.
			this.sleepABit(10);

			while (!bs.readerIsEmpty()) {
				System.out.println(bs.read().toString());
			}

			bs.disconnect();

		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public void BufferedDisconnectTest(String server) {
		try {

			System.out.println("creating connection");
			BufferedDDAServerConnection bs =
				new BufferedDDAServerConnection(
					host,
					database,
					user,
					userPassword,
					account,
					accountPassword,
					server);

			byte[] qualifier = "Qualifier".getBytes();
			byte[] data = "disconnect".getBytes();

			for (int i = 100; i > 0; i--) {
				bs.write(new DDAMsg(1, 0, qualifier, data));
			}

			// Spins, printing each time, until the writer's queue reports empty; the messages may
			// still be in flight.
			while (!bs.writerIsEmpty()) {
				System.out.println("output not empty");
			}


			this.sleepABit(1);

			int count = 0;
			while (!bs.readerIsEmpty()) {
				bs.read();
				count++;
			}

			System.out.println("Received " + count + " messages.");

			bs.disconnect();
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public void echoTest(String server) {
		try {
			System.out.println("creating connection");
			// The unbuffered path passes user and account without a password, so ProcessPassword
			// finds no comma and sends the names unchanged.
			DDATcp con = new DDATcp(host, database, user, account, server);
			con.connect();

			byte[] qualifier = "Qualifier".getBytes();
			byte[] data = "data".getBytes();

			System.out.println("Sending data");
			for (int i = 10; i > 0; i--) {
				con.send(new DDAMsg(1, 0, qualifier, data));
			}

			this.sleepABit(10);

			System.out.println("Receiving data");
			// dataAvailable checks only bytes already on the socket, so the loop ends at the first
			// gap.
			while (con.dataAvailable()) {
				System.out.println(con.receive().toString());
			}

			con.disconnect();

		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public void init() {
		host = "localhost";
		database = "pdb";
		user = "SYSMAN";
		// With empty passwords, the buffered tests send "SYSMAN,", which ProcessPassword leaves as
		// it is because the comma is the last character.
		userPassword = "";
		account = "SYSMAN";
		accountPassword = "";
	}

	public static void main(String[] args) throws IOException {

		DDATest t = new DDATest();

		t.init();

		t.runTests();

	}

	public void runTests() {

		this.BufferedDisconnectTest("CC");

	}

	/**
	 * The wait call needs this object's monitor, hence synchronized; an interrupt ends the pause
	 * early without notice.
	 */
	public synchronized void sleepABit(int seconds) {
		try {
			this.wait(seconds * 1000);
		} catch (InterruptedException e) {
		}

	}
}
