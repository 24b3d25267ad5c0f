package pritevel.utils.utils;

import pritevel.utils.order.MergeSorter;
import pritevel.utils.order.OrderComparator;

/**
 * Implementation of strict hash code ordering.
 * Uses only System.identityHashCode() to order
 * objects. The good: this implementation is
 * fast and has no call-backs to the compared
 * objects' code. The bad: these orders are
 * useless for sorted persistence, since identity
 * hash codes change from one run to the next.
 *
 */


public class IdentityOrder implements OrderComparator {
  /**
   * Holds no state, so one shared instance serves all callers, including the sorter below.
   */
  public static IdentityOrder it = new IdentityOrder();



  public static Object[] getOrder(Object one, Object two) {
    Object smallerObject = one;
    Object biggerObject = two;
    final int hashOne = System.identityHashCode(one);
    final int hashTwo = System.identityHashCode(two);

    // On equal hashes the arguments keep their given order.
    if (hashOne > hashTwo) {
      smallerObject = two;
      biggerObject = one;
    }
    return new Object[] { smallerObject, biggerObject };
  }



  public static Object[] getOrder(Object[] objects) {
    if (objects.length < 2) {
      // Arrays of zero or one element come back as the same array; two elements give a new array.
      return objects;
    }
    else if (objects.length == 2) {
      return getOrder(objects[0], objects[1]);
    }
    else {
      final MergeSorter sorter = new MergeSorter(it);
      return sorter.sort(objects);
    }
  }



  public int order(Object obj1, Object obj2) {
    // The same reference is equal without hashing.
    if (obj1 == obj2) {
      return 0;
    }

    //Distinct objects with equal identity hashes compare as 0.
    final int hashOne = System.identityHashCode(obj1);
    final int hashTwo = System.identityHashCode(obj2);

    return hashOne - hashTwo;
  }
}
//end IdentityOrder
