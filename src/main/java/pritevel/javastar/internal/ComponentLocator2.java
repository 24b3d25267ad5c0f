package pritevel.javastar.internal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.TestTool;
import java.awt.event.MouseEvent;

public class ComponentLocator2
{
  /**
   * x and y are in cont's coordinates; only direct children are searched, and the first visible
   * child containing the point wins, so earlier array entries take precedence.
   */
  public static Component locate( Container cont, int x, int y ){
    if( !cont.contains( x,y ) ) {
      return (Component) cont;
    }

    Component[] children = TestTool.getRealComponents( cont );
    for( int i=0; i<children.length; i++ ){
      Component item = children[i];

      if( item != null && item.isVisible() ) {
        Point loc = item.getLocation();
        // The point is shifted into the child's coordinates: (50,40) with the child at (30,10)
        // tests (20,30).
        if( item.contains( x-loc.x, y-loc.y ) ) {
          // Return an indication of where we ended up.
          return item;
        }
      }
    }
    // Nothing found; fall back to the container.
    return (Component) cont;
  }


  /**
   * Convert MouseEvent to the coordinates of 'parent', which lies below 'baseComponent'
   * in the hierarchy.
   */
  public static MouseEvent translateMouseEvent( Component baseComponent, Component parent, MouseEvent me ) {
    if( baseComponent == parent ){
      return me;
    }

    // Compute offsets from actual starter component of any parent.
    int offX=0,offY=0;
    Component cur = parent;

    // Requires baseComponent to be an ancestor of parent; locations are summed walking up from
    // parent.
    while( cur != baseComponent ){
      Point loc = cur.getLocation();
      offX += loc.x;
      offY += loc.y;
      cur = TestTool.getRealParent(cur);
    }

    // A parent at (10,5) in a panel at (20,20) of the base gives offset (30,25), so base point
    // (100,50) becomes (70,25).
    return new MouseEvent( parent, me.getID(), me.getWhen(), me.getModifiers(),
                           me.getX()-offX, me.getY()-offY, me.getClickCount(), me.isPopupTrigger() );
  }

  /**
     Find the component that is deepest in the hierarchy, at the specified location.
  */
  public static Component findDeepestComponent( Component cur, int x, int y ){
    if( ! (cur instanceof Container) ) {
      return cur; // Can't do better.
    }
    // Look for subcomponents of the container, using the hierarchical names
    Component next = locate( (Container) cur, x, y );
    if( next == cur ) {
      return cur;  // No child at this location.
    }
    if( ! (next instanceof Container) ) {
      return next;
    }
    Point loc = next.getLocation();

    // Each call descends one level, shifting the point into next's coordinates.
    return findDeepestComponent( next, x-loc.x, y-loc.y );

  }
}
