/*
 * Routes printed text to a replaceable TextPrinter delegate. While no delegate is set, text is
 * buffered in an in-memory cache, or dropped when caching is off. Installing a delegate with
 * setDelegate replays the buffered text into it and discards the cache, and clearing the delegate
 * again starts a new cache. print(String) and both write methods choose their target the same way,
 * and every println ends in print(String).
 */
package pritevel.utils.io;

import pritevel.utils.base.StringTransformer;

/** 
 * This print stream sometimes delegates printing to another printstream.
 * other times it buffers its writes into a temporary memory stream
 * 
 */

public class DelegatingPrintStream extends AbstractPrintStream implements StringTransformer {

    /**
     * Fixed at construction; decides whether output arriving with no delegate is kept or dropped.
     */
    protected boolean cacheEnabled;
    protected TextPrinter delegate = null;
    protected java.io.ByteArrayOutputStream cache = null;
    protected FilterOutput cacheWriter = null;

    public DelegatingPrintStream() {
        this(null);
    }

    public DelegatingPrintStream(boolean enableCache) {
        this(null, enableCache);
    }

    public DelegatingPrintStream(TextPrinter delegate) {
        this(delegate, false);
    }

    public DelegatingPrintStream(TextPrinter printer, boolean enableCache) {
        this.delegate = printer;
        this.cacheEnabled = enableCache;
        // A cache is only made when there is nowhere to send output yet.
        if (this.delegate == null && enableCache) {
            cache = new java.io.ByteArrayOutputStream();
            cacheWriter = new FilterOutput(cache);

        }
    }

    /**
     * With no delegate there is no underlying stream that could have failed, so false is reported.
     */
    synchronized public boolean checkError() {
        if (delegate != null) {
            return delegate.checkError();
        }
        return false;
    }

    /**
     * The cache, if any, is left untouched, so text buffered before a delegate arrives is still
     * replayed by a later setDelegate.
     */
    synchronized public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    synchronized public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    public TextPrinter getDelegate() {
        return this.delegate;
    }

    /**
     * Describes this stream and, one level deeper under prefix + ".A", its delegate, recursing
     * when the delegate can describe itself.
     */
    public String transform(String prefix) {
        String result = prefix + ": " + this.getClass() + LINE_SEPARATOR;
        if (delegate instanceof StringTransformer) {
            StringTransformer st = (StringTransformer) delegate;
            result += st.transform(prefix + ".A");
        } else {
            result += prefix + ".A: " + this.delegate + LINE_SEPARATOR;
        }
        return result;
    }

    synchronized public void print(String s) {
        if (delegate != null) {
            delegate.print(s);
        } else if (cacheEnabled) {
            cacheWriter.print(s);
        }
    }

    synchronized public void setDelegate(TextPrinter printer) {
        this.delegate = printer;
        // Only the first non-null delegate after a cached period receives the buffered text; the
        // cache is then dropped so later prints go straight through.
        if (this.delegate != null) {
            if (this.cache != null) {
                this.cacheWriter.close();
                // print the contents of the cache onto the delegated-to printer
                this.delegate.print(this.cache);
                // kill the temporary cache
                this.cache = null;
                this.cacheWriter = null;
            }
        } else if (this.delegate == null && cacheEnabled && cache == null) {
            // no delegate any more: start a fresh cache
            cache = new java.io.ByteArrayOutputStream();
            cacheWriter = new FilterOutput(cache);
        }
    }

    synchronized public void write(int c) {
        if (delegate != null) {
            delegate.write(c);
        } else if (cacheEnabled) {
            cacheWriter.write(c);
        }
    }

    synchronized public void write(byte b[], int off, int len) {
        if (delegate != null) {
            delegate.write(b, off, len);
        } else if (cacheEnabled) {
            cacheWriter.write(b, off, len);
        }
    }
}
