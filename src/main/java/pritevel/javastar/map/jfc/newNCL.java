/*
 * Turns a Swing component plus either a mouse event or a name string into a JSNCLData for an item
 * inside it, such as a tab, tree row, list item, table cell, header column or combo box selection.
 * It picks the matching static helper by the component's type. Both methods return null for
 * non-JComponents and for types with no helper.
 */
package pritevel.javastar.map.jfc;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;

import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;
import pritevel.javastar.map.jfc.utils.ComboBoxLoc;
import pritevel.javastar.map.jfc.utils.Parser;
import pritevel.javastar.map.jfc.utils.TabbedLoc;
import pritevel.javastar.map.jfc.utils.TableHeadLoc;
import pritevel.javastar.map.jfc.utils.TableLoc;
import pritevel.javastar.map.jfc.utils.Tree;
import pritevel.javastar.map.jfc.utils.newListLoc;

public class newNCL implements JSNonComponentLocator{
		
	/**
	 * Only a MouseEvent on a JComponent is handled. Tabbed panes and trees get the event's x and y
	 * separately, and the other types get its Point, in the component's own coordinates.
	 */
	public JSNCLData findObject(Component c,AWTEvent evt){
		
		if ((c instanceof JComponent) && (evt instanceof MouseEvent)){
			int x=((MouseEvent)evt).getX();
			int y=((MouseEvent)evt).getY();
			Point p=((MouseEvent)evt).getPoint();
			if (c instanceof JTabbedPane) {
				return TabbedLoc.findObject((JTabbedPane)c,x,y);
			} else if (c instanceof JTree) {
				return Tree.findObject((JTree)c,x,y);
			} else if (c instanceof JList) {
				return newListLoc.findObject((JList)c,p);
			} else if (c instanceof JTable) {
				return TableLoc.findObject((JTable)c,p);
			} else if (c instanceof JTableHeader) {
				return TableHeadLoc.findObject((JTableHeader)c,p);
			} else if (c instanceof JComboBox){
			    return ComboBoxLoc.findObject((JComboBox)c,p);
			}
		}
		return null;
	}

    public JSNCLData getNamedObjectData(Component c,String name){
    	if (c instanceof JComponent){
    	    // Tables are checked before parsing because TableLoc reads the raw name as "row,col"
    	    // and never uses Parser.
    	    if( c instanceof JTable )
    	      return TableLoc.getNamedObjectData( (JTable) c, name );
    	    
            Parser p=new Parser(name);
    		// For every other type the name must parse as Valid; an invalid name returns null here
    		// rather than throwing as the helpers' own instance methods do.
    		if (p.Valid) {
        	    if(c instanceof JTabbedPane) {
                    return TabbedLoc.getNamedObjectData((JTabbedPane)c,p);
        	    } else if(c instanceof JTree) { 
                    return Tree.getNamedObjectData((JTree)c,p);
        	    } else if(c instanceof JList ) {
                    return newListLoc.getNamedObjectData((JList)c,p);
        	    } else if(c instanceof JTableHeader) {
                    return TableHeadLoc.getNamedObjectData((JTableHeader)c,p);
                } else if(c instanceof JComboBox) {
                    return ComboBoxLoc.getNamedObjectData((JComboBox)c,p);
                }
            } 
            
    	}
        return null;
    }

}
