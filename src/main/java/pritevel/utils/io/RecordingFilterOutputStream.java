/*
 * Passes every byte to the wrapped stream and also keeps a copy in memory, which toString and
 * snapshot return as text and transform reports in shortened form. FilterOutputStream sends array
 * writes through write(int) one byte at a time, so they are recorded too.
 */
package pritevel.utils.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;

public class RecordingFilterOutputStream extends FilterOutputStream implements StringTransformer {

    protected java.io.ByteArrayOutputStream memory = new java.io.ByteArrayOutputStream();

    // this object wraps the given 'out' stream
    public RecordingFilterOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Strings of 50 or more characters keep their first and last 24 with "..." between, so a
     * 60-character string becomes 51 characters.
     */
    private String abbreviate(String s) {
        String presentableStr = null;
        int abbrevSize = 50;
        if (s.length() < abbrevSize) {
            presentableStr = s;
        } else {
            presentableStr = s.substring(0, 24) + "..." + s.substring(s.length() - 24);
        }
        return presentableStr;
    }

    public String transform(String prefix) {
        String out1 = prefix + ": " + this.getClass() + LineConstants.LINE_SEPARATOR;
        if (out instanceof StringTransformer) {
            StringTransformer st = (StringTransformer) out;
            out1 += st.transform(prefix + ".out");
        } else {
            out1 += prefix + ".out: " + out + LineConstants.LINE_SEPARATOR;
        }
        out1 += prefix + ".memory: " + abbreviate(toString()) + LineConstants.LINE_SEPARATOR;
        return out1;
    }

    public String snapshot() {
        return memory.toString();
    }

    public String toString() {
        return memory.toString();
    }

    public void write(int b)
            throws IOException {
        // forward to the wrapped stream and keep a copy
        out.write(b);
        // Recording after the forward means a byte whose forward throws is not kept.
        memory.write(b);
    }

}
