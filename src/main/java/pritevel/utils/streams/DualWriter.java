/*
 * Forwards close, flush and single-value writes to one of two sinks, a byte OutputStream or a
 * character Writer. The constructor that was called sets which one is used, and the other field
 * stays null.
 */
package pritevel.utils.streams;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DualWriter {

    protected Writer writer = null;
    protected OutputStream stream = null;
    /**
     * True only after the OutputStream constructor; every method checks it to pick the sink.
     */
    protected boolean usesStream;

    public DualWriter(OutputStream stream) {
        this.stream = stream;
        usesStream = true;
    }
    public DualWriter(Writer writer) {
        this.writer = writer;
        usesStream = false;
    }
    public void close() throws IOException {
        if(usesStream) {
            stream.close();
        } else {
            writer.close();
        }
    }
    public void flush() throws IOException {
        if(usesStream) {
            stream.flush();
        } else {
            writer.flush();
        }
    }
    /**
     * On the stream side only the low eight bits of c are written. On the writer side c is written
     * as one char.
     */
    public void write(int c) throws IOException {
        if(usesStream) {
            stream.write(c);
        } else {
            writer.write(c);
        }
    }
};
