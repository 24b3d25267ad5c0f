package pritevel.utils.io;

import java.io.OutputStream;

/**
 * Captures the characters written to it as a string.
 */
public class StringCaptureStream extends OutputStream {

    protected StringBuffer buffer = new StringBuffer();
    protected boolean closed = false;

    /**
     * Closing keeps the captured text. The next takeContents returns it, and every later call
     * returns null.
     */
    public void close() {
        closed = true;
    }

    public void flush() {
    }

    /** 
     * the 'contents' contain the latest output which was captured. if
     * <b>null</b> is returned, then this stream has been closed, and so will never have
     * any other contents to return.
     */
    synchronized public String takeContents() {
        if (closed && buffer == null) {
            // closed and already drained
            return null;
        }
        String s = buffer.toString();
        if (closed) {
            // this will have the effect that subsequent calls to
            // takeContents will return "null"
            buffer = null;
        } else {
            // While open, each takeContents returns only the text written since the previous call.
            buffer = new StringBuffer();
        }
        return s;
    }

    /**
     * Each int is cast to one char without decoding, so a multi-byte UTF-8 sequence becomes
     * several chars.
     */
    synchronized public void write(int c) {
        buffer.append((char) c);
    }
}
