package pritevel.utils.options;

/**
 * Receives call-backs when OptionProcessor accepts command line options.<p>
 */
public interface OptionHandler 
{
	/**
	 * call is the registered call value; args starts with the flag, followed by its arguments.
	 */
	public void handle(int call, String[] args) throws OptionException;
}
