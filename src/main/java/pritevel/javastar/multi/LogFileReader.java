/*
 * Filters log files in which each line starts with a one-character type code, printing only
 * entries whose code appears in a flag string. The static filter methods stream a file, and a '+'
 * line at the end of a file chains into a further file. An instance instead loads the whole file
 * into a KeyedLineFile. It answers queries by type name, mapping each name in LogMarkers.NAMES to
 * a code by position. main and process are command-line entry points over filter.
 */
package pritevel.javastar.multi;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.base.Separators;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.KeyedLineFile;
import pritevel.utils.utils.DateUtils;

/**
 * Reads and filters log files
 */
public class LogFileReader implements LogMarkers
  {
  /**
   * Filled once from the file given to the constructor; hasType and linesOfTypes answer from it.
   */
  private KeyedLineFile flagTable;

  public LogFileReader(String fileName)
    throws IOException
    {
    FileInputStream fIn = new FileInputStream(fileName);
    flagTable = new KeyedLineFile(fIn, '+');
    fIn.close();
    }


  /**
   * True only if every character is one of the twelve type codes; an empty string passes.
   */
  private static boolean check(String flags)
    {
    for (int i = 0; i < flags.length(); i++)
      {
      if ("ACDEHMRSTX12".indexOf(flags.charAt(i)) == -1)
        {
        return false;
        }
      }
    return true;
    }


  /**
   * Writes the entries whose type is in flags; a last line starting with '+'
   * names a further log file to read.
   * @param out where the filtered info should be written
   */
  public static void filter(String flags, InputStream in, TextPrinter out)
    throws IOException
    {
    // Reads one line ahead so the loop knows which line is last. Only the last line can chain to
    // another file; earlier '+' lines are treated by their code like any entry.
    BufferedReader rdr = new BufferedFileReader(in);
    String line1 = rdr.readLine();
    String line2 = rdr.readLine();
    while(line2 != null)
      {
      if (line1.length() > 0)
        {
        char c = line1.charAt(0);
        if (flags.indexOf(c) != -1)
          {
          printEntry(c, line1, out);
          }
        }
      line1 = line2;
      line2 = rdr.readLine();
      }

    rdr.close();

    // line1 is null only when the stream was empty.
    if (line1 == null)
      {
      return;
      }

    if (line1.length() > 0)
      {
      char c = line1.charAt(0);
      if (c == '+')
        {
        // Recurses into the named file with the same flags and output.
        filter(flags, line1.substring(1), out);
        }
      else
        {
        if (flags.indexOf(c) != -1)
          {
          printEntry(c, line1, out);
          }
        }
      }
    }


  /**
   * @param out where the filtered info should be written
   */
  public static void filter(String flags, String fileName, TextPrinter out)
      throws IOException
    {
    FileInputStream fIn = new FileInputStream(fileName);
    filter(flags, fIn, out);
    }


  /**
   * NAMES[i] pairs with the i-th character of the code string, so both must keep the same order.
   */
  private char toTypeCode(String type)
    throws Exception
    {
    for (int i = 0; i < LogMarkers.NAMES.length; i++)
      {
      if (type.equals(LogMarkers.NAMES[i]))
        {
        return "ACDEHMRSTX12".charAt(i);
        }
      }

    throw new Exception("Invalid type: " + type);
    }


  public static String describeTypes(String infix)
    {
    char[] c = "ACDEHMRSTX12".toCharArray();
    // A length mismatch yields an empty description rather than a wrong pairing; otherwise each
    // code is shown as 'A' (name), joined by infix.
    if (c.length != LogMarkers.NAMES.length)
      {
      return "";
      }
    StringBuffer sb = new StringBuffer();
    sb.append("'").append(c[0]).append("' (").append(LogMarkers.NAMES[0]).append(")");
    for (int i = 1; i < LogMarkers.NAMES.length; i++)
      {
      sb.append(infix);
      sb.append("'").append(c[i]).append("' (").append(LogMarkers.NAMES[i]).append(")");
      }

    return sb.toString();
    }


  public boolean hasType(String type)
    throws Exception
    {
    char typeCode = toTypeCode(type);
    // The code is looked for among the distinct keys the table reports.
    char[] c = flagTable.getUniqueKeys();
    for (int i = 0; i < c.length; i++)
      {
      if (c[i] == typeCode)
        {
        return true;
        }
      }
    return false;
    }


  public static void printEntry(char c, String entry, TextPrinter out)
    {
    // Drops the type character. For 'T' entries the rest is parsed as epoch milliseconds and
    // printed as a formatted date; non-numeric text falls through and prints unchanged.
    String line = entry.substring(1);
    if (c == 'T')
      {
      try
        {
        long millis = Long.parseLong(line);
        out.println(DateUtils.dateFormat.format(new Date(millis)));
        return;
        }
      catch (Exception loserEx) {}
      }
    out.println(line);
    }


  public String[] linesOfTypes(String[] types)
    throws Exception
    {
    // An unknown name throws before any filtering is done.
    char[] ids = new char[types.length];
    for (int i = 0; i < ids.length; i++)
      {
      ids[i] = toTypeCode(types[i]);
      }
    return flagTable.filter(ids);
    }


  public static void main(String[] args)
    throws IOException
    {
    // Unlike process, main neither validates nor uppercases the flags.
    if ((args.length < 2) || (args.length > 3))
      {
      System.err.println("java pritevel.javastar.multi.LogFileReading flags infile [outfile]");
      System.err.println("   flags is a concatenation of any of CDESRX12");
      System.exit(1);
      }

    TextPrinter out = PrintStreamAdapter.wrap(System.out);
    if (args.length == 3)
      {
      // A third argument sends output to a file, which is closed after filtering; standard output
      // is never closed.
      out = new FilterOutput(new FileOutputStream(args[2]));
      }
    String flags = args[0];
    String fileName = args[1];

    filter(flags, fileName, out);
    if (args.length == 3)
      {
      out.close();
      }
    }


  public static void process(String[] args)
    {
    // Uppercasing lets lower-case codes pass the check.
    String flags = args[0].toUpperCase();
    if (!check(flags))
      {
      System.err.println("-logfilter filter must consist only of the characters \"ACDEHMRSTX12\"");
      System.err.println(describeTypes(Separators.listSeparator));
      System.exit(1);
      }

    try
      {
      TextPrinter out = PrintStreamAdapter.wrap(System.out);
      if (args.length == 3)
        {
        out = new FilterOutput(new FileOutputStream(args[2]));
        }

      filter(flags, args[1], out);
      if (args.length == 3)
        {
        out.close();
        }
      // The exit status is 0 after writing and 1 for invalid flags or any exception, including a
      // missing file argument.
      System.exit(0);
      }
    catch(Exception ex)
      {
      System.err.println(ex);
      System.exit(1);
      }
    }
  }
