/*
 * Holds the host, port, database, user and account for one DDA connection as public fields, which
 * DDATcp's spec constructor hands to Init. Constructors without a host use "localhost", and those
 * without a port use DEFAULT_PORT.
 */
package com.jalleria.comms.dda;

/**
 * Used to describe the server and database to connect to
 */
public class DDAConnectionSpec {

    public static final int DEFAULT_PORT = 1203;

    public String host;
    public int port;
    public String database;
    public String user;
    public String account;

    /**
     * Database, user and account stay null until the caller assigns them.
     */
    public DDAConnectionSpec() {
        host = "localhost";
        port = DEFAULT_PORT;
        database = null;
        user = null;
        account = null;
    }

    public DDAConnectionSpec(String h, int p, String d, String u, String a) {
        host = h;
        database = d;
        user = u;
        account = a;
        port = p;
    }

    public DDAConnectionSpec(String d, String u, String a) {
        host = "localhost";
        database = d;
        user = u;
        account = a;
        port = DEFAULT_PORT;
    }

    public DDAConnectionSpec(String h, String d, String u, String a) {
        host = h;
        database = d;
        user = u;
        account = a;
        port = DEFAULT_PORT;
    }

}
