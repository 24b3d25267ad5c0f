/*
 * Subclass of the AWT text field whose constructors only pass through to TextField.
 */
package pritevel.javastar.gui;

import java.awt.TextField;

class CodeTextField extends TextField {
	CodeTextField() {		
	}

	CodeTextField(int columns) {
		super(columns);
	}
}
