package pritevel.utils.options;

import java.util.Vector;

/**
 * An OptionProcessor categorizes and processes command line style options.<p>
 *
 * The client registers OptionHandler interfaces by calling register with an 
 * option name (a String), a match kind (EXACT, PREFIX or PATTERN), the number
 * of arguments the option takes, a class implementing the OptionHandler
 * interface, an option call-back value (an int), and a Boolean for repeatable
 * options. The call-back value is passed to the handler when the option flag
 * is encountered. Registered options are tried in registration order.<p>
 */
public class OptionProcessor
{
	public final static int EXACT = 0;
	public final static int PREFIX = 1;
	public final static int PATTERN = 2;

	private Vector matchers = new Vector();

	/**
	 * Process the string array searching for registered option flags. Valid 
     * flags are passed to their handlers.<p>
	 *
	 * This method should be called early in a program's main method if it is 
     * called at all.<p>
	 *
	 * args - the String[] arguments passed to an application's main method.<p>
     * @return null on success, otherwise an error message for an unknown
     * flag, a repeated non-repeatable flag or missing flag arguments.
	 */
	public String process(String[] args)
    {
		int flagCount = args.length;
		int at = 0; // current position in args.

		// Every argument must be taken by some matcher; processing stops at the first one no
		// matcher accepts.
		while(at < flagCount) 
	    {
			boolean matched = false; // this flag has been recognized if true.

			// The first matching registration wins, so earlier exact flags shadow later prefix or
			// pattern matches.
			for(int i=0; !matched && i<matchers.size(); i++) 
	        {
				OptionMatcher m = (OptionMatcher)matchers.elementAt(i);
				try 
		        {
					final int newAt = m.accept(args, at);
					// An unchanged index means no match; otherwise it points past the flag and its
					// arguments.
					if(newAt != at) 
                    {
						at = newAt;
						matched = true;
					}
				} 
                catch (OptionException err)
                {
					// The first error ends processing; handlers for earlier flags have already
					// run.
					return(err.getMessage());
				}
			}
			if(!matched) 
            {
				return(args[at] + " not understood.");
			}
		}

		return(null);
	}

	public void register(final String optionName, final int matchKind, final int optionParamCount,
						  final OptionHandler optionHandler, final int optionCallValue,
						  final boolean isRepeatable)
    {
		// Matchers keep their matched state, so a non-repeatable flag seen in one process call
		// counts against the next.
		matchers.addElement (new OptionMatcher(optionName, 
						matchKind, 
						optionParamCount, 
						optionHandler, 
						optionCallValue, 
						isRepeatable));
	}
}
