/*
 * Blocks until the process exits, or the wait fails, then calls abort on the LineReaderThread
 * callback.
 */
package pritevel.javastar.multi;

class ProcessWaiter extends Thread {
    Process p;
    LineReaderThread callback;

    public ProcessWaiter(Process p, LineReaderThread callback) {
        super();
        this.p = p;
        this.callback = callback;
    }

    public void run() {

        try {
          p.waitFor();
        } catch (Exception e) {
        }

        callback.abort();
    }
}
