/*
 * AWT panel with either a border or a grid layout, whose hit-testing methods can print a trace
 * when BooleanDefaults.alwaysFalse() returns true.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;

public class DebugPanel extends Panel {
    public DebugPanel() {
	super();
	setLayout(new BorderLayout());
    }
    
    public DebugPanel(int rows, int columns) {
	super();
	setLayout(new GridLayout(rows, columns));
    }
    
    /**
     * Coordinates are relative to the panel; with a size of 100x50, (99, 49) is inside and (100,
     * 0) is not.
     */
    public boolean contains(int x, int y) {
	location();
	validate();
	Dimension size = size();
	
	boolean result = (x >= 0 && y >= 0 && x < size.width &&
			  y < size.height);
	
	// Tracing depends on BooleanDefaults; the returned result is the same either way.
	if (BooleanDefaults.alwaysFalse()) {
	    System.err.println("RGPanel:"+this);
	    System.err.println("Contains at:"+x+","+y);
	    System.err.println("Dimension:"+size);
	    System.err.println("returns:"+result);
	}
	return result;
    }
    
    public Component getComponentAt(int x, int y) {
	Component component = super.getComponentAt(x, y);
	if (BooleanDefaults.alwaysFalse()) {
	    System.err.println("RGPanel:"+this);
	    System.err.println("getComonent at:"+x+","+y);
	    System.err.println("returns:"+component);
	}
	return component;
    }
}
