package pritevel.utils.options;

import pritevel.utils.utils.Debug;

/**
 * A DebugOptions gathers command line debug options. Clients may supply flag 
 * style (-debug) or filename style (-debugf) flags.<p>
 *
 * Examples calls:<pre>
 * 	DebugOptions dflags = new DebugOptions();
 *		OptionProcessor opts = new OptionProcessor();
 *		dflags.registerOptions(opts);
 *		opts.process(options);<pre>
 * 
 * The first line create a default debug processor with -debug and -debugf 
 * flags.<p>
 */
public class DebugOptions implements OptionHandler 
{
	protected String debugOption;
	protected String debugFileOption;

	static public final int DEBUG = 0;
	static public final int FILE = 1;

    public DebugOptions() {this("-debug", "-debugf");}

	public DebugOptions(String debugOption, String debugFileOption) 
    {
		this.debugOption = debugOption;
		this.debugFileOption = debugFileOption;
	}
    // optionhandling interface.

	public void handle(int kind, String[] args) throws OptionException 
    {
		// kind is the call value given at registration; any value other than DEBUG or FILE is
		// ignored.
		if(kind == DEBUG) 
        {   // -debug flag
			Debug.flag = true;
		} 
        else if(kind == FILE) 
	    {
			// Debugging stays on even if opening the file then fails.
			Debug.flag = true;
			// args[0] is the flag itself; args[1] is its one registered argument.
			final String file = args[1];
			try 
	        {
				Debug.setDebugFile(file);
			} 
            catch(Exception err) 
	        {
				// Any failure opening the file becomes an option error, which process returns as
				// its message.
				throw new OptionException(debugFileOption + 
                        " requires valid filename argument: " + err.getMessage());
			}
		}
	}

	/**
	 * CRLF is the line separator to use; a null option name leaves out its usage entry.
	 */
	public String getUsage(String CRLF) 
    {
		String result = "";

		if(debugOption != null) {
			result = result 
                + debugOption 
                + CRLF 
                + "\tprint debugging to System.err." + CRLF;
		}
		if(debugFileOption != null) {
			result = result 
                + debugFileOption 
                + " filename" 
                + CRLF 
                + "\tprint debugging to specified file." + CRLF;
		}
		return(result);
	}
	
	public void registerOptions(OptionProcessor opts) 
    {
		if(debugOption != null) 
	    {
			opts.register(debugOption, OptionProcessor.EXACT, 0, this, DEBUG, true);
		}
		if(debugFileOption != null) 
	    {
			// Registered with one argument, so a missing file name is reported before handle is
			// called.
			opts.register(debugFileOption, OptionProcessor.EXACT, 1, this, FILE, true);
		}
	}

}
