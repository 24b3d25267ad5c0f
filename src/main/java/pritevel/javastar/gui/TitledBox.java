/*
 * Box wrapper that reports the inherited insets with 4 less at the top and 5 more on the left.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Insets;

import pritevel.javastar.gui.BoxLayouts.Box;

public  class TitledBox extends Box
{
	public TitledBox(Container c,String title){
		super(c,title);
	}
	public TitledBox(Container c,String title,boolean special){
		super(c,title,special);
	}
	public java.awt.Insets getInsets(){
		Insets normal=super.getInsets();
		return new Insets(normal.top-4,normal.left+5,normal.bottom,normal.right);
	}

}
