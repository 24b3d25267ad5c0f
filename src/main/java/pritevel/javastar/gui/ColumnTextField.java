/*
 * AWT text field whose only constructor sets its width in columns.
 */
package pritevel.javastar.gui;

import java.awt.TextField;

public class ColumnTextField extends TextField {
   public ColumnTextField(int n)
   {
      super(n);
   }
}
