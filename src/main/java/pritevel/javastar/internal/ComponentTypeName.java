/*
 * Maps an AWT component or menu component to a short type name, chosen once in the constructor and
 * returned by toString. Each constructor tests instanceof from subclass to superclass, so the
 * first match is the most specific listed type. Anything not listed falls back to the generic
 * name, and so does a null argument, since instanceof is false for null.
 */
package pritevel.javastar.internal;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;

public class ComponentTypeName
{
    /**
     * Set by whichever constructor ran and never null, because each instanceof chain ends in a
     * fallback branch.
     */
    String typeName;

    public ComponentTypeName(Component co)
       {
        // Order matters: FileDialog extends Dialog, and Frame and Dialog extend Window. The
        // subclasses must be tested first, or a FileDialog would be named Dialog and a Frame would
        // be named Window.
        if( co instanceof Frame )
            typeName="Frame"; //$NON-NLS-1$
        else if( co instanceof FileDialog )
            typeName="FileDialog"; //$NON-NLS-1$
        else if( co instanceof ScrollPane )
            typeName="ScrollPane"; //$NON-NLS-1$
        else if( co instanceof Dialog )
            typeName="Dialog"; //$NON-NLS-1$
        else if( co instanceof Window )
            typeName="Window"; //$NON-NLS-1$
        else if( co instanceof Panel )
            typeName="Panel"; //$NON-NLS-1$
        else if( co instanceof Canvas )
            typeName="Canvas"; //$NON-NLS-1$
        else if( co instanceof Button )
            typeName="Button"; //$NON-NLS-1$
        else if( co instanceof Choice )
            typeName="Choice"; //$NON-NLS-1$
        else if( co instanceof List )
            typeName="List"; //$NON-NLS-1$
        else if( co instanceof Label )
            typeName="Label"; //$NON-NLS-1$
        else if( co instanceof Checkbox )
            typeName="Checkbox"; //$NON-NLS-1$
        else if( co instanceof TextField )
            typeName="TextField"; //$NON-NLS-1$
        else if( co instanceof TextArea )
            typeName="TextArea"; //$NON-NLS-1$
        else if( co instanceof Scrollbar)
            typeName="Scrollbar"; //$NON-NLS-1$
        else
            typeName="Component"; //$NON-NLS-1$
        }

    public ComponentTypeName(MenuComponent co)
       {
        // PopupMenu extends Menu, which extends MenuItem, so testing the subclasses first keeps a
        // PopupMenu from being named Menu or MenuItem.
        if( co instanceof MenuBar )
            typeName="MenuBar"; //$NON-NLS-1$
        else if( co instanceof PopupMenu )
            typeName="PopupMenu"; //$NON-NLS-1$
        else if( co instanceof Menu )
            typeName="Menu"; //$NON-NLS-1$
        else if( co instanceof MenuItem )
            typeName="MenuItem"; //$NON-NLS-1$
        else
            typeName="MenuComponent"; //$NON-NLS-1$
        }


    /**
     * Returns the name fixed at construction, for example "TextField" for any TextField subclass.
     */
    public String toString()
    {
        return typeName;
    }

    }
