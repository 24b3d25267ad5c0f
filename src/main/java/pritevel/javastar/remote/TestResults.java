package pritevel.javastar.remote;

import java.util.Hashtable;
import java.util.Vector;

import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.lib.Script;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.multi.ScriptRunner2;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.base.LineConstants;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Counts comparison and check results, per script and for a
 * default instance used outside of any script.
 */

public class TestResults implements LineConstants
{
	/**
	 * These values also index results, checkResults and tag. checkResults uses only PASS and FAIL.
	 */
	public static final int 	PASS	= 0;
	public static final int 	FAIL	= 1;
	public static final int 	ERROR	= 2;
	/**
	 * One letter per result, written to the machine log. Example: "VF" is a failed comparison and
	 * "CP" is a passed check.
	 */
	public static final char	tag[]	= {'P', 'F', 'E'};

	// PASS, FAIL, ERROR
	int results[]			= new int[3];
	// PASS, FAIL
	int checkResults[]	= new int[2];

	private static TestResults	defaultInstance = new TestResults();
	private static Hashtable	hash = new Hashtable();
	/**
	 * Hashtable keeps no order, so order records each script when it is first seen.
	 */
	private static Vector		order = new Vector();

/**
 * Creates an instance with all counts at zero.
 */
public
TestResults()
{
}

/**
 * Counts a comparison result (PASS, FAIL or ERROR).
 */
public void
add(int val)
{
	// Only 0 through 2 are accepted. Anything else throws instead of indexing outside the array.
	if (val < 0)
	{
		throw new JavaStarInternalError("Illegal result");
	}
	if (val > ERROR)
	{
		throw new JavaStarInternalError("Illegal result");
	}
	results[val]++;
}

/**
 * Adds the results of another instance.
 */
public void
add(TestResults that)
{
	for (int i = 0; i < 3; i++)
	{
		results[i] += that.results[i];
	}
	for (int i = 0; i < 2; i++)
	{
		checkResults[i] += that.checkResults[i];
	}
}

/**
 * Returns the scripts in the order their results were first recorded.
 */
public static Object[]
getKeys()
{
	return VectorUtils.toArray(order);
}

/**
 * Returns the default instance.
 */
public static TestResults
getInstance()
{
	return defaultInstance;
}

/**
 * Records a check result for the designated script.  The value of
 * 'success' should be true if the condition tested by the check passed,
 * or false if it was a failure.
 */
public static void
recordResult(Object script, boolean success)
{
	// A null script is ignored and nothing is logged.
	if (script == null)
	{
		return;
	}
	resultsFor(script).countCheck(success);
	printLine("C" + tag[success ? PASS : FAIL]);
}

/**
 * Records a check for the current script.
 */
public static void
recordCurrentResult(boolean success)
{
	// Unlike recordResult, nothing is written to the machine log here.
	Script scr = ScriptRunner2.current();
	if (scr != null)
	{
		resultsFor(scr).countCheck(success);
	}
	else	// default instance
	{
		defaultInstance.countCheck(success);
	}
}

/**
 * Returns a report of the last test script's results.
 */
public static String
getReport()
{
	if(order.size() < 1)
	{
		return "";
	}

	// "Last" means the script most recently seen for the first time. It is not necessarily the one
	// that recorded the latest result.
	Object	script = order.lastElement();
	String	rpt = "Results for Script "	+
				  script.getClass().getName()			+ ":"	+ LINE_SEPARATOR;

	rpt += resultsFor(script).formatResults(true)		+ LINE_SEPARATOR;

	return rpt;
}


/**
 * Formats the results.
 */
public String
formatResults(boolean showZeroes)
{
	String tr = "";
	int totals = results[PASS] + results[FAIL] + results[ERROR];
	int checkTotals = checkResults[PASS] + checkResults[FAIL];

	// With showZeroes false, a section whose total is zero is left out. The ERROR line appears
	// only when the count is nonzero.
	if (showZeroes || (totals > 0))
	{
        tr += LINE_SEPARATOR;
        tr += "Comparison results:" + LINE_SEPARATOR;

		tr += "PASS:   " + results[PASS]		+ LINE_SEPARATOR;
		tr += "FAIL:   " + results[FAIL]		+ LINE_SEPARATOR;
		if (results[ERROR] > 0)
		{
			tr += "ERROR:  " + results[ERROR]	+ LINE_SEPARATOR;
		}
	}
	if (showZeroes || (checkTotals > 0))
	{
        tr += LINE_SEPARATOR;
        tr += "Checking results:" + LINE_SEPARATOR;

		tr += "PASS:   " + checkResults[PASS]	+ LINE_SEPARATOR;
		tr += "FAIL:   " + checkResults[FAIL]	+ LINE_SEPARATOR;
	}
	return tr;
}

/**
 * Writes a line to the machine log, ignoring any failure.
 */
public static void
printLine(String s)
{
	// A logging failure is swallowed so that counting always completes.
	try
	{
		LogStreams.getMachineLog(PlaybackMain.logFile).println(s);
	}
	catch (Exception exc)
	{
	}
}

/**
 * Prepares a summary of the results for all scripts run.
 */
public static String
getSummary()
{
	String summary = "";
	Object keys[] = getKeys();
	for (int i = 0; i < keys.length; i++)
	{
		Object script = keys[i];
		String scriptName = "Results for Script "
			+ script.getClass().getName() + ":" + LINE_SEPARATOR;
		summary += scriptName
			 + resultsFor(script).formatResults(false) + LINE_SEPARATOR;
	}
	TestResults totals = getTotals();
	// Totals include the default instance. The summary section appears only if something was
	// counted.
	if (!totals.isEmpty())
	{
		summary += "Summary of Results:" + LINE_SEPARATOR
			+ totals.formatResults(true) + LINE_SEPARATOR;
	}
	return summary;
}

/**
 * Determines whether any counts have been recorded for this instance.
 */
public boolean
isEmpty()
{
	return ((results[0] + results[1] + results[2]
			+ checkResults[0] + checkResults[1]) == 0);
}

/**
 * Returns a string in the form:
 * <pass>.<fail>.<error>.<checkPass>.<checkFail>
 */
public String
toCountString()
{
	// Example: 3 passes, 1 fail, 0 errors, 2 check passes and 0 check fails give "3.1.0.2.0".
	return "" + results[0] + "." + results[1] + "." + results[2]
		 + "." + checkResults[0] + "." + checkResults[1];
}

/**
 * Used to restore result counts of the default instance that were saved
 * in an external form (see 'toCountString()').
 * A malformed value is silently ignored.
 * Format is expected to be: <pass>.<fail>.<error>.<checkPass>.<checkFail>
 */
public static void
restoreCounts(String val)
{
	String parts[] = StringUtils.splitOnKeep(val, '.', false);
	try
	{
		// Fields are set one at a time. A bad or missing part keeps the earlier values restored
		// and leaves the later ones unchanged.
		defaultInstance.results[0] = Integer.parseInt(parts[0]);
		defaultInstance.results[1] = Integer.parseInt(parts[1]);
		defaultInstance.results[2] = Integer.parseInt(parts[2]);
		defaultInstance.checkResults[0] = Integer.parseInt(parts[3]);
		defaultInstance.checkResults[1] = Integer.parseInt(parts[4]);
	}
	catch (Exception exc)
	{
	}
}

/**
 * Determines whether any results of failure or error have been
 * recorded.
 */
public boolean
hasFailures()
{
	// Check failures are not counted here; see hasCheckFailures.
	return ((results[1] + results[2]) != 0);
}

/**
 * Returns the instance of TestResults for the script, creating
 * it if needed.  Returns null for a null script.
 */
public static TestResults
resultsFor(Object script)
{
	if(script == null)
	{
		return null;
	}

	// A lookup alone registers the script in order, so it then appears in summaries and totals.
	TestResults	results = (TestResults)hash.get(script);
	if(results == null)
	{
		results = new TestResults();
		hash.put(script, results);
		order.addElement(script);
	}
	return results;
}

/**
 * Collates the results for all scripts and returns a new
 * TestResults instance representing the totals.
 */
public static TestResults
getTotals()
{
	TestResults totals = new TestResults();
	totals.add(defaultInstance);
	Object keys[] = getKeys();
	for (int i = 0; i < keys.length; i++)
	{
		totals.add(resultsFor(keys[i]));
	}
	return totals;
}

/**
 * Determines whether any check failures have been recorded
 * for this instance.
 */
public boolean
hasCheckFailures()
{
	return (checkResults[FAIL] != 0);
}

/**
 * Counts a check result in this instance.
 */
public void
countCheck(boolean success)
{
	checkResults[success ? PASS : FAIL]++;
}

/**
 * Counts a comparison result for the current script, or for the
 * default instance if no script is running.
 */
public static void
addCurrentResult(int val)
{
	Script script = ScriptRunner2.current();
	if (script != null)
	{
		resultsFor(script).add(val);
	}
	else
	{
		defaultInstance.add(val);
	}
}

/**
 * Counts a comparison result for the designated script.
 */
public static void
addResult(Object script, int val)
{
	if (script == null)
	{
		return;
	}

	resultsFor(script).add(val);
	// val has already been validated by add, so tag[val] is in range.
	printLine("V" + tag[val]);
}
} // end class TestResults
