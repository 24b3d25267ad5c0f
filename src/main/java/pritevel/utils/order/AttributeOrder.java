package pritevel.utils.order;

import pritevel.utils.base.AttributeSource;

/**
 * Sorts {@link AttributeSource} objects based on their attribute values.
 */
public class AttributeOrder implements OrderComparator {
	protected OrderComparator comparator;
	protected int attributeKey;


	/**
	 * @param  attributeKey   - attribute key to use.
	 * @param  comparator  - the OrderComparator to use on the attribute values
	 */
	public AttributeOrder(int attributeKey, OrderComparator comparator) {
		this.attributeKey = attributeKey;
		this.comparator = comparator;
	}


	/**
	 * @return <ul><li><i>negative</i> if a &lt; b</li><li><i>0</i> if a==b</li><li><i>positive</i> if a &gt; b</li></ul>
	 */
	public int order(Object a, Object b) {
		// Both arguments must be AttributeSources; any other argument makes the cast throw
		// ClassCastException, not IllegalArgumentException.
		Object av = ((AttributeSource) a).getAttribute(attributeKey);
		Object bv = ((AttributeSource) b).getAttribute(attributeKey);
		// The values go to the comparator unchanged, so it must accept their type.
		return comparator.order(av, bv);
	}
}
