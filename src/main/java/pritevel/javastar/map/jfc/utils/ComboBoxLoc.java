package pritevel.javastar.map.jfc.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

import pritevel.javastar.lib.BadRegularExpressionError;
import pritevel.javastar.lib.JSNCLData;

/** 
 * Find the currently selected item in a JComboBox
 */
public class ComboBoxLoc {
	
	/** 
	 * This function finds a currently selected item in a JComboBox.
	 * Users of this file should not usually need to call it directly.
	 * @param c The ComboBox to ask
	 * @param evt the mouse event; other events are ignored
	 */
	public JSNCLData findObject(Component c,AWTEvent evt){
	    // A component that is not a combo box, or an event that is not a mouse event, gives null.
	    if ((c instanceof JComboBox) && (evt instanceof MouseEvent)){
	        return findObject( (JComboBox) c, ((MouseEvent)evt).getPoint() );
	    }
	    return null;
	}
	
	/**
	 * This function finds a currently selected item in a JComboBox
	 * @param jcb the combo box
	 * @param p the point stored in the result
	 */
	public static JSNCLData findObject(JComboBox jcb,Point p){	    
	    // The point does not choose the item. The result always describes the current selection,
	    // and the point is stored exactly as given.
	    Object o = jcb.getSelectedItem();
	    String name=Parser.cleanToString(o);
	    return new JSNCLData(name,p,o);
	}

	
	/**
	 * Looks up an item in a JComboBox by name
	 * @param c the combo box
	 * @param name the name to parse
	 */
    public JSNCLData getNamedObjectData(Component c,String name){
        if (c instanceof JComboBox) {            
            Parser p=new Parser(name);
            if (p.Valid) 
                return getNamedObjectData((JComboBox)c,p);
            // A malformed name is an error, but a component that is not a combo box just yields
            // null.
            throw new BadRegularExpressionError( name + " is not a valid format");
        }
        return null;
    }
    
	/**
	 * Looks up an item of a JComboBox by its cleaned text, as findObject names it, at the given
	 * index or at any index if the index is negative. A null value accepts whatever item is at
	 * the index. The point is the combo box's origin.
	 * @param jcb the combo box
	 * @param p parser holding the item to find
	 */
	public static JSNCLData getNamedObjectData(JComboBox jcb,Parser p) {
	    String val=p.Value;
	    int count = jcb.getItemCount();
	    for (int i = 0; i < count; i++) {
	        if (p.Index > -1 && p.Index != i) continue;
	        Object o = jcb.getItemAt(i);
	        String name = Parser.cleanToString(o);
	        if (val == null || val.equals(name))
	            return new JSNCLData(name, new Point(0, 0), o);
	    }
		return null;
	}
}
