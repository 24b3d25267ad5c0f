/*
 * Tracks named entries, each tied to a PausableController, in a static registry that create and
 * createBuiltIn add to and remove deletes from, with getAll returning a snapshot array. On
 * construction each entry asks HighlightController.findMethodName for a class under
 * pritevel.javastar.lib and a number, which later feed the toString label and highlight.
 */
package pritevel.javastar.multi;

import java.util.Vector;

import pritevel.javastar.gui.HighlightController;
import pritevel.javastar.gui.PausableController;
import pritevel.utils.holder.MutableInt;

public class LibraryEntry {
    String Name;
    String label = "";

    PausableController controller;
    boolean builtIn;
    JssPlayer parent = null;
    /**
     * Shared registry of every created entry; every access goes through the synchronized static
     * methods.
     */
    private static Vector v = new Vector();

    int L;
    String libraryClass;

    private LibraryEntry(String name, PausableController cat, JssPlayer playch) {
      Name = name;
      controller = cat;
      builtIn = false;
      parent = playch;
      lookupLibrary();
    }

    /**
     * Built-in entries leave parent null.
     */
    private LibraryEntry(String name, PausableController cat, boolean isBuiltIn) {
        Name = name;
        controller = cat;
        builtIn = isBuiltIn;
        lookupLibrary();
    }

    public static synchronized LibraryEntry[] getAll() {
        LibraryEntry arr[] = new LibraryEntry[v.size()];
        v.copyInto(arr);
        return arr;
    }

    public static synchronized LibraryEntry create(String name, PausableController cat, JssPlayer playch) {
        LibraryEntry it = new LibraryEntry(name, cat, playch);
        v.addElement(it);
        return it;
    }

    public String getName() {
        return Name;
    }

    public PausableController getController() {
        return controller;
    }

    public JssPlayer getParent() {
      return parent;
    }

    /**
     * When findMethodName returns null, libraryClass stays null, label stays empty and highlight
     * does nothing; otherwise a result cls with number 42 gives the label "(cls:42)".
     */
    public void lookupLibrary() {
        MutableInt idx = new MutableInt();
        String result = HighlightController.findMethodName
            ("pritevel.javastar.lib.", idx);

        if (result != null) {
            libraryClass = result;
            L = idx.value;
            label = "(" + result + ":" + L + ")";
        }
    }

    public void highlight(HighlightController h) {
        if (libraryClass != null)
            h.highlight(libraryClass, L);
    }

    public static synchronized LibraryEntry createBuiltIn(String name, PausableController cat) {
        LibraryEntry it = new LibraryEntry(name, cat, true);
        v.addElement(it);
        return it;
    }

    public static synchronized void remove(LibraryEntry ll) {
      v.removeElement(ll);
    }

    /**
     * With no library found the label is empty, leaving a trailing space after the name.
     */
    public String toString() {
        return Name + " " + label;
    }

}
