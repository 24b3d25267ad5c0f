package pritevel.utils.threads;

import pritevel.utils.utils.ThreadUtils;

/**
 * LazyValue is a value passed from one thread to another.
 * getValue blocks until a value has been set.
 */

public class LazyValue
{
	protected Object value = null;
	protected boolean Set = false;

    public LazyValue()
    {
    }

	/**
	 * Starts out set, so getValue returns at once, even when the value is null.
	 */
	public LazyValue(Object value) 
    {
		this.value = value;
		Set = true;
	}

	public synchronized void clear()   
    {   
		Set = false;
		value = null;
	}

	public synchronized Object getValue()
    {
		// Loops because a wake-up alone does not mean a value is set; after clear, callers wait
		// again.
		while(!Set) 
	    {
            ThreadUtils.wait(this);
		}
		return(value);
	}

	public synchronized boolean isSet() 
    {
		return(Set);
	}

	public synchronized void setValue(Object value) 
    {
		this.value = value;
		Set = true;
		notifyAll();
	}
}
