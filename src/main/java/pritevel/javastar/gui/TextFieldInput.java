/*
 * TextField subclass forwarding its empty, column-count and text-plus-columns constructors to
 * TextField.
 */
package pritevel.javastar.gui;

import java.awt.TextField;

public class TextFieldInput extends TextField{

	public TextFieldInput() {}
	
	public TextFieldInput(int size){
		super(size);
	}
	
	public TextFieldInput(String text,int size) {
		super(text,size);
	}
}
