package pritevel.utils.utils;

import java.io.OutputStream;
import java.io.PrintWriter;

import pritevel.utils.io.NullOutputStream;




/**
 * An optimized PrintWriter for extracting stack traces.
 * Lines are copied straight into a plain char array,
 * each followed by the trailer characters.
 *
 */

public class StackTraceWriter extends PrintWriter {
  protected static final Object classLock = new Object();
  protected static final Object stackLock = new Object();

  public static final char[] NEWLINE = { '\n' };
  protected static StackTraceWriter sharedWriter = null;
  protected static StackTraceWriter trimmedWriter = null;

  protected final static int INITIAL_SIZE = 1000;

  //Note that unlike StringBuffer, this guy will resize on
  //a factor of two: this makes sense so long as we
  //set the initial size appropriately, which we can, since
  //we'll always be using it for stack traces. Hence, in
  //practice, we should always be on the n = n*2 cycle
  protected char[] buf = new char[INITIAL_SIZE];
  protected final char[] trailer;
  protected final int trailerLength;
  protected int count = 0;
  protected final boolean suppressOutput;  //if set, println(Object) drops the exception's own line
  protected boolean skipDone;



  public StackTraceWriter(char[] trailerCharsIn, boolean suppressInitial) {
    //We pass <false> for autoflush; the writer never forwards anything
    //to the underlying stream, we only ever read back its buffer.

    super(nullStream, false);
    lock = this;    //<lock> defined in PrintWriter superclass -- always
                    //used as a semaphore, so we just glom onto it directly.
    trailer = trailerCharsIn;
    trailerLength = trailerCharsIn.length;
    suppressOutput = suppressInitial;
    // A suppressing writer starts with one char-array line to discard; a plain writer starts with
    // none, and toString() restores the same state.
    skipDone = !suppressInitial;
  }

  public static String formatStackTrace(Throwable e) {
    final StackTraceWriter writer = new StackTraceWriter(NEWLINE, false);
    e.printStackTrace(writer);
    return writer.toString();
  }



  private static String captureStack(boolean useShared) {
    try {
      throw new Error();
    }
    catch (Throwable t) {
      if (useShared) {
        return formatStackTraceShared(t);
      }
      else {
        return formatStackTrace(t);
      }
    }
  }

  private static void printCurrentStack() {
    System.err.println("Current:");
    System.err.println(currentStackTrace());
    try {
      deepRecurse();
    }
    catch (Throwable t) {
      System.err.println(formatStackTraceShared(t));
    }
  }

  
  
  
  
  /**
   * Recurses without end until the stack overflows; printCurrentStack() catches that to format a
   * very deep trace.
   */
  private static void deepRecurse() {
    deepRecurse();
  }


  
  

  public static String currentStackTrace() {
    return currentStackTrace(1);
  }
  
  
  public static String currentStackTrace(int skips) {
    // The writer is shared and toString() empties it, so writing and reading must happen under one
    // lock or callers would get each other's lines.
    synchronized (stackLock) {
      if (trimmedWriter == null) {
        trimmedWriter = new StackTraceWriter(NEWLINE, true);
      }
      try {
        throw new Error();
      }
      catch (Error e) {
        e.printStackTrace(trimmedWriter);
        final String initial = trimmedWriter.toString();
        // Keeps only the text after the newline that indexOfNthChar finds for skips.
        return initial.substring(StringUtils.indexOfNthChar(initial, '\n', skips)+1);
      }
    }
  }



  public static void main(String[] ignore) {
    for (int i = 0; i < 1000; i++) {
      currentStackTrace();
      captureStack(true);
      captureStack(false);
    }
    printCurrentStack();
  }



  public void println(Object object) {
    if (suppressOutput && object instanceof Throwable) { return; }
    // A null object and a toString() that returns null both print as "null".
    String str = (object == null ?  null : object.toString());
    if (str == null) { str = "null"; }
    println(str.toCharArray());
  }
  
  
  public void println(String str) {
    println(str.toCharArray());
  }



  public synchronized void println(char[] chars) {
    //While skipDone is clear, one line is eaten up front.
    if (!skipDone) {
      skipDone = true;
      return;
    }

    final int charLength = chars.length;
    final int newLength = charLength + count + trailerLength;

    if (newLength > buf.length) {
      // Doubles unless the line alone needs more. With count 990, a 20-char line and 1 trailer
      // char, 1011 exceeds 1000, so the buffer grows to 2000.
      char[] newBuf = new char[Math.max(2 * buf.length, newLength)];
      System.arraycopy(buf, 0, newBuf, 0, count);
      buf = newBuf;
    }

    System.arraycopy(chars, 0, buf, count, charLength);
    System.arraycopy(trailer, 0, buf, count + charLength, trailerLength);

    count = newLength;
  }



  public static String formatStackTraceShared(Throwable t) {
    // This lock is separate from the one in currentStackTrace(), since each guards its own shared
    // writer.
    synchronized(classLock) {
      if (sharedWriter == null) {
        sharedWriter = new StackTraceWriter(NEWLINE, false);
      }
      t.printStackTrace(sharedWriter);
      return sharedWriter.toString();
    }
  }



  public synchronized String toString() {
    // Reading drains the buffer, so each call returns only what was written since the last one.
    // The grown array is kept.
    final String output = new String(buf, 0, count);
    count = 0;
    skipDone = !suppressOutput;
    return output;
  }
  
  
  private static final OutputStream nullStream = new NullOutputStream();
}
//end StackTraceWriter
