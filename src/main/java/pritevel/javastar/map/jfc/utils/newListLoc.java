package pritevel.javastar.map.jfc.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import pritevel.javastar.lib.BadRegularExpressionError;
import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;

/**  
  *  Wrapper for JList
  *  This should only be called by pritevel.javastar.map.jfc.newNCL
  */
public class newListLoc implements JSNonComponentLocator{
    
    /**
     * get the relative name for an item
     */
    static String findName(JList jl, int listIndex ){
        Object model = jl.getModel().getElementAt(listIndex);
        String name=null;
        
        // Image entries are named by their description.
        if (model instanceof ImageIcon){
            name = ((ImageIcon)model).getDescription(); 
        } else if (model instanceof Integer) {
            // this might be a bad way to deal with this
            ListCellRenderer dcr=jl.getCellRenderer();
            if(dcr!=null) 
        	{
                Component c=dcr.getListCellRendererComponent(jl,model,listIndex,jl.isSelectedIndex(listIndex),jl.hasFocus());
                if (c!=null) {
                    // If no name is found, the fallback string is then built from the renderer
                    // component rather than the Integer.
                    model=c;
                    if(c.getName() != null && c.getName().length()>0)
                    {
                        name=c.getName();
                    }
                    else if (c instanceof JLabel){
                        name=((JLabel)c).getText();
        		    } else if (c instanceof Label){
                	    name=((Label)c).getText();
        		    }
                }
        	}
        }
        
        // Any other element is named by its cleaned string form.
        return name != null ? name : Parser.cleanToString(model);
    }
	
	/** 
	 * This function finds an object in a JList
	 * Users of this file should not usually need to call it directly.
	 * @param c The JList to ask
	 * @param evt Used to distingish the MouseEvent from others
	 * @return JSNCLData describing the item under the evt
	 */
	public JSNCLData findObject(Component c,AWTEvent evt){
		if ((c instanceof JList) && (evt instanceof MouseEvent)) {
            Point p=((MouseEvent)evt).getPoint();
			return findObject((JList)c,p);
		}
		return null;
	}
	
	/**
	 * This function finds an item inside a JList
	 * @param lst the JList
	 * @param p the relative point
	 */
	public static JSNCLData findObject(JList lst,Point p){
		// locationToIndex gives -1 for an empty list and the nearest index for a point past the
		// last cell.
		int i=lst.locationToIndex(p);
		if (i!=-1) 
			return getListDat(lst,i);
		return null;
	}
	
	public static JSNCLData getListDat(JList lst,int index){
		ListModel dm = lst.getModel();
		Object val=dm.getElementAt(index); 
		if (index>=dm.getSize()) return null;
        Point loc=lst.indexToLocation(index);

		// For Integer elements the payload becomes the renderer component instead of the raw
		// value, matching the naming in findName.
		if (val instanceof Integer) {
		    ListCellRenderer dcr=lst.getCellRenderer();
		    if(dcr!=null) {
		        Component c=dcr.getListCellRendererComponent(lst,val,index,lst.isSelectedIndex(index),lst.hasFocus());
		        if (c!=null) { 
		            val=c;
		        }
		    }
		}
		// The name is "index:name", for example "0:Red". The point is the cell's top-left corner.
		return new JSNCLData(index+":"+findName(lst,index),loc,val);
	}

    /**
	 * This function finds an item by name in a JList
	 * @param name what we want to click
	 * @return a JSNCLData describing the requested item
	 */
	public JSNCLData getNamedObjectData(Component c,String name){
		if (c instanceof JList){
		    JList lst = (JList)c;
    	    Parser p =new Parser(name);
    	    if (p.Valid)
    	       return getNamedObjectData(lst,p);
            // A malformed name is an error, but a component that is not a list yields null.
            throw new BadRegularExpressionError( name + " is not a valid format");
        }
        return null;
    }

    public static JSNCLData getNamedObjectData(JList lst,Parser p){
        final int index = p.Index;
        final String name = p.Value;

        int sz = lst.getModel().getSize();
        // A negative index matches by item name, and the first matching item wins.
        if (index <= -1) {
            for (int i = 0; i < sz; i++) {
                if (name.equals(findName(lst, i))) {
                    return getListDat(lst, i);
                }
            }
            return null;
        }

        // this is the normal case
        if( index<sz) {
            // A null value accepts whatever item is at the index.
            if (name != null && !name.equals(findName(lst, index))) return null;
            return getListDat(lst,index);
        }
        return null;
    }

}
