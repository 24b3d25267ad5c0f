package pritevel.utils.tools.universe;

import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.base.CodeRegistry;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.reflect.ClassCode;

/**
 * Speeds up repeated getSubclassClosure() access by memorizing the values it receives
 * from its delegate
 */

public class CachedUniverse implements CodeRegistry {
  private static CodeRegistry instance = null;

  Hashtable cache = new Hashtable();

  CodeRegistry delegate;

  public CachedUniverse(CodeRegistry delegate) {
    this.delegate = delegate;
  }

  public ClassCode getCode(String className) {
    return delegate.getCode(className);
  }

  public Vector getAllClassNames() {
    return delegate.getAllClassNames();
  }

  public Hashtable getSubclassMap() {
    return delegate.getSubclassMap();
  }

  /**
   * Cached vectors are handed out as is, so every caller shares one vector per class name. The
   * cache is never cleared.
   */
  public Vector getSubclassClosure(String className) {
    Object cached = cache.get(className);
    if (cached == null) {
      Vector vector = delegate.getSubclassClosure(className);
      cache.put(className, vector);
      return vector;
    } else
      return (Vector) cached;
  }

  /**
   * Return the shared instance, creating it on first use.
   */
  public static CodeRegistry getInstance() {
    // With JavaToolPaths.skipClassScan, the shared instance wraps an empty registry and nothing is
    // loaded. A load failure becomes an Error that keeps only the exception text.
    if (instance == null)
      if (JavaToolPaths.skipClassScan)
        instance = new CachedUniverse(new EmptyUniverse());
      else
        try {
          instance = new CachedUniverse(UniverseLoader.get());
        } catch (Exception e) {
          throw new Error(e.toString());
        }
    return instance;
  }

  public void kill() {
  }

  /**
   * Replaces the shared instance.
   */
  public static void setInstance(CodeRegistry newhier) {
    // The given registry is used as is; it is not wrapped in a cache.
    instance = newhier;
  }

  public boolean valid(String clas) {
    return delegate.valid(clas);
  }
}
