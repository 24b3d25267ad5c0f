package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A TextPrinter over an OutputStream. Every print reaches write(int) one char at a time (see
 * AbstractPrintStream), and each char goes out as its low byte, as OutputStream.write does.
 * Like PrintStream, no method throws: a failure only sets the flag that checkError reports.
 */
public class FilterOutput extends AbstractPrintStream {

    protected OutputStream out;

    /**
     * When true, the stream is flushed after every '\n'.
     */
    protected boolean autoFlush;

    private boolean trouble = false;

    public FilterOutput(OutputStream out) {
        this(out, false);
    }

    public FilterOutput(OutputStream out, boolean autoFlush) {
        this.out = out;
        this.autoFlush = autoFlush;
    }

    /**
     * Flushes first, so an error of the pending output is reported too.
     */
    public boolean checkError() {
        flush();
        return trouble;
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            trouble = true;
        }
    }

    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            trouble = true;
        }
    }

    public void write(int c) {
        try {
            out.write(c);
            if (autoFlush && c == '\n') {
                out.flush();
            }
        } catch (IOException e) {
            trouble = true;
        }
    }

    public void write(byte b[], int off, int len) {
        try {
            out.write(b, off, len);
            if (autoFlush) {
                out.flush();
            }
        } catch (IOException e) {
            trouble = true;
        }
    }
}
