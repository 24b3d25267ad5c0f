/*
 * A grid layout that either stacks components in one column or sizes them as a uniform grid,
 * chosen by whether the row count equals the component count. computeMinimumSize and
 * computePreferredSize build the sizes, and minimumLayoutSize and preferredLayoutSize cap them at
 * maxHeight. freeze stores both sizes so later calls return the same values. layoutContainer
 * places components top to bottom and gives spare height to components marked through keyUp.
 */
package pritevel.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import pritevel.utils.utils.Debug;

public class TableLayout extends GridLayout {

  int rows;
  int cols;
  int hgap = 0;
  int vgap = 0;

  int x = 1;
  int y = 1;

  int offset = 0;

  /**
   * Shared cap, in pixels, on the height reported by both layout-size methods.
   */
  static public int maxHeight = 890;

  boolean frozen = false;

  Dimension frozenPreferredSize;
  Dimension frozenMinimumSize;


  public TableLayout(int rows, int cols) {
     super(rows, cols);
    this.rows = rows;
    this.cols = cols;
  }

  /**
   * Must run after the components are added; from then on the stored sizes are returned even if
   * the components change.
   */
  public void freeze(Container parent) {
    frozenPreferredSize = preferredLayoutSize(parent);
    frozenMinimumSize = minimumLayoutSize(parent);
    frozen = true;
  }

  public Dimension computeMinimumSize(Container parent) {
    if (frozen) return frozenMinimumSize;
    Insets insets = parent.insets();
    int ncomponents = parent.countComponents();
    int nrows = rows;
    int ncols = cols;

    int w = 0;
    int h = 0;


    // Stacked mode: widths take the maximum and heights add up, plus one vgap between each pair of
    // rows.
    if (nrows == ncomponents) {
      for (int i = 0 ; i < ncomponents; i++) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.minimumSize();
        if (w < d.width) w = d.width;
        h += d.height;
      }
      return new Dimension(w, h + (nrows - 1) * vgap);

    } else  {
      // Grid mode: every cell gets the largest width and height seen, so 2 rows by 3 columns with
      // a largest cell of 40 by 20 and no gaps needs 120 by 40 plus insets.
      for (int i = 0 ; i < ncomponents; i++) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.minimumSize();
        if (w < d.width) w = d.width;
        if (h < d.height) h = d.height;
      }
      Debug.println("h = " + h + " , nrows = " + nrows);
    return new Dimension(
        insets.left + insets.right + ncols*w + (ncols-1)*hgap,
        insets.top + insets.bottom + nrows*h + (nrows-1)*vgap);
    }
  }

  public void layoutContainer(Container parent) {
    // Limit re-entrant layout calls.
    if (layoutDepth > 1) return;
    layoutDepth++;
    Insets insets = parent.insets();
    int ncomponents = parent.countComponents();
    int nrows = rows;
    int ncols = cols;


    // Starts from the parent's inner width; the loop below only widens it to the widest preferred
    // width.
    int w = parent.size().width - (insets.left + insets.right);

    // Fixed part of the used height: insets, row gaps and 25 extra pixels; the loop adds each
    // preferred height.
    int h = insets.top + insets.bottom + (nrows - 1) * vgap + 25;



    int nFillwidthElems = 0;
    // Compute the largest width.
    for (int i = 0 ; i < ncomponents ; i++) {
      Component c = parent.getComponent(i);

      // keyUp(null, 0) marks components that receive the spare height.
      if (c.keyUp(null, 0))
        nFillwidthElems++;

      Dimension d = c.preferredSize();
      if (w < d.width) {
        w = d.width;
      }
      h += d.height;
    }

    int extra = 0;
    if (nFillwidthElems != 0)
      extra = (parent.size().height - h) / nFillwidthElems;

    int y = insets.top;
    int lastY = 0;
    int actualBottom = 0;
    int realBottom = parent.size().height - insets.bottom;
    for (int i = 0 ; i < ncomponents; i++) {
      int j = i - offset;
      int r = j / ncols;
      int c = j % ncols;

      // Components before offset get a negative index, so r is zero or negative and they are moved
      // to the left edge at or above the top.
      if (i < offset) {
        parent.getComponent(i).move(insets.left, r * (h + vgap));
      } else if (i < ncomponents) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.preferredSize();
        int height = d.height;
        if (comp.keyUp(null, 0))
          height += extra;
        comp.reshape(insets.left + c*(w + hgap), y, w, height);
        // y advances after every placed component, whatever its column, so components stack
        // downward in index order.
        y += vgap + height;

        if (r + 1 < nrows) {
          if (y > realBottom) {
            actualBottom = 1;
            lastY = y;
          }
        }
      }
    }

    layoutDepth--;
  }

  int layoutDepth = 0;

  public Dimension minimumLayoutSize(Container parent) {
    Dimension d = computeMinimumSize(parent);
    Debug.println("minimumLayoutSize = " + d);

    Debug.println("rows = " + rows
      + "; comps = " + parent.countComponents());
    if (d.height > maxHeight) return new Dimension(d.width, maxHeight);
    return d;
  }

  public Dimension preferredLayoutSize(Container parent) {
    Dimension d = computePreferredSize(parent);
    Debug.println("preferredLayoutSize = " + d);
    if (d.height > maxHeight) return new Dimension(d.width, maxHeight);
    return d;
  }

  public void setCellSize(int x, int y) {
    this.x = x;
    this.y = y;
  }


  public Dimension computePreferredSize(Container parent) {
    if (frozen) return frozenPreferredSize;
    Insets insets = parent.insets();
    int ncomponents = parent.countComponents();
    int nrows = rows;
    int ncols = cols;

    int w = 0;
    int h = 0;


    if (nrows == ncomponents) {
      for (int i = 0 ; i < ncomponents; i++) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.preferredSize();
        if (w < d.width) w = d.width;
        h += d.height;
      }

      // The 25 pixels match the slack layoutContainer reserves; the result is then raised to the
      // current parent size and to the minimum size.
      int desiredW = insets.left + insets.right + w;
      int desiredH = insets.top + insets.bottom + h + (nrows -1) * vgap + 25;
      Dimension size = parent.size();
      if (size.height > desiredH)
        desiredH = size.height;
      if (size.width > desiredW)
        desiredW = size.width;
      Dimension minSize = computeMinimumSize(parent);
      if (minSize.height > desiredH)
        desiredH = minSize.height;
      if (minSize.width > desiredW)
        desiredW = minSize.width;

      return new Dimension(desiredW, desiredH);
    } else  {
      for (int i = 0 ; i < ncomponents; i++) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.preferredSize();
        if (w < d.width) w = d.width;
        if (h < d.height) h = d.height;
      }
      Debug.println("pref: h = " + h + " , nrows = " + nrows);
    return new Dimension(
        insets.left + insets.right + ncols*w + (ncols-1)*hgap,
        insets.top + insets.bottom + nrows*h + (nrows-1)*vgap);
    }
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Changing rows can switch between stacked and grid mode.
   */
  public void setRows(int nrows) {
    this.rows = nrows;
  }


  public String toString() {
    return "MarkLayout[rows=" + rows + "," + "cols=" + cols
                       + "," + "width=" + x + "," + "height=" + y
                       + "," + "offset=" + offset
                       + "]";
  }
}
