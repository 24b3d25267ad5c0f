package pritevel.utils.classfile;

import java.util.BitSet;

import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.tools.classfile.MethodInfo;

/**
 * Describes a class read from a class file; it is also an ObjectFactory.
 */
public interface ClassInfo 
        extends ObjectFactory {
    String[] getInterfaces();
    MethodInfo[] getMethodInfos();
    MemberInfo[] getFieldMembers();
    MemberInfo[] getMethodMembers();
    boolean isAbstract();
    boolean isFinal();
    boolean isInterface();
    boolean isPublic();
    String[] getDeclaredNames(BitSet flags);
    String getName();
}
