/*
 * Keeps key/value pairs in a Hashtable that stays null until the first non-null value is set;
 * setting a null value removes the key instead.
 */
package pritevel.utils.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A simple property store backed by a Hashtable
 * that is created on the first property set.
 *
 */


public class PropertyStore {
  public PropertyStore() {}

  /**
   * The given table becomes the backing store itself, and null leaves the store empty.
   */
  public PropertyStore(Hashtable propertyStore) {
    properties = propertyStore;
  }



  public Object getProperty(Object key) {
    if ((key == null) || (properties == null)) {
      return null;
    }
    else {
      return properties.get(key);
    }
  }



  public Enumeration getPropertyNames() {
    if (properties != null) {
      return properties.keys();
    }
    else {
      return EmptyEnumeration.it;
    }
  }



  /**
   * A null key is silently ignored.
   */
  public void setProperty(Object key, Object object) {
    if (key != null) {
      if (object != null) {
        if (properties == null) {
          properties = new Hashtable(INITIAL_CAPACITY);
        }
        properties.put(key, object);
      }
      else {
        // Removing from a never-created table is skipped rather than creating one.
        if (properties != null) {
          properties.remove(key);
        }
      }
    }
  }
  
  
  protected Hashtable properties;
  
  
  protected static final int INITIAL_CAPACITY = 7;
}
//end PropertyStore
