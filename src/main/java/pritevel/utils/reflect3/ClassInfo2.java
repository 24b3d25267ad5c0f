/*
 * Keeps named descriptions of classes and interfaces in one static table shared by all instances.
 * Superclass and interface links are stored only as names and are looked up in that table when
 * asked for. Each new instance adds itself under its name, and forName, getSuperclass and
 * getInterfaces read from the table, so a link resolves only if its target was constructed
 * earlier.
 */
package pritevel.utils.reflect3;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Lightweight description of a class or interface, registered by name.
 */

public final class ClassInfo2 {

    private String Name;
    private String superclassName;
    private String[] interfaceNames;

    private boolean interfaceFlag;

    /**
     * Shared by every instance. Hashtable.put overwrites, so a later instance with the same name
     * replaces the earlier entry.
     */
    private static Hashtable registry = new Hashtable();

    public ClassInfo2(String name, String superclassName, Vector interfaces,
            boolean interfaceFlag) {
        Name = name;
        this.superclassName = superclassName;
        interfaceNames = new String[interfaces.size()];
        interfaces.copyInto(interfaceNames);
        this.interfaceFlag = interfaceFlag;
        registry.put(Name, this);
    }

    public static ClassInfo2 forName(String name) throws ClassNotFoundException {
        Object info = registry.get(name);
        if (info == null) {
            throw new ClassNotFoundException(name);
        } else {
            return (ClassInfo2) info;
        }
    }

    public ClassInfo2[] getInterfaces() {
        ClassInfo2[] interfaces = new ClassInfo2[interfaceNames.length];
        for (int i = 0; i < interfaceNames.length; i++) {
            try {
                // A name with no entry leaves null at that index instead of failing, so the result
                // keeps the same length and order as getInterfaceNames.
                interfaces[i] = forName(interfaceNames[i]);
            } catch (Exception e) {
            }
        }
        return interfaces;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns null both for a class with no superclass name and for a name that was never
     * registered.
     */
    public ClassInfo2 getSuperclass() {
        if (superclassName == null)
            return null;
        try {
            return forName(superclassName);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSuperclassName() {
        return superclassName;
    }

    public boolean isInterface() {
        return interfaceFlag;
    }

    public String[] getInterfaceNames() {
        return interfaceNames;
    }

    public String toString() {
        return (isInterface() ? "interface " : "class ") + getName();
    }

}
