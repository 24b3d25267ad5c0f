package pritevel.utils.options;

import pritevel.utils.regex.RegexGenerator;
import pritevel.utils.utils.StringUtils;

/**
 * An OptionMatcher matches command line options. They are stored by the 
 * OptionProcessor to process arguments and activate OptionHandlers.<p>
 */

class OptionMatcher
{
    RegexGenerator regexMatcher = null;
    String optionName;
    boolean exactMatch, prefixMatch, patternMatch;
	boolean repeatable;  // can occur more than once in a command line
    boolean matched = false; // There was a previous match; legal on 'false'.
    int argCount;
	int Call;
    OptionHandler handler;
    
    public 
    OptionMatcher(String optionName, 
                  int kind,
                  int argCount, 
                  OptionHandler handler, 
                  int call, 
                  boolean repeatable)
    {
        this.optionName = optionName;
        this.exactMatch = (kind == OptionProcessor.EXACT);
        this.prefixMatch = (kind == OptionProcessor.PREFIX);
        this.patternMatch = (kind == OptionProcessor.PATTERN);
        this.Call = call;
        this.repeatable = repeatable;
        this.handler = handler;
        this.argCount = argCount;
      
        // The kinds are distinct ints, so at most one is set; any other kind is rejected here.
        if (!(exactMatch | prefixMatch | patternMatch))
        {
            throw new IllegalArgumentException("Unknown match kind.");
        }

        if (patternMatch)
        {
          regexMatcher = new RegexGenerator(optionName);
        }        
    }


    
    /**
     * Check if the args at args[at] are reqistered flags and handle them.<p>
     *
     * @param args the command line arguements provided to an application.<br>
     * @param at the index of the command line parsed.<p>
     *
     * @return 'at' if no flags were matched, n>at if nargs+1 flags were used.
     */
    public
    int accept(String[] args, int at) throws OptionException
    {
        // args[at] must exist; process only calls this with at below args.length.
        if (!match(args[at])) {return at;}

        // only repeatable options may occur more than once
        if (!repeatable && matched)
        {
            throw new OptionException(
                    optionName + " flag may only occur once."
                    );
        }

        // Marked before the argument check, and this state outlasts a single process call.
        matched = true;
	
        // index just past the flag's arguments; -1 takes all remaining args.
        int newAt = (argCount == -1) ? args.length : at + argCount + 1;
      
        // E.g. 3 args with the flag at 2 and argCount 1 gives newAt 4, past the end, so the
        // argument is missing.
        if(newAt > args.length) 
        {   // not enough arguments passed to option
            throw new OptionException(optionName + " flag requires " 
                + ((argCount == 1) 
                    ? "an argument." 
                    : (argCount + " arguments.")));
        }

        // handle flag
        if(handler != null) 
        {
            // The handler's array begins with the flag, which is why handlers read their first
            // argument at index 1.
            String[] optionCallArgs = StringUtils.subArray(args, at, newAt);
        
            handler.handle(Call, optionCallArgs);
        }

        // A matched flag with a null handler is still consumed.
        return newAt;
    }


    /**
     * Check if the passed string matches the known command line options.<p>
     *
     * @param test - the string that is check for a valid patter.<p>
     *
     * @return 'true'if the test flag is understood.
     */
    public boolean match(String test)
    {
        if(patternMatch)
        {
            return regexMatcher.match(test);
        }
        else if(exactMatch) 
        {
            return test.equals(this.optionName);
        }
        else if(prefixMatch)
        {
            // A prefix option also matches the bare prefix, e.g. "-D" on its own.
            return test.startsWith(this.optionName);
        }
        else {return false;}    // exhaustive
    }
}
