package pritevel.utils.tools.compile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import pritevel.utils.intcollections.IntHashtable;
import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.tools.CompileMessage;

/**
 * Maps lines of a generated source file to the section, member and field numbers written in "//SP
 * " comment lines. The file is read once, on the first remap.
 */
public class SourceMap {
  protected IntHashtable lineMap = new IntHashtable();

  protected String path; // Source file path

  public static final String PREFIX = "//SP "; // Comment line prefix

  protected boolean loaded = false; // Has map been loaded yet?

  public SourceMap(String path) {
    this.path = path;
  }

  public synchronized void remap(CompileError error) {
    if (!loaded)
      load();
    Object entry = lineMap.get(error.lineNumber);
    if (entry == null)
      return;
    int[] info = (int[]) entry;
    error.section = info[0];
    error.memberIndex = info[1];
    error.fieldIndex = info[2];
    // info[3] is the line of the governing //SP line, so the line becomes relative to it. An error
    // on line 12 under an //SP line at 10 becomes line 2, and the //SP line itself becomes 0.
    error.lineNumber -= info[3];
  }

  // Parse a //SP line
  protected static int[] parseSpLine(String line, int lineNumber) {
    String text = line;
    if (text.indexOf('\n') != -1)
      text = text.substring(0, text.indexOf('\n'));
    int section = -1;
    int member = 0;
    int field = 0;
    // A missing or unparsable number ends parsing through the catch and keeps the values read so
    // far. "5 2" gives section 5, member 2, field 0; "x" gives -1, 0, 0.
    try {
      int pos = text.indexOf(' ');
      section = Integer.parseInt(
          pos == -1 ? text : text.substring(0, pos));
      String rest = pos == -1 ? null : text.substring(pos + 1);
      pos = rest.indexOf(' ');
      member = Integer.parseInt(
          pos == -1 ? rest : rest.substring(0, pos));
      rest = pos == -1 ? null : rest.substring(pos + 1);
      pos = rest.indexOf(' ');
      field = Integer.parseInt(
          pos == -1 ? rest : rest.substring(0, pos));
    } catch (Exception e) {// Keep the values parsed so far
    }
    int[] result = new int[4];
    result[0] = section;
    result[1] = member;
    result[2] = field;
    result[3] = lineNumber;
    return result;
  }

  protected void load() {
    try {
      FileInputStream in = new FileInputStream(path);
      BufferedReader buf = new BufferedFileReader(in);
      // Lines before the first //SP line are never mapped, so their errors keep their raw line
      // numbers.
      Object lastWasSpLine = null;
      try {// Read all lines
        String line = buf.readLine();
        int lineNumber = 1; // Current line number
        while (line != null) {// Process each line
          Object result = process(line, lineNumber, lastWasSpLine);
          if (result != null)
            lastWasSpLine = result; // SP line
          line = buf.readLine();
          lineNumber++;
        } // while
      } catch (IOException e) {/* Read errors are ignored */
      }
      buf.close();
    } catch (IOException e) {/* Read errors are ignored */
    }
    // This is set even after an open or read failure, so a missing file is not retried on later
    // remaps and the map stays empty.
    loaded = true;
  }

  protected Object process(String line, int lineNumber, Object lastWasSpLine) {
    if (line.startsWith(PREFIX)) { // //SP control line
      int[] info = parseSpLine(line
          .substring(PREFIX.length()), lineNumber);
      // The //SP line maps to its own info, and each later plain line reuses this same array.
      lineMap.put(lineNumber, info);
      // Has SP control info at this line
      return info; // Note SP line
    }
    // Not an SP line
    if (lastWasSpLine != null)
      // Map this line to the last SP info
      lineMap.put(lineNumber, lastWasSpLine);
    return null;
  }

  public Vector wrapErrors(Vector messages) {
    Vector result = new Vector();
    for (int i = 0; i < messages.size(); i++) {
      CompileMessage message =
          (CompileMessage) messages.elementAt(i);
      result.addElement(new CompileError(message, this, path));
    }
    return result;
  }
}
