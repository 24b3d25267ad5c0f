package pritevel.utils.base;

import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.reflect.ClassCode;

/**
 * Looks up ClassCode entries by qualified name, lists the known class names and the classes that
 * extend or implement a class.
 */
public interface CodeRegistry {
	public ClassCode getCode(String qualName);
	public Vector getAllClassNames();
	public Hashtable getSubclassMap();
    public Vector getSubclassClosure(String className);    
    public boolean valid(String qualName);
}
