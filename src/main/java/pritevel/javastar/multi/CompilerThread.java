package pritevel.javastar.multi;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsReader;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectFile;
import pritevel.javastar.internal.JavaSourceCompiler;
import pritevel.javastar.internal.JavaStarMain;
import pritevel.utils.io.FileUtils;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.io.FirstLineFile;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.TeeOutputStream;
import pritevel.utils.tools.StreamPumper;
import pritevel.utils.utils.CommandLines;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.ProcessManager;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.VectorUtils;

/** 
  * Runs an external JVM process in its own thread and handles the file it leaves
  * behind. The work is done by runCompile().
  * To register for process notifications with ProgressListener, call setCallback().
  * 
  *  @see ProgressListener
  */
public class CompilerThread extends Thread implements LauncherConstants,LaunchOptions
  {
  protected ProgressListener Callback=null;
  private String ifpPath;
  private String[] jvmOptions;
  private String[] compilerArgs;
  private String[] extraArgs;  
  private String Compiler;
  private boolean done=false;
  private boolean destroyed=false;  
  private Process process=null;
  private LineReaderThread outputReader=null;
  private int exitCode=0;
  private String status=null;
  private String resultLine=null;
  private ByteArrayOutputStream outputBuffer=new ByteArrayOutputStream();
  public static boolean oneProcess=false;


  public CompilerThread
      (
      CompilerOptions opts,
      String[] jvmOptions,
      String execDir,
      String[] compilerArgs,
      String[] psArgs,
      String propertyPath,
      boolean windowlessMode,
      String j2cPath
      ) throws java.io.IOException
    {
    this.jvmOptions=jvmOptions;

    // Without Java 1.1 paths, the JIT is switched off unless the run is gui-less. JDK 9 and later
    // refuse -Xbootclasspath: the child gets the module flags of the build instead, which patch
    // the tool's java.awt classes into java.desktop.
    if (!JavaToolPaths.isJava11)
      {
      boolean nogui=(windowlessMode || ((compilerArgs!=null) &&
          StringUtils.anyStartsWith(StringArrays.nonNull(compilerArgs),"-nogui")));
      if (!nogui) this.jvmOptions=StringArrays.concat(this.jvmOptions,"-Djava.compiler=NONE");
      this.jvmOptions=StringArrays.concat(this.jvmOptions,moduleFlags());
      }

    // The child runs on ZeroToolkit; the toolkit name this VM would use is passed on as
    // pritevel.toolkit.real. If the lookup fails, that property is left out. JDK 9 and later
    // ignore awt.toolkit, so the child is started on a virtual display, where nothing shows.
    if (windowlessMode)
      {
      this.jvmOptions=StringArrays.concat(new String[] {"xvfb-run","-a"},this.jvmOptions);
      this.jvmOptions=StringArrays.concat(this.jvmOptions,
          "-Dawt.toolkit=pritevel.javastar.zeropeer.ZeroToolkit");
      String realToolkit=SystemProps.get("awt.toolkit");
      if (realToolkit==null)
        {
        try
          {
          realToolkit=Toolkit.getDefaultToolkit().getClass().getName();
          }
        catch (Throwable thr) { Debug.printThrowable(thr); }
        }
      if (realToolkit!=null)
        {
        this.jvmOptions=StringArrays.concat(this.jvmOptions,
            "-D"+realToolkitName+"="+realToolkit);
        }
      }

    this.jvmOptions=StringArrays.concat(this.jvmOptions,playbackMainClass);

    // Collects the child's arguments in the order they are passed.
    Vector v=new Vector(60);

    // The given options are saved to a project file in execDir and passed with -proj. -projcom
    // names the options store file, marked "(MODIFIED)" when it has unsaved changes.
    if (opts!=null)
      {
      File ostF = OptionsStore.getCurrentFile();
      if (ostF!=null)
        {
        boolean dirty=OptionsStore.hasUnsavedChanges();
        v.addElement("-projcom");
        v.addElement(ostF+(dirty?" (MODIFIED)":""));
        }

      // Set before saving, so the project file carries the javac path.
      if (StringUtils.isBlank(opts.compilerPath))
        {
        JavaToolPaths.initJavac();
        opts.compilerPath=JavaToolPaths.javac;
        }

      File projFileName=ProjectFiles.createProjectFile("test",execDir);

      ProjectFile.save(opts,projFileName);

      v.addElement("-proj");
      v.addElement(""+projFileName);
      }

    // Without opts, the remaining settings come from the current store.
    if (opts==null) opts=OptionsStore.get();

    // testProperties serves as the property file path when none was given. A missing file throws
    // before any process is started.
    if (propertyPath==null)
      {
      String customArgs=opts.testProperties;
      if (!StringUtils.isBlank(customArgs))
        {
        propertyPath=customArgs.trim();         
        }
      }
    if (propertyPath!=null)
      {
      File src=new File(propertyPath);
      if (!src.exists())
        {
        throw new java.io.IOException("Property file "+propertyPath+" not found.");
        }
      File dst=ProjectFiles.createPropsFile("test",execDir);
      FileUtils2.copy(src,dst);
      v.addElement("-props");
      v.addElement(""+dst);
      }

    // The child may leave a file at this path; runCompile reads it after the child exits.
    ifpPath=allocateIfpPath(execDir);

    v.addElement("-ifp"); v.addElement(ifpPath);

    if (j2cPath!=null)
      {
      v.addElement("-jc");
      v.addElement(j2cPath);
      }

    if ((JavaStarMain.options!=null) && JavaStarMain.options.noVerify)
      {
      v.addElement("-noverify");
      }

    // Handed to compileInline for the source the child leaves behind.
    Compiler=j2cPath;
    // A negative log limit adds neither limit flag. -loglimft takes the filter codes, not a file.
    long logLimit=opts.logLimit;
    if (logLimit>=0)
      {
      String filterCodes=opts.filterCodes;
      if (!StringUtils.isBlank(filterCodes))
        {
        v.addElement("-loglimct"); v.addElement(String.valueOf(logLimit));
        v.addElement("-loglimft"); v.addElement(filterCodes);
        }
      }

    v.addElement("-kcpf"); v.addElement(OptionsReader.getCompilerClasspathFlag());

    String[] includes=OptionsReader.getCompilerArgs();
    for (int i=0; i<includes.length; i++)
      {
      v.addElement("-K"+includes[i]);
      }

    String jPath=OptionsReader.getJstPath();
    if (!jPath.equals(""))
      {
      v.addElement("-jpath");
      v.addElement(jPath);
      }

    VectorUtils.append(v,Debug.getCallerInfo("-jsdb","-jsdbf"));
    // Caller arguments come after all flags built here.
    VectorUtils.append(v,compilerArgs);

    this.compilerArgs=StringUtils.vectorToArray(v);

    // Appended after compilerArgs in runCompile.
    this.extraArgs=psArgs;
    }


  public CompilerThread(String[] jvmOptions, String execDir, String[] compilerArgs,
      String[] psArgs, String propertyPath,
      boolean windowlessMode, String j2cPath)
      throws java.io.IOException
    {
    this(null,jvmOptions,execDir,compilerArgs,psArgs,propertyPath,windowlessMode,j2cPath);
    }


  public CompilerThread(String[] jvmOptions, String execDir, String argsString,
      String[] psArgs, String propertyPath,
      boolean windowlessMode, String j2cPath)
      throws Exception
    {
    this(jvmOptions,execDir,QuotedTokens.split(argsString),psArgs,
            propertyPath,windowlessMode,j2cPath);
    }


  /**
   * The JVM flags the build writes as jvmFlags to internal/jvm.properties, one per word.
   */
  public static String[] moduleFlags()
    {
    Properties p=new Properties();
    try
      {
      InputStream in=CompilerThread.class.getResourceAsStream("/pritevel/javastar/internal/jvm.properties");
      p.load(in);
      in.close();
      }
    catch (Exception e) { Debug.printThrowable(e); }
    String flags=p.getProperty("jvmFlags","").trim();
    return flags.length()==0 ? new String[0] : flags.split("\\s+");
    }


  /**
   * The flag is set before the kill so runCompile starts no follow-up run.
   */
  public void destroy()
    {
    this.destroyed=true;
    if (this.process!=null) this.process.destroy();
    }


  public String first()
    {
    return resultLine;
    }


  public String lastLine()
    {
    if ((status!=null) && status.equals("ABORTED"))
      {
      return "ABORTED";
      }
    return outputReader.last();
    } 


  public static String allocateIfpPath(String path)
    throws java.io.IOException
    {
    return IncompFileNames.allocateIncompPath(path);
    }

  
  /**
   * Polls every 250 ms until runCompile has created the reader. The status is the reader's last
   * line at that moment.
   */
  public void startReader()
    {
    while (true)
      {
      if (outputReader!=null) break;
      try { Thread.sleep(250); }
      catch (Exception ignore) { }
      }
    new ProcessWaiter(process,outputReader).start();
    if (outputReader!=null) this.status=outputReader.last();
    resultLine=status;
    }


  /**
   * Arguments are written to a file named "args" beside the ifp file; the child gets only the JVM
   * options and that file's path.
   */
  public void runCompile(String[] jvmOptions, String[] compilerArgs, String[] psArgs, String ifpPath)
      throws Throwable
    {
    File ifpFile=new File(ifpPath);

    File dir=FileUtils2.parent(ifpFile);

    String[] exec=StringArrays.concat(compilerArgs,psArgs);

    Debug.println("exec: "+VectorUtils.arrayToString(exec,"",""," "));
    
    File argsFile=FileUtils.write(StringArrays.encode(exec),dir,"args");
    exec=StringArrays.concat(jvmOptions,argsFile.toString());

    // Runs the playback in this VM on the arguments file, which PlaybackMain reads and deletes,
    // and waits for it; no process is launched.
    if (oneProcess)
      {
      String[] args=StringUtils.wrapInArray(argsFile.toString());
      pritevel.javastar.multi.PlaybackMain.main(args);
      ProcessManager.waitForExit();
      return;
      }

    process=Runtime.getRuntime().exec(CommandLines.quoteArgs(exec));

    outputReader=new LineReaderThread(process.getInputStream());
    // Stderr goes both to System.err and to the buffer that getOutput returns.
    new StreamPumper(process.getErrorStream(),new TeeOutputStream(outputBuffer,System.err));

    exitCode=process.waitFor();

    if (ifpFile.exists())
      {
      String javaSourceCode=(new FirstLineFile(ifpFile)).toString();
      // Deleted after reading, so a follow-up run on the same path does not see this file.
      ifpFile.delete();
      // A leading '#' means the file holds arguments for another run
      if (javaSourceCode.startsWith("#"))
        {
        if (!destroyed)
          {
          // The rest of the line is split into the next run's arguments, with no extra arguments.
          // exitCode ends up holding the last run's code.
          runCompile(jvmOptions,QuotedTokens.split(javaSourceCode.substring(1)),new String[0],ifpPath);
          }
        }
      else if (javaSourceCode.length()>0)
        {
        if (Callback!=null) Callback.onOutput(javaSourceCode);
        String errorMessage=null;
        // Only Error is caught; other throwables reach run().
        try { JavaSourceCompiler.compileInline(javaSourceCode,Compiler); }
        catch (Error anyError)
          {
          errorMessage="Exception trying to compile: "+anyError.getMessage();
          }

        // An empty message counts as success, so the callback gets null.
        if ((errorMessage!=null) && errorMessage.equals("")) errorMessage=null;
        if (Callback!=null) Callback.onError(errorMessage);
        else if (errorMessage!=null) System.err.println(errorMessage);
        }
      }
    }


  public String getOutput()
    {
    return outputBuffer.toString();
    }


  /**
   * Whatever runCompile throws, done is set, complete() is called and waiters are woken. A throw
   * sets exitCode to 255, the status of a run that failed to start.
   */
  public void run()
    {
    try
      {
      runCompile(jvmOptions,compilerArgs,extraArgs,ifpPath);
      }
    catch (Throwable thr)
      {
      thr.printStackTrace();
      exitCode=255;
      }

    done=true;
    if (Callback!=null) Callback.complete();
    synchronized(this) { notify(); }
    }

 
  /**
   * Set the callback for the progress meter
   * @see ProgressListener
   */
  public void setCallback(ProgressListener C)
    {
    Callback=C;
    }


  /**
   * Returns at once if the run is done. An interrupt ends the wait and returns exitCode as it
   * stands.
   */
  public synchronized int waitFor()
    {
    if (!done) try { this.wait(); } catch (InterruptedException e) { }
    return exitCode;
    }       
  }
