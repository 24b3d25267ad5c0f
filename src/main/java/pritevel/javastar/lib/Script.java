package pritevel.javastar.lib;

/**
 * An abstract class for defining custom
 * scripts.
 * 
 * Methods in this class should be implemented
 * appropriately by the concrete class.
 *
 */
public abstract class Script
{
	
	/**
	 * Null until setGold is called; gold() returns it just as it was stored.
	 */
	private java.lang.String sgold;
	/**
	 * 
	 * Returns the arguments for the tested
	 * application.
	 */
	
	public abstract java.lang.String[] getAppArgs();
	
	/**
	 * Returns the class to be tested.
	 */
	
	public abstract java.lang.String getAppClass();
	
	/**
	 * Get the path of the file containing the "gold" results
	 * for the script.
	 */
	
	public java.lang.String gold()
	{
		return(sgold);
	}
	
	/**
	 * play takes the argument array, while run takes none.
	 */
	public abstract void play(java.lang.String argv []) throws Throwable;
	
	/**
	 * Method for all run-time code to be executed by
	 * the script.
	 * 
	 * @see #play
	 */
	
	public abstract void run() throws Throwable;
	
	/**
	 * Set the path for the "gold" results
	 * file.
	 * 
	 * @see #gold
	 */
	public void setGold(java.lang.String value)
	{
		sgold = value;
	}
	
}
