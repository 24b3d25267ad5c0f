package pritevel.utils.classfile;

import pritevel.utils.base.TypeInfo;
import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.collections.Set;
import pritevel.utils.intcollections.BitFlags;
import pritevel.utils.tools.classfile.MethodInfo;

/**
 * Describes a class read from a class file; it is also an ObjectFactory and a TypeInfo.
 */
public interface ClassInfo 
        extends ObjectFactory, TypeInfo {
    String[] getInterfaces();
    MethodInfo[] getMethodInfos();
    Set getConstantPool();
    MemberInfo[] getFieldMembers();
    MemberInfo[] getMethodMembers();
    String getDescriptor();
    boolean isAbstract();
    boolean isFinal();
    boolean isInterface();
    boolean isPublic();
    String[] getExceptions();
    String[] getParameterNames();
    String[] getDeclaredNames(BitFlags flags);
    String getName();
}
