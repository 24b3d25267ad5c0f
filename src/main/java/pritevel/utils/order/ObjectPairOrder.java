package pritevel.utils.order;

import pritevel.utils.collections.Pair;

/**
 * Orders two-member {@link Pair}s by one member, optionally falling back
 * to the other member when the first comparison is equal.
 */
public class ObjectPairOrder implements OrderComparator {
	/** Compares the member selected by useSecond */
	protected OrderComparator primary;
	/** Selects which pair member the primary order compares */
	protected boolean useSecond;
	/** Compares the other member when the primary order is equal */
	protected OrderComparator secondary;
	/** Does a second sort need to be done after the primary is equal? */
	protected boolean hasSecondary;

	public ObjectPairOrder(OrderComparator primaryOrder, boolean sortSecond) {
		primary = primaryOrder;
		useSecond = sortSecond;
	}

	public ObjectPairOrder(OrderComparator pOrder,
			boolean sortSecond,
			OrderComparator sOrder) {
		primary = pOrder;
		useSecond = sortSecond;
		secondary = sOrder;
		hasSecondary = true;
	}

	public int order(Object a, Object b) throws IllegalArgumentException {
		// Both arguments must be Pairs; anything else, null included, throws
		// IllegalArgumentException.
		if (a instanceof Pair && b instanceof Pair) {
			Pair pa = (Pair) a;
			Pair pb = (Pair) b;

			// useSecond true selects getFirst2 for the primary comparison; false selects
			// getSecond.
			Object o1 = (useSecond ? pa.getFirst2() : pa.getSecond());
			Object o2 = (useSecond ? pb.getFirst2() : pb.getSecond());

			int order = primary.order(o1, o2);
			// The two-argument constructor leaves hasSecondary false, so ties return 0 and
			// secondary is never used.
			if (!hasSecondary) {
				return order;
			} else if (order != 0) {
				return order;
			}

			// On a primary tie, the member not used above is compared with the secondary order.
			o1 = (!useSecond ? pa.getFirst2() : pa.getSecond());
			o2 = (!useSecond ? pb.getFirst2() : pb.getSecond());
			return secondary.order(o1, o2);
		}
		throw new IllegalArgumentException("Only accepts ObjectPair arguments.");
	}
}
