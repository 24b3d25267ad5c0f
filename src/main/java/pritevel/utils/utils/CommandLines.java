/*
 * Prepares argument arrays for launching commands: when the os.name property starts with "Win",
 * each argument with a space and no double quote is wrapped in double quotes; elsewhere the array
 * passes through unchanged.
 */
package pritevel.utils.utils;

/**
 * Utilities for command line arguments.
 *
 * On Windows, arguments containing spaces (and no quotes) are quoted.
 **/
public class CommandLines
{
    private static
    String quoteIfSpaces(String s)
    {
        // Example: a b becomes "a b"; an argument already holding a double quote is returned as
        // is.
        if (s.indexOf(' ') != -1 && s.indexOf('"') == -1) {
            return "\"" + s + "\"";
        } else {
            return s;
        }
    }

    public static boolean isWindows()
    {
        String osVal = SystemProps.get("os.name");
        if (osVal != null && osVal.startsWith("Win"))
            return true;
        else
            return false;
    }

    public static String[] quoteArgs(String[] args)
    {
        if (isWindows()) {
            String[] outArgs = new String[args.length];
            for (int i=0; i<outArgs.length; i++) {
                outArgs[i] = quoteIfSpaces(args[i]);
            }
            return outArgs;
        } else {
            return args;
        }
    }
}
