package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.TestTool;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.internal.EventRecorder;
import pritevel.javastar.internal.MenuEventHandler;
import pritevel.javastar.internal.Finder;
import pritevel.javastar.internal.DelayCodeGenerator;
import pritevel.javastar.internal.KeyActionMapper;
import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.lib.Script;
import pritevel.javastar.multi.FailFiles;
import pritevel.javastar.multi.JssPlayer;
import pritevel.javastar.multi.ScriptTarget;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.multi.AppFile;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.javastar.multi.CycleException;
import pritevel.javastar.multi.ScriptRunner2;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.CommandRecorder;
import pritevel.javastar.remote.GuiComponent;
import pritevel.utils.base.Task;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.TeePrinter;
import pritevel.utils.io.NullOutputStream;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.DelegatingPrintStream;
import pritevel.utils.threads.ThreadProperties;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

public class Recorder extends EventRecorder implements ScriptCommand
   {
   RecorderFrame frame;
   public static RecorderFrame sf;
   CheckboxItem checkbox = null;
   boolean deferCapture = false;

   boolean ignoring = false;
   final boolean random = false;

   public static String logname = null;
   public static int stepCount = -1;
   public static int stepLimit = -1;
   CursorSaver cursorSaver = null;

   String fname = null;
   boolean frameInitializing = false;
   public static TextPrinter logStream =
      PrintStreamAdapter.wrap(System.err);

   EventForwarder forwarder = new EventForwarder();

   boolean inCompare = false;

   /** Set by the verify and synchronize wizards before a compare: their mode and the picked object's code. */
   int selectionMode;
   String pendingCommand;

   public static Thread playbackThread = null;

   static GenerateDeclarationsDialog mappingDialog = null;

   MenuEventHandler savedHandler = null;
   EventFilter originalDelegate = null;
   boolean wasIgnoring = false;
   boolean hadCheckbox = false;
   boolean wasPaused = false;

   static Object lock = new Object();

   public static String goldDir = SystemProps.getUserDir() + File.separator;
   static final String GOLD_SUFFIX = ".gold";

   static int goldCounter = 0;
   static int compareCounter = 0;

   static boolean exists = false;

   static Recorder current = null;

   public static DelegatingPrintStream delegatingStream =
      new DelegatingPrintStream(true);

   void compare(Component comp, String label)
      {
      compare(comp, null, label, false);
      }

   void compare(Component comp, Task afterTask)
      {
      compare(comp, afterTask, null, false);
      }

   public TextPrinter out;

   public String appName = null;

   // Fields for recording elapsed time
   //
   long start;
   long pausedAt = 0;
   boolean paused = false;

   /**
    * Constructs a Recorder session for recording or playback.
    *
    */
   public Recorder(String appPath, String fileName, int screenWidth,
         int screenHeight, String[] appArgs, boolean record, int frameMode,
         boolean host_incomplete)
         throws IOException
      {
      this(appPath, fileName, screenWidth, screenHeight, appArgs, record,
            frameMode, host_incomplete, false, false);
      }

   public Recorder(String appPath, String fileName, int screenWidth,
         int screenHeight, String[] appArgs, boolean record, int frameMode,
         boolean host_incomplete, boolean playback, boolean app_launched)
         throws IOException
      {
      this(appPath, fileName, screenWidth, screenHeight, appArgs, record,
         frameMode, host_incomplete, playback, app_launched, true);
      }

   /**
    * Constructs a Recorder session for recording or playback.
    */
   public Recorder(String appPath, String fileName, int screenWidth,
         int screenHeight, String[] appArgs, boolean record, int frameMode,
         boolean host_incomplete, boolean playback, boolean app_launched,
         boolean initialize)
         throws IOException
      {
      // goldDir has no session name yet, so a recording's event log here is the user directory
      // plus ".log". Playback writes the script output instead. Either way a copy goes to
      // delegatingStream.
      super(new TeePrinter(record ?
         LogStreams.getEventLog(goldDir + ".log") :
         ScriptLauncher.openOutput(delegatingStream, fileName, true, true,
            initialize), delegatingStream), frameMode);

      if (record)
         delegatingStream.setDelegate(new FilterOutput(new NullOutputStream()));

      fname = fileName;

      // The flag is set once per VM; a second construction throws here.
      if (exists)
         {
         throw new JavaStarInternalError(
                  "May not have multiple RGCaptures running");
         }
      exists = true;

      current = this;

      // Keeps the directory as it was before fileName is appended, so a relative application path
      // is resolved against that directory and not the session name.
      String originalGoldDir = goldDir;

      // goldDir now names the session: with a starting value "D/" and fileName "t1" it becomes
      // "D/t1", gold images go under "D/t1.gold", and the first capture is "D/t1.gold/C1".
      goldDir = goldDir + fileName;

      String logFile = null;
      logname = PlaybackMain.logFile;

      if (logname != null)
         logFile = goldDir + logname;
      else
         {
         logFile = goldDir + appPath + ".log";
         logname = appPath + ".log";
         }

      this.out = LogStreams.getEventLog(logFile);

      // if not recording, send script to the interaction/error logging stream.
      //
      if (!record)
         this.out = new TeePrinter(out, ps);

      int initialState = app_launched ? 0 : 1;

      appName = appPath;

      if (appName != null
            && appName.equals("pritevel.javastar.applet.JSAppletViewer"))
         appName = appArgs[0];

      frame = new RecorderFrame(this, JavaStarConfig.productName
            + " Record/Playback -- " + appName, initialState);

      sf = frame;

      if (record || !initialize)
         {
         // frameInitializing stays true only while the frame is reset to its start state, which
         // stops saveScript from raising error dialogs meanwhile.
         frameInitializing = true;

         frame.reset();

         frameInitializing = false;

         EventSpy.setEventHandler(new EventForwarder());

         if (playback)
            {
            File exeFile = new File(appPath);

            // A relative path is resolved against the directory kept above.
            if (!FileAccess.isAbsolute(exeFile))
               exeFile = new File(originalGoldDir, appPath);

            AppFile app = new AppFile(exeFile);

            app.launch();

            try
               {
               JssPlayer playback2 =
                     new JssPlayer(appPath, true, null, appArgs);

               startScript(playback2, appPath);

               playback2.start();
               }
            catch (CycleException ce)
               {
               // Rethrown as IOException to fit the constructor's declared exceptions.
               throw new java.io.IOException(ce.getMessage());
               }
            }
         else if (!app_launched)
            {
            ScriptLauncher.launchScript(appPath);

            try
               {
               // if should host application, then host it.
               //
               if (!host_incomplete)
                  {
                  if (frame != null)
                     frame.recordClassTimestamp(appPath);
                  ScriptRunner2 playback2 =
                        new ScriptRunner2(appPath, appArgs);

                  frame.activeRunner = playback2;

                  playback2.start();
                  }
               }
            catch (Exception e)
               {
               // Rethrown as IOException to fit the constructor's declared exceptions.
               throw new java.io.IOException(e.toString());
               }
            }
         }

      if (PlaybackMain.guiMode)
         frame.show();

      // Session time counts from the superclass's last event time.
      start = lastEventTime;

      String extra = "";

      if (appArgs != null)
         {
         // Each argument gets a leading space: {"a", "b"} gives " a b".
         for (int i = 0; i < appArgs.length; i++)
            extra = extra + " " + appArgs[i];
         }

      if (appPath != null && appPath.endsWith("JSAppletViewer"))
         {
         String appletHeader = "Applet";
         }

      String header = "Playing: ";

      // The header is "Started: " or "Playing:  jst " (two spaces).
      if (app_launched)
         header = "Started: ";
      else if (playback)
         header = header + " jst ";

      LogStreams.printLine(header + appPath + extra);
      }

   /**
    * Resumes recording.
    */
   public void action()
      {
      resume();
      }

   /**
    * Writes a line of script code, preceded by the delay code.
    */
   public void code(String str)
      {
      // The delay spans the last event up to the moment of pausing, so time spent paused is not
      // scripted. With lastEventTime 1000 and pausedAt 4500 the delay is 3500 ms, and the next
      // delay then counts from 4500.
      long duration = pausedAt - lastEventTime;

      lastEventTime = pausedAt;
      ps.print(DelayCodeGenerator.delayCode(duration));

      ps.println(str);
      ps.println();
      }

   /**
    * Compare gold and received.
    */
   void compare(final Component comp, final Task afterTask,
         final String text, final boolean block)
      {
      // A null component only refreshes the frame and uses no capture number.
      if (comp == null)
         {
         refreshFrame();

         return;
         }

      // generate the delay code
      //
      long duration = pausedAt - lastEventTime;

      lastEventTime = pausedAt;

      SaveTask task = null;

      // nextGoldFilePath runs here in the calling thread, so the capture number is fixed in call
      // order even when several non-blocking tasks then run at once.
      if (afterTask != null)
         {
         task =
            new SaveTask(afterTask, comp, logStream, nextGoldFilePath(),
                     duration, ps, text, isMappingEnabled());
         }
      // simply do default comparison
      //
      else
         {
         task =
                  new SaveTask(frame, comp, logStream, nextGoldFilePath(),
                           duration, ps, isMappingEnabled(), text);
         }

      setEnabled(true);

      // a blocking compare runs in the calling thread.
      //
      if (block)
         task.run();
      else
         new Thread(task).start();
      }

   /**
    * Restores the event forwarder and leaves playback and ignore mode.
    */
   public void disconnect()
      {
      EventSpy.setEventHandler(forwarder);

      // turn off private playback mode.
      //
      EventSpy.setPlaybackMode(false, null);

      ignoring = false;
      }

   /**
    * Logs an internal error with the component hierarchy and reports it to
    * the current recorder.
    */
   public static void failure(Throwable t, Component comp)
      {
      TextPrinter log = logStream;

      // use error stream for logging exception
      //
      try
         {
         // Falls back to logStream if the error log cannot be opened.
         log = LogStreams.getErrorLog("log");
         }
      catch (Exception e)
         {
         }

      // log raw stack trace
      //
      log.println("JAVASTAR INTERNAL ERROR!");

      log.println(StringUtils.getStackTrace(t));

      // save component hierarchy

      String indent = "     ";

      log.println("on " + comp);

      for (Container p = TestTool.getRealParent(comp); p != null;
            p = TestTool.getRealParent(p))
         {
         log.println(indent + p);

         // Each parent level is indented two more spaces: 5, then 7, then 9.
         indent = "  " + indent;
         }

      log.println();
      log.println("please send this log file to your support representative.");
      log.println();

      // current is null until a recorder has been constructed, and then only the log is written.
      if (current != null)
         current.onRecordingError(t.toString());
      }

   /**
    * Returns the log file name.
    */
   public String getLog()
      {
      return logname;
      }

   void waitIndefinitely()
      {
      // first turn off playback mode.
      //
      EventSpy.setPlaybackMode(false, null);

      // Playback mode is already off when this throws. Otherwise the thread parks for good, since
      // interruptions are swallowed.
      if (Thread.currentThread() == playbackThread)
         throw new Error("Not ready for playback yet!");

      for (;;)
         {
         try
            {
            Thread.sleep(1000000);
            }
         catch (Exception e)
            {
            }
         }
      }

   /**
    * Ensures that gold directory exists and constructs a file path to the next
    * capture name after incrementing the capture counter.
    *
    * @return the path to the next gold file to be saved.
    */
   String nextGoldFilePath()
      {
      synchronized (lock)
         {
         goldCounter++;

         // check to see if directory exists...
         //
         String g_dir = goldDir + GOLD_SUFFIX;
         File goldD = new File(g_dir);

         if (!FileAccess.exists(goldD))
            FileAccess.mkdir(goldD);

         // Restarting the intermediate counter ties the ".I" numbers that nextComparePath hands
         // out to this capture.
         compareCounter = 0;

         String numName = "C" + goldCounter;

         return new File(goldD, numName).getPath();
         }
      }

   /**
    * Called from the RecorderFrame to initialize recording
    * state from restoration of a script.
    * @param fileName the playback file.
    */
   public boolean loadRecording(String fileName, RecorderFrame otherFrame)
      {
      try
         {
         ScriptTarget target = new ScriptTarget(fileName, frame);

         if (!target.isValid())
            return false;

         // log interaction stream.
         //
         this.out =
            ScriptLauncher.openOutput(delegatingStream, fileName, true, true,
            true);

         this.out = new TeePrinter(out, delegatingStream);

         delegatingStream.setDelegate(otherFrame.logWriter);

         String log = null;

         // set the default log file name.
         //
         logname = PlaybackMain.logFile;

         if (logname != null)
            log = goldDir + logname;
         else
            {
            log = goldDir + fileName + ".log";

            logname = fileName + ".log";
            }

         this.out = new TeePrinter(this.out, LogStreams.getEventLog(log));

         // The log path above is computed from the old goldDir, before the target's base name
         // replaces it.
         goldDir = target.getBaseName();
         goldCounter = 0;

         fname = fileName;

         // This must follow the assembly of out, because setOutputStream copies out into ps.
         setOutputStream(logStream);

         // initialize recorder data structures
         //
         CommandRecorder.clear();

         init();

         // reset pause information.
         //
         resumeWithMode(otherFrame.state);

         return true;
         }
      catch (Exception e)
         {
         (new OkDialog(frame, "Error", e.toString())).show();

         return false;
         }
      }

   /**
    * Returns elapsed session seconds during recording.
    */
   public long elapsedSeconds()
      {
      long time = paused ? pausedAt : System.currentTimeMillis();

      // Integer division truncates: 1999 ms reads as 1 second. The value is frozen while paused.
      return (time - start) / 1000;
      }

   /**
    * Returns the path to the current recording or playback session.
    */
   public String getFileName()
      {
      return fname;
      }

   /**
    * Decides whether an event is accepted for recording.
    */
   public boolean accepts(AWTEvent e)
      {
      int action = KeyActionMapper.keyAction(e);

      if (action == KeyActionMapper.BREAK || action == KeyActionMapper.NONE)
         return true;
      else if (action == KeyActionMapper.MAP)
         {
         // only allow one mapping dialog at a time.
         //
         if (GenerateDeclarationsDialog2.mapping)
            {
            // The static field lets only one mapping dialog be open; a new one is built only when
            // none exists or the last one is hidden.
            if (mappingDialog == null || !mappingDialog.isVisible())
               mappingDialog = new GenerateDeclarationsDialog(frame, (Component)e.getSource());
            }

         return true;
         }
      else if (action == KeyActionMapper.OTHER)
         {
         // show jss options
         //
         if (sf != null)
            sf.showModeSelector();

         return true;
         }

      // Hotkey codes are checked before this, so they are still accepted while ignoring.
      if (ignoring)
         return false;

      return super.accepts(e);
      }

   /** Handles hotkey events for the current recorder. */
   public static void handleGlobalEvent(AWTEvent e)
      {
      int action = KeyActionMapper.keyAction(e);

      // BREAK and MAP need a recorder to exist, because current is used directly.
      if (action == KeyActionMapper.BREAK)
         current.resume();
      else if (action == KeyActionMapper.MAP)
         {
         // only allow one mapping dialog at a time.
         //
         if (GenerateDeclarationsDialog2.mapping)
            {
            if (mappingDialog == null || !mappingDialog.isVisible())
               mappingDialog = new GenerateDeclarationsDialog(current.frame, (Component)e.getSource());
            }
         }
      else if (action == KeyActionMapper.OTHER)
         {
         // show jss options
         //
         if (sf != null)
            sf.showModeSelector();
         }
      }

   /**
    * Compare all application windows.
    */
   void compareAllWindows(String label)
      {
      Window[] frames = JSRuntime.getWindows();

      // One countdown is shared by every compare and sized to the window count; with no windows
      // nothing is queued.
      CursorCountdown t = new CursorCountdown(frames.length, frame);

      setEnabled(false);

      // queue up comparisons
      //
      for (int i = 0; i < frames.length; i++)
         compare(frames[i], t, label, false);
      }
   public void pauseRecording()
      {
      // pausedAt is set only on the first call, so pausing again keeps the original pause time;
      // flushing and the frame state still happen every time.
      if (!paused)
         {
         pausedAt = System.currentTimeMillis();
         paused = true;
         }

      flushAndDispatch();

      if (frame != null)
         frame.setState(RecorderFrame.PAUSED_RECORD);//'paused'
      }

   /**
    * Not implemented; does nothing.
    */
   public void comparisonFailed(GuiComponent app, Component parent, Script script,
         String jreOptions, Properties sysProps, Properties props)
      {
      }
   public void suspendCapture()
      {
      // Clearing the flag first makes flushAndDispatch install the plain forwarder rather than
      // menu handlers.
      deferCapture = false;
      pauseRecording();
      }
   /**
    * Passes file dialogs to the superclass unless ignoring or in playback
    * mode.
    */
   public void handleFileDialog(FileDialog dialog)
      {
      // if ignoring, don't save.
      if (ignoring)
         return;

      if (!EventSpy.isPlaybackMode())
         super.handleFileDialog(dialog);
      }

   /**
    * Shows a wait cursor on the frame while busy.
    * @param a pass true if an operation is in progress.
    */
   public void setEnabled(boolean a)
      {
      frame.setCursor(a ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
      }

   /**
    * Sleeps for the given number of milliseconds, returning early once the
    * recording is paused.
    * @param delay the delay time in milliseconds.
    */
   void sleepWhilePaused(int delay)
      {
      int slept = 0;

      for (;;)
         {
         if (paused)
            return;

         // The wait is sliced into steps of at most 50 ms so a pause is noticed quickly. A 120 ms
         // delay sleeps 50, 50 and 20. A delay of zero or less returns at once.
         int grain = delay - slept;

         if (grain >= 50)
            grain = 50;

         if (grain < 1)
            return;

         try
            {
            Thread.sleep(grain);
            }
         catch (Exception e)
            {
            }

         // An interrupted sleep still counts as a full slice.
         slept += grain;
         }
      }

   /**
    * Resets the frame title and returns this recorder.
    */
   public ScriptCommand findChild(String componentName)
      {
      frame.setTitle(JavaStarConfig.productName);

      return this;
      }

   /**
    * Local refresh after compare complete.
    */
   public void refreshFrame()
      {
      frame.refresh();
      }

   /**
    * Restores the state of the recorder after compare completes.
    */
   public void restoreStateAfterCompare()
      {
      // restore deferred capture
      //
      EventSpy.setPlaybackMode(hadCheckbox, savedHandler);

      EventSpy.setEventHandler(originalDelegate);
      ignoring = wasIgnoring;

      inCompare = false;

      // re-enable frame
      //
      if (!hadCheckbox)
         {
         EventSpy.setEventHandler(this);
         EventSpy.setPlaybackMode(false, null);
         }

      savedHandler = null;
      originalDelegate = null;
      hadCheckbox = false;
      wasPaused = false;
      }

   public void onLegacyEvent(Event e)
      {
      }

   /**
    * Returns whether declaration mapping is enabled by the toolbar checkbox.
    */
   public boolean isMappingEnabled()
      {
      if (checkbox == null)
         return false;

      return checkbox.getState();
      }

   public void setOutputStream(TextPrinter stream)
      {
      logStream = stream;

      LogStreams.setLogDelegate(logStream);

      // ps always becomes this.out; the argument only changes logStream and the default log
      // output.
      ps = this.out;

      try
         {
         JSRuntime.initialize(ps, LogStreams.getResultLog("log"),
               this);

         EventSpy.setLogStream(ForwardingPrintStream.wrap(LogStreams
               .getErrorLog("log")));
         }
      catch (Exception e)
         {
         // Runtime setup failures are traced to the log, not thrown.
         ForwardingPrintStream.trace(e, logStream);
         }
      }

   /**
    * Returns the number of events recorded so far.
    * @return the total number of events recorded or played back.
    */
   public int getEventCount()
      {
      return eventCount;
      }

   /**
    * Pauses recording and shows an error dialog.
    */
   public void onRecordingError(String err)
      {
      frame.setState(RecorderFrame.STOPPED);
      // Unlike pauseRecording, this always resets the pause time, even when recording is already
      // paused.
      pausedAt = System.currentTimeMillis();
      paused = true;

      EventSpy.setEventHandler(forwarder);

      frame.toFront();
      (new OkDialog(frame, "Error occurred during recording!", err, true,
         false)).show();
      }

   /**
    * Ignores events until recording is resumed.
    */
   public void ignore()
      {
      inCompare = false;
      ignoring = true;

      EventSpy.setEventHandler(this);
      EventSpy.setPlaybackMode(false, null);
      frame.setState(RecorderFrame.INTERACT);//'ignoring'
      }

   /**
    * Records a JS.pause() command and waits until recording is resumed.
    */
   public void pause()
      {
      ps.println();
      ps.println("JS.pause();");

      pauseRecording();

      // Blocks the recording thread until another thread resumes. lastEventTime is then set to the
      // present so the pause is not scripted as a delay.
      while (paused)
         {
         try
            {
            Thread.sleep(50);
            }
         catch (Exception e)
            {
            }
         }

      lastEventTime = System.currentTimeMillis();
      }
   /**
    * Returns the seconds elapsed since the last event.
    */
   public long secondsSinceLastEvent()
      {
      long time = paused ? pausedAt : System.currentTimeMillis();

      return (time - lastEventTime) / 1000;
      }

   /**
    * Resumes recording in the default frame state.
    */
   public void resume()
      {
      resumeWithMode(RecorderFrame.RECORDING);
      }

   /**
    * Resumes recording and sets the frame to the given state.
    */
   public void resumeWithMode(int state)
      {
      // shift the start and event times by the paused duration.
      //
      if (paused)
         {
         // Both clocks move forward by the paused span, so elapsed time and the next delay leave
         // it out. A 3000 ms pause adds 3000 to start and to lastEventTime.
         long now = System.currentTimeMillis();
         long duration = now - pausedAt;

         start += duration;
         lastEventTime += duration;

         paused = false;
         }

      inCompare = false;
      ignoring = false;
      EventSpy.setEventHandler(this);
      EventSpy.setPlaybackMode(false, null);
      frame.setState(state);
      }

   /**
    * Prepares for capturing with the given finder.
    */
   public void beginCapture(Finder finder)
      {
      // ensure find is reset
      //
      finder.reset();

      // Stopping the clock here means the delay that compare writes ends when the capture began,
      // not when it finished.
      if (!paused)
         {
         pausedAt = System.currentTimeMillis();
         paused = true;
         }

      inCompare = true;

      EventSpy.setEventHandler(finder);

      if (deferCapture)
         EventSpy.setPlaybackMode(true, finder);
      }

   /**
    * Stops the frame's playback.
    */
   public void stop()
      {
      frame.reset();
      }

   /**
    * Hands the script to the frame to start.
    */
   public void startScript(JssPlayer script, String label)
      {
      frame.startPlayer(script, label);
      }

   /**
    * Flushes pending events and installs the matching event handler.
    */
   void flushAndDispatch()
      {
      flush();

      if (deferCapture)
         {
         // Playback mode and the event handler each get their own MenuEventHandler instance.
         EventSpy.setPlaybackMode(true, new MenuEventHandler(this));
         EventSpy.setEventHandler(new MenuEventHandler(this));
         }
      else
         EventSpy.setEventHandler(forwarder);
      }
   /**
    * Saves the state of the recorder so it can be restored later.
    * @see #restoreStateAfterCompare
    */
   public void saveState()
      {
      wasPaused = paused;
      inCompare = false;

      wasIgnoring = ignoring;
      ignoring = true;

      hadCheckbox = EventSpy.isPlaybackMode();

      EventFilter[] filters = EventSpy.getEventHandlers();

      // The first handler must be a MenuEventHandler or the cast fails, and at least two handlers
      // are expected.
      savedHandler = (MenuEventHandler)filters[0];
      originalDelegate = filters[1];

      EventSpy.setEventHandler(this);
      EventSpy.setPlaybackMode(false, null);
      }

   /**
    * Saves the current script and reopens the log.
    */
   public void saveScript()
      {
      try
         {
         String log = null;

         // set the default log file name.
         //
         logname = PlaybackMain.logFile;

         if (logname != null)
            log = goldDir + logname;
         else
            {
            log = goldDir + fname + ".log";

            logname = fname + ".log";
            }

         // A rename message only shows a dialog; the log is still reopened below.
         String message = ScriptLauncher.closeAndRename(out, fname, true);

         if (message != null)
            (new OkDialog(frame, "Error", message, true, false)).show();

         out = LogStreams.getEventLog(log);

         delegatingStream.setDelegate(new FilterOutput(new NullOutputStream()));

         setOutputStream(logStream);
         }
      catch (Exception e)
         {
         if (!frameInitializing)
            {
            OkDialog dialog = new OkDialog(frame, "Error", e.toString());

            dialog.show();
            }
         }
      }

   /**
    * Generates a file path for an intermediate compare image.
    */
   public static String nextComparePath()
      {
      synchronized(lock)
         {
         // if under test control, write next to the script's fail files
         //
         Script script = (Script)ThreadProperties.get("comp.sc");

         // Under test control, intermediate images sit beside the script's fail file, as that path
         // plus ".I" and the counter.
         if (script != null)
            {
            String fileName = (String)ThreadProperties.get("comp.fn");

            File dir = FailFiles.failFileFor(fileName, script);

            compareCounter++;

            return dir.getPath() + ".I" + compareCounter;
            }

         // This applies only while goldDir still ends with a separator, meaning no session name
         // has been appended yet; it changes the shared static for every later caller.
         if (goldDir.endsWith(File.separator))
            goldDir = goldDir + JSRuntime.Name;

         String fname = goldDir + GOLD_SUFFIX;
         File goldD = new File(fname);

         if (!FileAccess.exists(goldD))
            FileAccess.mkdir(goldD);

         compareCounter++;

         // goldCounter is read but not incremented, so intermediate images belong to the latest
         // capture: C3.I1, C3.I2; before any capture they are named C0.I1.
         String numName = "C" + goldCounter + ".I" + compareCounter;

         return new File(goldD, numName).getPath();
         }
      }

   public static void compareWithLabel(Component comp, String label)
      {
      // Setting pausedAt to the last event time makes the scripted delay zero for this compare.
      // The compare blocks, and a recorder must already exist.
      current.pausedAt = current.lastEventTime;

      current.compare(comp, null, label, true);
      }

   /**
    * Variant of compare that creates the save task with its extra flag set.
    */
   void compareInternal(final Component comp, final Task afterTask,
         final String text, final boolean block)
      {
      if (comp == null)
         {
         refreshFrame();
         return;
         }

      // generate the delay code
      //
      long duration = pausedAt - lastEventTime;

      lastEventTime = pausedAt;

      SaveTask task = null;

      if (afterTask != null)
         {
         task =
                  new SaveTask(afterTask, comp, logStream, nextGoldFilePath(),
                           duration, ps, text, isMappingEnabled(), true);
         }
      // simply do default comparison
      //
      else
         {
         task =
                  new SaveTask(frame, comp, logStream, nextGoldFilePath(),
                           duration, ps, isMappingEnabled(), text, true);
         }

      setEnabled(true);

      // a blocking compare runs in the calling thread.
      //
      if (block)
         task.run();
      else
         new Thread(task).start();
      }

      /** Returns whether the event is consumed while ignoring. */
      public boolean consumeEvent(AWTEvent e)
         {
         int action = KeyActionMapper.keyAction(e);

         // Only events with no hotkey code are consumed, and only while ignoring; hotkeys always
         // pass through.
         if (action == KeyActionMapper.NOT)
            return ignoring;

         return false;
         }

  public void sleep(int delay)
    {
    ps.println();

    lastEventTime = System.currentTimeMillis();

    // When deferCapture is false this call never returns (or throws on the playback thread), so
    // everything below runs only with deferred capture.
    if (!deferCapture)
      waitIndefinitely();

    ps.print(DelayCodeGenerator.delayCode(delay));

    // wait until paused or delay passes.
    //
    sleepWhilePaused(delay);

    if (!deferCapture)
      waitIndefinitely();

    while (paused)
      {
      try
        {
        Thread.sleep(50);
        }
      catch (Exception e)
        {
        if (!deferCapture)
          waitIndefinitely();
        }
      }

    lastEventTime = System.currentTimeMillis();
    }
      }
