package pritevel.utils.classfile;

// common view of a field or a method
public interface MemberInfo {

    String[] getExceptions();
    
    String getName();

    String getType();
    
    
    int getAccessFlags();
    
    boolean isStatic();
}
