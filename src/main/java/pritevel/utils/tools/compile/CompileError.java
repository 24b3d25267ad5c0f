/*
 * Wraps a CompileMessage with a section, member and field position on top of its line. The
 * constructor copies the line and warning flag, then sets section -3 when the message names no
 * file and -2 when the file differs from the given path or the comparison throws. Otherwise it
 * lets the SourceMap rewrite section, member, field and line. Column, message and source text are
 * read straight from the wrapped message.
 */
package pritevel.utils.tools.compile;

import java.io.File;

import pritevel.utils.io.FileUtils2;
import pritevel.utils.tools.CompileMessage;
import pritevel.utils.tools.ErrorMessage;

public class CompileError implements ErrorMessage {
  /**
   * Stays -1 when no map is given or the map has no entry for the line.
   */
  protected int section = -1; // Section number

  protected int memberIndex = 0; // Member number

  protected int fieldIndex = 0; // Field number

  protected int lineNumber; // Line number

  protected boolean warning; // Is this only a warning?

  protected CompileMessage error;

  public int column() {
    return error.column;
  }

  public int field() {
    return fieldIndex;
  }

  public CompileError(CompileMessage error, SourceMap map, String path) {
    this.error = error;
    lineNumber = this.error.line;
    warning = this.error.warning;
    if (this.error.file == null) {
      section = -3; // No source file
      return;
    }
    try {
      // An exact string match skips the file comparison; only differing strings go to
      // FileUtils2.equal.
      if (!path.equals(this.error.file))
        if (!FileUtils2.equal(new File(path), new File(this.error.file))) {
          section = -2; // Error is in another file
          return;
        }
    } catch (Exception e) {
      section = -2; // Error is in another file
      return;
    }
    // With a null map, section stays -1 and the line is the raw compiler line.
    if (map != null)
      map.remap(this);
  }

  public boolean isError() {
    return !warning;
  }

  public int getSection() {
    return section;
  }

  public String getSourceText() {
    return error.sourceText;
  }

  public int line() {
    return lineNumber;
  }

  public int member() {
    return memberIndex;
  }

  public String message() {
    return error.message;
  }

  public String toString() {
    // Column and warning flag are not included in this text.
    return new StringBuffer("Error: ").append(message()).append("\n").append(
        "Section: ").append(section).append("\n").append("Member: ").append(
        memberIndex).append("\n").append("Field: ").append(fieldIndex).append(
        "\n").append("Line: ").append(lineNumber).toString();
  }
}
