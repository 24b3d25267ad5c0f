/*
 * An AWT TextArea exposing only package-visible constructors.
 */
package pritevel.javastar.gui;

import java.awt.TextArea;

class PlainTextArea extends TextArea
{
PlainTextArea()
    {
    super();
    }

PlainTextArea(int rows,int columns)
    {
    super(rows,columns);
    }

}
