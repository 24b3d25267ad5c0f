package pritevel.utils.base;

import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.reflect.ClassCode;

/**
 * Looks up ClassCode entries by qualified name, either singly or by package prefix.
 */
public interface CodeRegistry {
	public ClassCode getCode(String qualName);
	public Vector getAllCodes();
	public Hashtable getCodeMap();
    public Vector getCodesIn(String packagePrefix);    
    public boolean valid(String qualName);
}
