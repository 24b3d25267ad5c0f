/*
 * Hands each printed string to a StringAction when the optional ObjectFilter accepts it or is
 * absent, and can expose itself as an OutputStream. Every print, println and write ends in
 * print(String), so a println sends the value and its line separator as two separately filtered
 * actions.
 */
package pritevel.utils.io;

import java.io.OutputStream;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.base.StringAction;
import pritevel.utils.utils.Assertions;
import pritevel.utils.utils.StringUtils;

public class FilteringPrintStream extends AbstractPrintStream {

    protected StringAction handler;
    protected ObjectFilter filter;

    public FilteringPrintStream(StringAction handler, ObjectFilter filter) {
        super();
        Assertions.requireNonNull(handler);
        this.handler = handler;
        this.filter = filter;
    }

    public boolean checkError() {
        return false;
    }

    public void close() {
    }

    public void flush() {
    }

    /**
     * A value below 1 gives a plain pass-through stream; otherwise a PeriodicFlushStream is built
     * with msTileTime.
     */
    public OutputStream getOutputStream(int msTileTime) {
        if (msTileTime < 1) {
            return new DelegatingOutputStream(this);
        } else {
            return new PeriodicFlushStream(this, msTileTime);
        }
    }

    synchronized public void print(String s) {
        if (filter == null || filter.accept(s)) {
            handler.action(s);
        }
    }

    public void write(int c) {
        print(new String(new char[]{(char) c}));
    }

    public void write(byte b[], int off, int len) {
        print(StringUtils.bytesToStringRange(b, off, len));
    }

}
