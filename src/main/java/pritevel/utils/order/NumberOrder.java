/*
 * Orders two Number objects by comparing their double values, with a flag that flips the sign of
 * any nonzero result.
 */
package pritevel.utils.order;

public class NumberOrder implements OrderComparator {
	protected boolean reversed;

	public NumberOrder(boolean reversed) {
		this.reversed = reversed;
	}

	public int order(Object a, Object b) throws IllegalArgumentException {
		try {
			double na = ((Number) a).doubleValue();
			double nb = ((Number) b).doubleValue();

			return na == nb ? 0 : (na < nb ^ reversed ? 1 : -1);
		} catch (Exception e) {
			throw new IllegalArgumentException("only accepts Number objects");
		}
	}
}
