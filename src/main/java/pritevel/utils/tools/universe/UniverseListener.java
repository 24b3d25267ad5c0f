/*
 * Notified by UniverseLoader before and after it builds a new universe file for a tag.
 */
package pritevel.utils.tools.universe;

public interface UniverseListener {
  void onGenerated(String name);

  void onGenerating(String name);
}
