/*
 * Runs a class's static main(String[]) by reflection, taking either a Class object or a name that
 * ClassRegistry resolves. A public class is invoked directly through invokeMain, and any other
 * class is handed to MainWrapperGenerator. The name-based overloads, both string invokeMain
 * variants among them, and the command-line main all end up in execute(Class, String[]).
 */
package pritevel.utils.callmain;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import pritevel.utils.reflect.ModifierUtil;
import pritevel.utils.reflect2.ClassRegistry;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

public final class MainInvoker {
    static Class[] mainArgTypes;
    
    static {
        try {
            // The String[] class is looked up by its JVM array descriptor, so getMethod matches
            // exactly main(String[]).
            mainArgTypes=new Class[] {Class.forName("[Ljava.lang.String;")};
        } catch (ClassNotFoundException e) {
            mainArgTypes=null;
        }
    }
    
    /** Invokes a main in a class or interface, taking steps to make sure it can be done.
     * @param c the class
     * @param argv command line arguments
     */
    
    public static void execute(Class c, String[ ] argv) throws Throwable {
        if (ModifierUtil.isPublic(c)) {
            invokeMain(c, argv);
        } else {
            MainWrapperGenerator.execute(c, argv);
        }
    }

    public static void execute(String pkg, String className, String argv[]) throws Throwable {
        execute(NameUtils.join(pkg, className), argv);
    }

    public static void execute(String className, String argv[]) throws Throwable {
        execute(ClassRegistry.forName(className), argv);
    }
    
    public static void invokeMain(Class c, String[] argv) throws Throwable {
        Method m=c.getMethod("main", mainArgTypes);
        int mods=m.getModifiers();
        // getMethod finds only public methods, so once this check passes, main is both public and
        // static.
        if (!Modifier.isStatic(mods)) throw new NoSuchMethodException("main is not static.");
        
        try {
            m.invoke(null, VectorUtils.wrapArray(argv));
        } catch (InvocationTargetException e) {
            // An exception thrown by main itself is unwrapped and rethrown, so callers see the
            // original Throwable and not the reflection wrapper.
            Throwable t=e.getTargetException();
            if (e!=null) throw t;
        }
    }
    
    public static void invokeMain(String pkg , String className, String[] argv) throws Throwable {
        execute(NameUtils.join(pkg,className), argv);
    }
    
    public static void invokeMain(String className , String[] argv) throws Throwable {
        execute(ClassRegistry.forName(className), argv);
    }

    // ---------- UTILITY
    
    public static void main(String argv[]) throws Throwable {
        // The first argument names the class and the rest become its argv, so "pkg.App a b" runs
        // pkg.App with {a, b}.
        MainInvoker.execute(argv[0], StringUtils.tail(argv));
    }
    
}
