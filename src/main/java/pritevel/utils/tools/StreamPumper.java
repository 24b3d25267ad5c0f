/*
 * Copies an input stream to an output stream on its own thread, started by the constructor, byte
 * by byte until end of stream or the first exception. The input is always closed when copying
 * stops, and the output only when the constructor was given true.
 */
package pritevel.utils.tools;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPumper extends Thread {
    protected OutputStream Out;

    protected InputStream In;

    protected boolean closeOutput;

    public StreamPumper (InputStream in, OutputStream out) {
        this (in, out, false);
    }

    public StreamPumper (InputStream in, OutputStream out, boolean close) {
        In = in;
        Out = out;
        closeOutput = close;
        // The thread starts only after the fields are assigned, so run sees them.
        start();
    }

    public void run () {
        int i;
        try {
            try {
                while ((i = In.read()) != -1) {
                    Out.write(i);
                }
            } catch (Exception e) {
            }
        } finally {
            try {
                In.close();
            } catch (Exception e) {
            }
            if (closeOutput) {
                try {
                    Out.close();
                } catch (Exception e) {
                }
            }
        }
    }
} // StreamPumper
