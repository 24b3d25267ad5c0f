/*
 * A label whose minimum and preferred widths are capped at maxWidth once setMaxWidth is called;
 * heights are unchanged. setMaxWidth returns the label so calls can be chained.
 */
package pritevel.utils.gui;

import java.awt.Dimension;
import java.awt.Label;

public class WidthLimitedLabel extends Label {

  /**
   * False until setMaxWidth runs, so a zero maxWidth has no effect before that.
   */
  boolean widthLimited = false;

  int maxWidth = 0;
 
  public WidthLimitedLabel() {
    super();
  }

  public WidthLimitedLabel(String text) {
    super(text);

  }

  public WidthLimitedLabel(String text, int alignment) {
    super(text, alignment);
  }

  public Dimension minimumSize() {
    Dimension d = super.minimumSize();
    if (!widthLimited) return d;
    if (d.width < maxWidth) return d;
    else return new Dimension(maxWidth, d.height);
  }

  public Dimension preferredSize() {
    Dimension d = super.preferredSize();
    if (!widthLimited) return d;
    if (d.width < maxWidth) return d;
    else return new Dimension(maxWidth, d.height);
  }

  
  public WidthLimitedLabel setMaxWidth(int maxWidth) {
    widthLimited = true;
    this.maxWidth = maxWidth;
    return this;
  }
}
