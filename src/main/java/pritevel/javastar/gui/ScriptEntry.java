/*
 * Pairs a display name with a file name in two public, mutable fields.
 */
package pritevel.javastar.gui;

class ScriptEntry {
  public String displayName = null;
  public String filename = null;

  public ScriptEntry(String displayName, String filename) {
    this.displayName = displayName;
    this.filename = filename;
  }
}
