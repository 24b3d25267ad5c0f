package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/*
 Attaches dialogs to a panel: places each dialog over the panel
 and hides the dialogs of a panel on request.
*/

public class DialogPlacer {

    /**
     * Static, so it is shared by all panels. Each panel maps to a Vector of its attached dialogs.
     */
    static Hashtable dialogsByPanel = new Hashtable();
    
    /**
     * One component listener per panel, created when its first dialog is attached.
     */
    static Hashtable listenersByPanel = new Hashtable();


// walks from "from" up to parentTo, subtracting each component's offset;
// returns null if parentTo is not an ancestor of "from"
static Point getTranslatedPoint(int x, int y, Component parentTo, Component from) {
	
	Component c = from;
	Rectangle r;
	
	while (c != null && c != parentTo) {
		r = c.getBounds();
	
		x -= r.x;
		y -= r.y;
		
		c = c.getParent();
	}
	
	// c is null when the walk reached the top without meeting parentTo.
	if (c != null)
		return new Point(x,y);
	else return null;
}  
  
    
    /**
     * Unknown panels are ignored. Afterwards the panel has no entries, so the next attachDialog
     * registers it afresh.
     */
    public static void hideDialogs(Panel whichPanel) {
        Vector vec = (Vector) dialogsByPanel.get(whichPanel);
        if (vec == null)
            return;
        
        for(int i=0; i<vec.size(); i++) {
            DialogCloser.hide((Dialog) vec.elementAt(i));
        }
                    
        dialogsByPanel.remove(whichPanel);
        whichPanel.removeComponentListener((HidePanelListener) listenersByPanel.remove(whichPanel));
    } 
    
    public static void attachDialog(Dialog dialog, Panel thisPanel) {
               
        Vector dvec  = (Vector)dialogsByPanel.get(thisPanel);
        
        // The listener is added only with the first dialog. A dialog already listed is not added
        // twice.
        if (dvec == null) {
            dvec = new Vector();
            dvec.addElement(dialog);
            dialogsByPanel.put(thisPanel, dvec);
            HidePanelListener listener = new HidePanelListener();
            thisPanel.addComponentListener(listener);
            listenersByPanel.put(thisPanel, listener);
        }
        else if (!dvec.contains(dialog))
            dvec.addElement(dialog);            
    
        Component parent = thisPanel.getParent();
                
        while (parent != null && !(parent instanceof Frame))         
            parent = parent.getParent();
        
        // With no Frame ancestor, the dialog stays registered but is not moved.
        if (parent == null)
            return;
        
        // Never null here, since parent was found by walking up from thisPanel.
        Point ptrans = getTranslatedPoint(0, 0, parent, thisPanel);
        Dimension myDim = dialog.getSize();
        
        Dimension workDim = thisPanel.getSize();
        
        Point where = parent.getLocation();
        where.x -= ptrans.x;
        where.y -= ptrans.y;                

        // Panel 400x300 at (100,50) with a 200x100 dialog gives mx=200 and my=150, then 120 after
        // the header offset.
        int mx = where.x+(workDim.width/2  - myDim.width/2),
            my = where.y+(workDim.height/2 - myDim.height/2);        
        
        // offset for the window header
        my -= 30;
        
        int maxX = where.x + (workDim.width - myDim.width);
        int maxY = where.y + (workDim.height - myDim.height) - 30;
        // The max(0) clamp runs last, so a dialog larger than the panel is pinned to 0, not maxX
        // or maxY.
        mx = Math.min(mx, maxX);
        mx = Math.max(0, mx);
        my = Math.min(my, maxY);
        my = Math.max(0, my);
        
        dialog.setLocation(mx, my);       
    
    }
    
}
