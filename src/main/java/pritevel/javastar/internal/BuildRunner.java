/*
 * Turns command-line arguments into TestReportBuilder settings, runs TestReportBuilder.build and
 * then ends the JVM. args[0] is a filter of the letters E, T, 1 and 2 (or empty or "-" for none)
 * that switches on exceptions, timestamps, stdout and stderr; args[1] must name an existing file;
 * an optional args[2] names the output, otherwise standard output is used. Any failure prints a
 * stack trace and exits with status 1.
 */
package pritevel.javastar.internal;

import java.io.File;

import pritevel.javastar.gui.TestReportBuilder;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.BufferedOutput;

/**
 * Runs the report build from command-line arguments.
 */

public class BuildRunner
{

    /**
     * Each character sets one flag, and repeats do no harm; the first character it does not
     * recognise ends the process with status 1, so "ETX" sets two flags and then exits on 'X'.
     */
    private static void applyFilter(String s)
    {
        for (int i = 0; i < s.length(); i++)
            switch (s.charAt(i))
            {
            case 'E':
                TestReportBuilder.showExceptions = true;
                break;
            case 'T':
                TestReportBuilder.showTimestamps = true;
                break;
            case '1':
                TestReportBuilder.showStdOut = true;
                break;
            case '2':
                TestReportBuilder.showStdErr = true;
                break;
            default:
                System.err.println("Character '" +
                                   s.substring(i, i+1) +
                                   "' not understood. " +
                                   "Filter must consist of only E T 1 2.");
                System.exit(1);
            }
    }

    public static void process(String[] args)
    {

        // The flags are static, so all four are reset first; only the letters in this run's filter
        // then take effect.
        TestReportBuilder.showExceptions = false;
        TestReportBuilder.showTimestamps = false;
        TestReportBuilder.showStdOut = false;
        TestReportBuilder.showStdErr = false;

        try
        {
            // Too few arguments throw ArrayIndexOutOfBoundsException, and the catch below turns
            // that into a stack trace and status 1.
            String filter = args[0];

            // The filter is upper-cased, so lower-case input such as "et" also works.
            if (filter.length() > 0 && ! filter.equals("-"))
                applyFilter(filter.toUpperCase());

            File f = new File(args[1]);
            if (! f.exists())
            {
                System.err.println(f + " does not exist.");
                System.exit(1);
            }

            FilterOutput o = new FilterOutput(System.out);
            if (args.length > 2)
            {
                BufferedOutput y = new BufferedOutput(args[2]);
                o = new FilterOutput(y, false);
            }
            TestReportBuilder.build(o, args[1]);
            o.close();

            System.exit(0);
        }
        catch (Throwable x)
        {
            x.printStackTrace();
            System.exit(1);
        }
    }
}
