/*
 * Tallies result lines from test logs into ProcessResult totals and prints summaries. checkAll
 * walks the file list: every .log entry of a .zip is checked and summed into a per-archive
 * summary, and any other name is read as one log. checkStream runs the log through
 * LogFileReader.filter into a FilteringPrintStream with a StringPrefixFilter over the tags N and
 * X. The stream hands the lines to a fresh VerificationRunner, whose action adds each parsed
 * result to MS.
 */
package pritevel.javastar.multi;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.javastar.result.ParsedResult;
import pritevel.javastar.result.ProcessResult;
import pritevel.utils.base.StringAction;
import pritevel.utils.filter.StringPrefixFilter;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.FilteringPrintStream;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.StringUtils;

/**
  Analyzes test log output,
  and presents aggregate information for
  different test results.
 */

public class VerificationRunner
implements StringAction {
  protected ProcessResult MS = new ProcessResult();

  // Add to total statistics for this line, if any.
  public void action(String line) {
    // parse returns null for lines it does not recognise as results, and those lines add nothing.
    ParsedResult result = ParsedResult.parse(line, false);
    if (result != null) {
      MS.add(result);
    }
  }

  private static final String [] tags = new String [] {"N", "X"};

  public static boolean checkAll(String [] files, String output) {
    ProcessResult totalResult = new ProcessResult();
    TextPrinter printer;
    try {
      // With no output file the report goes to System.out, which the finally block leaves open
      // because only a file printer is closed.
      printer = ((output == null) ?
                 PrintStreamAdapter.wrap(System.out) :
                 new FilterOutput(new FileOutputStream(output)));
      try {
        for (int i = 0; i < files.length; i++) {
          String name = files[i];
          if (name.endsWith(".zip")) {
            ProcessResult zipResult = new ProcessResult();
            ZipFile zip = new ZipFile(name);
            try {
              Enumeration entries = zip.entries();
              while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String entryName = entry.getName();
                if (entryName.endsWith(".log")) {
                  InputStream stream = zip.getInputStream(entry);
                  zipResult.add(checkStream(entryName, stream, printer));
                  stream.close();
                }
              }
            } finally {
              zip.close();
            }
            printer.println
              ("Total summary for " + name + ":");
            printSummary(zipResult, printer);
            totalResult.add(zipResult);
          } else {
            totalResult.add(checkFile(name, printer));
          }
        }
        // With a single file its own summary already equals the total, so the overall block is
        // printed only for two or more files.
        if (files.length > 1) {
          printer.println
            ("Overall summary:");
          printSummary(totalResult, printer);
        }
      } finally {
        if (output != null) {
          printer.close();
        }
      }
      // An IOException from any file stops the remaining files, is printed to System.err, and
      // yields false, which makes main exit with status 1.
      return true;
    } catch (IOException e) {
      System.err.println(e);
      return false;
    }
  }

  public static void printSummary(ProcessResult results, TextPrinter printer) {
    // Prints seven counters and then a blank line to separate one summary from the next.
    printer.println("Normals:              " + results.normalCount);
    printer.println("Exceptions:           " + results.exceptionCount);
    printer.println("Verifications passed: " + results.verifyPassedCount);
    printer.println("Verifications failed: " + results.verifyFailedCount);
    printer.println("Verification errors:  " + results.verifyErrorCount);
    printer.println("JS.check passed:      " + results.checkPassedCount);
    printer.println("JS.check failed:      " + results.checkFailedCount);
    printer.println();
  }

  public static void main(String [] args) {
    String output = null;
    // -out is taken only as the next-to-last argument with at least one file before it. For
    // example, {"a.log","-out","r.txt"} sets output to r.txt and leaves {"a.log"}, while
    // {"-out","r.txt"} fails the length test and is rejected by the loop below.
    if ((args.length > 2) && args[args.length - 2].equals("-out")) {
      output = args[args.length - 1];
      args = StringUtils.subArray(args, 0, args.length - 2);
    }
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-out")) {
        System.err.println
          ("-out is only allowed as the next-to-last argument.");
        System.exit(1);
      }
    }
    if (!checkAll(args, output)) {
      System.exit(1);
    }
  }

  public static ProcessResult checkStream(String name, InputStream stream, TextPrinter printer)
  throws IOException {
    // A new checker per stream makes each per-file summary count from zero; the caller adds the
    // results to the totals.
    VerificationRunner checker = new VerificationRunner();
    LogFileReader.filter
      ("M", stream,
       new FilteringPrintStream(checker, new StringPrefixFilter(tags, true)));
    ProcessResult results = checker.MS;
    printer.println("Summary for " + name + ":");
    printSummary(results, printer);
    return results;
  }

  public static ProcessResult checkFile(String name, TextPrinter printer)
  throws IOException {
    // The stream is closed in finally, so it is released even when checkStream throws.
    InputStream stream = new FileInputStream(name);
    ProcessResult result;
    try {
      result = checkStream(name, stream, printer);
    } finally {
      stream.close();
    }
    return result;
  }
}
