/*
 * Runs one test-player process: main turns its command words into static run settings, sets up
 * log, result and working paths, then plays a script or test tree with or without the GUI, or
 * enters record or replay mode. A single argument is treated as a file whose encoded word list
 * replaces the arguments. configure stores the settings in static fields and enables restarts.
 * launchRestart and launch later read those fields to build the argument list for a follow-on
 * process and hand it to ScriptLauncher.markIncomplete. writeSummary prints a log header from the
 * same fields, so configure or setRunParams must run before these methods.
 */
package pritevel.javastar.multi;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import pritevel.javastar.registry.ComponentRegistry;
import pritevel.javastar.gui.Recorder;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.internal.StarToolImpl;
import pritevel.javastar.internal.Flags;
import pritevel.javastar.internal.ComponentTextReader;
import pritevel.javastar.internal.Version;
import pritevel.javastar.internal.DelayCodeGenerator;
import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.NonComponentLocators;
import pritevel.javastar.remote.RemoteFlags;
import pritevel.javastar.remote.GuiRetry;
import pritevel.javastar.zeropeer.ZeroToolkit;
import pritevel.utils.base.LineConstants;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.SystemPropertiesDumper;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Run state lives in static fields shared by main, configure, launch, launchRestart and
 * writeSummary, so only one run's settings are held per class loader.
 */
public class PlaybackMain implements LineConstants, ScriptHost, LaunchOptions {

  /**
   * main sets this to false for record mode, then forces it back to true when neither record nor
   * replay mode is chosen.
   */
  public static boolean guiEnabled=true;

  /**
   * Stays true unless main runs, which clears it at its first step.
   */
  public static boolean standalone=true;
  /**
   * Set only by the -iamspin word and read by writeSummary to change the version line.
   */
  private static boolean javaSpin=false;
  /**
   * False until configure runs, so launchRestart throws IOException before any run is configured;
   * -nostart clears it again after configure.
   */
  private static boolean restartAllowed=false;
  private static String testName;
  private static boolean jstMode;
  private static String nodeName;
  public static boolean guiMode;
  public static boolean noDelay;
  public static String logFile;
  /**
   * Starts as the user directory and is replaced by the working directory given to configure.
   */
  public static String currentDir=SystemProps.getUserDir();
  public static String jcPath;
  public static String kcpfFlag="-classpath";
  /**
   * Each element is sent on as "-K"+element; -K words append to this vector, while a -proj file
   * replaces it outright and drops earlier -K values.
   */
  public static Vector kDefines=new Vector();
  private static int recevMode;
  private static int hangTime;
  public static double scale;
  public static long timeout;
  public static String resultsDir;
  private static String[] extraArgs;
  private static String ifpDir;
  public static String jstPath;
  /**
   * launch sends procId+1, so with the default 1 the next process receives "-procid 2" and passes
   * 3 on in turn.
   */
  private static int procId=1;
  /**
   * Total log bytes written by earlier processes in a restart chain, received through -loglen and
   * increased in launchRestart.
   */
  private static long logLength=0L;
  /**
   * Defaults in main to the log path plus ".sum"; a value from -lsfile takes precedence, so a
   * restart chain keeps one summary file.
   */
  private static String logSumFile=null;
  /**
   * Taken when the class loads, but -starttim overwrites it, so every process in a chain reports
   * the first process's start time.
   */
  private static long startTime=System.currentTimeMillis();  
  /**
   * Set only when a -loglimct value parses; -loglimft alone changes the file spec but does not
   * turn limiting on.
   */
  static boolean logLimited=false;
    // Whether we are running with a logging limit.
  static boolean logFilterOn=false;
  static boolean logLimitCountSet=false;
  /**
   * Integer.MAX_VALUE acts as "no count given" until -loglimct supplies a number.
   */
  static int logLimitCount=Integer.MAX_VALUE;
  static String logLimitFileDefault="ACDEHMRSTX12+";
  /**
   * -loglimft replaces this spec and then appends each of '+', 'M' and 'H' that is missing, so
   * "AB" becomes "AB+MH".
   */
  static String logLimitFileSpec="ACDEHMRSTX12+";

  /**
   * The answer comes straight from ZeroToolkit; writeSummary adds an "INVISIBLE mode" header line
   * when it is true.
   */
  public static boolean isInvisible() {
    return ZeroToolkit.isActive();
  }

  /**
   * Saves runtime properties and the argument context to files, rolls the log name, adds the bytes
   * written to logLength and calls launch with the stored settings. The nodeName parameter, not
   * the static field, is what launch receives. The two returned files, context first, are for the
   * caller to delete.
   */
  public static File[] launchRestart(String[] manip, String nodeName, ArgumentChain context)
       throws IOException {
     if (!restartAllowed) {
       throw new IOException("Restart not allowed.");
     }
     // nextLogName turns "t.log" into "t.log1", and "t.log1" into "t.log2".
     String newLogFile = nextLogName(logFile);
     String resultFile=getResultPath();
     JSRuntime.saveProperties(resultFile);
     // A second props path is requested here for the context properties; both paths are built from
     // logFile and currentDir through getResultPath.
     String contextFile=getResultPath();
     OutputStream out = FileAccess.openForWrite(contextFile);
     Properties myContext = context.save();
     myContext.store(out, "context");
     out.close();
     long bytesWritten;
     // With manip present, the current log is only measured; without it, writeAndClose receives
     // the next log name and its byte count is used.
     if (manip!=null)
       bytesWritten=LogStreams.getBytesWritten();
     else
       bytesWritten=LogStreams.writeAndClose(newLogFile);
     // The running total lets each successor learn how much was logged before it: 1000 earlier
     // bytes plus 500 from this process sends "-loglen 1500".
     logLength=logLength+bytesWritten;
     launch(manip, testName, jstMode, nodeName, guiMode, newLogFile, currentDir,
            recevMode, scale, timeout, hangTime, jstPath, resultFile, resultsDir, contextFile, noDelay,
            logLength, extraArgs);
     File[] toDelete=new File[2];
     toDelete[0]=new File(contextFile);
     toDelete[1]=new File(resultFile);
     return toDelete;
  }

  public static void setRunParams(String newTitle, long newTimeout, double newScale) {
    testName=newTitle;
    timeout=newTimeout;
    scale=newScale;
    resultsDir=currentDir;
  }

  private static void runInitHook() {
    String initClass=SystemProps.get("js.init");
    if (initClass!=null) {
      try {
        TextPrinter par=LogStreams.getHeaderLog(logFile);
        try {
          Class aClass=Class.forName(initClass);
          Object target=aClass.newInstance();
          ((Runnable)target).run();
          par.println(
            "Initialization completed for \""+initClass+"\"");
        }
        catch (Throwable e) {
          par.println(
            "Initialization failure for \""+initClass+"\": "+e);
        }
      } catch (Exception e) {
        // ignored
      }
    }
  }

  /**
   * Builds the successor's argument list in a fixed order: the manip words first, then the mode
   * word and test name, then the option pairs, then extraArgs last, so main on the other side
   * parses the options and is left with extraArgs as its trailing words. Nothing is started here;
   * the list is quoted, prefixed with "#" and passed to ScriptLauncher.markIncomplete.
   */
  public static void launch(String[] manip, String testName, boolean jstMode,
      String nodeName, boolean guiMode, String newLogFile, String currentDir,
      int recevMode, double scale, long timeout, int hangTime, String jstPath,
      String resultFile, String newResultDir, String contextFile, boolean noDelay,
      long logLength, String[] extraArgs) throws IOException {
    Vector argVec=new Vector(60);

    if (manip!=null)
      for (int i=0; i<manip.length; i++) {
        argVec.addElement(manip[i]);
      }

    // Both mode words take the test name as their value, matching main's -jst and -play branches.
    argVec.addElement(jstMode ? "-jst" : "-play");
    argVec.addElement(testName);
    // An empty node name is left out, so the successor starts from the top of the test.
    if (nodeName!=null && nodeName.length()>0) {
      argVec.addElement("-node");
      argVec.addElement(nodeName);
    }
    if (!guiMode) {
      argVec.addElement("-nogui");
    }
    if (noDelay) {
      argVec.addElement("-nodelay");
    }
    argVec.addElement("-ifp");
    argVec.addElement(ifpDir);
    argVec.addElement("-log");
    argVec.addElement(newLogFile);
    argVec.addElement("-props");
    argVec.addElement(resultFile);
    // The count sent is what LogStreams reports as remaining, not the original limit, so the
    // budget shrinks across restarts.
    if (logLimited) {
      argVec.addElement("-loglimft");
      argVec.addElement(logLimitFileSpec);
      argVec.addElement("-loglimct");
      argVec.addElement(String.valueOf(LogStreams.getRemainingLimit()));
    }
    argVec.addElement("-dir");
    argVec.addElement(currentDir);
    argVec.addElement("-jpath");
    argVec.addElement(jstPath);
    argVec.addElement("-recev");
    argVec.addElement(String.valueOf(recevMode));
    argVec.addElement("-scale");
    argVec.addElement(String.valueOf(scale));
    argVec.addElement("-loglen");
    argVec.addElement(String.valueOf(logLength));
    argVec.addElement("-lsfile");
    argVec.addElement(logSumFile);
    argVec.addElement("-timeout");
    argVec.addElement(String.valueOf(timeout));
    argVec.addElement("-jstresu");
    argVec.addElement(JssPlayer.getExitCounts());
    argVec.addElement("-procid");
    argVec.addElement(String.valueOf(procId+1));
    argVec.addElement("-starttim");
    argVec.addElement(String.valueOf(startTime));
    // -1 means no hang time was given, the same default main uses for newHangTime.
    if (hangTime>-1) {
      argVec.addElement("-hangtime");
      argVec.addElement(String.valueOf(hangTime));
    }
    if (contextFile!=null) {
      argVec.addElement("-confile");
      argVec.addElement(contextFile);
    }
    if (newResultDir!=null) {
      argVec.addElement("-faildir");
      argVec.addElement(newResultDir);
    }

    if (jcPath!=null) {
      argVec.addElement("-jc");
      argVec.addElement(jcPath);
    }
    if (kcpfFlag!=null) {
      argVec.addElement("-kcpf");
      argVec.addElement(kcpfFlag);
    }
    // main strips the "-K" prefix again, so the element "X=1" travels as "-KX=1" and comes back as
    // "X=1".
    for (int i=0; i<kDefines.size(); i++) {
      argVec.addElement("-K"+kDefines.elementAt(i));
    }

    argVec.addElement("-pres");
    argVec.addElement(JSRuntime.getResultCounts());

    if (extraArgs!=null)
       for (int i=0; i<extraArgs.length; i++) {
         argVec.addElement(extraArgs[i]);
       }

    String[] myArgs=StringUtils.vectorToArray(argVec);
    String commandSpec="#"+QuotedTokens.quoteTokens(myArgs);
    ScriptLauncher.markIncomplete(commandSpec);
  }

  public static void main(String[] args) throws Exception {
    standalone=false;
    // Exactly one argument means a word file: its contents are decoded into the real argument
    // list, and the file is deleted as it is read.
    if (args.length==1) {
      args=StringArrays.decode(FileAccess.readAndDelete(args[0]));
    }
    int argsLength = args.length;
    int p=0;
    String title=null;
    boolean jstMode=false;
    boolean recordMode=false;
    boolean replayMode=false;
    boolean icMode=true;
    boolean noDelay=false;
    double newScale=1.0;
    long newTimeout=30L;
    String startNode=null;
    String newLogFile=null;
    String newDir=null;
    String jstPath=null;
    String resultFile=null;
    String confFile=null;
    String newResultDir=null;
    int newRecevMode=766;
    int newHangTime=-1;
    int consumed=1;
    boolean nostart=false;
    String cbrLog=null;
    String cbrTarget=null;
    String projectName=null;
    // Each pass looks at args[p]. Single words advance p by one; option pairs set consumed and
    // advance by two further down. The loop ends at the first word that matches nothing, or at a
    // pair option with no value after it. For ["-nogui","-play","T","X"], p goes 0 to 1 to 3, "X"
    // matches nothing, and extraArgs becomes ["X"].
    while (consumed!=0) {
      consumed=0;
      if (argsLength>p) {
        String arg = args[p];
        if (arg.equals("-nogui")) {
          icMode = false;
          p++;
          consumed=1;
          continue;
        } else if (arg.equals("-start")) {
          replayMode = true;
          p++;
          consumed=1;
          continue;
        } else if (arg.equals("-iamspin")) {
          javaSpin=true;
          p++;
          consumed=1;
          continue;
        } else if (arg.equals("-noverify")) {
          RemoteFlags.noVerify=true;
          p++;
          consumed=1;
          continue;
        } else if (arg.equals("-nostart")) {
          replayMode = true;
          nostart = true;
          p++;
          consumed = 1;
          continue;
        } else if (arg.equals("-nodelay")) {
          noDelay = true;
          p++;
          consumed = 1;
          continue;
        } else if (arg.startsWith("-K")) {
          kDefines.addElement(arg.substring("-K".length()));
          p++;
          consumed = 1;
          continue;
        } else if (arg.equals("-jsdb")) {
          Debug.flag=true;
	  p++;
          consumed=1;
          continue;
        }
        // Pair options are tested only when a value word follows; a pair option in last place ends
        // the loop and is left as a trailing word.
        if (argsLength>p+1) {
          String argVal = args[p + 1];
          if (arg.equals("-ifp")) {
            ifpDir=argVal;
            consumed=1;
          } else if (arg.equals("-jsdbf")) {
            Debug.flag=true;
	    try {
              Debug.setDebugFile(argVal);
	    } catch (Exception e) {
    	    // ignore exceptions
	    }
            consumed=1;
          } else if (arg.equals("-procid")) {
            try {
              procId=Integer.parseInt(argVal);
            } catch (Exception e) {
            }
            consumed=1;
          } else if (arg.equals("-lsfile")) {
            logSumFile=argVal;
            consumed=1;

    } else

          if (arg.equals("-proj")) {
            // Loads project options from the file, deletes it and copies over the non-blank
            // settings. Words after -proj still override these values, and those before it are
            // overwritten. Timeout and delay are taken only when they differ from 30 and 1.0, the
            // same as main's defaults. Any exception stops the copying partway and is ignored.
            try {
              File file=new File(argVal);
              CompilerOptions copts = OptionsStore.load(file);
              FileAccess.delete(file);
              if (copts.jstPath!=null) {
                jstPath=copts.jstPath;
              }
              if (!StringUtils.isBlank(copts.compilerPath)) {
                jcPath=copts.compilerPath;
              }
              if (!StringUtils.isBlank(copts.compilerClasspathFlag)) {
                kcpfFlag=copts.compilerClasspathFlag;
              }
              if (copts.compilerArgs!=null) {
                kDefines = VectorUtils.fromArray(copts.compilerArgs);
              }
              if (!StringUtils.isBlank(copts.testProperties)) {
                resultFile=copts.testProperties;
              }
              if (copts.timeout!=30) {
                newTimeout=copts.timeout;
              }
              if (copts.delay!=1.0) {
                newScale=copts.delay;
              }
              if (!StringUtils.isBlank(copts.workingDirectory)) {
                newDir=copts.workingDirectory;
              }
              if (!StringUtils.isBlank(copts.resultsDirectory)) {
                newResultDir=copts.resultsDirectory;
              }
              // Unlike the other project settings, the state mask always replaces the current
              // recev mode, even one set by an earlier -recev.
              newRecevMode = copts.activeStateMask;
              if (copts.hangTimeout>=1) {
                newHangTime = copts.hangTimeout;
              }
              Flags.componentNames = copts.useComponentNames;
              Flags.regexTitle = copts.useRegexTitles;
              String[] exPaths = copts.textMaps;
              if (exPaths!=null && exPaths.length>0) {
                ComponentTextReader.setMappings(exPaths);
              }
              String[] exLocs = copts.locators;
              if (exLocs!=null && exLocs.length>0) {
                NonComponentLocators.setLocatorClasses(exLocs);
              }
              if (copts.declarations!=null && copts.declarations.length>0) {
                ComponentRegistry.it = new ComponentRegistry(copts.declarations);
              }
            } catch (Exception e) {
            }
            consumed=1;
          } else if (arg.equals("-projcom")) {
            projectName=argVal;
            consumed=1;
        } else

          if (arg.equals("-cbr")) {
            cbrTarget=argVal;
            consumed=1;
          } else if (arg.equals("-cbrl")) {
            cbrLog=argVal;
            consumed=1;
          } else if (arg.equals("-jstresu")) {
            JssPlayer.setExitCounts(argVal);
            consumed=1;
          } else if (arg.equals("-starttim")) {
            try {
              startTime=Long.parseLong(argVal);
            } catch (Exception e) {
            }
            consumed=1;
          } else if (arg.equals("-loglen")) {
            try {
              logLength=Long.parseLong(argVal);
            } catch (Exception e) {
            }
            consumed=1;
          } else if (arg.equals("-loglimct")) {
            try {
              logLimitCount=Integer.parseInt(argVal);
              logLimitCountSet=true;
              logLimited=true;
            } catch (Exception e) {}
            consumed=1;
          } else if (arg.equals("-loglimft")) {
            logLimitFileSpec=argVal;
            if (argVal.indexOf('+')==-1) {
              logLimitFileSpec = logLimitFileSpec+"+";
            }
            if (argVal.indexOf('M')==-1) {
              logLimitFileSpec = logLimitFileSpec+"M";
            }
            if (argVal.indexOf('H')==-1) {
              logLimitFileSpec = logLimitFileSpec+"H";
            }
            consumed=1;
          } else if (arg.equals("-jst")) {
            jstMode = true;
            title=argVal;
            consumed=1;
          } else if (arg.equals("-props")) {
            resultFile=argVal;
            consumed=1;
          } else if (arg.equals("-play")) {
            jstMode = false;
            title=argVal;
            consumed=1;
          } else if (arg.equals("-record")) {
            recordMode = true;
            title=argVal;
            consumed=1;
          } else if (arg.equals("-jc")) {
            jcPath=argVal;
            consumed=1;
          } else if (arg.equals("-kcpf")) {
            kcpfFlag=argVal;
            consumed=1;
          } else if (arg.equals("-pres")) {
            JSRuntime.restoreResultCounts(argVal);
            consumed=1;
          } else if (arg.equals("-node")) {
            startNode=argVal;
            consumed=1;
          } else if (arg.equals("-log")) {
            newLogFile=argVal;
            consumed=1;
          } else if (arg.equals("-dir")) {
            newDir=argVal;
            consumed=1;
          } else if (arg.equals("-jpath")) {
            jstPath=argVal;
            consumed=1;
          } else if (arg.equals("-faildir")) {
            newResultDir=argVal;
            consumed=1;
          } else if (arg.equals("-confile")) {
            confFile=argVal;
            consumed=1;
          } else if (arg.equals("-recev")) {
            // Negative or unparsable values are ignored and the default of 766 remains.
            try {
              int myNewRecevMode=Integer.parseInt(argVal);
              if (myNewRecevMode>=0) {
                newRecevMode = myNewRecevMode;
              }
            }
            catch (Exception e) {
            }
            consumed = 1;
          } else if (arg.equals("-scale")) {
            try {
              double myNewScale=Double.valueOf(argVal).doubleValue();
              if (myNewScale>=0) {
                newScale = myNewScale;
              }
            }
            catch (Exception e) {
            }
            consumed = 1;
          } else if (arg.equals("-timeout")) {
            try {
              // The value is parsed as an int, so numbers beyond int range fail and the timeout
              // stays at its current value.
              long myNewTimeout=Integer.parseInt(argVal);
              if (myNewTimeout>=0) {
                newTimeout = myNewTimeout;
              }
            }
            catch (Exception e) {
            }
            consumed = 1;
          } else if (arg.equals("-hangtime")) {
            try {
              int myNewHangTime=Integer.parseInt(argVal);
              if (myNewHangTime>=0) {
                newHangTime = myNewHangTime;
              }
            }
            catch (Exception e) {
            }
            consumed = 1;
          }
          // Every matched pair skips both the option and its value.
          if (consumed!=0) {
            p = p + 2;
          }
        }
      }
    }
    // Everything from the first unparsed word onward becomes extraArgs, which may be empty.
    String[] extraArgs=new String[argsLength-p];
    System.arraycopy(args, p, extraArgs, 0, argsLength-p);
    if (Debug.flag) {
      for (int a=0; a<args.length; a++)
	Debug.println("PlaybackMain:arg["+a+"]:"+args[a]);
    }
    if (newDir==null) {
      newDir=SystemProps.getUserDir()+File.separator;
    }
    // Later paths are built by plain concatenation, so the directory must end with a separator.
    if (!newDir.endsWith(File.separator)) {
      newDir=newDir+File.separator;
    }
    // An incomplete-file path is allocated in the working directory unless -ifp supplied one or
    // applet mode is on.
    if (!AppletPager.appletMode && ifpDir==null) {
      ifpDir = IncompFileNames.allocateIncompPath(newDir);
    }
    DelayCodeGenerator.suppressDelay = noDelay;
    if (newHangTime>-1) {
      WatchdogThread.timeoutSeconds=newHangTime;
    }
    // Results go to the working directory unless -faildir or a project file named another
    // directory.
    if (newResultDir==null) {
      newResultDir=newDir;
    }
    if (!newResultDir.endsWith(File.separator)) {
      newResultDir=newResultDir+File.separator;
    }
    // With title "Login" and results directory "/r/", the log becomes "/r/Login.log", or
    // "/r/Default.log" when no title was given. A relative -log value such as "x.log" becomes
    // "/r/x.log".
    if (newLogFile==null) {
      newLogFile=newResultDir+title+".log";
      if (title==null) {
        newLogFile=newResultDir+"Default.log";
      }
    } else {
      if (!FileAccess.isAbsolute(new File(newLogFile))) {
        newLogFile=newResultDir+newLogFile;
      }
    }
    // A blank path or "." both mean the working directory, which then becomes the test-node root.
    if (StringUtils.isBlank(jstPath) || jstPath.equals(".")) {
      jstPath=newDir;
    }
    TestNode.setRootPath(jstPath);
    if (logSumFile==null) {
      logSumFile=newLogFile+".sum";
    }
    // This must come after all the defaults above, since configure stores the final values and
    // enables restarts; -nostart then disables restarts again.
    configure(title, jstMode, startNode, icMode, newLogFile, newDir, newRecevMode,
        newScale, newTimeout, newHangTime, jstPath, newResultDir, noDelay, extraArgs);
    if (nostart) {
      restartAllowed=false;
    }

    LogStreams.redirectSystemStreams(newLogFile);

    // Class reloading uses the working directory unless the options list reload directories, and
    // it is set up only when at least one directory results.
    File[] dirs = new File[1];
    dirs[0] = new File(newDir);
    CompilerOptions copts = OptionsStore.get();
    if (copts.reloadClasses) {
      if (!StringUtils.isBlank(copts.reloadDirectories)) {
        dirs = ClassPathLoader.parseDirectories(copts.reloadDirectories);
      }
      if (dirs.length > 0) {
        ClassPathLoader.init(dirs);
      }
    }

    // A crash trace is appended only when both -cbr and -cbrl were given: an "R" line, the trace,
    // then "+" and the log path. Write errors are ignored.
    if (cbrLog!=null && cbrTarget!=null) {
      try {
        OutputStream out = FileAccess.openForAppend(cbrLog);
        TextPrinter logWriter =
            new FilterOutput(out);
        logWriter.println("R");
        JssPlayer.writeCrashTrace(
            logWriter, title, cbrTarget, startNode);
        logWriter.println("+"+newLogFile);
        logWriter.close();
      } catch (Exception e) {}
    }

    guiEnabled=!recordMode;

    TextPrinter mLog = LogStreams.getMachineLog(newLogFile);
    // Top-level playback writes "J " or "S " plus the title, and only when no start node was
    // given. Record or replay writes "R " plus the first trailing word, or nothing after the
    // space.
    if (!recordMode && !replayMode) {
      guiEnabled=true;
      if (startNode==null) {
        mLog.println((jstMode ? "J " : "S ") + title);
      }
    } else {
      mLog.println("R "+(extraArgs.length>0 ? extraArgs[0] : ""));
    }
    // The header is written before the properties file is loaded into the runtime.
    writeSummary(LogStreams.getHeaderLog(newLogFile), resultFile, projectName);
    if (resultFile!=null) {
      JSRuntime.loadProperties(resultFile);
    }
    Recorder.goldDir=newDir;
    ScriptLauncher.setLogDirectory(newDir);

    ScriptLauncher.setIncompleteFile(ifpDir);
    JSRuntime.setScale(newScale);
    JSRuntime.setTimeoutSeconds((int)newTimeout);
    StarToolImpl.init();
    // Playback branch: the four paths are chosen by jstMode and icMode. The GUI paths hand control
    // to a Recorder, and the non-GUI paths run the script in this thread.
    if (!recordMode && !replayMode) {
      EventSpy.setPlaybackMode(true, null);
      GuiRetry.slowMode=true;
      if (!jstMode) {
        if (icMode) {
          try {
            // In GUI mode, any Throwable from building the Recorder is reported and ends the
            // process with status 255.
            Recorder st = new Recorder(title, "", 0, 0, extraArgs, true, newRecevMode, false, jstMode, false);
          } catch (Throwable t) {
            ToolkitProvider.error(t);
            System.exit(255);
          }
        } else {
          // Non-GUI script: ScriptRunner for the title runs to completion before the init hook,
          // then ScriptRunner2 runs the script with the trailing words.
          JSRuntime.setScriptFactory(new ToolkitProvider());
          ScriptRunner sr = new ScriptRunner(title);
          sr.start();
          sr.waitUntilDone();
          runInitHook();
          LogStreams.printLine("Started "+title);
          JSRuntime.setInteractive(false);
          try {
            ScriptRunner2 bs = new ScriptRunner2(title, extraArgs);
            bs.run();
          } catch (Exception e) {
            ToolkitProvider.error(e);
            // The log reaches the file server only when it is closed.
            try { LogStreams.closeLog(); } catch (Exception closeExc) {}
    	System.exit(255);
    	}
        }
      } else {
        // Test-tree mode: a context file left by a restart restores the node stack, and getStart
        // then gives the title actually played.
        JssPlayer subRunner=new JssPlayer(title, icMode, startNode, extraArgs);
        if (confFile!=null) {
          subRunner.setNodeStack(ArgumentChain.fromFile(confFile));
        }
        String titleReally = subRunner.getStart();
        if (icMode) {
          try {
            Recorder st = new Recorder(titleReally, "", 0, 0, extraArgs, true, newRecevMode, true,
                false, false, true);
            st.startScript(subRunner, title);
            subRunner.start();
          } catch (Throwable t) {
            ToolkitProvider.error(t);
            System.exit(255);
          }
        } else {
          // Non-GUI tree play needs the runtime bound to this run's event and result logs before
          // running; exitWithStatus then ends the process.
          JSRuntime.initialize(LogStreams.getEventLog(newLogFile),
              LogStreams.getResultLog(newLogFile),
		  null);
          ScriptRunner sr = new ScriptRunner(titleReally);
          sr.start();
          sr.waitUntilDone();
          runInitHook();
          LogStreams.printLine("Started "+title);
          JSRuntime.setScriptFactory(subRunner);
          subRunner.run();
          JSRuntime.exitWithStatus();
        }
      }
    } else {
      // args[p] is the same word as extraArgs[0], and params are the words after it. With -nostart,
      // or with no words left, neither is used.
      boolean noScript=nostart || extraArgs.length==0;
      String myTitle=noScript ? null : args[p];
      String[] params=noScript ? null : StringUtils.tail(extraArgs);
      if (!noScript) {
        ScriptLauncher.setScript(myTitle, params);
      }
      // The Recorder below receives an empty string rather than null when no title was given.
      if (title==null) {
        title="";
      }
      // In GUI mode, the Recorder becomes the event handler only in record mode, since in this
      // branch a false replayMode means recordMode is set. In non-GUI mode, a RecordingStream
      // always takes the events.
      if (icMode) {
        Recorder st = new Recorder(myTitle, title, 0, 0, params, false, newRecevMode, false, false, replayMode, recordMode);
        if (!replayMode) {
          EventSpy.setEventHandler(st);
        }
        EventSpy.setPostToEventQueue(true);
      } else {
        RecordingStream sp = new RecordingStream(newRecevMode, title);
        EventSpy.setPostToEventQueue(true);
        EventSpy.setEventHandler(sp);
      }
      // The script is called through run() rather than start(), unlike the playback paths above.
      if (!noScript) {
        new ScriptRunner(myTitle, params).run();
      }
    }
  }

  /**
   * Works from the last "log" in the name: "t.log" becomes "t.log1", and "t.log7" becomes
   * "t.log8". A name without "log" gets ".log1", so "trace" becomes "trace.log1". A non-numeric
   * suffix is replaced by 1, so "catalog.txt" becomes "catalog1".
   */
  public static String nextLogName(String oldName) {
     String result;
     int length = oldName.length();
     int last = oldName.lastIndexOf("log");
     if (last<0) {
       result=oldName+".log1";
     } else if (last==length-3) {
       result=oldName+"1";
     } else {
       String suffix=oldName.substring(last+3);
       try {
         int next = Integer.parseInt(suffix)+1;
         result=oldName.substring(0, last+3)+next;
       } catch (Exception e) {
           result=oldName.substring(0, last+3)+"1";
       }
     }
     return result;
  } 

  public static void openUntitled(String newLogFile) throws IOException {
    Recorder st = new Recorder(newLogFile, "Untitled", 0, 0, new String[0], true, 766, true, false, true);
  }

  /**
   * Prints the run header from the static fields, so it reports whatever configure or setRunParams
   * stored last. A null printer is skipped. After the settings come a blank line, the version line
   * and a dump of the system properties.
   */
  public static void writeSummary(TextPrinter out, String resultFile,
        String projectName) {
    if (out==null) return;
    out.println("time: "+new Date());
    out.println("test name: "+testName);
    if (isInvisible())
      out.println("INVISIBLE mode");
    out.println("scale: "+scale);
    out.println("timeout: "+timeout);
    if (hangTime>-1) {
      out.println("hangtime: "+hangTime);
    }
    out.println("results dir: "+resultsDir);
    // The test-node path is printed only for GUI or test-tree runs.
    if (guiMode || jstMode) {
      out.println("JST path: "+jstPath);
    }
    if (projectName != null) {
      out.println("project: "+projectName);
    }
    if (resultFile != null) {
      out.println("properties: "+resultFile);
    }
    out.println();
    String versionStr = Version.fullVersion;
    // The first productName-length characters of the version are replaced with "JavaSpin", which
    // relies on fullVersion beginning with the product name.
    if (javaSpin) {
      // substitute the product name:
      versionStr = "JavaSpin"+
	versionStr.substring(JavaStarConfig.productName.length());
    }
    out.println(versionStr);
    out.println();
    SystemPropertiesDumper.dumpProperties(out);
    out.println();
  }

  /**
   * Only the static field and a control-log line change here; the runtime timeout set in main
   * through JSRuntime.setTimeoutSeconds is not touched, and logging errors are ignored.
   */
  public static void setTimeout(int toSet) {
    timeout=toSet;
    try {
      TextPrinter ctrlPar=LogStreams.getControlLog(logFile);
      ctrlPar.println("timeout: "+timeout);
    } catch (Exception e) {
      // ignored
    }
  }

  public static void doNothing() {
  }

  /**
   * The path depends on the logFile and currentDir statics, so configure must have run first.
   */
  private static String getResultPath() {
    return ProjectFiles.createPropsFile(logFile, currentDir).getPath();
  }

  /**
   * Enables restarts and stores every run setting that launchRestart, launch and writeSummary read
   * later.
   */
  public static void configure(String testName, boolean jstMode, String nodeName, boolean guiMode, String logFile, String currentDir, int recevMode, double scale, long timeout, int hangTime, String jstPath, String resultsDir, boolean noDelay, String[] extraArgs) {
    restartAllowed=true;
    PlaybackMain.testName=testName;
    PlaybackMain.jstMode=jstMode;
    PlaybackMain.nodeName=nodeName;
    PlaybackMain.guiMode=guiMode;
    PlaybackMain.logFile=logFile;
    PlaybackMain.currentDir=currentDir;
    PlaybackMain.recevMode=recevMode;
    PlaybackMain.scale=scale;
    PlaybackMain.timeout=timeout;
    PlaybackMain.hangTime=hangTime;
    PlaybackMain.jstPath=jstPath;
    PlaybackMain.resultsDir=resultsDir;
    PlaybackMain.noDelay=noDelay;
    PlaybackMain.extraArgs=extraArgs;
  }

  /**
   * With manip null, launchRestart closes the log under the next name before the successor is
   * queued. The files it returns are not deleted here, and exitWithStatus then ends this process.
   */
  public static void restart(String nodeName, ArgumentChain stack) throws IOException {
    launchRestart(null, nodeName, stack);
    JSRuntime.exitWithStatus();
  }
}
