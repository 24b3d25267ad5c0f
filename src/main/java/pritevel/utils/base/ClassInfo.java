/*
 * Declares read-only accessors for a class's name, superclass name, interfaces and modifier flags.
 */
package pritevel.utils.base;

public interface ClassInfo {
    public String  getClassName();
    public String  getSuperName();
    public String[] getInterfaces();
    public boolean isAbstract();
    public boolean isFinal();
    public boolean isInterface();
    public boolean isPublic();
}
