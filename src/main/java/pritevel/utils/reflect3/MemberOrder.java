package pritevel.utils.reflect3;

import pritevel.utils.order.OrderComparator;

/**
 * Provides an ordering for object members.
 *
 * <br> Members are ordered as follows:
 * <li> Method signatures first, then other members
 * <li> Constructors before other kinds of methods
 * <li> Methods sorted alphabetically based on name, then by argument count
 * <li> Other members sorted by signature
 *
 *
 */
public class MemberOrder implements OrderComparator {

	/**
	 * Constructors sort before other methods, then names compare case-insensitively, then fewer
	 * arguments come first. Argument counts are never negative, so the subtraction cannot
	 * overflow.
	 */
	static int compare(MethodSignature first, MethodSignature second) {
		boolean firstIsCtor = first.isConstructor();
		boolean secondIsCtor = second.isConstructor();

		if (firstIsCtor && !secondIsCtor) {
			return -1;
		}

		if (!firstIsCtor && secondIsCtor) {
			return  1;
		}

		// Names are lowercased, so "foo" and "Foo" tie and are ordered by argument count.
		int rst = first.getSimpleName().toLowerCase().compareTo(
				second.getSimpleName().toLowerCase());
		if (rst != 0) {
			return rst;
		}

		return first.getArgumentCount() - second.getArgumentCount();
	}

	public int order(final Object obj1, final Object obj2)
	throws IllegalArgumentException {
		// Both arguments must be ObjectMember, or the order cannot be computed.
		if (!(obj1 instanceof ObjectMember)) {
			throw new IllegalArgumentException(
					"ObjMemberOrder only sorts ObjectMember objects");
		}
		if (!(obj2 instanceof ObjectMember)) {
			throw new IllegalArgumentException(
					"ObjMemberOrder only sorts ObjectMember objects");
		}

		boolean firstIsMethod = obj1 instanceof MethodSignature;
		boolean secondIsMethod = obj2 instanceof MethodSignature;

		// A method signature always sorts before any other member kind.
		if (firstIsMethod != secondIsMethod) {
			return firstIsMethod ? -1 : 1;
		}

		if (firstIsMethod) {
			return compare((MethodSignature)obj1, (MethodSignature)obj2);
		} else {
			ObjectMember first = (ObjectMember)obj1;
			ObjectMember second = (ObjectMember)obj2;
			return first.getSignature().compareTo(second.getSignature());
		}
	}

	public static MemberOrder it = new MemberOrder();

}
