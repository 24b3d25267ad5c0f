package pritevel.utils.order;

import pritevel.utils.collections.Pair;

/**
 * Orders two-member {@link Pair}s by one member, optionally falling back
 * to the other member when the first comparison is equal.
 */
public class ObjectPairOrder implements OrderComparator {
	/** Compares the member selected by useFirst */
	protected OrderComparator primary;
	/** Selects which pair member the primary order compares */
	protected boolean useFirst;
	/** Compares the other member when the primary order is equal */
	protected OrderComparator secondary;
	/** Does a second sort need to be done after the primary is equal? */
	protected boolean hasSecondary;

	public ObjectPairOrder(OrderComparator primaryOrder, boolean sortFirst) {
		primary = primaryOrder;
		useFirst = sortFirst;
	}

	public ObjectPairOrder(OrderComparator pOrder,
			boolean sortFirst,
			OrderComparator sOrder) {
		primary = pOrder;
		useFirst = sortFirst;
		secondary = sOrder;
		hasSecondary = true;
	}

	public int order(Object a, Object b) throws IllegalArgumentException {
		// Both arguments must be Pairs; anything else, null included, throws
		// IllegalArgumentException.
		if (a instanceof Pair && b instanceof Pair) {
			Pair pa = (Pair) a;
			Pair pb = (Pair) b;

			// useFirst true selects getFirst2 for the primary comparison; false selects
			// getSecond.
			Object o1 = (useFirst ? pa.getFirst2() : pa.getSecond());
			Object o2 = (useFirst ? pb.getFirst2() : pb.getSecond());

			int order = primary.order(o1, o2);
			// The two-argument constructor leaves hasSecondary false, so ties return 0 and
			// secondary is never used.
			if (!hasSecondary) {
				return order;
			} else if (order != 0) {
				return order;
			}

			// On a primary tie, the member not used above is compared with the secondary order.
			o1 = (!useFirst ? pa.getFirst2() : pa.getSecond());
			o2 = (!useFirst ? pb.getFirst2() : pb.getSecond());
			return secondary.order(o1, o2);
		}
		throw new IllegalArgumentException("Only accepts ObjectPair arguments.");
	}
}
