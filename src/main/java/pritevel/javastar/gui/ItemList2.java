/*
 * Holds name/type string pairs and turns them into ValueRow rows inside the inherited JList's
 * centre panel. init stores the pairs, the owner and the target object, resets the item and
 * selection vectors, then passes the selection handler to the superclass; update later adds one
 * row per pair. getSelectedIndexes maps the selected rows back to their positions in items.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import pritevel.utils.collections.StringPair;

public class ItemList2 extends JList
{
StringPair[] items2=null;
Component owner = null ;
Object the = null ;

public ItemList2(boolean hasScrollbar,boolean hasCount)
    {
    super(hasScrollbar,hasCount);
    itemWidth = 60;
    visibleRows = 7;
    enableEvents(AWTEvent.ADJUSTMENT_EVENT_MASK);
    doLayout();
    invalidate();
    validate();
    validate();
    }

public void addItem(String n1,String n2){
	ValueRow vr = null;
	vr = new ValueRow(n1,n2,this,
	  font,owner,the);
	centerPanel.add(vr);
	items.addElement(vr);
	centerPanel.repaint();
	vr.repaint();
	}

public int[] getSelectedIndexes(){
	int[] rc = new int[selected.size()];
	int ii = 0 ;
	ValueRow ir = null;
	for (int i=0;i<selected.size();i++){
	   ir = (ValueRow)selected.elementAt(i);
	   for (int j=0;j<items.size();j++){
	     if (ir.equals((ValueRow)items.elementAt(j))){
		rc[ii++] = j;
		break;
		}
	     }
	   }
	  // If any selected row can no longer be found in items, an empty array is returned instead of
	  // a partly filled one.
	  if(ii != selected.size())return new int[0];
	return rc;
	}




public void clearItems()    {
    centerPanel.removeAll();
	items = new Vector();
	selected = new Vector();
	selectedItem = null;
    }

public void init(StringPair[] s,
  ListSelectionHandler sh,
  Component owner,
  Object obj){
  this.items2 = s ;
  this.owner = owner ;
  this.the = obj ;
 items = new Vector();
 selected = new Vector();
 super.init(sh);
	}


public MarkerPanel createHeaderPanel(Font f)   {
    return ValueRow.headerPanel(f);
    }

public  void setRows(int rows){
 visibleRows = rows;
 invalidate();
 validate();
}

public void update()
    {
    try
        {
	// Null or empty pairs add nothing; an exception while adding rows is printed and swallowed,
	// and rows added before it stay in the list.
	if (items2==null) return;

	if (items2.length==0) return;
	for (int i=0;i<items2.length;i++) {
	    this.addItem(items2[i].getFirst(),items2[i].getSecond2());
	    }
	}
    catch(Exception exc)
	{
	System.out.println("CL update error:"+exc.getMessage());
	}
    }
}
