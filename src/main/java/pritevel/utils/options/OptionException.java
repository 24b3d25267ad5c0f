package pritevel.utils.options;

/**
 * An OptionException is thrown when errors occur accepting OptionProcessor 
 * command line flags. <p>
 */
public class OptionException
extends Exception 
{
	/**
	 * The message is what OptionProcessor.process returns as its error text.
	 */
	public OptionException(String problem) 
    {
		super(problem);
	}
}
