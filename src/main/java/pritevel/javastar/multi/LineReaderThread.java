package pritevel.javastar.multi;

import java.io.IOException;
import java.io.InputStream;

import pritevel.utils.streams.BufferedFileReader;

/**
  A thread wrapping BufferedFileReader.
 */

public class LineReaderThread
extends Thread {
  // The last line read from the stream.
  public volatile String S;

  // The underlying reader
  private BufferedFileReader reader;

  /**
   * The thread starts inside the constructor, so reading begins at once.
   */
  public LineReaderThread(InputStream stream) {
    reader = new BufferedFileReader(stream);
    start();
  }

  // Mark as aborted and wake up waiting callers.
  public void abort() {
    // last() returns this marker. run is not stopped, and a later line overwrites it.
    S = "ABORTED";
    synchronized (this) {
      notifyAll();
    }
  }

  // Wait until a line has been read (or abort was called),
  // then return the last one.
  public String last() {
    // Returns at once if a line has already been read. If the stream ends with no lines and abort
    // is never called, this never returns.
    synchronized (this) {
      while (S == null) {
        try {
          wait();
        } catch (Exception e) { }
      }
    }
    return S;
  }

  // Reads lines until the end of the stream.
  public void run() {
    String line;
    try {
      line = reader.readLine();
      while (line != null) {
        // Only the most recent line is kept; earlier lines are overwritten.
        S = line;
        synchronized (this) {
          notifyAll();
        }
        line = reader.readLine();
      }
      // Reading ends quietly on IOException; S keeps the last line read.
      reader.close();
    } catch (IOException e) {

    }
  }
}
