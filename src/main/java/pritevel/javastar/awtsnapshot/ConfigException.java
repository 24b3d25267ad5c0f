/*
 * An Error whose message names the missing or invalid configuration entry.
 */
package pritevel.javastar.awtsnapshot;

public class ConfigException extends Error {
  public ConfigException(String key) {
      super(key);
  }
}
