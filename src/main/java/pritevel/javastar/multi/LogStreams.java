/*
 * Keeps lazily created log printers that all write into one shared log file, each tagging its
 * lines with a mark from LogMarkers. A getter returns its cached printer when there is one.
 * Otherwise it obtains the single activeWriter from openWriter, which opens the file once through
 * openLog and wraps it in an auto-flushing writer, limited by PlaybackMain's settings when those
 * ask for it. Most printers are teed to logDelegate; the time log is not, and the machine log is
 * teed only to an optional action. redirectSystemStreams routes System.out and System.err into
 * marked logs, and closeLog or writeAndClose ends the shared writer and returns the file length.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import pritevel.utils.streams.AutoFlushWriter;
import pritevel.utils.io.ActionPrinter;
import pritevel.utils.io.DelegatingPrintStream;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.IndentingWriter;
import pritevel.utils.io.LimitedLineWriter;
import pritevel.utils.io.MarkedPrintWriter;
import pritevel.utils.io.TeePrinter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.reflect.StringMethodAction;
import pritevel.utils.utils.SystemProps;

/**
 * Stores text writers for logs used during script play. <p> This class also
 * stores the original System.out and System.err from before they are
 * redirected.
 */
public class LogStreams implements LogMarkers {
    /** The original System.out */
    private static PrintStream originalOut = null;

    /** The original System.err */
    private static PrintStream originalErr = null;

    /**
     * Each stays null until its getter first runs. After that the same printer is returned
     * whatever logFileSpec is passed.
     */
    private static TextPrinter argumentsLog = null;
    private static TextPrinter controlLog = null;
    private static TextPrinter otherLog = null;
    private static TextPrinter eventLog = null;
    private static TextPrinter headerLog = null;
    private static TextPrinter machineLog = null;
    private static TextPrinter resultLog = null;
    private static TextPrinter summaryLog = null;
    private static TextPrinter timeLog = null;
    private static TextPrinter errorLog = null;
    private static TextPrinter systemOutLog = null;
    private static TextPrinter systemErrLog = null;

    /**
     * Created at class load and never reassigned here, so every getter that checks it wraps its
     * printer in a TeePrinter. setLogDelegate only changes where that copy goes.
     */
    private static DelegatingPrintStream logDelegate =
        new DelegatingPrintStream();

    /**
     * The one writer under every marked printer; null before the first open and after a close.
     * limitedWriter is set only when limiting is on, and then it is the same object as
     * activeWriter.
     */
    private static IndentingWriter activeWriter = null;
    private static LimitedLineWriter limitedWriter = null;
    /**
     * Both are set by the first openLog call and never reset here.
     */
    private static OutputStream log = null;
    private static File logFile = null;

    /**
     * Returns 0 when no writer is open. Otherwise it closes the shared writer and returns the
     * length FileAccess reports for the log file.
     */
    public static long closeLog() throws IOException {
        if (activeWriter == null) return 0;

        activeWriter.close();
        activeWriter = null;

        return FileAccess.length(logFile);
    }

    /**
     * The first call opens the log under logFileSpec only if no other log has opened it yet.
     * Otherwise it shares the writer already open, whatever spec is passed.
     */
    public static TextPrinter getArgumentsLog(String logFileSpec)
        throws IOException {
        if (argumentsLog != null) {
            return argumentsLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        argumentsLog =
            new MarkedPrintWriter(
                writer,
                ARGUMENTS_MARK);

        if (logDelegate != null) {
            argumentsLog = new TeePrinter(argumentsLog, logDelegate);
        }

        return argumentsLog;
    }

    public static TextPrinter getEventLog(String logFileSpec)
        throws IOException {
        if (eventLog != null) {
            return eventLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        eventLog =
            new MarkedPrintWriter(
                writer,
                EVENT_MARK);

        if (logDelegate != null) {
            eventLog = new TeePrinter(eventLog, logDelegate);
        }

        return eventLog;
    }

    public static TextPrinter getSystemErrLog(String logFileSpec)
        throws IOException {
        if (systemErrLog != null) {
            return systemErrLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        systemErrLog =
            new MarkedPrintWriter(
                writer,
                TWO_MARK);

        if (logDelegate != null) {
            systemErrLog = new TeePrinter(systemErrLog, logDelegate);
        }

        return systemErrLog;
    }

    /**
     * Keeps the original streams even in applet mode, where the system streams are left unchanged,
     * so printLine always has the console.
     */
    public static void redirectSystemStreams(String logFileSpec)
        throws IOException {
        originalOut = System.out;
        originalErr = System.err;

        if (!AppletPager.appletMode) {
            // Opens the log file here if no other log has opened it.
            System.setOut(ForwardingPrintStream.wrap(getSystemOutLog(logFileSpec)));
            System.setErr(ForwardingPrintStream.wrap(getSystemErrLog(logFileSpec)));
        }
    }

    public static TextPrinter getSystemOutLog(String logFileSpec)
        throws IOException {
        if (systemOutLog != null) {
            return systemOutLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        systemOutLog =
            new MarkedPrintWriter(
                writer,
                ONE_MARK);

        if (logDelegate != null) {
            systemOutLog = new TeePrinter(systemOutLog, logDelegate);
        }

        return systemOutLog;
    }

    /**
     * Integer.MAX_VALUE stands for no limit when logging is not limited.
     */
    public static int getRemainingLimit() {
        if (limitedWriter == null) return Integer.MAX_VALUE;
        return limitedWriter.remaining();
    }

    public static TextPrinter getControlLog(String logFileSpec)
        throws IOException {
        if (controlLog != null) {
            return controlLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        controlLog =
            new MarkedPrintWriter(
                writer,
                CONTROL_MARK);

        if (logDelegate != null) {
            controlLog = new TeePrinter(controlLog, logDelegate);
        }

        return controlLog;
    }

    public static TextPrinter getErrorLog(String logFileSpec)
        throws IOException {
        if (errorLog != null) {
            return errorLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        errorLog =
            new MarkedPrintWriter(
                writer,
                ERROR_MARK);

        if (logDelegate != null) {
            errorLog = new TeePrinter(errorLog, logDelegate);
        }

        return errorLog;
    }

    /**
     * Before redirectSystemStreams this is plain System.out. After it, messages go to the saved
     * console stream instead of into the log.
     */
    public static void printLine(String message) {
        (originalOut == null ? System.out : originalOut).println(
            message);
    }

    /**
     * The first call fixes both the stream and logFile, so later calls ignore their spec.
     */
    public static OutputStream openLog(String logFileSpec)
        throws IOException {
        if (log != null) return log;

        logFile = new File(logFileSpec);

        log = FileAccess.openOutputStream(logFileSpec);

        return log;
    }

    /**
     * Unlike the other marked logs, the time log is not teed to logDelegate.
     */
    public static TextPrinter getTimeLog(String logFileSpec)
        throws IOException {
        if (timeLog != null) {
            return timeLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        timeLog =
            new MarkedPrintWriter(
                writer,
                TIME_MARK);

        return timeLog;
    }

    /**
     * Wraps the shared writer in a one-off printer with the CONTINUE mark, so the text reads as a
     * continuation line. Returns 0 without writing when nothing is open.
     */
    public static long writeAndClose(String text) throws IOException {
        if (activeWriter == null) return 0;

        // Write the text with a continuation mark, then close the log

        MarkedPrintWriter writer = new MarkedPrintWriter(activeWriter, CONTINUE);

        writer.println(text);
        activeWriter.close();
        activeWriter = null;

        return FileAccess.length(logFile);
    }

    public static TextPrinter getResultLog(String logFileSpec)
        throws IOException {
        if (resultLog != null) {
            return resultLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        resultLog =
            new MarkedPrintWriter(
                writer,
                RESULT_MARK);

        if (logDelegate != null) {
            resultLog = new TeePrinter(resultLog, logDelegate);
        }

        return resultLog;
    }

    public static IndentingWriter openWriter(String logFileSpec)
        throws IOException {
        if (activeWriter != null) {
            return activeWriter;
        }

        OutputStream stream = openLog(logFileSpec);
        AutoFlushWriter autoFlush = new AutoFlushWriter(stream);

        // When limited, the writer is built from PlaybackMain's filter and limit settings and is
        // remembered so getRemainingLimit and getBytesWritten can query it.
        if (PlaybackMain.logLimited) {
            limitedWriter =
                new LimitedLineWriter(
                    autoFlush,
                    PlaybackMain.logFilterOn,
                    PlaybackMain.logLimitFileDefault,
                    PlaybackMain.logLimitCountSet,
                    PlaybackMain.logLimitCount,
                    PlaybackMain.logLimitFileSpec);
            activeWriter = limitedWriter;
        } else {
            activeWriter = new IndentingWriter(autoFlush);
        }

        return activeWriter;
    }

    public static TextPrinter getOtherLog(String logFileSpec)
        throws IOException {
        if (otherLog != null) {
            return otherLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        otherLog =
            new MarkedPrintWriter(
                writer,
                OTHER_MARK);

        if (logDelegate != null) {
            otherLog = new TeePrinter(otherLog, logDelegate);
        }

        return otherLog;
    }

    public static TextPrinter getSummaryLog(String logFileSpec)
        throws IOException {
        if (summaryLog != null) {
            return summaryLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        summaryLog =
            new MarkedPrintWriter(
                writer,
                SUMMARY_MARK);

        if (logDelegate != null) {
            summaryLog = new TeePrinter(summaryLog, logDelegate);
        }

        return summaryLog;
    }

    public static TextPrinter getMachineLog(String logFileSpec)
        throws IOException {
        if (machineLog != null) {
            return machineLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        machineLog =
            new MarkedPrintWriter(
                writer,
                MACHINE_MARK);

        // The js.mlogfcn property names a class for StringMethodAction. Machine lines are copied
        // to it instead of to logDelegate.
        String fcnClass = SystemProps.get("js.mlogfcn");
        if (fcnClass != null) {
            try {
                StringMethodAction action = new StringMethodAction(fcnClass);

                TextPrinter printer = new ActionPrinter(action);

                // If building the action throws, the machine log stays file-only.
                machineLog = new TeePrinter(machineLog, printer);
            } catch (Throwable t) {
                /* Never mind. Assume the class is not valid */
            }
        }

        return machineLog;
    }

    public static TextPrinter getHeaderLog(String logFileSpec)
        throws IOException {
        if (headerLog != null) {
            return headerLog;
        }

        IndentingWriter writer = openWriter(logFileSpec);

        headerLog =
            new MarkedPrintWriter(
                writer,
                HEADER_MARK);

        if (logDelegate != null) {
            headerLog = new TeePrinter(headerLog, logDelegate);
        }

        return headerLog;
    }

    /**
     * Returns 0 when limiting is off, since only LimitedLineWriter counts what it writes.
     */
    public static long getBytesWritten() {
        if (limitedWriter == null) return 0;

        return limitedWriter.getCount();
    }

    /**
     * Printers already teed to logDelegate pick up the new target, because only the wrapped
     * printer changes.
     */
    public static void setLogDelegate(TextPrinter delegate) {
        logDelegate.setDelegate(delegate);
    }
}
