/*
 * One row of an inspection list, showing a member name, a type string clipped to 20 characters, a
 * " = " or " returns " button and the member's current value read from a target object. Child
 * components are created in addNotify, so name_L, type_L and show_b stay null until then.
 * onValueChanged reads the value by reflection, calling a getter when the type ends in "()" and
 * otherwise reading a field named by the type, formats it with AwtCodeGen and relays out up to the
 * nearest ScrollPane. Pressing the row reports it to the selection handler; setSelected and
 * setRegular swap its colours.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import pritevel.utils.codegen2.AwtCodeGen;
import pritevel.utils.reflect.MemberIntrospector;

public class ValueRow extends ImageButton
   implements MouseListener,ValueListener  {

public String name;
public String type;
Component owner;
Object The;
TextLabel name_L   = null;
TextLabel type_L = null;
public TextButton show_b = null;
public boolean cr = false;
Font font  = null;
public boolean selected = false;

	/**
	 * Light grey used both as the header panel's fill colour and its background.
	 */
	private static Color BACKGROUND =
	 new Color(192,192,192) ;

public TextLabel value_L = new TextLabel("");

public ValueRow(String name,String type,
 JList il,Font font,Component owner,
	 Object obj)    {
    super(il,font);
     this.name=name;
    this.type=type ;
    this.owner = owner ;
     this.The = obj ;
    this.font = getFont ();
      addMouseListener(this);
     }


public static MarkerPanel headerPanel(Font font)	{
    int x = 0 ;
    MarkerPanel p = ImageButton.headerPanel
      (font);
   // Headings are placed in character widths: with charWidth 7, "Type" lands at x 28 and the
   // second heading at 28 + 210 = 238.
   int offset  =
      ImageButton.charWidth ;
   Component lb = null;
   lb = new HeadingLabel("Type");
   p.add(lb);
   x = x+4*offset;
   lb.setLocation(x,0);
   lb  = new HeadingLabel("Data member/Method");
   p.add(lb);
   x = x+30*offset;
   lb.setLocation(x,0);
    p.fillColor = BACKGROUND ;
    p.setBackground(BACKGROUND);
    p.opaque = true ;
    return p;
    }

	public void addNotify () {
	   super.addNotify ();
	   // Children are built here only if font was still null before this call and getFont now
	   // returns a font.
	   if (font ==null) {
	      font= getFont ();
	      if (font != null) {
		 build ();
		 }

	     }
	   }

private void build (){
    int x = 0 ;
    name_L = new TextLabel(name);
    add(name_L);
    String t = type ;
    // The label shows at most the first 20 characters; the full type is still used for value
    // lookups.
    if(type.length()>20)
	t = type.substring(0,20);
    type_L = new TextLabel(t);
    add(type_L);
    int offset  =
     ImageButton.charWidth ;
   // Columns advance in character widths: with charWidth 7, name sits at 7, type at 133, the
   // button at 273 (3 pixels down) and the value at 343.
   x=x+offset;
   name_L.setLocation(x,0);
   x = x+18*offset;
   type_L.setLocation(x,0);


    String bl = " = " ;

    // A type ending in "()" marks a method, so the button reads " returns " instead of " = ".
    if (type.endsWith("()"))
	bl = " returns " ;

   show_b = 
      new TextButton(bl ,this,0,0);
   show_b.paddingY = 2 ;
   show_b.paddingX = 2 ;
  show_b.setVisible(true);
    x = x+20*offset;
    add(show_b);
    show_b.setLocation(x,3);
    x = x+ 10*offset ;
    value_L.minWidth(40);
    add(value_L);
   
   value_L.setLocation(x,0);
 
 }

public   void  setModified (boolean b ) {
    // cr is set while holding the lock object from ReferenceCounts, which is released after the
    // block; paint draws the raised border whenever cr is true.
    synchronized(ReferenceCounts.get(this)){
     cr = b;
     if (b == true){
	show_b.setVisible(true);
	}else
	   show_b.setVisible(true);
     repaint();
     }
     ReferenceCounts.release(this);
     }

public void onValueChanged(Object source){
try {
     // For example, type "getSize()" calls the getter "getSize" on the target object.
     if (type.endsWith("()")){
	// strip the trailing "()" to get the getter name
	String v = type.substring
	  (0,type.length()-2);
	String e = AwtCodeGen.valueCode
	     (MemberIntrospector.invokeGetter(The,
	       v));
	value_L.setText(e);
	invalidate();
	value_L.invalidate();
	validate();
	Container p = getParent();
	// Climbs to the nearest ScrollPane ancestor so its layout picks up the new label width; with
	// no ScrollPane above, only this row is relaid out.
	while(p != null){
	    if (p instanceof ScrollPane){
		break;
		}
	    p =  p.getParent();
	   }
	if(p != null){
	     p.invalidate();
	     p.validate();
	     p.doLayout();
	     }
	}else{
	     String e = AwtCodeGen.valueCode
     (MemberIntrospector.getFieldValue(The,
       type));
     value_L.setText(e);
     invalidate();
     value_L.invalidate();
     validate();
     Container p = getParent();
	while(p != null){
	    if (p instanceof ScrollPane){
	    break;
	    }
	    p =  p.getParent();
	   }
	if(p != null){
	     p.invalidate();
	     p.validate();
	     p.doLayout();
	     }
	}
    }
    catch (Exception exc)
	{
	// value not available; the label keeps its previous text
	}
	}

public void mouseClicked(MouseEvent e){
    }
public void mouseEntered(MouseEvent e){
}
public void mouseExited(MouseEvent e){
}

public void mousePressed(MouseEvent e) {
     if (e.getSource () == this)
	selectionHandler.onSelect(this);
    }
public void mouseReleased(MouseEvent e) {
     }

	public void paint (Graphics g)
	{
	  super.paint (g);
	  Dimension ds = getSize();
	  // Two dark lines along the bottom and two white lines along the top and left edges give the
	  // row a two-pixel raised bevel.
	  if (cr)
	     {
	    g.setColor(Color.black);
	    g.drawLine(0,ds.height-1,ds.width-1,ds.height-1);
	    g.drawLine(0,ds.height-2,ds.width-1,
		   ds.height-2);
	    g.setColor(Color.white);
	    g.drawLine(0,0,ds.width-1,0);
	    g.drawLine(0,1,ds.width-1,1);
	    g.drawLine(0,0,0,ds.height-1);
 	    g.drawLine(1,0,1,ds.height-1);
	    }
	}

public void setRegular(){
	setForeground(Color.black);
	setBackground(Color.lightGray);
	selected = false;
	}

public void setSelected(){
	setForeground(Color.white);
	setBackground(Color.black);
	selected = true;
	}



}
