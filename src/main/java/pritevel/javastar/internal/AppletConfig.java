/*
 * Turns command-line flags into public fields of one configuration object and copies most accepted
 * values into the shared option store returned by OptionsStore.get(). The constructor registers
 * three flag groups with an OptionProcessor under separate index ranges: single flags from 0,
 * one-value flags from 100 and multi-value flags from 200. The processor calls back handle, which
 * picks the group by range and passes the position within the group to applySingleFlag,
 * applyValueFlag or applyMultiFlag. Once parsing is done, applyDefaults fills fields the command
 * line left unset from the store or system properties. Some flags do their work at once, printing,
 * serving files or processing logs, and several end the process.
 */
package pritevel.javastar.internal;

import java.io.File;
import java.io.PrintStream;

import pritevel.javastar.gui.AppSettings;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.gui.LibraryLoader;
import pritevel.javastar.multi.LogFileReader;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.multi.VerificationRunner;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsReader;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.SystemPropertiesDumper;
import pritevel.utils.options.ArgCollector;
import pritevel.utils.options.DebugOptions;
import pritevel.utils.options.OptionException;
import pritevel.utils.options.OptionHandler;
import pritevel.utils.options.OptionProcessor;
import pritevel.utils.file.Server;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.ProcessManager;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.CommandTokenizer;

/**
 * Acts as its own OptionHandler, so every registered flag comes back through handle with the index
 * it was registered under.
 */
public class AppletConfig implements OptionHandler

  {
  public boolean noVerify = false;
  public boolean play = false;
  public boolean gui = false;
  /**
   * Set by -invisible, which is position 5 in singles.
   */
  public boolean zeroPeer = false;

  /**
   * Set by -jst and kept only here, not copied into the store.
   */
  public String  jstFile = null;
  public String  script = null;
  public String  resDir = null;
  public String  logFile = null;
  public String  propsFile = null;
  /**
   * Holds the raw -scale text, while the parsed number goes into the store's delay; applyDefaults
   * fills it from that delay when no flag was given.
   */
  public String   scale = null;
  public String   timeout = null;
  public String  hangTime = null;
  public String  workDir = null;
  public String  compilerPath = null;
  public String  jvmPath = null;
	/**
	 * Holds the result of FilterTypes.invert, not the text given on the command line; the store
	 * gets the same inverted value.
	 */
	public String  llFilter = null;
	/**
	 * A value of -1 means no -llcount was given, and applyDefaults replaces any negative value
	 * with the store's logLimit.
	 */
	public int     llCount = -1;

  /**
   * Holds the -classpath value, which the store keeps as addedClasspath.
   */
  public String  classpathFlag = null;
  public String  jstPath = null;

  /**
   * When non-null, getPrefix returns -applet instead of -app.
   */
  public String[] appletHtmls = null;
  public String   appClass = null;
  public String[] appArgs = null;
  /** Name and code base of an applet record target; no flag sets them. */
  public String   appletName = null;
  public String   codeBase = null;
  /**
   * Each -testargs token after it has passed through QuotedTokens.singleton.
   */
  public String[] testArgs = null;

  /**
   * Set by -archive: the first argument becomes archiveFile and the rest become archiveLogs.
   */
  public boolean  archiveMode = false;
  public String   archiveFile = null;
  public String[] archiveLogs = null;

	public boolean oneProcess = false;

  /**
   * Collect the -J and -K prefixed arguments; the no-argument constructor builds them without a
   * processor, so they are not tied to any parsing.
   */
  public ArgCollector jvmOptions;
  public ArgCollector compilerOptions;


  public static final String CLASSPATH_FLAG = "-classpath";
  /**
   * Both default to the -classpath spelling until -jcpf or -kcpf replaces them.
   */
  public String  jcpfFlag =  CLASSPATH_FLAG;
  public String  kcpfFlag =  CLASSPATH_FLAG;
  public String  javaVersion = null;
	/**
	 * Non-null once -proj has loaded a file, which makes any later -proj fail.
	 */
	protected String projectFile = null;

	/**
	 * The exact strings -jdk accepts; JDK_VERSIONS_MESSAGE repeats them as text and must list the
	 * same versions.
	 */
	private static final String[] JDK_VERSIONS =
		{ "1.1.1", "1.1.2", "1.1.3", "1.1.4", "1.1.5", "1.1.6", "1.1.7", "1.2" };
	private static final String JDK_VERSIONS_MESSAGE =
		"1.1.1, 1.1.2, 1.1.3, 1.1.4, 1.1.5, 1.1.6, 1.1.7, or 1.2";


  /**
   * The position of each name is the index applySingleFlag switches on, so reordering changes
   * which case runs; -usage at 0 and -help at 6 share one case.
   */
  private static final String[] singles = {
    "-usage", "-sysinfo", "-version", "-play", "-gui", "-invisible", "-help",
    "-1proc",
    "-fserve", "-noverify"
    };

  /**
   * The position plus VALUE_FLAG_OFFSET is the registered index, so position 5, -scale, is
   * registered as 105 and handled as case 5.
   */
  private static final String[] VALUE_FLAGS = {
    "-jst", "-script", "-resdir", "-log", "-props", "-scale", "-timeout",
    "-workdir", "-jc", "-jvm", "-hangtime", "-jstpath", "-llfilter", "-llcount",
    "-classpath", "-jcpf", "-kcpf", "-jdk", "-proj"};

  private static final String[] MULTI_VALUE_FLAGS = {
      "-logfilter", "-applet", "-app", "-testargs", "-logsum", "-archive", "-loghtml"
      };

  /**
   * The ranges only stay apart while singles and VALUE_FLAGS each hold fewer than 100 names.
   */
  private final static int VALUE_FLAG_OFFSET = 100;
  private final static int MULTI_FLAG_OFFSET = 200;



  /**
   * Builds an empty configuration without loading a project or parsing anything.
   */
  public AppletConfig()
    {
    this.compilerOptions = new ArgCollector( null, "-K" );
    this.jvmOptions = new ArgCollector(null, "-J");
    }

  public AppletConfig( String[] options ) throws OptionException
    {
    // Runs before parsing, so values that flag handlers write into the store overwrite those of
    // the last project.
    LibraryLoader.loadLastProject();
    OptionProcessor proc = new OptionProcessor();
    for (int i = 0; i < singles.length; i++)
      proc.register( singles[i], 0, 0, this, i, false );
    for (int i = 0; i < VALUE_FLAGS.length; i++)
      proc.register( VALUE_FLAGS[i], 0, 1, this, VALUE_FLAG_OFFSET + i, false );
    for (int i = 0; i < MULTI_VALUE_FLAGS.length; i++)
      proc.register( MULTI_VALUE_FLAGS[i], 0, -1, this, MULTI_FLAG_OFFSET + i, false );

    // Both collectors are handed the processor, so the -J and -K prefixes are parsed in the same
    // pass as the named flags.
    this.jvmOptions = new ArgCollector( proc, "-J" );
    this.compilerOptions = new ArgCollector( proc, "-K" );

    new DebugOptions( "-jsdb", "-jsdbf" ).registerOptions(proc);

    // A non-null result is error text and becomes an OptionException; handlers that already ran
    // have changed the store by then.
    String err = proc.process( options );
    if (err != null) throw new OptionException(err);


      // append the -J flags from the command line to the stored JVM options
    if (!jvmOptions.isEmpty())
      {
      String classpathText = OptionsStore.get().jvmArgs;
      if (classpathText == null) classpathText = "";
      boolean isBlank = StringUtils.isBlank(classpathText);

      String fromCL = QuotedTokens.quoteTokens(jvmOptions.getValues());
      classpathText = isBlank ? fromCL :
        (classpathText + " " + fromCL);
      OptionsStore.get().jvmArgs = classpathText;
      }
    // Stored compiler arguments come first and -K arguments follow; with nothing stored the -K
    // array is used as it is.
    if (!compilerOptions.isEmpty())
      {
      String[] sa1 = OptionsStore.get().compilerArgs;
      String[] sa2 = compilerOptions.getValues();
      if (sa1 == null)
        OptionsStore.get().compilerArgs = sa2;
      else
        OptionsStore.get().compilerArgs = StringArrays.concat(sa1, sa2);
      }
    }

  /**
   * Returns the stored JVM arguments, with null or blank text turned into the empty string so
   * callers need not check for null.
   */
  public String getJvmArgs()
    {
    String classpathText = OptionsStore.get().jvmArgs;

    if (StringUtils.isBlank(classpathText))
      classpathText = "";
    return classpathText;
    }


  /**
   * Cases follow the order of VALUE_FLAGS, and most set a field and write the same value into the
   * store.
   */
  private void applyValueFlag( int index, String option ) throws OptionException
    {
    switch (index)
      {
      case 0: jstFile = option; break;
      case 1: script = option; break;
      case 2: resDir = option;
              OptionsStore.get().resultsDirectory = option;
              break;
      case 3: logFile = option; break;
      case 4: propsFile = option;
              OptionsStore.get().testProperties = option;
              break;
      // An OptionException thrown inside the try is not a NumberFormatException, so it passes the
      // catch unchanged: "-1" fails the range check, "abc" fails parsing, and both report the same
      // message; "0.5" stores delay 0.5.
      case 5: scale = option;
              try {
                double tmp = Double.valueOf(option).doubleValue();
                if (tmp < 0.0) throw new OptionException("-scale argument must be non-negative real number.");
                OptionsStore.get().delay = tmp;
                }
              catch (NumberFormatException nfe)
                {
                throw new OptionException("-scale argument must be non-negative real number.");
                }
              break;
      // Integer.parseInt rejects text such as "1.5", which reaches the catch and gives the same
      // message as a negative value.
      case 6: timeout = option;
              try{
                int tmp = Integer.parseInt(option);
                if (tmp < 0) throw new OptionException("-timeout argument must be non-negative integer.");
                OptionsStore.get().timeout = tmp;
                }
              catch (NumberFormatException nfe)
                {
                throw new OptionException("-timeout argument must be non-negative integer.");
                }
              break;
      case 7: workDir = option;
              OptionsStore.get().workingDirectory = option;
              break;
      // Only an existing regular file passes, so a directory or a missing path is rejected before
      // anything is stored.
      case 8: if (!new File(option).isFile())
                {
                throw new OptionException(option + " does not exist. -jc requires the full path of your Java compiler.");
                }
              compilerPath = option;
              OptionsStore.get().compilerPath = option;
              break;
      case 9: if (!new File(option).isFile())
                {
                throw new OptionException(option + " does not exist. -jvm requires the full path of your Java Virtual Machine.");
                }
              jvmPath = option;
              OptionsStore.get().jvmPath = option;
              break;
      case 10: hangTime = option;
              try{
                int tmp = Integer.parseInt(option);
                if (tmp < 0) throw new OptionException("-hangtime argument must be non-negative integer.");
                OptionsStore.get().hangTimeout = tmp;
                }
              catch (NumberFormatException nfe)
                {
                throw new OptionException("-hangtime argument must be non-negative integer.");
                }
              break;
      // Also sets TestNode's root path at once, not only the stored value.
      case 11: jstPath = option;
               TestNode.setRootPath(jstPath);
               OptionsStore.get().jstPath = option;
               break;
      // FilterTypes.check returns error text or null; only text that passes is inverted and
      // stored.
      case 12:
              String err = FilterTypes.check(option);
              if (err != null)
                {
                throw new OptionException(err);
                }
              llFilter = FilterTypes.invert(option);
              OptionsStore.get().filterCodes = llFilter;
              break;
      case 13:
              try{
                int tmp = Integer.parseInt(option);
                if (tmp < 0) throw new OptionException("-llcount argument must be non-negative integer.");
                llCount = tmp;
                OptionsStore.get().logLimit = tmp;
                }
              catch (NumberFormatException nfe)
                {
                throw new OptionException("-llcount argument must be non-negative integer.");
                }
              break;
      case 14: classpathFlag = option;
               OptionsStore.get().addedClasspath = option;
               break;
      case 15: jcpfFlag = option;
               OptionsStore.get().jvmClasspathFlag = option;
               break;
      case 16: kcpfFlag = option;
               OptionsStore.get().compilerClasspathFlag = option;
               break;
			// Needs an exact match, so "1.1" alone is rejected; every accepted 1.1.x sets
			// isJava11, "1.2" clears it, and initJavac runs after that flag is set.
			case 17:
				boolean matched = false;
				for (int i = 0; i < JDK_VERSIONS.length; i++ )
					if (option.equals(JDK_VERSIONS[i]))
						matched = true;
				if (!matched) throw new OptionException(getJdkVersionsMessage());
				javaVersion = option;
        JavaToolPaths.isJava11 = option.startsWith("1.1", 0);
        JavaToolPaths.initJavac();
				break;
      // Rejected when the store reports unsaved changes or a project was already given; the file
      // must exist, and a load failure reports only the file name, not the cause.
      case 18: if (OptionsStore.hasUnsavedChanges() || projectFile != null)
                  throw new OptionException("-proj may only occur as the first flag.");
                File cfgFile = new File(option);
                if (!cfgFile.exists()) throw new OptionException("Project file "+ option + " does not exist.");
                projectFile = option;
                try {
                  OptionsStore.load(cfgFile);
                  } catch (Exception e)
                  {
                  throw new OptionException("Error reading project file "+ option);
                  }
               break;
      // Adds the offset back so the message shows the index as it was registered.
      default: throw new OptionException("Unknown kind: " + (index + VALUE_FLAG_OFFSET));
      }
    }

  /**
   * Fills each field still unset after parsing; workDir is settled first because resDir falls back
   * to it, so with neither flag nor stored values both become user.dir.
   */
  public void applyDefaults( AppSettings ui )
    {
    CompilerOptions cfg = OptionsStore.get();
      // default values
    if (workDir == null)
      {
      String ts = cfg.workingDirectory;
      if (!StringUtils.isBlank(ts))
        workDir = ts;
      else
        workDir = SystemProps.get("user.dir");
      }

    if (resDir == null)
      {
      String ts = cfg.resultsDirectory;
      if (!StringUtils.isBlank(ts))
        resDir = ts;
      else
        resDir = workDir;
      }

    // Runs only when no -J flag was given; malformed stored text is ignored and leaves the
    // collector empty.
    if (jvmOptions.isEmpty())
      {
      String s = cfg.jvmArgs;
      if (!StringUtils.isBlank(s))
        {
        try{
          addJvmFlags(s);
          } catch (OptionException ignored) { }
        }
      }

    if (classpathFlag == null)
      {
      String s = cfg.addedClasspath;
      if (!StringUtils.isBlank(s))
        classpathFlag = s;
      }

    // These three are filled from the store's numbers as text whenever no flag set them.
    if (scale == null)
      scale = String.valueOf(cfg.delay);
    if (timeout == null)
      timeout = String.valueOf(cfg.timeout);
    if (hangTime == null)
      hangTime = String.valueOf(cfg.hangTimeout);
    if (propsFile == null)
      {
      String ts = cfg.testProperties;
      if (!StringUtils.isBlank(ts))
        propsFile = ts;
      }
    // The JVM and compiler paths come from OptionsReader instead of straight from the store.
    if (jvmPath == null)
      jvmPath = OptionsReader.getJvmPath();
    if (compilerPath == null)
      compilerPath = OptionsReader.getCompilerPath();
    if (jstPath == null)
      {
      String s = cfg.jstPath;
      if (!StringUtils.isBlank(s))
        jstPath = s;
      }
    // Any non-null stored class counts, even an empty one; stored arguments are split back into
    // tokens, blank text gives an empty array, and arguments set earlier are kept.
    if (appClass == null)
      {
      String val = cfg.appClass;
      if (val != null)
        {
        appClass = val;
        if (appArgs == null)
          {
          if (!StringUtils.isBlank(val = cfg.appArgs))
            appArgs = (new CommandTokenizer(val)).toArray();
          else
            appArgs = new String[0];
          }
        }
      }
    // The store keeps the applet pages as one quoted string, which is split back into tokens here.
    if (appletHtmls == null)
      {
      if (!StringUtils.isBlank(cfg.Applet))
        appletHtmls = (new CommandTokenizer(cfg.Applet)).toArray();
      }

    // Taken from the store as is; case 12 stores the inverted form, so both sources hold the same
    // form.
    if (llFilter == null)
      llFilter = cfg.filterCodes;

    // The stored logLimit is cast to int.
    if (llCount < 0)
      llCount = (int)cfg.logLimit;
    }

  /**
   * Never returns null: with no stored compiler arguments it returns an empty array; otherwise it
   * returns the stored array itself.
   */
  public String[] getExtraArgs()
    {
    String[] ret = OptionsStore.get().compilerArgs;
    return ret == null ? new String[0] : ret;
    }


  public static void printVersion( PrintStream os )
    {
    os.println( Version.fullVersion );
    os.println();
    }


  /**
   * Cases follow the order of singles, and the cases that call System.exit end the process before
   * any later flag is parsed.
   */
  private void applySingleFlag(int index) throws OptionException
    {
    String[] args;
    switch (index)
      {
      case 0: case 6: printUsage(System.out); System.exit(0); break;
      case 1: printSysInfo(System.out); System.exit(0); break;
      case 2: printVersion(System.out); System.exit(0); break;
      case 3: play =true; break;
      case 4: gui = true; break;
      case 5: zeroPeer = true; break;
			case 7: oneProcess = true; break;
      // -fserve starts Server with one fixed argument, then waits in ProcessManager.waitForExit
      // before parsing goes on; any Throwable prints its stack trace and exits with status 1.
      case 8:
        args = new String[1];
        args[0] = "38803";
        try{
          Server.main( args );
          }
        catch( Throwable t )
          {
          t.printStackTrace();
          System.exit(1);
          }
        ProcessManager.waitForExit();
        break;
      case 9: noVerify = true; break;
       default:
        throw new OptionException("Unknown kind: " + index);
      }
    }


	public static String getJdkVersionsMessage()
		{
		return "-jdk must be followed by one of the following: " +
			JDK_VERSIONS_MESSAGE;
		}

	/**
	 *  Prints the version followed by the system properties. */
	public static void printSysInfo( PrintStream os )
		{
		printVersion(os);
		SystemPropertiesDumper.dumpProperties(os);
		}

  /**
   * For value flags option[1] is the value; for multi-value flags the first element is dropped, so
   * index 205 with "-archive a.jar x.log" reaches case 5 with {"a.jar", "x.log"}.
   */
  public void handle( int index, String option[] ) throws OptionException
    {
    if (index < VALUE_FLAG_OFFSET )
      {
      applySingleFlag( index );
      }
    else if (index < MULTI_FLAG_OFFSET)
      {
      index -= VALUE_FLAG_OFFSET;
      applyValueFlag(index, option[1]);
      }
      // multiparam flag
    else
      {
      index -= MULTI_FLAG_OFFSET;
      String[] args = StringUtils.tail(option);
      applyMultiFlag(index, args );
      }
    }


  /**
   * Cases follow the order of MULTI_VALUE_FLAGS; a wrong argument count prints the usage line to
   * System.err and exits with status 1.
   */
  private void applyMultiFlag( int index, String[] args ) throws OptionException
    {
    switch (index)
      {
      case 0:
        if (args.length < 2 || args.length > 3)
          {
          System.err.println( "-logfilter filter infile [outfile]" );
          System.exit(1);
          }
        // Unlike -logsum, the process does not exit here, so parsing continues after the log is
        // filtered.
        LogFileReader.process(args);
        break;
      case 1: appletHtmls = args;
              // Stored as quoted text so that applyDefaults can split it back into the same
              // tokens.
              OptionsStore.get().Applet = QuotedTokens.quoteTokens(args);
              break;
      case 2: if (args.length < 1)
                {
                System.err.println( "-app classname (args)*" );
                System.exit(1);
                }
              // The first argument is the class and the rest are its arguments, which may be none.
              appClass = args[0];
              appArgs = StringUtils.tail(args);
              OptionsStore.get().appClass = appClass;
              OptionsStore.get().appArgs = QuotedTokens.quoteTokens(appArgs);
              break;
      case 3:
                final int L = args.length;
                String[] tmp = new String[L];
                // The index is declared outside the loop so the catch can name the token that
                // failed to parse.
                int i = 0;
                try {
                  for (; i < tmp.length; i++)
                    tmp[i] = QuotedTokens.singleton(args[i]);
                  }
                catch( Exception e )
                  {
                  String err = "Malformed argument (" + e.getMessage() + "): " + args[i];
                  throw new OptionException(err);
                  }
                testArgs = tmp; break;

      case 4:
        if (args.length < 1)
          {
          System.err.println( "-logsum (infile)+ [-out outfile]" );
          System.exit(1);
          }
        // Always ends the process after the summary, whatever the result.
        VerificationRunner.main(args);
        System.exit(0);
        break;
      case 5: if (args.length < 2)
                {
                System.err.println( "-archive <archivefile> <logfile> [<logfile> ...]" );
                System.exit(1);
                }
              archiveMode = true;
              archiveFile = args[0];
              archiveLogs = StringUtils.tail(args);
              break;
      case 6: if (args.length < 2)
                {
                System.err.println( "-loghtml filter infile [outfile]" );
                System.err.println( "filter may include the characters E T 1 2 or just be '-' to indicate no extras." );
                System.exit(1);
                }
              // Also does not exit, so later flags are still handled.
              BuildRunner.process(args);
              break;
      default: throw new OptionException("Unknown kind: " + (index + MULTI_FLAG_OFFSET));
      }
    }





  /**
   * The flag that names the record target: -applet for applet pages, else -app.
   */
  public String getPrefix()
    {
    return appletHtmls != null ? "-applet" : "-app";
    }

  /**
   * Builds the JVM arguments from whatever the store holds at the time of the call.
   */
  public String[] getAllArgs()
    {
    return OptionsReader.getJvmArgsSafe(OptionsStore.get());
    }


  /**
   * Splitting errors become an OptionException that keeps the original message; applyDefaults
   * relies on this for stored JVM text.
   */
  public void addCompilerFlags( String line ) throws OptionException
    {
    try {
      addCompilerFlags( QuotedTokens.split(line) );
      }
    catch( Exception e ) { throw new OptionException(e.getMessage()); }
    }
  /**
   * Hands the split tokens to the collector's setValues; addJvmFlags below does the same for the
   * JVM collector.
   */
  public void addCompilerFlags( String[] args )
    {
    this.compilerOptions.setValues(args);
    }
  public void addJvmFlags( String line ) throws OptionException
    {
    try {
      addJvmFlags( QuotedTokens.split(line) );
      }
    catch( Exception e ) { throw new OptionException(e.getMessage()); }
    }
  public void addJvmFlags( String[] args )
    {
    this.jvmOptions.setValues(args);
    }



  /**
   * The help text is written out line by line, so a flag added to the arrays above does not show
   * up here unless it is also added.
   */
  public static void printUsage( PrintStream os )
    {
    os.println( JavaStarConfig.productName + " command line usage:" );
    os.println( "misc:" );
    os.println( "  -usage  or  -help" );
    os.println( "\tprint this message." );
    os.println( "  -sysinfo" );
    os.println( "\tprint out system properties" );
    os.println( "  -version" );
    os.println( "\tprint the version number of " + JavaStarConfig.productName );
    os.println( "  -logfilter flags logfile [outfile]" );
    os.println( "\tapply filters to logfile and print it to outfile or System.out" );
    os.println( "\tfilters are any combination of \"ACDEHMRSTX12\"");
    os.println( "\t" + LogFileReader.describeTypes( ", " ) );
    os.println( "\t(must be last flag)" );
    os.println( "  -logsum (logfile)+ [-out outfile]" );
    os.println( "\tsummarize the logfile(s) and print it to outfile or System.out" );
    os.println( "\t(must be last flag)" );
    os.println( "  -loghtml filter infile [outfile]" );
    os.println( "\tlike logfilter, except extracts to HTML and filter is limited to \"ET12\"");
    os.println( "  -archive archivefile (logfile)+" );
    os.println( "\tadd the logfiles into the archive. Logfiles already in the archive are overwritten." );
    os.println( "\t(must be last flag)" );

    os.println( "playback or record:" );
    os.println( "  -proj file" );
    os.println( "\tUse file as the current project file." );

    os.println( "  -jst name.jst" );
    os.println( "\tJST file name for editing or playback." );

    os.println( "  -script classname" );
    os.println( "\tScript (fully-qualified) class name for record or playback." );

    os.println( "  -props propertyfile" );
    os.println( "\tloads user test properties from file for playing test." );

    os.println( "  -llfilter flags" );
    os.println( "  -llcount size" );
    os.println( "\tlimit the contents of the log file once it reaches specified size." );
    os.println( "\tflags are from -logfilter, except those listed will be suppressed." );

    os.println( "  -workdir dir" );
    os.println( "\tuse dir as output directory for recorded scripts. This affects the effective classpath for playback." );

    os.println( "  -resdir dir" );
    os.println( "\troot directory of results files (including log)" );

    os.println( "  -jstpath searchpath" );
    os.println( "\tsearch path for JST files (same syntax as CLASSPATH)" );

    os.println( "  -log filename" );
    os.println( "\tprint log to filename" );

    os.println( "  -scale n" );
    os.println( "\tscale the delay by n" );

    os.println( "  -timeout n" );
    os.println( "\tset timeout to n seconds" );

    os.println( "  -hangtime n" );
    os.println( "\tset time limit between script events to n seconds - prevents endless hangs." );

    os.println( "  -jvm filepath" );
    os.println( "\tJava Virtual Machine to use for subprocesses." );

    os.println( "  -jc filepath" );
    os.println( "\tJava compiler to use when compiling." );

    os.println( "  -jcpf flag" );
    os.println( "\tFlag to use for the JVM in place of '" + CLASSPATH_FLAG + "'"  );

    os.println( "  -kcpf flag" );
    os.println( "\tFlag to use for the compiler in place of '" + CLASSPATH_FLAG  + "'" );

    os.println( "  -J<flag>" );
    os.println( "\tFlag or argument to pass to JVM subprocess (e.g. -J-mx64m )" );
    os.println( "  -K<flag>" );
    os.println( "\tFlag or argument to pass to compiler subprocess (e.g. -K-g )" );

  	os.println( "  -jdk version" );
  	os.println( "\tTell " + JavaStarConfig.productName +
  							" which JDK your JVM is equivalent to. Must be one of " +
  							JDK_VERSIONS_MESSAGE );

    os.println( "record:" );
    os.println( "  -applet (html)+" );
    os.println( "\trecord all the applets in all the htmls at once." );
    os.println( "\t(must be last flag)" );

    os.println( "  -app classname (args)*" );
    os.println( "\tuse classname as GUT and args as its args." );
    os.println( "\t(must be last flag)" );

    os.println( );

    os.println( "playback (does not show main " + JavaStarConfig.productName + " GUI):" );
    os.println( "  -play" );
    os.println( "\tStart a playback immediately (requires -jst or -script)" );

    os.println( "  -1proc" );
    os.println( "\tRun the playback in the current process rather than a subprocess. (requires -play)" );
    os.println( "  -noverify" );
    os.println( "\tDo not perform non-synchronizing verifications during play. (not for normal use)" );

    os.println( "  -fserve" );
    os.println( "\tStart a file server for use with browser-testing." );

    os.println( "  -gui" );
    os.println( "\tshow " + JavaStarConfig.productName + " GUI during playback." );

    os.println( "  -invisible" );
    os.println( "\tdo not show the GUI being tested during playback." );

    os.println( "  -testargs (args)*" );
    os.println( "\tArguments for the test being run." );
    os.println( "\t(must be last flag)" );

    os.println( );
    }

  /**
   * The leading space lets the result be appended straight after other command text; with no
   * stored compiler arguments it is a space followed by whatever quoteTokens gives for an empty
   * array.
   */
  public String getArgsString()
    {
    return " " + QuotedTokens.quoteTokens(this.getExtraArgs());
    }

  }
