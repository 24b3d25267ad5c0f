/*
 * A Frame whose title prefix comes from a shared static default ("Gold" until setDefault changes
 * it), read when each frame is constructed. It forwards every key event it receives to a Finder.
 */
package pritevel.javastar.gui;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import pritevel.javastar.internal.Finder;

class ThemedFrame extends Frame implements KeyListener {
    String titlePrefix;
    ThemedFrame(String title) {
        super(title);
        this.titlePrefix = title;
    }
    static String def = "Gold";
    ThemedFrame() {
        this(def);
    }
    Finder find;
    public void setFind(Finder f) {
    	find = f;
    }
	/**
	 * setFind must be called before key events arrive, since each handler calls find directly.
	 */
	public void keyPressed(KeyEvent e) {
		find.accepts(e);
	}
	public void keyReleased(KeyEvent e) {
		find.accepts(e);
	}    
	public void keyTyped(KeyEvent e) {
		find.accepts(e);
	}
    public static void setDefault(String u) { 
		if (u == null) {
			def =  "Gold";
		} else {
			def = u;
		}
    }
    /**
     * Example: with prefix "Gold", setTitle("Main") shows Gold - "Main".
     */
    public void setTitle(String title) {
    	super.setTitle(titlePrefix +" - \"" + title + "\"");
	}

}
