/*
 * Re-finds a menu under the parent MenuBarRef by index and label. A negative index is left out of
 * the recorded .menu(...) text.
 */
package pritevel.javastar.remote;

public class MenuStep implements Evaluator
{
	int index;
	String label;
	MenuStep(int i, String s) {
		index = i;
		label = s;
	}

	public void eval(MenuComponentNode who) {
		MenuBarRef mbt = (MenuBarRef)who.parent;
		who.reload(mbt.findMenus(index, label));
	}
	
	public String toString() {
		return ".menu(" + (
			index>=0 ? index+", " : ""
		) + CommandRecorder.str(label) + ")";
	}
}
