/*
 * Finds classes, fields and methods from a Triple of owner class in slash form, member name and
 * type descriptor, loading the owner through a ClassLoaderFunction. Each member lookup turns
 * slashes into dots, loads the class, scans its member list in order for an exact name-and-type
 * match and returns the first hit. Any Throwable during loading or scanning yields null, so a
 * missing member and a failed load look alike to the caller. get only unwraps findMethodEntry's
 * result, while getClass logs failures and turns them into NoClassDefFoundError.
 */
package pritevel.utils.tools.classlookup;

import pritevel.utils.classfile.MemberInfo;
import pritevel.utils.classfile.ClassMethodPair;
import pritevel.utils.classfile.ClassInfo;
import pritevel.utils.classfile.ClassLoaderFunction;
import pritevel.utils.collections.Triple;
import pritevel.utils.tools.classfile.MethodInfo;
import pritevel.utils.utils.Debug;

public class MemberLookup
{
    /**
     * Returns null both when no method matches and when the owner class fails to load.
     */
    public static MethodInfo get(ClassLoaderFunction cl, Triple fmt)
    {
        ClassMethodPair mm=findMethodEntry(cl,fmt);
        return (mm==null)?null:mm.methodInfo;
    }

    public static ClassInfo getClass(ClassLoaderFunction cl, String ref)
    {
        try
        {
            // For example, "java/lang/String" becomes "java.lang.String" before loading.
            return cl.loadClass(ref.replace('/','.'));
        }
        catch (Throwable t)
        {
            Debug.printThrowable(t);
            // Any failure, errors included, is rethrown carrying the reference in its original
            // slash form.
            throw new NoClassDefFoundError(ref);
        }
    }

    public static MemberInfo getField(ClassLoaderFunction cl, Triple fmt)
    {
        try
        {
            ClassInfo info=cl.loadClass(fmt.getFirst().replace('/','.'));
            MemberInfo[] fields=info.getFieldMembers();
            String name=fmt.getSecond(),type=fmt.getThird();
            MemberInfo f;
            for (int i=0;i<fields.length;++i)
            {
                f=fields[i];
                // Both name and type must match exactly, so two fields are told apart by the
                // descriptor in the Triple's third slot.
                if ((f.getName().equals(name))&&f.getType().equals(type))
                {
                    return f;
                }
            }
        }
        catch (Throwable t)
        {
        }
        // Reached both on no match and after a swallowed failure.
        return null;
    }

    /**
     * Keeps the loaded ClassInfo together with the matching MethodInfo, so callers know which
     * class the method came from.
     */
    public static ClassMethodPair findMethodEntry(ClassLoaderFunction cl, Triple fmt)
    {
        try
        {
            ClassInfo info=cl.loadClass(fmt.getFirst().replace('/','.'));
            MethodInfo[] methods=info.getMethodInfos();
            MemberInfo mb;
            String name=fmt.getSecond(),type=fmt.getThird();
            MethodInfo fr;
            for (int i=0;i<methods.length;++i)
            {
                fr=methods[i];
                mb=fr.getMember();
                // Only the loaded class's own method list is scanned; no superclass is consulted,
                // and matching the descriptor separates overloads.
                if ((mb.getName().equals(name))&&mb.getType().equals(type))
                {
                    return new ClassMethodPair(info,fr);
                }
            }
        }
        catch (Throwable t)
        {
        }
        return null;
    }

    /**
     * Same matching as findMethodEntry, but it scans getMethodMembers and returns the bare
     * MemberInfo without its class.
     */
    public static MemberInfo findDeclaredMethod(ClassLoaderFunction cl, Triple fmt)
    {
        try
        {
            ClassInfo info=cl.loadClass(fmt.getFirst().replace('/','.'));
            MemberInfo[] methods=info.getMethodMembers();
            String name=fmt.getSecond(),type=fmt.getThird();
            MemberInfo fr;
            for (int i=0;i<methods.length;++i)
            {
                fr=methods[i];
                if ((fr.getName().equals(name))&&fr.getType().equals(type))
                {
                    return fr;
                }
            }
        }
        catch (Throwable t)
        {
        }
        return null;
    }
}
