package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;

import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.listener.TargetFinder;
import pritevel.javastar.gui.TestComposer;
import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.base.Abortable;
import pritevel.utils.base.Notifier;
import pritevel.utils.codegen2.Literals;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;

/**
 * <p>This class is responsible for interpreting the JSS file format by
 * launching the child scripts indicated by a file. Object of this
 * class also coordinate Debugger and Scaler operations.
 */

public class JssPlayer extends Thread implements TargetFinder, Abortable
{
	/** The name of the file being interpreted. */
	String fileName;
	/**
	 * Root is the whole JSS tree. Current is the node being played, and null ends play.
	 */
	TestNode Root, Current;
	/**
	 * One level is pushed on entering a nested node and popped on leaving it, so the chain depth
	 * follows the node depth.
	 */
	ArgumentChain nodeStack;
	String[] scriptArgs;
	/** Notified of each node entered, and with null when play ends. */
	Notifier listener = null;

	public void setListener(Notifier listener)
	{
		this.listener = listener;
	}

	/** Notified when the JSS file terminates. */
	Notifier observer = null;
	/** Set when the user aborts (stops) the script. */
	protected volatile boolean aborted = false;
	/** The ScriptRunner still playing when user aborts. */
	protected volatile ScriptRunner2 currentScript = null;
	/** Set when we have started at a non-initial node in this JSS file. */
	boolean startedAtNode = false;
	/** Files from the debugger launch, deleted after each script. */
    private File[] tempFiles = null;


	/**
	 * Construct a new Playback Manager to read the given JSS file.
	 * @param F The file to play
	 * @param windowed Say whether a JSS player window is desired.
	 * @exception IOException File can't be read.
	 * @exception CycleException From reading the JSS node tree.
	 */
	public JssPlayer(String F, boolean windowed) throws IOException,
			CycleException
	{
		this(F, windowed, null, new String[0]);
	}
	/**
	 * Construct a new Playback Manager to read the given JSS file
	 * starting at the given node.
	 * @param F The file to play
	 * @param windowed Say whether a JSS player window is desired.
	 * @param L The node from which to start playing the script
	 * @exception IOException File can't be read.
	 * @exception CycleException From reading the JSS node tree.
	 */
	public JssPlayer(String F, boolean windowed, String L) throws IOException,
			CycleException
	{
		this(F, windowed, L, new String[0]);
	}

	/**
	 * Construct a new Playback Manager to read the given JSS file
	 * starting at the given node.
	 * @param F The file to play
	 * @param windowed Say whether a JSS player window is desired.
	 * @param L The node from which to start playing the script
	 * @param args The arguments passed to this script.
	 * @exception IOException File can't be read.
	 * @exception CycleException From reading the JSS node tree.
	 */
	public JssPlayer(String F, boolean windowed, String L, String[] args)
			throws IOException, CycleException
	{
		Root = TestNode.fromFile(F, null);
		fileName = F;
		if (Root == null)
			throw new IOException("Malformed JSS file: " + F);
		if (windowed)
		{
			listener = TestComposer.createRunner(Root);
		}
		// Must come before run, since leave and finish write to psLog and logStream.
		openLogs(F);
		Current = Root;
		if (L != null)
		{
			Current = Root.nodeAt(L);
			// Suppresses the entry records for this first node only.
			startedAtNode = true;
		}
		scriptArgs = args;
		if (scriptArgs == null) scriptArgs = new String[0];
		nodeStack = new ArgumentChain(null, scriptArgs);
	}

	/**
	 * Static and shared by every player; opened by the first one and named after its file.
	 */
	static TextPrinter psLog, logStream;
	/** The lookup object for a JssPlayer, used for scaling;
	 * created on first use.
	 */
	ScriptCommand scaleLog;

	/**
	 * Stop the playback of this script. Acts through the runner
	 * if we're in the middle of a script.
	 */
	public void abort()
	{
		// Set before stopping, so run returns at its next check instead of moving to the next
		// node.
		aborted = true;
		if (currentScript != null)
			currentScript.abort();
		stop();
		finish(false);
	}

	/**
	 * Respond to a failure while playing the JSS file.
	 */
	private void failure()
	{
		// GUI mode ends only this play. Otherwise exit hooks run, the log is closed and the
		// process exits with status 1.
		if (PlaybackMain.guiMode)
		{
			finish(false);
		}
		else
		{
			JSRuntime.runExitHooks();
			PlaybackMain.doNothing();
			try
			{
				LogStreams.closeLog();
			}
			catch (Exception E)
			{
			}
			System.exit(1);
		}
	}

	/**
	 * Return the data of the outermost node of Current.
	 * @return An empty name or the outermost data value.
	 */
	public String getStart()
	{
		if (Current == null)
			return "";
		return Current.getOutermost().getData();
	}

	/**
	 * Set the array of arrays of arguments passed in.
	 * @param stack The array of values for each of the values of the JSS file.
	 */
	public void setNodeStack(ArgumentChain stack)
	{
		nodeStack = stack;
	}

	/**
	 * If we're on a failure leg, fork off a debugger.
	 */
	private void launchDebugger()
	{
		// Walks up to the nearest node with a fail branch. Each step pops one argument level so s
		// matches that node's scope, and path collects the locations from innermost outward.
		TestNode N = Current;
		ArgumentChain s = nodeStack.copy();
		String path = Root.find(N);
		while (N != null && N.getFail() == null)
		{
			N = N.getParent();
			if (N != null)
				path += ":" + Root.find(N);
			s = s.pop();
		}
		if (N != null)
			N = N.getFail();
		// Launch failures are ignored, which leaves tempFiles unchanged.
		if (N != null && N.isValid())
		{
			String bp = Root.find(N);
			try
			{
				tempFiles = PlaybackMain.launchRestart(new String[] {
						"-cbr", path, "-cbrl", PlaybackMain.logFile }, bp, s);
			}
			catch (Exception E)
			{
			}
		}
	}

	/**
	 * Return the scaling command of this player, creating it on first use.
	 * @param name The name of the script; not used.
	 * @return The Command object that does the executing, or null if it
	 * could not be created.
	 */
	public ScriptCommand lookup(String name)
	{
		// Cached once created. A failed creation returns null and is retried on the next call.
		if (scaleLog != null)
			return scaleLog;
		try
		{
			scaleLog = new ScriptPlayer(JSRuntime.getScale(), fileName
					+ ".log", this);
		}
		catch (Exception E)
		{
			E.printStackTrace(new ForwardingPrintStream(psLog));
		}
		return scaleLog;
	}

	/**
	 * Write a crash trace: a leaving record for each node on the
	 * location path, then entering records for the crashed node
	 * and its nested nodes. Errors are ignored.
	 * @param psLog The file to which the crash log is written.
	 * @param F The top-level JSS file play,
	 * for extracting data values from containing nodes.
	 * @param location The colon-delimited locations of the containing nodes.
	 * @param crashed The location of the crashed node.
	 */
	public static void writeCrashTrace(TextPrinter psLog, String F,
			String location, String crashed)
	{
		try
		{
			TestNode root = TestNode.fromFile(F, null);
			String[] path = StringUtils.splitOnKeep(location, ':', false);
			// A trailing ':' keeps an empty last location, and an empty location still yields one
			// leaving record, for nodeAt("").
			if (location.endsWith(":"))
				path = StringArrays.concat(path, "");
			if (path.length == 0)
				path = StringUtils.wrapInArray("");
			for (int i = 0; i < path.length; i++)
			{
				TestNode N = root.nodeAt(path[i]);
				psLog.println("C leaving node " + N.describeLocation()
						+ " crashed.");
				psLog.println("MT" + System.currentTimeMillis());
				psLog.println("M} " + N.describeLocation() + " " + N.getData());
			}
			TestNode N = root.nodeAt(crashed);

            // Writes entering records from the crashed node down each nested child until reaching
            // one that is not nested.
            boolean still_trying = true;
            while (still_trying)
            {
                psLog.println("M{ " + N.describeLocation() + " " + N.getData());
                psLog.println("MT" + System.currentTimeMillis());
                psLog.println("C entering node " + N.describeLocation());
                // The assignment is intended: the loop ends after logging the first node that is
                // not nested.
                if (still_trying = N.isNested())
                    N = N.getNested();
            }
		}
		catch (Exception E)
		{
		}
	}

	/** Open the play log and the machine log, if not yet opened.
	* @param F The file name from which to create log names.
	*/
	private static void openLogs(String F) throws IOException
	{
		// Only the first call opens logs, so later files write to the logs named after the first
		// file.
		if (logStream != null)
		{
			return;
		}
		psLog = LogStreams.getControlLog(F + ".log");
		logStream = LogStreams.getMachineLog(F + ".log");
	}

	/**
	 * Leave &amp; log the current JSS node.
	 * @param end The string describing how the node ended.
	 */
	private void leave(String end)
	{
		leave(Current, end);
	}

	private static void leave(TestNode N, String end)
	{
		// A leaving record writes the time line before "}", while the entry in run writes "{"
		// before the time line.
		psLog.println(" leaving node " + N.describeLocation() + end);
		logStream.println("T" + System.currentTimeMillis());
		logStream.println("} " + N.describeLocation() + " "
				+ N.getData());
	}

	private void finish(boolean success)
	{
		if (listener != null)
			listener.notify(null);
		if (observer != null)
			observer.notify(this);
		psLog.println("Play of file \"" + fileName + "\" "
				+ (success ? "completed." : "terminated."));
	}

	/**
	 * Shared by all players. getExitCounts and setExitCounts carry them as "normal.exception", for
	 * example "7.2".
	 */
	static int normalCount = 0, exceptionCount = 0;

	/** Predicate for Debugger to see that a break- has happened.
	 * @return True if any test has exited abnormally.
	 */
	public static boolean hadException()
	{
		return exceptionCount > 0;
	}

	/**
	 * Delete the files from the debugger launch and the
	 * incomplete-state file.
	 */
	private void cleanupTempFiles()
	{
		if (tempFiles != null)
		{
			for (int i = 0; i < tempFiles.length; i++)
			{
				FileAccess.delete(tempFiles[i]);
			}
		}
		tempFiles = null;
		ScriptLauncher.deleteIncompleteFile();
	}

	/**
	 * Set the observer notified when play ends.
	 */
	public void setObserver(Notifier n)
	{
		observer = n;
	}

	/** Return the counts of normal and abnormal script exits
	 * as "normalCount.exceptionCount".
	 */
	public static String getExitCounts()
	{
		return normalCount + "." + exceptionCount;
	}

	/** Restore the exit counts from a string made by getExitCounts.
	 */
	public static void setExitCounts(String version)
	{
		if (version != null)
		{
			String Vsplit[] = StringUtils.splitOnKeep(version, '.', false);
			// Anything other than exactly two integer fields leaves both counts unchanged.
			if (Vsplit.length == 2)
			{
				try
				{
					int normal = Integer.parseInt(Vsplit[0]);
					exceptionCount = Integer.parseInt(Vsplit[1]);
					normalCount = normal;
				}
				catch (NumberFormatException nfe)
				{
					// ignore it
				}
			}
		}
	}

	/** Log each argument name with its evaluated value as a literal.
	 */
	private void logArguments(String[] names, Object[] values)
	{
		TextPrinter log = null;
		try
		{
			log = LogStreams.getArgumentsLog(fileName + ".log");
		}
		catch (Exception E)
		{
		}
		for (int i = 0; i < names.length; i++)
		{
			Object arg = values[i];
			// Each value must be a String or String[]. Anything else throws ClassCastException,
			// which run treats as an argument error.
			String lit = arg instanceof String[] ? Literals.arrayLiteral((String[])arg)
				: Literals.str((String)arg);
			if (log != null)
				log.println("Argument " + i + ": " + names[i] + " = " + lit);
		}
	}

	/**
	 * Run the script -- we are a Thread.
	 */
	public void run()
	{
		// Set after following a pass or fail branch and cleared on reaching a script node. While
		// it is set, a start node triggers a restart.
		boolean restartable = false;
		// True only on the first pass, so startedAtNode skips the entry records of the start node
		// alone.
		boolean notInternalNode = true;

		while (Current != null)
		{
			if (aborted)
				return;
			String[] args = Current.getArguments();
			String[] values;
			TestNode parent = null;
			if (!startedAtNode || !notInternalNode)
			{
				// Log a node's entry, unless it is the node
				// at which play was started.
				logStream.println("{ " + Current.describeLocation() + " "
						+ Current.getData());
				logStream.println("T" + System.currentTimeMillis());
				psLog.println(" entering node " + Current.describeLocation());
			}
			notInternalNode = false;
			try
			{
				// Arguments are evaluated against the values of the enclosing nodes. The flattened
				// form goes to the script and the unflattened form to the log.
				Object[] tmp = nodeStack.evaluateArgs(args);
				values = pritevel.utils.intcollections.StringArrays.flattenStrings(tmp);
				logArguments(args, tmp);
			}
			catch (Exception E)
			{
				Object onFailure = null;
				try
				{
					TextPrinter ps = LogStreams.getErrorLog("log");
					ps.println("Argument error:");
					E.printStackTrace(new ForwardingPrintStream(ps));
				}
				catch (Exception F)
				{
				}
				failure();
				return;
			}
			if (listener != null)
				listener.notify(Current);
			if (restartable && Current.isStart())
			{
				String parentPath = Root.find(Current);
				try
				{
					PlaybackMain.restart(parentPath, nodeStack);
				}
				catch (Exception E)
				{
					Object beforeFailure = null;
					try
					{
						TextPrinter ps = LogStreams.getErrorLog("log");
						ps.println("Restart failure:");
						E.printStackTrace(new ForwardingPrintStream(ps));
					}
					catch (Exception F)
					{
					}
					failure();
					return;
				}
			}
			if (Current.isNested())
			{
				Current = Current.getNested();
				// The evaluated values become the new innermost level that the nested nodes
				// evaluate against.
				nodeStack = new ArgumentChain(nodeStack, values);
			}
			else
			{
				restartable = false;
				ScriptRunner2 ScriptRunner2;
				try
				{
					ScriptRunner2 = new ScriptRunner2(Current.getData(),
							values, false);
				}
				catch (Exception E)
				{
					psLog.println(Current.getData()
							+ " is not a valid script.");
					failure();
					return;
				}
				if (!ScriptRunner2.isValid())
				{
					psLog.println(Current.getData()
							+ " is not a valid script.");
					failure();
					return;
				}

				// Set a break-fail point before running script.
				launchDebugger();

				// Published so abort can stop the runner. The check after it covers an abort that
				// arrived before publishing.
				currentScript = ScriptRunner2;
				if (aborted)
					return;
				boolean normalExit = ScriptRunner2.playScript();
				// Cleared so a later abort does not act on a finished runner.
				currentScript = null;
				// throw away the runner from future aborts
				if (aborted)
				{
					cleanupTempFiles();
					return;
				}

				cleanupTempFiles();

				if (normalExit)
					normalCount++;
				else
					exceptionCount++;
				String suffix = normalExit ? " normal." : " exception.";
				if (normalExit)
				{
					// Leaves and pops each node lacking a pass branch. Running off the root sets
					// Current to null and ends the loop.
					while (Current != null && Current.getPass() == null)
					{
						leave(suffix);
						parent = Current.getParent();
						Current = parent;
						nodeStack = nodeStack.pop();
					}
					if (Current != null)
					{
						leave(suffix);
						Current = Current.getPass();
						restartable = true;
					}
				}
				else
				// exception
				{
					while (Current != null && Current.getFail() == null)
					{
						leave(suffix);
						parent = Current.getParent();
						Current = parent;
						nodeStack = nodeStack.pop();
					}
					if (Current != null)
					{
						leave(suffix);
						Current = Current.getFail();
						restartable = true;
					}
				}
			}
		}
		// Also reached after an exception with no fail branch anywhere up the tree, and still
		// reported as completed.
		finish(true);
	}
}
