/*
 * Builds a ClassInfo description of a loaded class by reflection. The constructor splits the class
 * name and turns each declared field, method and constructor into a reflect3 member through the
 * static shadow overloads. It then copies the modifier flags, the superclass name and the
 * interface names. lookup loads a class by name and keeps each built description in a static
 * Hashtable, so later calls reuse it. The static shadow overloads can also be called directly with
 * any package and class name.
 */
package pritevel.utils.reflect2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.reflect3.SignatureException;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.reflect3.TypeNames;

public class ClassShadow extends ClassInfo {
    String className;

    /**
     * Maps a class name to its ClassShadow; only lookup fills it, never direct construction.
     */
    static Hashtable cache = new Hashtable();

    public ClassShadow(Class cls) {
        // Every described value is assigned below, after the superclass constructor receives
        // placeholders.
        super(null, null, false, false, false, false, null);

        try {
            className = cls.getName();
            String[] x= NameUtils.split(className);
            // Package and Class are inherited fields; the private shadow overloads pass them to
            // every member.
            Package = x[0];
            Class = x[1];

            Field[] fields = cls.getDeclaredFields();
            Method[] methods = cls.getDeclaredMethods();
            Constructor[] constructors = cls.getDeclaredConstructors();

            // Members are laid out fields first, then methods, then constructors: 2 fields, 3
            // methods and 1 constructor fill indices 0-1, 2-4 and 5.
            members = new ObjectMember[fields.length+methods.length+
                                      constructors.length];
            for (int z = 0; z<fields.length; z++)
                members[z] = shadow(fields[z]);

            for (int z = 0; z<methods.length; z++)
                members[z+fields.length] = shadow(methods[z]);
            for (int z = 0; z<constructors.length; z++)
                members[z+fields.length+methods.length] = shadow(constructors[z]);

            int m = cls.getModifiers();
            publicFlag = Modifier.isPublic(m);
            interfaceFlag = Modifier.isInterface(m);
            abstractFlag = Modifier.isAbstract(m);
            finalFlag = Modifier.isFinal(m);

            Class sup = cls.getSuperclass();
            // getSuperclass gives null for java.lang.Object and for interfaces, which leaves
            // superName as the superclass constructor set it.
            if (sup!=null)
                superName =sup.getName();

            Class[] ifaces = cls.getInterfaces();
            interfaceNames = new String[ifaces.length];

            for (int z = 0; z<interfaceNames.length; z++) {
                interfaceNames[z] = ifaces[z].getName();
            }
        } catch (Exception e) {
            // Wrapping in NestedError, an Error, lets the constructor throw without declaring
            // SignatureException or other checked exceptions.
            throw new NestedError(e);
        }
    }

    public static ClassInfo lookup(String className) {
        Object hit;
        // Only ClassShadow values are stored, so null means a miss.
        if ((hit = cache.get(className))!=null) {
            return (ClassInfo)hit;
        } else {
            try {
                // The inherited field named Class obscures the type in an expression like
                // Class.forName, so the call is fully qualified.
                hit = new ClassShadow(java.lang.Class.forName(className));
                cache.put(className, hit);
                return (ClassInfo)hit;
            } catch (Exception en) {
                // Only Exception is caught. An unknown name returns null and is not cached, so it
                // is tried again on the next call, while a NestedError from the constructor is an
                // Error and propagates.
                return null;
            }
        }
    }

    /**
     * Prints descriptions of String and Thread as a quick manual check.
     */
    public static void main(String[] args) {
        System.err.println(new ClassShadow("XXX".getClass()));
        System.err.println(new ClassShadow(new Thread().getClass()));
    }

    /**
     * Binds this instance's Package and Class to the static overload.
     */
    private ObjectMember shadow(Constructor m) throws pritevel.utils.reflect3.SignatureException {
        return shadow(m, Package, Class);
    }

    private ObjectMember shadow(Field x) throws pritevel.utils.reflect3.SignatureException {
        return shadow(x, Package, Class);
    }

    private ObjectMember shadow(Method x) throws pritevel.utils.reflect3.SignatureException  {
        return shadow(x, Package, Class);
    }

    public static ObjectMember shadow(Constructor cx, String packag, String classname) throws pritevel.utils.reflect3.SignatureException {
        // A constructor is named after its simple class name.
        String name = classname;
        String fullname = NameUtils.join(packag, classname);

        int mod = cx.getModifiers();
        // Later checks override earlier ones, and a constructor with no access modifier keeps the
        // empty string.
        String access = "";
        if (Modifier.isPublic(mod))
            access = "public";
        if (Modifier.isPrivate(mod))
            access="private";
        if (Modifier.isProtected(mod))
            access = "protected";
        // Only a modifier set with both the protected and the private bits reaches this label.
        if (Modifier.isProtected(mod) && Modifier.isPrivate(mod))
            access = "private protected";

        boolean sttic = Modifier.isStatic(mod);
        boolean sync  = Modifier.isSynchronized(mod);
        boolean natv = Modifier.isNative(mod);
        boolean abst = Modifier.isAbstract(mod);
        boolean fina = Modifier.isFinal(mod);

        Class[] parmTypes = cx.getParameterTypes();
        String[] parmTypeNames = new String[parmTypes.length];
        String[] parmNames = new String[parmTypes.length];
        for (int x = 0; x<parmTypes.length; x++) {
            parmTypeNames[x] = TypeNames.convert(parmTypes[x]);
            // Reflection gives no parameter names here, so they are made up by position: arg0,
            // arg1 and so on.
            parmNames[x] = "arg" + x;
        }

        Class[] exceptions = cx.getExceptionTypes();
        String[] exNames = new String[exceptions.length];
        for (int x = 0; x<exceptions.length; x++) {
            exNames[x] = TypeNames.convert(exceptions[x]);
        }

        // Where the Method overload passes its static flag this passes true, and where it passes
        // the return type this passes the joined full class name.
        return new MethodSignature(packag, classname, name,
                                   access, true, fullname,
                                   parmTypeNames, parmNames, exNames,
                                   sync, natv, abst, fina);
    }

    public static ObjectMember shadow(Field x, String packag, String classname) throws pritevel.utils.reflect3.SignatureException {
        int mod = x.getModifiers();

        // The access label follows the same override order as in the constructor overload.
        String access = "";
        if (Modifier.isPublic(mod))
            access = "public";
        if (Modifier.isPrivate(mod))
            access="private";
        if (Modifier.isProtected(mod))
            access = "protected";
        if (Modifier.isProtected(mod) && Modifier.isPrivate(mod))
            access = "private protected";

        boolean sttic = Modifier.isStatic(mod);
        boolean fina = Modifier.isFinal(mod);

        String type = TypeNames.convert(x.getType());
        String name = x.getName();

        // Fields keep their declared name, their converted type name and their static and final
        // flags.
        return new Field2(packag, classname, name,
                          access, sttic, type, fina);
    }

    public static ObjectMember shadow(Method x, String packag, String classname) throws pritevel.utils.reflect3.SignatureException {
        int mod = x.getModifiers();
        String name = x.getName();

        // Access is resolved as for fields and constructors; an empty string means package access.
        String access = "";
        if (Modifier.isPublic(mod))
            access = "public";
        if (Modifier.isPrivate(mod))
            access="private";
        if (Modifier.isProtected(mod))
            access = "protected";
        if (Modifier.isProtected(mod) && Modifier.isPrivate(mod))
            access = "private protected";

        boolean sttic = Modifier.isStatic(mod);
        boolean sync  = Modifier.isSynchronized(mod);
        boolean natv = Modifier.isNative(mod);
        boolean abst = Modifier.isAbstract(mod);
        boolean fina = Modifier.isFinal(mod);

        // The return type, parameter types and exception types all go through TypeNames.convert,
        // as in the constructor overload.
        String returnType = TypeNames.convert(x.getReturnType());

        Class[] parmTypes = x.getParameterTypes();
        String[] parmTypeNames = new String[parmTypes.length];
        String[] parmNames = new String[parmTypes.length];
        for (int z = 0; z<parmTypes.length; z++) {
            parmTypeNames[z] = TypeNames.convert(parmTypes[z]);
            parmNames[z] = "arg" + z;
        }

        Class[] exceptions = x.getExceptionTypes();
        String[] exNames = new String[exceptions.length];
        for (int z = 0; z<exceptions.length; z++) {
            exNames[z] = TypeNames.convert(exceptions[z]);
        }

        return new MethodSignature(packag, classname, name,
                                   access, sttic, returnType,
                                   parmTypeNames, parmNames, exNames,
                                   sync, natv,
                                   abst, fina);
    }

}
