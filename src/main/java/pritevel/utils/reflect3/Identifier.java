package pritevel.utils.reflect3;

import java.io.Serializable;

/**
 * Identifies distinct objects by a string value.  It must be serializable.
 */
public class Identifier implements Serializable {
  protected String val;

  public Identifier(String val) {
    this.val = val;
  }

  /**
   * @return true if obj is equivalent to this object as defined by value().
   */
  public boolean equals(Object obj) {
    // Any Identifier, including a subclass, matches when value() is equal. A null value throws
    // NullPointerException here and in hashCode.
    if (obj instanceof Identifier) {
      if (value().equals(((Identifier) obj).value())) {
        return true;
      }
    }
    return false;
  }

  public int hashCode() {
    return value().hashCode();
  }

  /**
   * @return the value of this object.
   */
  public String value() {
    return val;
  }
}
