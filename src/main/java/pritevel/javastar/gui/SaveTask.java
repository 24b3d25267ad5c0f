/*
 * Writes a snapshot of a component's properties to a file, then optionally logs a script line for
 * it, and can run as a Runnable. saveCompare does the work and is static, so callers can use it
 * without an instance. run forwards the stored fields to saveCompare and then either invokes the
 * Task callback or, for instances built with a Frame, resets that frame's cursor to the default.
 * Any Throwable during saving is printed to the error printer rather than propagated, so run
 * always reaches its completion step.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.OutputStream;
import java.util.Properties;

import pritevel.javastar.awtsnapshot.AttributeNames;
import pritevel.javastar.awtsnapshot.ComponentSnapshot;
import pritevel.javastar.internal.EventScriptGenerator;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.base.Task;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.TextPrinter;

class SaveTask implements Runnable {
  Component component;
  TextPrinter log;
  TextPrinter errorLog;
  String fileName;
  long timestamp;
  Frame frame;
  Task callback;
  /**
   * Set by the Task constructors and read by run to choose between calling the callback and
   * resetting the frame's cursor. The Frame constructors leave callback null.
   */
  boolean hasCallback = false;
  boolean compareFlag = false;
  boolean debugFlag = false;
  String extra = null;

  SaveTask(Frame frame, Component component, TextPrinter log, String fileName, long timestamp, TextPrinter errorLog, boolean compareFlag, String extra) {
    this(frame, component, log, fileName, timestamp, errorLog, compareFlag, extra, false);
  }
  SaveTask(Frame frame, Component component, TextPrinter log, String fileName, 
           long timestamp, TextPrinter errorLog, boolean compareFlag, 
           String extra, boolean debugFlag) {
    this.frame = frame;
    this.component = component;
    this.log = log;
    this.fileName = fileName;
    this.timestamp = timestamp;
    this.errorLog = errorLog;
    this.compareFlag = compareFlag;
    this.extra = extra;
    this.debugFlag = debugFlag;
  }

  SaveTask(Task task, Component component, TextPrinter log, String fileName, 
           long timestamp, TextPrinter errorLog, String extra, boolean compareFlag) {
    this(task, component, log, fileName, timestamp, errorLog, extra, compareFlag, false);
  }
  
  SaveTask(Task task, Component component, TextPrinter log, String fileName, 
           long timestamp, TextPrinter errorLog, String extra, boolean compareFlag, boolean debugFlag) {
    callback = task;
    hasCallback = true;
    this.component = component;
    this.log = log;
    this.fileName = fileName;
    this.timestamp = timestamp;
    this.errorLog = errorLog;
    this.compareFlag = compareFlag;
    this.debugFlag = debugFlag;
    this.extra = extra;
  }

  SaveTask(Task task, Component component, TextPrinter log, String fileName, 
           long timestamp, TextPrinter errorLog, boolean compareFlag) {
    this(task, component, log, fileName, timestamp, errorLog, compareFlag, false);
  }

  /**
   * Unlike the other Task constructor, this one does not assign extra, so it stays null.
   */
  SaveTask(Task task, Component component, TextPrinter log, String fileName, 
           long timestamp, TextPrinter errorLog, boolean compareFlag, boolean debugFlag) {
    callback = task;
    hasCallback = true;
    this.component = component;
    this.log = log;
    this.fileName = fileName;
    this.timestamp = timestamp;
    this.errorLog = errorLog;
    this.compareFlag = compareFlag;
    this.debugFlag = debugFlag;
  }

  public static void saveCompare(Component component, 
      TextPrinter log, TextPrinter errorLog, 
      String fileName, long timestamp, boolean compareFlag, String extra) {
    saveCompare(component, log, errorLog, fileName, timestamp, 
        compareFlag, extra, false);
  }
  
  /**
   * Snapshots the component into Properties, saves them to fileName, then, when log is non-null,
   * prints an EventScriptGenerator built from the timestamp, component, file name, extra and debug
   * flag.
   */
  public static void saveCompare(Component component, 
      TextPrinter log, TextPrinter errorLog, 
      String fileName, long timestamp, boolean compareFlag, 
      String extra, 
      boolean debugFlag) 
  {
    try {
      Properties props = ComponentSnapshot.componentProperties
          (component, true, compareFlag, AttributeNames.DEFAULT_ATTRIBUTES);

      // The stream is closed in the finally block so that a failing save does not leave the file
      // open.
      OutputStream fileStream = 
          FileAccess.openOutputStream(fileName); 
      try {
        props.save(fileStream, "Data to compare "+component);
      } finally {
        fileStream.close();
      }
      
      if (log != null) {
        log.println(new EventScriptGenerator
            (timestamp, component, fileName, extra, debugFlag));
      }
    } catch (Throwable th) {
        // Catching Throwable keeps any failure, including an Error, from escaping to the caller or
        // the thread running this task.
        th.printStackTrace(new ForwardingPrintStream(errorLog));
    }
  }
  
  public void run() {
    saveCompare(component, errorLog, log, fileName, timestamp, compareFlag, 
        extra, debugFlag);
    
    // The Frame constructors never set hasCallback, so run dereferences frame only in that case. A
    // Task-built instance never touches frame.
    if (hasCallback)
      callback.action();
    else
      frame.setCursor(Cursor.DEFAULT_CURSOR);
  }
}
