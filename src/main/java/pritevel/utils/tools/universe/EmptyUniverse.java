/*
 * Registry that holds nothing: every lookup returns null or false, and each collection call builds
 * a fresh empty Vector or Hashtable, so callers may change what they get without touching later
 * results.
 */
package pritevel.utils.tools.universe;

import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.base.CodeRegistry;
import pritevel.utils.reflect.ClassCode;

/**
 * An empty registry that holds no codes.
 */
class EmptyUniverse implements CodeRegistry {
  public ClassCode getCode(String clas) {
    return null;
  }

  public Vector getAllClassNames() {
    return new Vector();
  }

  public Hashtable getSubclassMap() {
    return new Hashtable();
  }

  public Vector getSubclassClosure(String clas) {
    return new Vector();
  }

  public boolean valid(String ignore) {
    return false;
  }
}
