package pritevel.utils.base;

/**
 * Interface of conversion utility
 */
public interface ObjectConverter {
	/**
	 * The type of the returned object depends on the implementation.
	 */
	public Object convert(Object source);
}
