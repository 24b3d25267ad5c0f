package pritevel.utils.options;

/**
 * A JavaOptions receives all standard Java flags and stores them. The
 * flags can be considered the leading options, that is 'java
 * <JavaOptions> classname <standardoptions>'. All defines 
 * (-D ecetra) are handled.
 *
 */
public
class JavaOptions implements OptionHandler
{
    /**
     * Option layout<p>
     *
     *  [options before classpath] -classpath [classpath] [options after classpath]
     * 
     * If there is a classpath element the Options are divided by the Classpath.
     */

    private String prefixOptions = "";
    /**
     * Becomes true only once a -classpath flag has been handled.
     */
    private boolean hasClasspath = false;
    private String suffixOptions = "";
	private String classpathValue;
	private static final int MODE_BEFORE = 0;
	private static final int MODE_AFTER = 1;

	public static final String CLASSPATH_FLAG = "-classpath";
         
    /**
     * Each is registered as an exact, repeatable flag with no arguments.
     */
    private static final String [] KNOWN_FLAGS =
    { "-help", 
      "-version", 
      "-v", 
      "-verbose",  
      "-debug",	//debugging mode; print out info and try to recover from errors 
      "-noasyncgc",
      "-verbosegc", 
      "-cs", 	
      "-checksource", 
      "-prof", 
      "-verify", 	//check code blocks before loading them
      "-verifyremote", 
      "-noverify",
    };

    private static final String MEMORY_FLAG_PATTERN = 
        "\\-{ss,oss,ms,mx}[0-9]+[kKmM]?";
        // handles flags such as -ms8m
      
    private static final String DEFINE_PREFIX = "-D";  
    /* handle defines pattern such as -Dfoo=bar -Dplain whose only requirements
       are -D at the beginning
    */

    public
    JavaOptions(OptionProcessor p) 
    {
        if (p != null)
        {
            // batch flags
            int max = KNOWN_FLAGS.length;
            for(int i=0; i<max; i++) 
            {
	            // All non-classpath flags use MODE_AFTER; handle files them before or after the
	            // classpath depending on whether one was seen yet.
	            p.register(KNOWN_FLAGS[i], OptionProcessor.EXACT, 0, this, MODE_AFTER, true);
            }
      
            // register patterns
            p.register(MEMORY_FLAG_PATTERN, OptionProcessor.PATTERN, 0, this, MODE_AFTER, true);
            p.register(DEFINE_PREFIX, OptionProcessor.PREFIX, 0, this, MODE_AFTER, true);
      
            // batch flags with arguments
            p.register(CLASSPATH_FLAG, 
                       OptionProcessor.EXACT, 
                       1, 
                       this, 
                       MODE_BEFORE,
                       true);
        }
    }

    public
    String classpath()
    { 
        // Returns null until a -classpath flag has been handled.
        if (this.hasClasspath)
        {
            return this.classpathValue;
        }
        else
        {
            return null;
        }
    }

    public
    String getPrefixOptions() {return this.prefixOptions;}


    public
    String getSuffixOptions() {return this.suffixOptions;}


    public
    String getOptions()
    {
        // Without a classpath the options are the prefix alone, with no -classpath flag.
        if (!hasClasspath) {return prefixOptions;}   // no classpath, just return first
        
        return getOptionsWithClasspath(classpathValue);
    }


    public
    String getOptionsWithClasspath(String classpathvalue)
    {
	    String      prefix = this.prefixOptions;
	    String      classpathFlag = CLASSPATH_FLAG;
	    String      classpath = classpathvalue;
	    String      suffix = this.suffixOptions;

        // Stored options each begin with a space, e.g. prefix " -v", classpath "a", suffix "
        // -Dx=1" gives " -v -classpath a -Dx=1".
        return prefix + " " + classpathFlag + " "+ classpath + suffix;
    }

    public void handle(int method, String[] args) throws OptionException
    {
        switch(method)
        {
            case MODE_BEFORE:
	            // With a repeated -classpath only the last value is kept; options seen between the
	            // two move before the flag so they keep their place ahead of it.
	            if (hasClasspath)
	            {
	                this.prefixOptions += this.suffixOptions;
	                this.suffixOptions = "";
	            }
                this.hasClasspath = true;
	            // args[0] is the flag, args[1] its value.
	            this.classpathValue = args[1];
                break;
	        case MODE_AFTER:
	            if (hasClasspath)
	            {
		            // Each option is stored with a leading space, so the strings join without
		            // extra separators.
		            suffixOptions += " " +  args[0];
	            }
	            else
	            {
		            prefixOptions += " " + args[0];
	            }
                break;
        }
    }


    public
    boolean
    isEmpty()
    {
	    // True only with no classpath and no options, since a classpath always adds the flag text.
	    return (getOptions().equals(""));
    }


    /**
	 * Display the options to standard out, complete with a -classpath flag.
	 */

    public
    static
    void
    main(String[] args)
    {
	    OptionProcessor  p = new OptionProcessor();
        JavaOptions      defaults = new JavaOptions(p);
	    String           err;
        
	    if ((err = p.process(args)) != null)
		{
	        System.err.println("Error: " + err);
		}
	
	    // Prints whatever was gathered before any error.
	    System.out.println(defaults.getOptions());
    }
}
