package pritevel.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.converter.PrefixSuffixConverter;
import pritevel.utils.converter.PairConverter;
import pritevel.utils.collections.StringPair;
import pritevel.utils.collections.Triple;
import pritevel.utils.utils.ObjectArrays;
import pritevel.utils.utils.VectorUtils;

/**
 * A simple reflection engine. We want to interrogate a class to get at its public non-static fields and its
 * non-static no-arg methods (getters) whose types are accepted. For each one we yield a string-pair of type name and
 * member name.
 */
public class MemberIntrospector {

    /**
     * Hold StringPair(type name, member name) in the order getFields and getMethods return them.
     */
    protected Vector fieldInfos = new Vector(), methodInfos = new Vector();

    /**
     * Keyed by member name alone. When a name occurs twice, the later declaring class overwrites
     * the earlier one, while both pairs stay in the vectors.
     */
    protected Hashtable fieldOwners = new Hashtable(), methodOwners = new Hashtable();

    /**
     * MemberSorter builds its class chain from this.
     */
    protected Class Root;

    protected Class[] acceptedTypes;

    public MemberIntrospector(Class host) {
        this(host, new Class[0]);
    }

    public MemberIntrospector(Class host, Class[] acceptableTypes) {
        // Null is treated as no extra types, so only String and the primitives are accepted.
        if (acceptableTypes == null)
            acceptableTypes = new Class[0];
        Root = host;
        acceptedTypes = acceptableTypes;
        // Only public members are seen, inherited ones included.
        Field[] fields = host.getFields();
        for (int i = 0; i < fields.length; i++)
            check(fieldInfos, fields[i]);
        Method[] methods = host.getMethods();
        for (int i = 0; i < methods.length; i++)
            check(methodInfos, methods[i]);
    }

    /** Considers the field for accessibility */
    protected void check(Vector vec, Field f) {
        if (Modifier.isStatic(f.getModifiers()))
            return;
        Class fieldClass = f.getType();
        if (!isAcceptedType(fieldClass))
            return;
        String name = f.getName();
        fieldOwners.put(name, f.getDeclaringClass());
        vec.addElement(new StringPair(name(fieldClass), name));
    }

    /** Considers the non-void non-args member for accessibility */
    protected void check(Vector vec, Method m) {

        if (Modifier.isStatic(m.getModifiers()))
            return;
        Class[] parms = m.getParameterTypes();
        // Methods taking arguments are skipped. Void methods drop out at the next check because
        // Void.TYPE is not accepted.
        if (parms.length != 0)
            return;

        Class retClass = m.getReturnType();
        if (!isAcceptedType(retClass))
            return;
        String name = m.getName();
        methodOwners.put(name, m.getDeclaringClass());
        vec.addElement(new StringPair(name(retClass), name));
    }

    /** utility to load a class */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Rethrown as an Error so callers need not declare ClassNotFoundException.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Looks the member up live rather than using the recorded owners. Any failure gives null.
     */
    public static Class getClass(Class host, String name, boolean isMethod) {

        try {
            if (isMethod)
                return host.getMethod(name).getDeclaringClass();
            else
                return (host.getField(name)).getDeclaringClass();
        } catch (Throwable ex) {

        }
        // may not be present
        return null;
    }

    /** Looks up the declaring class of a recorded method (if isMethod) or field name. */
    public Class getClass(String name, boolean isMethod) {
        // Returns null for names that were never recorded.
        return (Class) (isMethod ? methodOwners : fieldOwners).get(name);
    }

    /** Builds an array of field types and field names */
    public StringPair[] getFields() {
        StringPair[] fieldDescriptors = new StringPair[fieldInfos.size()];
        // The returned array is a fresh copy, so callers may reorder or convert it without
        // touching fieldInfos.
        fieldInfos.copyInto(fieldDescriptors);

        return fieldDescriptors;
    }

    /** builds an array of method return types and method names */
    public StringPair[] getMethods() {
        StringPair[] methodDescriptors = new StringPair[methodInfos.size()];
        methodInfos.copyInto(methodDescriptors);

        return methodDescriptors;
    }

    /** Attempts to retreive a value from an object instance */
    public static Object getFieldValue(Object host, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Uses the runtime class of host, so a null host throws NullPointerException.
        Class classType = host.getClass();
        Field field = classType.getField(fieldName);
        return field.get(host);
    }

    /** getFields + getMethods w/ a suffix appended to method names */
    public StringPair[] getMembers(String methodSuffix) {
        StringPair[] fields = getFields();
        StringPair[] methods = getMethods();
        // Fields come first, then methods.
        StringPair[] fullSet = new StringPair[fields.length + methods.length];
        System.arraycopy(fields, 0, fullSet, 0, fields.length);
        // Converts the fresh copy from getMethods, so methodInfos keeps the bare names.
        ObjectArrays.convertInPlace(new PairConverter(null, new PrefixSuffixConverter("", methodSuffix)),
                methods);
        System.arraycopy(methods, 0, fullSet, fields.length, methods.length);
        return fullSet;
    }

    /** Demo: introspects the named classes */
    public static void main(String[] argv) throws ClassNotFoundException {

        for (int i = 0; i < argv.length; i++) {
            String classnm = argv[i];
            // An unknown class name stops the whole run, and later arguments are not processed.
            Class cl = Class.forName(classnm);
            MemberIntrospector reflect = new MemberIntrospector(cl);
            System.out.println(new StringBuffer().append(argv[i]).append(":").toString());
            Triple[] members = MemberSorter.describeMembers(reflect);

            for (int j = 0; j < members.length; j++) {
                String name = members[j].getFirst();
                String fieldOrMethod = members[j].getSecond();

                String owner = members[j].getThird();

                System.out.println(new StringBuffer().append("  ").append(name).append(" ").append(fieldOrMethod)
                        .append(" from class ").append(owner).toString());
            }
            System.out.println();
        }
    }

    /** Object.getClass().getName() would yield java.lang.String, but *we* want the string to be normal */
    static Class stringClass;

    /** Conversion for java strings */
    public static String name(Class type) {
        // For example, java.lang.String gives "String", int gives "int", and an int array keeps
        // its JVM name "[I".
        if (type == (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))))
            return "String";
        return type.getName();
    }

    /** Invokes the named public no-arg method on the object */
    public static Object invokeGetter(Object o, String memberName) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        Class cl = o.getClass();
        // Resolved against the runtime class of o, not Root. Only public methods are found.
        Method m = cl.getMethod(memberName);
        return m.invoke(o);
    }

    /** True for the extra accepted types, String and the non-void primitives */
    public boolean isAcceptedType(Class cl) {
        // Extra types are checked first. Wrappers such as Integer count only when listed there.
        if (VectorUtils.find(acceptedTypes, cl) != -1)
            return true;
        if (cl == (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))))
            return true;
        else if (cl == Integer.TYPE)
            return true;
        else if (cl == Boolean.TYPE)
            return true;
        else if (cl == Long.TYPE)
            return true;
        else if (cl == Byte.TYPE)
            return true;
        else if (cl == Short.TYPE)
            return true;
        else if (cl == Character.TYPE)
            return true;
        else if (cl == Float.TYPE)
            return true;
        else if (cl == Double.TYPE)
            return true;
        return false;
    }

}
