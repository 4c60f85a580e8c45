/*
 * Queues each message received on the connection in the Fifo and notifies observers from its own
 * thread, while DDARead blocks callers until a message is queued or that thread has stopped. When
 * receive fails or the connection is null, the loop ends, and hadError is set under the monitor so
 * waiting readers wake.
 */
package com.jalleria.comms.dda;

import com.jalleria.util.Fifo;

import java.io.IOException;

/*
 * Non-blocking reading from DDA server: its thread queues each incoming message and notifies the
 * observers.
 */

public class DDAReader extends Fifo implements Runnable {

  private DDATcp connection;
  private boolean hadError = false;

  public synchronized DDAMsg DDARead() throws IOException {
    while (this.isEmpty() && !hadError) {
      try {
        this.wait();
      } catch (InterruptedException e) {
        throw new IOException("DDA read interrupted");
      }
    }
    // Messages queued before the reader stopped are still returned; only an empty queue after the
    // stop throws.
    if (this.isEmpty())
      throw new IOException("DDA read error");
    return (DDAMsg) this.read();
  }

  public void run() {

    DDAMsg m = null;

    try {
      while (this.connection != null) {
        m = this.connection.receive();
        this.write(m);
        setChanged();
        notifyObservers(m);
      }
    } catch (IOException | RuntimeException e) {
    }
    synchronized (this) {
      hadError = true;
      notifyAll();
    }
  }

  public void setConnection(DDATcp connection) {
    this.connection = connection;
  }

}
