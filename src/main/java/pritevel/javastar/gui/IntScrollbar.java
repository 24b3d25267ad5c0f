/*
 * Package-private AWT scrollbar whose constructors pass straight to Scrollbar.
 */
package pritevel.javastar.gui;

import java.awt.Scrollbar;

class IntScrollbar extends Scrollbar {
   IntScrollbar()
   {
      super();
   }

   IntScrollbar(int orientation)
   {
      super(orientation);
   }
}
