package com.jalleria.comms.dda;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/*
 * Non-blocking I/O Connection to DDA server
 * Each connection has a private DDAReader, begin it's data available to user
 * via a read() call and availibiity checked with readerIsEmpty(). One DDAWriter
 * is created per connection.
 * 
 */
public class BufferedDDAServerConnection extends Observable implements Observer {

  protected DDATcp connection;
  protected DDAReader reader; // User reads from here
  protected DDAWriter writer; // User writes to here and its private
                             // thread sends the outgoing messages

  public BufferedDDAServerConnection(
    String host,
    String database,
    String user,
    String userPassword,
    String account,
    String accountPassword,
    String serverName)
    throws IOException {
    super();
    try {

      this.connection =
        new DDATcp(
          host,
          database,
          user + "," + userPassword,
          account + "," + accountPassword,
          serverName);
      this.connection.connect();

      this.reader = new DDAReader();
      this.reader.setConnection(this.connection); // start watching for messages.
      reader.addObserver(this);

      this.writer = new DDAWriter();
      this.writer.setConnection(this.connection);

      Thread writerThread = new Thread(this.writer);
      writerThread.setDaemon(true);
      writerThread.start();

      Thread readerThread = new Thread(this.reader);
      readerThread.setDaemon(true);
      readerThread.start();

    } catch (IOException e) {
      // A refused handshake leaves the socket open
      if (this.connection != null)
        this.connection.disconnect();
      throw e;
    }

  }

  public void disconnect() {
    this.connection.disconnect();
    this.reader.setConnection(null);
    this.writer.setConnection(null);
  }

  public DDAMsg read() throws IOException {
    return this.reader.DDARead();
  }

  public boolean readerIsEmpty() {
    return reader.isEmpty();
  }

  public void update(Observable observable, Object arg) {
    if (this.countObservers() > 0) {
      setChanged();
      this.notifyObservers();
    }
  }

  public void write(DDAMsg m) throws IOException {
    writer.DDAWrite(m);
  }

  public boolean writerIsEmpty() {
    return writer.isEmpty();
  }

}
