/*
 * Writes text to a DualWriter while putting an indent character in front of each line. Callers
 * pass the indent with every character, and the two-argument write emits it after each '\n' and
 * also breaks the line when the indent changes mid-line. The string and byte overloads feed that
 * method one character at a time, so prevChar and lastChar carry state across all calls.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.streams.DualWriter;

public class IndentingWriter implements StringTransformer {

    // the previously written character
    private int prevChar = 10;
    // the indent character last written
    private int lastChar = -1;
    private DualWriter sink;

    public IndentingWriter(OutputStream os) {
        this(new DualWriter(os));
    }

    public IndentingWriter(Writer writer) {
        this(new DualWriter(writer));
    }

    public IndentingWriter(DualWriter writer) {
        sink = writer;
    }

    public void close() throws IOException {
        sink.close();
    }

    public void flush() throws IOException {
        sink.flush();
    }

    public String transform(String prefix) {
        String out1 = prefix + ": " + this.getClass() + LineConstants.LINE_SEPARATOR;
        if (sink instanceof StringTransformer) {
            StringTransformer st = (StringTransformer) sink;
            out1 += st.transform(prefix + ".st");
        } else {
            out1 += prefix + ".st: " + sink + LineConstants.LINE_SEPARATOR;
        }
        return out1;
    }

    // writes the indent after a newline ('\n' = 10) and starts a new line
    // whenever the indent differs from the one last written
    public synchronized void write(int indentLevel, int newC) throws IOException {
        // prevChar starts at 10, so the very first character written is also preceded by the
        // indent.
        if (prevChar == 10) {
            // write a single indent
            sink.write(indentLevel);
            lastChar = indentLevel;
        }
        // Right after a newline lastChar already equals indentLevel, so this only fires when the
        // indent changes within a line. For example, writing 'x' with indent A and then 'y' with
        // indent B on the same line gives x, a line separator, B, y.
        if (indentLevel != lastChar) {
            for (int i = 0; i < LineConstants.LINE_SEPARATOR_LENGTH; i++) {
                sink.write(LineConstants.LINE_SEPARATOR_CHARS[i]);
            }
            sink.write(indentLevel);
            lastChar = indentLevel;
        }
        sink.write(newC);
        prevChar = newC;
    }

    public synchronized void write(int indentLevel, String s, boolean appendLineSeparator) throws IOException {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            write(indentLevel, chars[i]);
        }
        if (appendLineSeparator) {
            write(indentLevel, LineConstants.LINE_SEPARATOR, false);
        }
    }

    public synchronized void write(int indentLevel, byte[] buf, int offset, int len) throws IOException {
        for (int i = offset; i < (offset + len); i++) {
            write(indentLevel, buf[i]);
        }
    }
}
