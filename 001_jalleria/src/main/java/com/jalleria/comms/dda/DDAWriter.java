/*
 * Queues outgoing DDAMsg objects in the inherited Fifo and sends them from a separate thread, so
 * DDAWrite returns without waiting on the socket.
 */
package com.jalleria.comms.dda;

import com.jalleria.util.Fifo;

import java.io.IOException;

/*
 * Non-blocking writing to DDA server.
 */

public class DDAWriter extends Fifo implements Runnable {

  private DDATcp connection;
  private volatile boolean hadError = false;

  public void DDAWrite(DDAMsg m) throws IOException {
    if (hadError)
      throw new IOException("DDA write error");
    else
      this.write(m);
  }

  public void run() {

    DDAMsg m = null;

    // setConnection must come before the thread starts; otherwise run returns at once and nothing
    // is sent.
    if (this.connection != null) {
      try {
        while (true) {
          m = (DDAMsg) this.read();
          this.connection.send(m);
        }
      } catch (IOException e) {
      	// The thread ends here, and later DDAWrite calls throw.
      	hadError = true;
      }
    }
  }

  public void setConnection(DDATcp connection) {
    this.connection = connection;
  }

}
