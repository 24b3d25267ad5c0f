/*
 * Sorts a MemberIntrospector's field and method descriptors so that members declared nearer the
 * introspected class come first, with ties broken by a StringPairOrder. The static helpers fetch
 * the members with a suffix on method names and sort them with a MergeSorter that uses this object
 * as comparator. describeMembers then maps each member to a Triple through decorate, with this
 * object as formatter. A member's rank is the chain index of its resolved declaring class, cached
 * per name.
 */
package pritevel.utils.reflect;

import pritevel.utils.converter.TupleMapper;
import pritevel.utils.order.StringPairOrder;
import pritevel.utils.order.OrderComparator;
import pritevel.utils.order.MergeSorter;
import pritevel.utils.intcollections.IntHashtable2;
import pritevel.utils.base.ObjectFormatter;
import pritevel.utils.collections.StringPair;
import pritevel.utils.collections.Triple;
import pritevel.utils.utils.VectorUtils;

/**
 * Orders field/method descriptors first by declaring class (most specific first), then by a StringPairOrder.
 */
public class MemberSorter implements OrderComparator, ObjectFormatter {

    protected MemberIntrospector introspector;

    protected String suffix;

    protected int suffixLength;

    protected StringPairOrder comparator;

    protected Class[] classChain;

    /**
     * Maps a member name to its chain index, and keeps misses too.
     */
    protected IntHashtable2 indexCache = new IntHashtable2();

    public MemberSorter(MemberIntrospector subject, String methodSuffix) {
        this(subject, methodSuffix, false);
    }

    public MemberSorter(MemberIntrospector subject, String methodSuffix, boolean sortMethodsFirst) {
        introspector = subject;
        suffix = methodSuffix;
        // This must be the same suffix that was given to getMembers, or resolveClass cannot strip
        // it. A null suffix fails here.
        suffixLength = suffix.length();
        comparator = new StringPairOrder(sortMethodsFirst);
        classChain = ClassHierarchy.getClassChain(introspector.Root);
    }

    public Triple[] decorate(StringPair[] members) {
        return (new TupleMapper(this)).map(members);
    }

    /** Finds the index in the class chain of the class declaring the named member (cached) */
    protected int indexOf(String memberName) {
        int idx = indexCache.get(memberName);
        // Values above -2 count as cached, so a lookup that found no class is not repeated.
        if (idx > -2)
            return idx;
        Class cl = resolveClass(memberName);
        idx = VectorUtils.find(classChain, cl);
        indexCache.put(memberName, idx);
        return idx;
    }

    public static StringPair[] sortedMembers(MemberIntrospector introspector) {
        return sortedMembers(introspector, "()", false);
    }

    public static StringPair[] sortedMembers(MemberIntrospector introspector, String methodSuffix, boolean sortMethodsFirst) {
        StringPair[] members = introspector.getMembers(methodSuffix);
        MemberSorter sorter = new MemberSorter(introspector, methodSuffix, sortMethodsFirst);
        members = (StringPair[]) (new MergeSorter(sorter)).sort(members);
        return members;
    }

    public static Triple[] describeMembers(MemberIntrospector introspector) {
        return describeMembers(introspector, "()", false);
    }

    public static Triple[] describeMembers(MemberIntrospector introspector, String methodSuffix, boolean sortMethodsFirst) {
        StringPair[] members = introspector.getMembers(methodSuffix);
        MemberSorter sorter = new MemberSorter(introspector, methodSuffix, sortMethodsFirst);
        members = (StringPair[]) (new MergeSorter(sorter)).sort(members);
        return sorter.decorate(members);
    }

    public int order(Object o1, Object o2) {
        StringPair p1 = (StringPair) o1;
        StringPair p2 = (StringPair) o2;

        int i1 = indexOf(p1.getSecond2());
        int i2 = indexOf(p2.getSecond2());
        // A lower index means a more specific declaring class. A member whose owner is not in the
        // chain gets the miss value -1 and sorts ahead of all others.
        if (i1 < i2)
            return -1;
        if (i1 > i2)
            return 1;
        // When the declaring class is the same, order falls back to the StringPairOrder built with
        // sortMethodsFirst.
        return comparator.order(p1, p2);
    }

    /** Strips the method suffix, if present, and looks up the declaring class of the field or method */
    protected Class resolveClass(String fieldOrMethodNmCandidate) {
        boolean methodSuffix = false;
        // Example: with suffix "()", "getName()" becomes "getName" and is looked up among the
        // methods, while a name without the suffix is looked up among the fields. An empty suffix
        // matches every name.
        if (fieldOrMethodNmCandidate.endsWith(suffix)) {
            int idx = fieldOrMethodNmCandidate.length() - suffixLength;
            fieldOrMethodNmCandidate = fieldOrMethodNmCandidate.substring(0, idx);
            methodSuffix = true;
        }
        return introspector.getClass(fieldOrMethodNmCandidate, methodSuffix);
    }

    public String toString(Object got) {
        int idx = indexOf(((StringPair) got).getSecond2());
        // Null when the declaring class could not be placed in the chain.
        return (idx < 0) ? null : classChain[idx].getName();
    }

}
