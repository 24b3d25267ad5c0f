/*
 * Declares a subset of AWT Component methods for implementers to provide: parent, name get and
 * set, state flags, location, size and point containment.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

public interface ComponentProxy {
   public Container getParent();
   public String getName();

   public boolean isVisible();
   public boolean isValid();
   public boolean isEnabled();
   public boolean isShowing() ;

   public void setName(String name) ;

   public Point location();
   public Dimension size();
   public boolean inside(int x,int y);
}
