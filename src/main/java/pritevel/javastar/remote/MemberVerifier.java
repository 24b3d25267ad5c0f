/*
 * Reports a field or method check whose outcome was already computed and passed in as res; neither
 * method evaluates the check itself. In sync mode a failure throws SyncException. Otherwise, when
 * a script is given, the outcome is logged, along with the expected and re-read actual values on
 * failure, then the caller, and a result is added to TestResults for that script.
 */
package pritevel.javastar.remote;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.Script;
import pritevel.javastar.lib.SyncException;

public class MemberVerifier {

    public static void verifyMethod(MemberAccessor obj, boolean res, Script script, boolean sync, boolean syncStrict, String method, Object  value, String comment)  {
        // A failed sync check throws before any logging or counting; the message rebuilds the call
        // text, including both flags.
        if (sync && !res)   // machines out of sync.
                throw new SyncException(obj + ".verifyAnyMethod(" + sync + "," + syncStrict + "," + CommandRecorder.str(method) + "," + value + "," + CommandRecorder.str(comment) + ")");
        // Sync mode never logs, even on success, and a null script skips both logging and
        // counting.
        if (script != null && !sync) {
                String outcome = res ? "passed." : "failed!";
                // A null or empty comment is left out of the log line, so only the method name and
                // outcome appear.
                boolean empty = comment == null || comment.equals("");
                JSRuntime.indentLog();
                JS.log.println(obj + ".verifyAnyMethod(" + CommandRecorder.str(method) + ") " + (empty ? "" : CommandRecorder.str(comment) + " ") + outcome);
                if (!res) {
                    JS.log.println("Expected: " + value);
                    // Shown as the actual value if reading the member throws; any Throwable from
                    // getAnyMethod is swallowed so the report still finishes.
                    Object actual = "Exception occurred!";
                    try {
                        actual = obj.getAnyMethod(method);
                    } catch (Throwable e) {
                        //ignore.
                    }
                    JS.log.println("Actual: " + actual);
                }
                JS.log.println("Called from:");
                JSRuntime.logCaller();               
                // Records 0 for a pass and 1 for a failure.
                TestResults.addResult(script, res ? 0 : 1);
         }
    }


    /**
     * Same flow as verifyMethod, except that the actual value on failure is read through
     * getAnyField.
     */
    public static void verifyField(MemberAccessor obj, boolean res, Script script, boolean sync, boolean syncStrict, String field, Object  value, String comment)  {
        if (sync && !res)   // machines out of sync.
                throw new SyncException(obj + ".verifyAnyField(" + sync + "," + syncStrict + "," + CommandRecorder.str(field) + "," + value + "," + CommandRecorder.str(comment) + ")");
        if (script != null && !sync) {
            boolean empty = comment == null || comment.equals("");
            String outcome = res ? "passed." : "failed!";
            JSRuntime.indentLog();
            JS.log.println(obj + ".verifyAnyField(" + CommandRecorder.str(field) + ") " + (empty ? "" : CommandRecorder.str(comment) + " ") + outcome);
            if (!res) {
                JS.log.println("Expected: " + value);
                Object actual = "Exception occurred!";
                try {
                    actual = obj.getAnyField(field);
                } catch (Throwable e) {
                    //ignore.
                }
                JS.log.println("Actual: " + actual);
            }
            JS.log.println("Called from:");
            JSRuntime.logCaller();               
            TestResults.addResult(script, res ? 0 : 1);
        }
    }
}
