/*
 * Builds and launches generated playback scripts through static state shared by every call.
 * launchScript or setScript record the application class and arguments and set started; openOutput
 * then writes a script header for them into the current TestPaths file and records that file in
 * the incomplete marker, and closeAndRename later closes the class body, renames the file to its
 * .java name, removes the marker and can compile it.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.javastar.gui.Recorder;
import pritevel.javastar.lib.Script;
import pritevel.utils.io.DescribedOutputStream;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.NullOutputStream;
import pritevel.utils.io.TeePrinter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.reflect2.ClassRegistry;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.tools.CompilerRunner;
import pritevel.utils.utils.StringUtils;

public class ScriptLauncher {

  private static boolean started = false;
  private static String incompleteFileName, appClass, appArgs[];
  public static File logDir = null;

  /**
   * Returns null when compiling is skipped or javac reports nothing; otherwise returns the
   * compiler's error text.
   */
  public static String closeAndRename(TextPrinter tp, String clsName, boolean shouldCompileAndDelete) throws IOException {
    tp.println("  }");
    tp.println("}");
    tp.close();

    String clsNamePart = NameUtils.split(clsName)[1];

    TestPaths.setCurrent(clsName);
    File target = TestPaths.getCurrent().getFile();
    File javaFileName = TestPaths.getCurrent().getJavaFile();

    FileAccess.renameTo(target, javaFileName);

    deleteIncompleteFile();

    if (!shouldCompileAndDelete) return null;

    String err = CompilerRunner.runJavac(PlaybackMain.jcPath,
                                         StringUtils.vectorToArray(PlaybackMain.kDefines),
                                         PlaybackMain.kcpfFlag,                                         
                                         String.valueOf(javaFileName));
    if (err.equals("")) return null;
    return err;
  }

  public static void launchScript(String scriptClass) {

    try {
      // playbackThread points at the calling thread only while the Script is created, and the
      // finally block clears it on every path.
      Recorder.playbackThread = Thread.currentThread();

      Class scriptClz = ClassRegistry.forName(scriptClass);
      Script script = (Script) scriptClz.newInstance();
      appClass = script.getAppClass();
      appArgs = script.getAppArgs();

      // The Script runs on its own thread, so this method returns right after starting it.
      new Thread(new ScriptRunner(script)).start();

      started = true;
      // just launch a thread.  we leave.
    } catch (Throwable t) {
      try {
        TextPrinter tp = LogStreams.getErrorLog(PlaybackMain.logFile);
        tp.println("Failure initializing Script " + scriptClass + ":");
        t.printStackTrace(ForwardingPrintStream.wrap(tp));
      }
      catch (Exception e) {}
      // Any failure, including a class that is not a Script, is logged to the error log when
      // possible and rethrown as an Error carrying only the message.
      throw new Error(t.getMessage());
    } finally {
      Recorder.playbackThread = null;
    }
  }

  public static void setLogDirectory(String ld) throws IOException {
    logDir = new File(ld);
    if (!FileAccess.isDirectory(logDir)) throw new IOException (ld + " is not a directory");
  }

  public static void deleteIncompleteFile() {
    if (incompleteFileName == null)
      return;

    FileAccess.delete(incompleteFileName);
  }

  public static void markIncomplete(File f) throws IOException {
    markIncomplete(f.toString());
  }

  /**
   * Does nothing until setIncompleteFile has named a marker file; otherwise writes msg into that
   * file.
   */
  public static void markIncomplete(String msg) throws IOException {
    if (incompleteFileName == null) {
        return;
    }

    TextPrinter tp = new FilterOutput(FileAccess.openForWrite(incompleteFileName));
    tp.println(msg);
    tp.close();
  }

  public static void setIncompleteFile(String f) {
    incompleteFileName = f;
  }

  public static void setScript(String cls, String args[]) {
    appClass = cls;
    appArgs = args;
    started = true;
  }

  public static TextPrinter openOutput(String fileName,
                                       boolean useSocket,
                                       boolean verbose) throws IOException {
    return openOutput(fileName, useSocket, verbose, true);
  }

  public static TextPrinter openOutput(String fileName,
                                       boolean useSocket,
                                       boolean verbose,
                                       boolean writeScriptFile)
    throws IOException {
      return openOutput(null, fileName, useSocket, verbose, writeScriptFile);
  }

  public static TextPrinter openOutput(TextPrinter teeOut,
                                       String fileName,
                                       boolean useSocket,
                                       boolean verbose,
                                       boolean writeScriptFile) throws IOException {

    TextPrinter out;
    // The header refers to a path unless a socket is requested after a script has started; for
    // example useSocket true and started true give usePath false, so ScriptTemplate gets true and
    // AppCodeBuilder gets false.
    boolean usePath = !(useSocket && started);

    // This check runs before writeScriptFile is tested, so even a discarding printer needs a
    // marker file outside applet mode.
    if (!AppletPager.appletMode && incompleteFileName == null)
      throw new IOException("Nowhere to register incomplete file");

    if (!writeScriptFile)
      return new FilterOutput(new NullOutputStream());

    TestPaths.setCurrent(fileName);
    File f0 = TestPaths.getCurrent().getFile();

    OutputStream fout = FileAccess.openOutputStream(f0);
    if (verbose)
      out = (new DescribedOutputStream(fout));
    else
      out = (new FilterOutput(fout));

    // the header also goes to teeOut, if given; the caller gets only the file
    TextPrinter finalOut = out;
    if (teeOut != null) {
      finalOut = new TeePrinter(out, teeOut);
    }

    finalOut.print(new ScriptTemplate(fileName, !usePath, appClass));
    finalOut.print(new AppCodeBuilder(appClass, appArgs, fileName, usePath));

    // Records the new script's path in the marker file, which closeAndRename deletes once the file
    // is renamed.
    markIncomplete(f0);

    return out;
  }

  public static String getAppClass() {
    return appClass;
  }

}
