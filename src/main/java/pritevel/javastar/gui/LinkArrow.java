/*
 * A component that draws the link between two nodes and computes its own bounds from the anchor
 * points of source and peer. Each paint call first moves the component to leftX, topY, then draws
 * a black polyline offset by one pixel as a shadow, the coloured polyline over it, and the arrow
 * head. contains limits hits to a band along the link, and a mouse press either opens the branch
 * menu or makes this the active edge. The static selected field is shared by all arrows, so
 * selecting one repaints the arrow selected before it.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Draws the link from the source node to its peer as a line with one or two bends and an arrow head
 * at the source's end. It is green when passEdge and red otherwise.
 */
public class LinkArrow extends Component
{
   Color color;
   public TestComposer composer;
   boolean passEdge;
   /**
    * Shared by every arrow; processMouseEvent replaces it and repaints the previous holder.
    */
   public static LinkArrow selected=null;
   Container parentContainer=null;
   boolean anchorAtLeft=true;

   Node peer,source;

   LinkArrow(Node node,Node peer,boolean passEdge)
   {
      color=passEdge ? Color.green : Color.red;
      this.passEdge = passEdge;
      this.source = node;
      this.peer = peer;
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
   }

   public void addNotify()
   {
      super.addNotify();
      // Cached so that getParent keeps returning the container this arrow was added to.
      parentContainer=super.getParent();
   }

   public boolean contains(int x, int y)
   {
      int x1 = x1();
      int x2 = x2();
      int y1 = y1();
      int y2 = y2();
      // The polygon joins points 0 and 1 from one end with points 1 and 0 from the other, so only
      // clicks inside that band count as a hit.
      Point al1[] = GraphPanel.arrowPoints(x1, y1, x2, y2);
      Point al2[] = GraphPanel.arrowPoints(x2, y2, x1, y1);
      int xpoints[] = new int[4];
      int ypoints[] = new int[4];
      xpoints[0] = al1[0].x;
      xpoints[1] = al1[1].x;
      xpoints[2] = al2[1].x;
      xpoints[3] = al2[0].x;
      ypoints[0] = al1[0].y;
      ypoints[1] = al1[1].y;
      ypoints[2] = al2[1].y;
      ypoints[3] = al2[0].y;
      Polygon p = new Polygon(xpoints, ypoints, 4);
      if(p.contains(x, y))
         return true;
      else return false;
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   public Container getParent()
   {
      if(parentContainer==null) return super.getParent();
      else return parentContainer;
   }

   public Dimension getPreferredSize()
   {
      int w = rightX() - leftX();
      int h = bottomY() - topY();
      // Keeps a flat or vertical link clickable; for example, anchors at x 100 and 103 give w 3,
      // which is raised to 8.
      if(w < 8) w = 8;
      if(h < 8) h = 8;
      return new Dimension(w, h);
   }

   int peerAnchorX()
   {
      int test = sideOf(peer,source);
      Point p = peer.anchorPoint(test);
      // On a top or bottom side a pass edge shifts 4 pixels left and an except edge 4 pixels
      // right, so both edges to one peer side stay apart.
      if(test==Node.TOP||test==Node.BOTTOM)
      {
         if(passEdge) return p.x - 4;
         else return p.x + 4;
      }
      else return p.x;
   }

   public Node getNode()
   {
      return source;
   }

   public int topY()
   {
      return nodeAnchorY() < peerAnchorY() ? nodeAnchorY() : peerAnchorY();
   }

   public Node getPeer()
   {
      return peer;
   }

   public void stopListening()
   {
      // Disables the mouse event mask the constructor enabled.
      disableEvents(AWTEvent.MOUSE_EVENT_MASK);
   }

   public void paint(Graphics g)
   {
      Dimension dim = getPreferredSize();
      g.setColor(color);
      // The extra 4 pixels leave room for the one-pixel shadow and the 4-pixel insets used by x1,
      // x2, y1 and y2.
      setBounds(leftX(), topY(), dim.width + 4, dim.height + 4);
      g.setColor(color);
      int slope = 0;
      int offset = 0;
      int adjDist_ = 0;
      int offsetDist_ = 0;
      int test = sideOf(peer,source);
      int peerEnd = x2();
      int end = x1();
      int peerEndY_ = y2();
      int endY_ = y1();
      if(test == Node.TOP)
      {
         if(end > peerEnd) slope *= -1;
         adjDist_ = offset;
         endY_ += adjDist_;
         end += slope;
         // The horizontal bend sits halfway down the vertical gap; for an except edge a gap of 30
         // gives 15, then 11, and a gap of 6 gives 3, then 7.
         int height = (peerEndY_ - endY_) / 2;
         if(!passEdge)
         {
            if(height > 4) height -= 4;
            if(height < 4) height += 4;
         }
         g.setColor(Color.black);
         // The black lines, one pixel right and down, form a shadow under the coloured lines drawn
         // next.
         g.drawLine(end + 1, endY_ - 4, end + 1, endY_ + height + 1);
         g.drawLine(end + 1, endY_ + height + 1, peerEnd + 1, endY_ + height + 1);
         g.drawLine(peerEnd + 1, endY_ + height + 1, peerEnd + 1, peerEndY_ + 1);
         g.setColor(color);
         g.drawLine(end, endY_, end, endY_ + height);
         g.drawLine(end, endY_ + height, peerEnd, endY_ + height);
         g.drawLine(peerEnd, endY_ + height, peerEnd, peerEndY_);
         // offsetDist_ and adjDist_ now hold the bend nearest the source, which sets the arrow
         // head's direction.
         offsetDist_ = end;
         adjDist_ = endY_ + height;
      }
      else if(test == Node.BOTTOM)
      {
         if(end > peerEnd) slope *= -1;
         adjDist_ = 0;
         offsetDist_ = 0;
         end -= slope;
         endY_ -= adjDist_;
         int height = (peerEndY_ - endY_) / 2;
         if(!passEdge)
         {
            if(height > 4) height -= 4;
            if(height < 4) height += 4;
         }
         g.setColor(Color.black);
         g.drawLine(end + 1, endY_ + 4, end + 1, endY_ + height + 1);
         g.drawLine(end + 1, endY_ + height + 1, peerEnd + 1, endY_ + height + 1);
         g.drawLine(peerEnd + 1, endY_ + height + 1, peerEnd + 1, peerEndY_ + 1);
         g.setColor(color);
         g.drawLine(end, endY_, end, endY_ + height);
         g.drawLine(end, endY_ + height, peerEnd, endY_ + height);
         g.drawLine(peerEnd, endY_ + height, peerEnd, peerEndY_);
         offsetDist_ = end;
         adjDist_ = endY_ + height;
      }
      else if(test == Node.LEFT)
      {
         if(endY_ > peerEndY_) slope *= -1;
         // For side links the vertical run sits at the peer's x, and the horizontal run goes from
         // there to the source end.
         adjDist_ = peerEnd + offset;
         endY_ += slope;
         g.setColor(Color.black);
         g.drawLine(adjDist_ + 1, endY_, adjDist_ + 1, peerEndY_);
         g.drawLine(adjDist_ + 1, endY_ + 1, end - 4, endY_ + 1);
         g.setColor(color);
         g.drawLine(adjDist_, endY_, adjDist_, peerEndY_);
         g.drawLine(adjDist_, endY_, end, endY_);
         offsetDist_ = adjDist_;
         adjDist_ = endY_;
      }
      else if(test == Node.RIGHT)
      {
         if(endY_ > peerEndY_) slope *= -1;
         adjDist_ = peerEnd - offset;
         endY_ += slope;
         g.setColor(Color.black);
         g.drawLine(adjDist_ + 1, endY_, adjDist_ + 1, peerEndY_);
         g.drawLine(adjDist_ + 1, endY_ + 1, end + 4, endY_ + 1);
         g.setColor(color);
         g.drawLine(adjDist_, endY_, adjDist_, peerEndY_);
         g.drawLine(adjDist_, endY_, end, endY_);
         offsetDist_ = adjDist_;
         adjDist_ = endY_;
      }
      // arrow head at the node end of the last segment
      g.setColor(color);
      int x[] = new int[3];
      int y[] = new int[3];
      double dx = end - offsetDist_;
      double dy = endY_ - adjDist_;
      double dist = Math.sqrt(dx * dx + dy * dy);
      double s1 = 12D;
      double s2 = 4D;
      // s1 becomes the fraction of the last segment that spans 12 pixels, so x3, y3 lie 12 pixels
      // back from the tip. For a tip at 100,50 and a bend at 100,90, dist is 40 and s1 is 0.3, so
      // x3, y3 is 100,62.
      s1 /= dist;
      double x3 = (end + s1 * (offsetDist_ - end));
      double y3 = (endY_ + s1 * (adjDist_ - endY_));
      double xOff;
      double yOff;
      // A vertical segment would divide by zero in atan, so the 4-pixel offset is made horizontal;
      // the example above gives base corners 96,62 and 104,62.
      if(end == offsetDist_)
      {
         xOff = s2;
         yOff = 0.0D;
      } else
      {
         // Adding a quarter turn to the segment angle gives the perpendicular along which the two
         // base corners spread.
         double alpha = Math.atan((double)(endY_ - adjDist_) / (double)(end - offsetDist_)) + 1.5707963267948966D;
         xOff = s2 * Math.cos(alpha);
         yOff = s2 * Math.sin(alpha);
      }
      x[0] = end;
      y[0] = endY_;
      x[1] = (int)(x3 - xOff);
      y[1] = (int)(y3 - yOff);
      x[2] = (int)(x3 + xOff);
      y[2] = (int)(y3 + yOff);
      g.fillPolygon(new Polygon(x, y, 3));
   }

   public void processMouseEvent(MouseEvent e)
   {
      if(e.getID() == MouseEvent.MOUSE_PRESSED)
      {
         // anything but a plain first-button press opens the menu
         if((e.getModifiers() & ~InputEvent.BUTTON1_MASK) != 0 || e.isPopupTrigger())
            composer.showBranchMenu(this, e.getX(), e.getY());
         else
         {
            super.processMouseEvent(e);
            if(composer != null)
            {
               if(composer != null)
               {
                  // The edge becomes the active item in place of any active node.
                  composer.workArea.setActiveNode(null);
                  composer.workArea.setActiveEdge(this);
               }
               Component old = selected;
               LinkArrow.selected = this;
               if(Node.lastClicked != null)
               {
                  Component lastC = Node.lastClicked;
                  // The node clicked last loses its highlight, so a node and an edge are never
                  // highlighted together.
                  Node.lastClicked.selected = false;
                  Node.lastClicked = null;
                  lastC.repaint();
               }
               if(old != null)
                  old.repaint();
               repaint();
               composer.showBranchInfo(this);
               composer.call(this);
            }
         }
      }
   }

   /**
    * a is the peer and b the source. With a at x 50 and width 40, a source at x 100 gives RIGHT,
    * since 100 > 90. When the boxes overlap within one width and one height, only the x order
    * decides.
    */
   public int sideOf(Node a, Node b)
   {
      if(b.x > a.x + a.width)
         return Node.RIGHT;
      if(b.x < a.x - a.width)
         return Node.LEFT;
      if(b.y > a.y + a.height)
         return Node.BOTTOM;
      if(b.y < a.y - a.height)
         return Node.TOP;
      if(b.x > a.x)
         return Node.RIGHT;
      else
         return Node.LEFT;
   }

   int nodeAnchorY()
   {
      Point ret = source.getLocation();
      int test = sideOf(peer,source);
      // When the source lies below the peer, it is anchored at its top edge; otherwise at its bottom edge.
      if(isBelow(peer,source))
         return ret.y;
      if(test == Node.LEFT || test == Node.RIGHT)
         return passEdge ? ret.y + source.height + 4 : ret.y + source.height - 4;
      else
         return ret.y + source.height;
   }

   public boolean isBelow(Node a, Node b)
   {
      return b.y > a.y;
   }

   public int bottomY()
   {
      return nodeAnchorY() < peerAnchorY() ? peerAnchorY() : nodeAnchorY();
   }

   public int leftX()
   {
      return nodeAnchorX() < peerAnchorX() ? nodeAnchorX() : peerAnchorX();
   }

   int nodeAnchorX()
   {
      // A pass edge anchors at the source's left edge, and an except edge 4 pixels inside its right edge.
      return source.getLocation().x + (passEdge ? 0 : source.width - 4);
   }

   int peerAnchorY()
   {
      int test = sideOf(peer,source);
      // On a left or right side a pass edge sits 4 pixels lower and an except edge 4 pixels
      // higher, mirroring peerAnchorX.
      Point p = peer.anchorPoint(test);
      if(test == Node.LEFT || test == Node.RIGHT)
         return passEdge ? p.y + 4 : p.y - 4;
      else
         return p.y;
   }

   public int rightX()
   {
      return nodeAnchorX() < peerAnchorX() ? peerAnchorX() : nodeAnchorX();
   }

   public boolean isPassEdge()
   {
      return passEdge;
   }

   /**
    * Component-local x of the source's end: the end further right gets the span and the other gets a
    * fixed inset.
    */
   int x1()
   {
      // Example for a pass edge: source.x 100 and peerAnchorX 180 give a negative difference, so
      // x1 is 80 and x2 is 4 while anchorAtLeft is true.
      if((source.x + (passEdge ? 0 : source.width)) - peerAnchorX() < 0)
         return peerAnchorX() - (source.x + (passEdge ? 0 : source.width - 4));
      else
         return anchorAtLeft ? 4 : source.width - 4;
   }

   int x2()
   {
      if((source.x + (passEdge ? 0 : source.width)) - peerAnchorX() < 0)
         return anchorAtLeft ? 4 : source.width - 4;
      else
         return (source.x + (passEdge ? 0 : source.width - 4)) - peerAnchorX();
   }

   int y1()
   {
      // Example: nodeAnchorY 200 and peerAnchorY 120 give y1 4 and y2 80; the lower end gets the
      // span.
      if(nodeAnchorY() - peerAnchorY() < 0)
         return peerAnchorY() - nodeAnchorY();
      else
         return 4;
   }

   int y2()
   {
      if(nodeAnchorY() - peerAnchorY() < 0)
         return 4;
      else
         return nodeAnchorY() - peerAnchorY();
   }
}
