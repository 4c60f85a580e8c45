package com.jalleria.stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/*
 * Stand-in for the database server, which can't be had here. It listens on the DDA port, checks
 * the connect message against standin.properties and serves, on a thread per connection, the
 * services that the client code names: CC (echo), RBSRVR and RWSRVR (subroutine calls) and SQLSRVR
 * (SQL on an embedded H2 database).
 */
public class StandIn implements Runnable {

	public static final int SM_CONNECT = 0x8001;

	final Properties settings;
	private final ServerSocket listener;

	public StandIn(Properties settings, int port) throws IOException {
		this.settings = settings;
		listener = new ServerSocket(port);
	}

	/** The settings of standin.properties, each overridden by a system property "standin.KEY" */
	public static Properties loadSettings() throws IOException {
		Properties p = new Properties();
		try (InputStream in = StandIn.class.getResourceAsStream("/standin.properties")) {
			p.load(in);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("standin."))
				p.setProperty(key.substring(8), System.getProperty(key));
		}
		return p;
	}

	/** Starts a stand-in on a free port, on a daemon thread */
	public static StandIn start(Properties settings) throws IOException {
		StandIn s = new StandIn(settings, 0);
		Thread t = new Thread(s, "stand-in");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public void close() throws IOException {
		listener.close();
	}

	public void run() {
		while (!listener.isClosed()) {
			try {
				Socket s = listener.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(() -> serve(s), "stand-in session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!listener.isClosed())
					System.err.println("stand-in: " + e);
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			Msg m = Msg.read(in);
			String refusal = m.function != SM_CONNECT ? "connect expected" : null;
			Service service = null;
			if (refusal == null) {
				try {
					service = connect(m.data);
				} catch (IllegalArgumentException e) {
					refusal = e.getMessage();
				}
			}
			if (refusal != null) {
				new Msg(1, 0, null, refusal).write(out);
				return;
			}
			new Msg(0, 0, null, (byte[]) null).write(out);
			try {
				while (true)
					service.handle(Msg.read(in)).write(out);
			} finally {
				service.close();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * Checks the connect data (flags, 0, timeout, then database, user, PLID, account and service,
	 * each ended by 0xFE) and returns the service asked for.
	 */
	Service connect(byte[] data) {
		List<String> fields = fields(data, 3);
		// the database field is left out when the client has none
		if (fields.size() > 0 && fields.get(fields.size() - 1).isEmpty())
			fields.remove(fields.size() - 1);
		if (fields.size() == 4)
			fields.add(0, "");
		if (fields.size() != 5)
			throw new IllegalArgumentException("bad connect message");
		String database = fields.get(0), service = fields.get(4);
		if (!("," + settings.getProperty("databases", "") + ",").replace(" ", "").contains("," + database + ","))
			throw new IllegalArgumentException("unknown database " + database);
		String user = login("user", fields.get(1), (byte) 0);
		login("account", fields.get(3),
				service.isEmpty() ? 0 : (byte) service.charAt(service.length() - 1));
		switch (service) {
			case "CC":
				return m -> m;
			case "RBSRVR":
			case "RWSRVR":
				return new RscService(user);
			case "SQLSRVR":
				return new SqlService(this, database, user);
			default:
				throw new IllegalArgumentException("unknown service " + service);
		}
	}

	/** Checks a "name,password" login against the settings, the password encrypted with the key */
	private String login(String kind, String login, byte key) {
		int comma = login.indexOf(',');
		String name = comma < 0 ? login : login.substring(0, comma);
		String given = comma < 0 ? "" : login.substring(comma + 1);
		String password = settings.getProperty(kind + "." + name);
		if (password == null)
			throw new IllegalArgumentException("unknown " + kind + " " + name);
		if (key == 0 && !name.isEmpty())
			key = (byte) name.charAt(name.length() - 1);
		if (!given.equals(password.isEmpty() ? "" : encrypt(key, password)))
			throw new IllegalArgumentException("wrong password for " + kind + " " + name);
		return name;
	}

	/** The encrypted form of a password, by the client's rule: two letters from 'A' a character */
	static String encrypt(byte key, String password) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < password.length(); i++) {
			int b = (password.charAt(i) ^ (key + i * 31)) & 0xff;
			sb.append((char) ('A' + (b >> 4))).append((char) ('A' + (b & 0xf)));
		}
		return sb.toString();
	}

	/** The fields of a message's data from start, each ended by 0xFE, up to a 0xFF */
	static List<String> fields(byte[] data, int start) {
		List<String> fields = new ArrayList<>();
		for (int i = start; i < data.length && data[i] != (byte) 0xFF; i++) {
			if (data[i] == (byte) 0xFE) {
				fields.add(text(data, start, i - start));
				start = i + 1;
			}
		}
		return fields;
	}

	static String text(byte[] b, int start, int len) {
		return new String(b, start, len, StandardCharsets.ISO_8859_1);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** One service of a connection: a reply for each request */
	interface Service {
		Msg handle(Msg request) throws IOException;

		default void close() {
		}
	}

	/** A DDA message: function, reference, qualifier and data behind an 8-byte header */
	static class Msg {
		int function, reference;
		byte[] qual, data;

		Msg(int function, int reference, byte[] qual, byte[] data) {
			this.function = function;
			this.reference = reference;
			this.qual = qual == null ? new byte[0] : qual;
			this.data = data == null ? new byte[0] : data;
		}

		Msg(int function, int reference, String qual, String data) {
			this(function, reference, qual == null ? null : bytes(qual), data == null ? null : bytes(data));
		}

		static Msg read(DataInputStream in) throws IOException {
			int function = in.readUnsignedShort();
			int reference = in.readUnsignedByte();
			byte[] qual = new byte[in.readUnsignedByte()];
			byte[] data = new byte[in.readInt()];
			in.readFully(qual);
			in.readFully(data);
			return new Msg(function, reference, qual, data);
		}

		void write(OutputStream out) throws IOException {
			byte[] b = new byte[8 + qual.length + data.length];
			b[0] = (byte) (function >> 8);
			b[1] = (byte) function;
			b[2] = (byte) reference;
			b[3] = (byte) qual.length;
			for (int i = 0; i < 4; i++)
				b[4 + i] = (byte) (data.length >> (24 - 8 * i));
			System.arraycopy(qual, 0, b, 8, qual.length);
			System.arraycopy(data, 0, b, 8 + qual.length, data.length);
			out.write(b);
			out.flush();
		}
	}

	/** Starts the stand-in: java com.jalleria.stubs.StandIn [port] */
	public static void main(String[] args) throws IOException {
		Properties settings = loadSettings();
		int port = Integer.parseInt(args.length > 0 ? args[0] : settings.getProperty("port", "1203"));
		StandIn s = new StandIn(settings, port);
		System.out.println("stand-in listening on port " + s.getPort());
		s.run();
	}
}
