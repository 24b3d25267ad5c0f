package pritevel.utils.codegen2;

import pritevel.utils.intcollections.IntHashtable2;
import pritevel.utils.collections.Set;

/**
   Creates unique names. 

* */

public class NameUniquifier {

  /**
   * Similar to nextName(), but uses <i>names</i> as a database
   * of already-used names.
   */
  public static String uniqueName(String[] names, String name) {
    // The set is rebuilt on every call, so the cost grows with the length of names.
    Set set = new Set(names);
    if (! set.isMember(name))
      return name;
    // The bare name counts as the first use, so suffixes start at 2: with "x" taken, the result is
    // "x_2".
    int suffix = 2;
    while (set.isMember(name+"_"+suffix))
      suffix++;
    return name + "_" + suffix;
  }

  /**
   * Returns a new name based on <i>prefix</i>.  The first time, the
   * <i>prefix</i> name is returned.  After that, strings of the form
   * <i>prefix</i>#<code>(2 &lt;= #)</code> are returned.  A prefix that
   * starts with a digit gets a leading '_', a prefix that ends with a
   * digit gets a trailing '_'.
   */
  public synchronized String nextName(String prefix)  {
    if (startsWithDigit(prefix)) {
      prefix = "_" + prefix;
    }
    String key = prefix;
    // The trailing '_' keeps counts from running into the prefix's own digits: without it, "a1"
    // with count 2 and "a" with count 12 would both give "a12".
    if (endsWithDigit(prefix)) {
      key = prefix + "_";
    }
    int count = counts.get(key);
    if (count == NONE) {
      counts.put(key, 1);
      return key;
    }
    // Counts are kept per key. Because the method is synchronized, concurrent callers never get
    // the same number.
    count++;
    counts.put(key, count);
    return key + count;
  }
  // Marker returned by counts.get() for a key that has not been used yet.
  private static final int NONE = IntHashtable2.NOT_FOUND;
  protected IntHashtable2 counts = new IntHashtable2();

  /**
   * Throws StringIndexOutOfBoundsException on an empty string, and so does nextName("").
   */
  public static boolean startsWithDigit(String s) {
    char c = s.charAt(0);
    return (c >= '0' && c <= '9');
  }

  public static boolean endsWithDigit(String s) {
    char c = s.charAt(s.length() - 1);
    return (c >= '0' && c <= '9');
  }
}
