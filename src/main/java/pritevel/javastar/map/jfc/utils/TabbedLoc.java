package pritevel.javastar.map.jfc.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;

/** 
 * Wrapper for JTabbedPane
 */
public class TabbedLoc implements JSNonComponentLocator {
	
	/** 
	 * This function finds a tab inside a JTabbedPane
	 * Users of this file should not usually need to call it directly.
	 * @param c The JTabbedPane to ask
	 * @param evt Used to distingish the MouseEvent from others
	 * @return JSNCLData describing the tab under the evt
	 */
	public JSNCLData findObject(Component c,AWTEvent evt){
		if(evt instanceof MouseEvent){
			int x=((MouseEvent)evt).getX();
			int y=((MouseEvent)evt).getY();
			if(c instanceof JTabbedPane) 
				return findObject((JTabbedPane)c,x,y);
		}
		return null;
	}
	
	/**
	 * This function finds an object in a JTabbedPane
	 * @param jtp the tabbed pane
	 * @param x the relative x in the tabbedpane
	 * @param y the relative y in the tabbedpane
	 */
	public static JSNCLData findObject(JTabbedPane jtp,int x,int y){
		TabbedPaneUI ui= jtp.getUI();
		// Without a UI delegate no tab can be hit-tested, so the result is null.
		if(ui!=null){
			int i=ui.tabForCoordinate(jtp,x,y);
			// tabForCoordinate returns -1 when the point lies on no tab.
			if(i>-1)
				return getTabDat(jtp,i);
		}
		return null;
	}

    /**
      * Finds a tab inside a JTabbedPane by name
      * @return JSNCLData naming the requested item
      */
    public JSNCLData getNamedObjectData(Component c,String name){
    	if (c instanceof JTabbedPane){
    		JTabbedPane tp=(JTabbedPane)c;
    	    Parser p=new Parser(name);
    		if (p.Valid) 
    			return getNamedObjectData(tp,p);
        }
        return null;
    }
    
    /**
     * This function finds an object in a JTabbedPane
     * @param jtp the tabbed pane
     * @param p a parser that contains the name to find
     */
    public static JSNCLData getNamedObjectData(JTabbedPane jtp,Parser p){
        TabbedPaneUI ui = jtp.getUI();
        if (ui != null){
            int index=p.Index;
            String val=p.Value;
            int tabCnt = jtp.getTabCount();
            // A negative index means matching by title alone. The lowest-index tab whose title
            // equals the value wins, so duplicate titles always resolve to the first one.
            if (index <= -1) {
                for(int i=0;i<tabCnt;i++){
                    // String.valueOf turns a null title into "null", so an untitled tab matches
                    // the value "null".
                    String n=String.valueOf(jtp.getTitleAt(i));
                    if(n.equals(val) ) 
                        return TabbedLoc.getTabDat(jtp,i);
                }
                return null;
            } 
            
            // assert index>=0
            if (index<tabCnt) {
                // When an index is given, the value must also equal that tab's title. A null value
                // accepts whatever tab is at the index.
                if (val != null && !val.equals(String.valueOf(jtp.getTitleAt(index)))) {
                    return null;
                }
                return getTabDat(jtp,index);
            }
        }
        return null;
    }
    
    /**
     * @return JSNCLData naming the requested tab
     */
    public static JSNCLData getTabDat(JTabbedPane jtp,int i){
        TabbedPaneUI ui= jtp.getUI();
        Rectangle r=ui.getTabBounds(jtp,i);
        String t=jtp.getTitleAt(i);
        // The name is "index:title", for example "2:Edit" for the third tab. The point is the
        // tab's top-left corner and the payload is the index.
        return new JSNCLData( i+":"+t+"",new Point(r.x,r.y),new Integer(i));
    }

}
