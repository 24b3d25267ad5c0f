/*
 * Thin TextArea subclass whose constructors pass text, row and column counts straight to TextArea.
 */
package pritevel.javastar.gui;

import java.awt.TextArea;

public class MultiLineField extends TextArea{
	
	public MultiLineField (int rows,int columns) {
		super(rows,columns);
	}
	
	public MultiLineField(String text) {
		super(text);
	}
	
	public MultiLineField (String text,int rows,int columns) {
		super(text,rows,columns);
	}
}
