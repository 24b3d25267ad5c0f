package pritevel.utils.holder;

/**
* Simple mutable Integer holder. <br/><br/>
*/
public final class MutableInt {
	/** Current value */
	public int value = 0;

	public MutableInt() {}
	public MutableInt(int value) {this.value = value;}

	/**
	 * Returns this holder, so calls can be chained.
	 */
	public MutableInt setValue(int newValue) {
		this.value = newValue;
		return this;
	}
}
