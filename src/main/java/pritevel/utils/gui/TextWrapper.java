/*
 * Splits a string into lines whose pixel width, measured with the given font metrics, fits within
 * W. split hands long input to wrapInto, which cuts one line at the index chosen by findBreak and
 * recurses on the rest. stringWidth can cache measured widths per string.
 */
package pritevel.utils.gui;

import java.awt.FontMetrics;
import java.util.Vector;

import pritevel.utils.intcollections.IntHashtable2;
import pritevel.utils.base.Splitter;
import pritevel.utils.utils.StringUtils;

public class TextWrapper implements Splitter {

  protected FontMetrics metrics;
  protected int W;
  protected int wWidth;
  protected int maxChars;
  protected boolean cacheWidths;

  protected IntHashtable2 widthCache = null;



  public TextWrapper(FontMetrics metrics, int width) {
    this(metrics, width, false);
  }

  public TextWrapper(FontMetrics metrics, int width, boolean cacheWidths) {
    this.metrics = metrics;
    this.cacheWidths = cacheWidths;
    if (cacheWidths) widthCache = new IntHashtable2();
    this.W = width;
    this.wWidth = stringWidth("W");
    // Strings shorter than this many characters are taken to fit without measuring; with W at 200
    // and "W" 10 pixels wide, that is 20.
    maxChars = this.W / wWidth;
  }


  /**
   * Interpolation search for the longest prefix not wider than W, assuming width grows evenly
   * between start and end: with width 100 and known points (0, 0) and (50, 250), the guess is
   * index 20, and its measured prefix width decides which half to search next.
   */
  protected int findBreak(String input, int start, int startWidth,
                          int end, int endWidth) {
    if (end - start < 2) return start;
    int index = start + (int)((W - startWidth) / ((double)(endWidth - startWidth) / (end - start)));
    if (index == start) {
      int currWidth = stringWidth(input.substring(0, index + 1));
      if (currWidth > W) return start;
      return findBreak(input, index +1, currWidth, end, endWidth);
    } else if (index == end) {
      int currWidth = stringWidth(input.substring(0, index - 1));
      if (currWidth <= W) return index - 1;
      return findBreak(input, start, startWidth, index - 1, currWidth);
    } else {
      int currWidth = stringWidth(input.substring(0, index));
      if (currWidth == W) return index;
      if (currWidth <= W) {
        return findBreak(input, index, currWidth, end, endWidth);
      } else {
        return findBreak(input, start, startWidth, index, currWidth);
      }
    }
  }


  protected void wrapInto(Vector v, String input) {
    int inputLen = input.length();
    if (inputLen < maxChars) {
      v.addElement(input);
      return;
    }
    int inputWidth = stringWidth(input);
    if (inputWidth <= W) {
      v.addElement(input);
      return;
    }
    int index = findBreak(input, 0, 0, inputLen, inputWidth);
    // Forces at least one character per line so the recursion always shortens the input.
    if (index == 0) index = 1;
    v.addElement(input.substring(0, index));
    if (index < inputLen) wrapInto(v, input.substring(index));
  }

  public String[] split(String input) {
    if (input.length() < maxChars) return StringUtils.wrapInArray(input);
    Vector v = new Vector();
    wrapInto(v, input);
    return StringUtils.vectorToArray(v);
  }

  public int stringWidth(String s) {
    if (cacheWidths) {
      int val = widthCache.get(s);
      // Sentinel value returned for a key that is not cached.
      if (val != IntHashtable2.NOT_FOUND) return val;
      int computed = metrics.stringWidth(s);
      // Entries are added for each new string and never removed.
      widthCache.put(s, computed);
      return computed;
    } else {
      return metrics.stringWidth(s);
    }
  }
}
