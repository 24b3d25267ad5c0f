package pritevel.utils.options;

import java.util.Vector;

import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Collects prefixed arguments in a vector, with the prefix removed.<p>
 *
 * You can reset the values in the vector by calling setValues.<p>
 *
 * The list of values can be retrieved using getValues, or 
 * getValuesWithPrefix(prefix).<p>
 *
 * <b>Arguments</b><br>
 * OptionProcessor opts - processor to register flag into.  this value may be 
 * null if the flag is not used for option processing.<p>
 *
 * String prefix - The prefix used to identify the collected arguments.<p>
 */
public class ArgCollector implements OptionHandler
{
	protected Vector values = new Vector();
	protected String prefix;
	protected int prefixLength;

	/**
	 * Registered as a repeatable prefix with no arguments; with null opts, values come only from
	 * setValues.
	 */
	public ArgCollector(OptionProcessor opts, String prefix) 
    {
		this.prefix = prefix;
		prefixLength = prefix.length();

		if (opts != null)
		    opts.register(this.prefix, OptionProcessor.PREFIX, 0, this, 0, true);
	}

	public String[] getValues() 
    {
		return(StringUtils.vectorToArray(values));
	}
    
    public String[] getPrefixedValues()
    {
        return getValuesWithPrefix(prefix);
    }

	/**
	 * The given prefix need not be the one this collector matched.
	 */
	public String[] getValuesWithPrefix(String prefix)
    {
		String[] answer = getValues();
		for(int i=0; i<answer.length; i++) 
        {
			answer[i] = prefix + answer[i];
		}
		return(answer);
	}

	public void handle(int kind, String[] args)
    {
		// args[0] is the whole matched flag; the prefix is stripped, e.g. prefix "-I" and "-Ifoo"
		// store "foo".
		values.addElement(args[0].substring(prefixLength));
	}

	public boolean isEmpty()
    {
		return(values.isEmpty());
	}

	public void setValues(String[] newFiles) 
    {
		// Replaces the collected values rather than appending to them.
		values = VectorUtils.fromArray(newFiles);
	}
}
