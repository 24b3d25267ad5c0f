package pritevel.utils.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import pritevel.utils.io.TextPrinter;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.PrintStreamAdapter;

/**
 *  Debugging output, turned on by the pritevel.debug system property or the
 *  -debug and -debugf command-line options.
 */
public class Debug {

    /**
     *  Whether debugging is turned on or off.
     */
    public static volatile boolean flag
      = System.getProperty("pritevel.debug") != null;

    /**
     *  The output stream to which debug messages are sent.
     */
    private static TextPrinter outStream;

    static {
        // Output goes to standard error until setOutput or setDebugFile replaces it.
        outStream = PrintStreamAdapter.wrap(System.err);
    }

    /**
     *  If debugging is being directed to a file, the name of the debug file.
     */
    private static String debugFileName = null;

    /**
     *  If debugging is being directed to a file, the stream opened for it.
     */
    private static FileOutputStream debugFile = null;

    /**
     *  Flushes the current output and closes the debug file, if one is open.
     */
    private static void closeDebugFile() {
        if (debugFile != null) {
            outStream.flush();
            try {
                debugFile.close();
            } catch (IOException e) {
            }
            debugFile = null;
        }
    }

    /**
     *  Parses the debug args.
     *
     *
     *@param  name  Name used as the prefix of error messages.
     *@param  args  Command-line args passed to main.
     *@return       Command-line args without the -debug options.
     */
    public static String[] parseDebugArgs(String name,
                                          String[] args) {
        Vector newArgs = new Vector();

        // Options may appear anywhere in args. All other args keep their relative order.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(
              "-debug"
            )) {
                flag = true;
            } else if (args[i].equals(
              "-debugf"
            )) {
                flag = true;
                try {
                    // The file name is the next argument and is consumed here, so it is not passed
                    // on. A later -debugf replaces an earlier file.
                    ++i;
                    if (i < args.length) {
                        setDebugFile(args[i]);
                    } else {
                        System.err.println(
                          name + ": File name needed for -debugf option"
                        );
                        // A missing file name or a file that can't be opened ends the JVM with
                        // status 1 instead of returning.
                        System.exit(1);
                    }
                } catch (Exception e) {
                    System.err.println(
                      name + ": Can't open " + args[i]
                    );
                    System.exit(1);
                }
            } else {
                newArgs.addElement(args[i]);
            }
        }

        String[] array = new String[newArgs.size()];
        newArgs.copyInto(array);
        return array;
    }

    /**
     *  Gets the callerInfo attribute of the Debug class
     *
     *
     *@param  className   The name of the class doing the calling.
     *@param  methodName  The name of the method doing the calling.
     *@return             The callerInfo value
     */
    public static String[] getCallerInfo(String className, String methodName) {
        // With debugging off the result is empty. When writing to a file it holds the method name
        // and the file name; otherwise it holds only the class name.
        if (!flag) return new String[0];
        if (debugFileName != null) {
            return new String[]{methodName, debugFileName};
        } else {
            return StringUtils.wrapInArray(className);
        }
    }

    /**
     *  Prints a trace marker to the debug output when debugging is on.
     */
    public static void dumpTrace() {
        if (flag) {
            // No newline is written, so the marker runs into the next output.
            outStream.print(StringUtils.currentStackTrace());
            outStream.flush();
        }
    }


    /**
     *  Checks the command-line args.
     *
     *
     *@param  name  the name of the class calling this method
     *@param  args  the command line arguments
     */
    public static void checkDebugArgs(String name,
                                      String[] args) {
        // This accepts the same options as parseDebugArgs, but args is left unchanged and no file
        // is opened. It only checks that a file name follows -debugf.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(
              "-debug"
            )) {
                flag = true;
            } else if (args[i].equals(
              "-debugf"
            )) {
                flag = true;
                try {
                    ++i;
                    if (i >= args.length) {
                        System.err.println(
                          name + ": File name needed for -debugf option"
                        );
                        System.exit(1);
                    }
                } catch (Exception e) {
                    System.err.println(
                      name + ": Can't open " + args[i]
                    );
                    System.exit(1);
                }
            }
        }
    }

    /**
     *  Prints an Object.
     *
     *
     *@param  o  the object to print
     */
    public static void print(Object o) {
        if (flag) {
            // Every print flushes at once, so messages written just before a crash or System.exit
            // are not left in a buffer.
            outStream.print(o);
            outStream.flush();
        }
    }

    /**
     *  Prints a String.
     *
     *
     *@param  s  the string to print.
     */
    public static void print(String s) {
        if (flag) {
            outStream.print(s);
            outStream.flush();
        }
    }

    /**
     *  Prints an Object followed by a newline.
     *
     *
     *@param  o  Object to print.
     */
    public static void println(Object o) {
        if (flag) {
            outStream.println(o);
            outStream.flush();
        }
    }

    /**
     *  Prints a String followed by a newline.
     *
     *
     *@param  s  String to print.
     */
    public static void println(String s) {
        if (flag) {
            outStream.println(s);
            outStream.flush();
        }
    }

    /**
     *  Gets the prefix attribute of the Debug class for the indicated caller
     *  info.  If the debug messages are being directed to a file the prefix
     *  will be the caller followed by the file name.
     *
     *
     *@param  className   the name of the class doing the calling
     *@param  methodName  the name of the method doing the calling
     *@return             The prefix value
     */
    public static String getPrefix(String className, String methodName) {
        // The prefix always starts and ends with a space so it can sit between other text. With
        // debugging off it is a single space.
        if (!flag) return " ";
        if (debugFileName != null) {
            return " " + methodName + " " + debugFileName + " ";
        } else {
            return " " + className + " ";
        }
    }

    /**
     *  Prints the stack trace of a throwable to the debug output.
     *
     *
     *@param  t  the throwable to print
     */
    public static void printThrowable(Throwable t) {
        if (flag) {
            outStream.print(StringUtils.getStackTrace(t));
            outStream.flush();
        }
    }

    /**
     *  Sets the debugFile attribute of the Debug class instructing it to write
     *  its output to a file with the indicated name.
     *
     *
     *@param  filename               file name, full with path to write debug
     *      messages to
     *@exception  IOException  if there is a problem opening the file
     */
    public static void setDebugFile(String filename) throws IOException {
        // The file is opened before either field changes, so if opening fails the previous output
        // and file name stay in effect.
        FileOutputStream file = new FileOutputStream(filename);
        FilterOutput out = new FilterOutput(
          file,
          true
        );
        closeDebugFile();
        debugFile = file;
        debugFileName = filename;
        outStream = out;
    }

    /**
     *  Sets the output to a print stream.
     *
     *
     *@param  p  the print stream
     */
    public static void setOutput(PrintStream p) {
        // Clearing debugFileName makes getPrefix and getCallerInfo fall back to the class name.
        closeDebugFile();
        outStream = PrintStreamAdapter.wrap(p);
        debugFileName = null;
    }

    /**
     *  Sets the printer for debug messages to go to.
     *
     *
     *@param  p  the printer
     */
    public static void setOutput(TextPrinter p) {
        closeDebugFile();
        outStream = p;
        debugFileName = null;
    }

}
