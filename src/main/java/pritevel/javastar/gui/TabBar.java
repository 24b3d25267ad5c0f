/*
 * Draws a row or column of labelled tabs on an AWT component and reports the chosen label through
 * a ResultCallback. init must be called first: it stores the labels, item count, default colors
 * and text size, and the layout, painting and hit-testing methods all divide the preferred size by
 * that count. A mouse press is routed by orientation to clickHorizontal or scrollSelection, which
 * update selected, repaint and pass the label to the listener, while setCurrent changes the
 * selection without notifying it. Horizontal painting and clicking must place the tabs the same
 * way.
 */
package pritevel.javastar.gui;

public class TabBar  extends java.awt.Component {

	final static int HORIZONTAL = 1;
	final static int VERTICAL = 2;

	int selected = 0;
	private int itemCount;
	private int textSize;
	private String[] labels;
	private java.awt.Color textColor;
	private java.awt.Color fillColor;
	private java.awt.Color selectedTextColor;
	private ResultCallback listener;
	public int orientation = HORIZONTAL;
	/**
	 * Zero makes the bar span the parent; otherwise each item takes this many pixels, capped by
	 * the parent's size.
	 */
	public int itemSize = 0;
	/**
	 * Tab height in pixels; replaced by two and a half font heights the first time
	 * getPreferredSize gets font metrics.
	 */
	private int thickness = 35;
	java.awt.Font font = null;
	/**
	 * Null until getPreferredSize first reads the font metrics, so thickness is computed only
	 * once.
	 */
	java.awt.FontMetrics fm = null;
	java.awt.Color itemColors[] = null;
	/**
	 * Nonzero entries place the matching tab at the right edge; when set it is read for every item
	 * index.
	 */
	int rightAligned[] = null;

	public TabBar() {
		// Enables mouse events so processMouseEvent receives presses even with no listener
		// registered.
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
	}
	public int getCurrent() {
		return selected;
	}
	/**
	 * Needs a parent, and labels set by init when itemSize is nonzero. Example: font height 16
	 * gives thickness 16 + 24 = 40; four items of itemSize 80 under a 500-wide parent give width
	 * 320, under a 300-wide parent width 300.
	 */
	public java.awt.Dimension getPreferredSize() {
		java.awt.Rectangle r = getParent().getBounds();
		if (fm == null) {
			font = getFont();
			fm = getFontMetrics(font);
			if (fm != null) {
				thickness = fm.getHeight() + (int)(1.5 * fm.getHeight());
			}
		}
		if (orientation == HORIZONTAL) {
			if (itemSize != 0) {
				return new java.awt.Dimension((labels.length*itemSize<r.width)?labels.length*itemSize:r.width, thickness);
			} else {
				return new java.awt.Dimension(r.width, thickness);
			}
		} else { // VERTICAL
			if (itemSize != 0) {
				return new java.awt.Dimension(40, (labels.length*itemSize<r.height)?labels.length*itemSize:r.height);
			} else {
				return new java.awt.Dimension(40, r.height);
			}
		}
	}
	public void setRightAligned(int[] newRightAligned) {
		rightAligned = newRightAligned;
	}
	/**
	 * Rows are pref.height/itemCount high; the selected row sits flush at offset 0 with a doubled
	 * border, while the others are inset 8 pixels and get a separator strip at the right.
	 */
	public void paintVertical(java.awt.Graphics g) {
		java.awt.Dimension pref = getPreferredSize();
		int h = pref.height/itemCount;
		int off=0;
		g.draw3DRect(pref.width, 0, 2, pref.height,true);
		int i;
		for (i=0; i<itemCount; i++) {
			off = (i==getCurrent())?0:8;
			if (itemColors != null && itemColors.length > i) fillColor = itemColors[i];
			g.setColor(fillColor);
			g.fillRect(0,i*h, pref.width, h);
			g.draw3DRect(off,i*h,pref.width+2,h-1,true);
			if (i==getCurrent()) {
				g.draw3DRect(off+1,(i*h)+1,pref.width+2,h-3,true);
				g.setColor(selectedTextColor);
			} else {
				g.draw3DRect(pref.width-2, i*h, 2, h, true);
				int x = pref.width - 4;
				if (itemColors != null && itemColors.length > i) fillColor = itemColors[i];
				g.setColor(fillColor);
				g.fill3DRect(x, i * h, x+3, h, true);
				g.setColor(textColor);
			}
			int yOff = (h - textSize) /2;
			StringBuffer strArr = new StringBuffer(labels[i]);
			// labels are drawn one character per line
			for (int j=0; j<strArr.length(); j++) {
				// Characters step 10 pixels down from 24 past the row top, so the third one (j=2)
				// lands at i*h+44+off.
				g.drawString(String.valueOf(strArr.charAt(j)),
					(pref.width/3)+ (textSize/6)+ off,
					(i*h)+24+off+((20*j)/2));
			}
		}
		// When the component is taller than its preferred size, a strip continues down the right
		// edge below the last row.
		java.awt.Dimension size = getSize();
		if (size.height > pref.height) {
			int x = size.width - 4;
			int y1 = pref.height;
			int y2 = size.height;
			if (itemColors != null && itemColors.length > i) fillColor = itemColors[i];
			g.setColor(fillColor);
			g.draw3DRect(x, y1, x+3, y2, true);
		}
	}
	public void setItemColors(java.awt.Color[] newItemColors) {
		itemColors = newItemColors;
	}
	/**
	 * Tabs share pref.width/itemCount; the selected tab is drawn from y=3 with its text unshifted,
	 * others start lower at thickness/3+1 with text moved 6 pixels down and 3 right.
	 */
	public void paintHorizontal(java.awt.Graphics g) {
		if (font == null) { font = getFont(); }
		if (font != null) { textSize = font.getSize(); }
		java.awt.Dimension pref = getPreferredSize();
		int w = pref.width/itemCount;
		int off=0;
		java.awt.Dimension size = getSize();
		g.draw3DRect(0, pref.height, size.width, 2, true);
		int l = 0;
		int r= 0;

		if (size.width > pref.width) {
			int y = size.height - 2;
			int x1 = pref.width;
			int x2 = size.width;
			g.setColor(fillColor);
			g.setColor(java.awt.Color.white);
			g.fillRect(0, y, x2, 1); // white line along the bottom edge
		}
		for (int i=0; i<itemCount; i++) {
			off = (i==getCurrent())?0:6;
			fillColor = java.awt.Color.lightGray;
			g.setColor(fillColor);
			int yOff = 0;
			int x=0;

			// Right-aligned tabs fill inward from the right edge, others outward from the left;
			// with w=100 and width 500 the first right-aligned tab is at 400, the next at 300, and
			// left tabs at 0 and 100.
			if (rightAligned != null && rightAligned[i] != 0) {
				x = size.width - (r+1)*w;
				r++;
			} else {
				x = l*w;
				l++;
			}
			g.fillRect(x, 0 ,w,pref.height + 2);
			if (itemColors != null && itemColors.length > i) fillColor = itemColors[i];
			if (i==getCurrent()) { /* selected */
				g.setColor(fillColor);
				g.fill3DRect(x,3,w-1,pref.height - 2, true);
				g.setColor(selectedTextColor);
			} else {
				g.setColor(fillColor);
				g.fill3DRect(x,thickness/3+1,w-1,pref.height - 2, true);
				g.setColor(textColor);
			}
			int xOff = (w - textSize) /2;
			g.drawString(labels[i], x+12+off/2,
				(pref.height/2)+(textSize/2)+off);
		}

		// Second pass draws a white line under each unselected tab, leaving a gap only under the
		// selected one so it reads as open to the area below.
		l = 0;
		r= 0;

		fillColor = java.awt.Color.lightGray;
		for (int i=0; i<itemCount; i++) {
			int x=0;

			if (rightAligned != null && rightAligned[i] != 0) {
				x = size.width - (r+1)*w;
				r++;
			} else {
				x = l*w;
				l++;
			}
			if (i==getCurrent())
				off = 0;
			else
				off = 6;
			if (i != getCurrent()) {
				int y = pref.height - 2;
				g.setColor(fillColor);
				g.setColor(java.awt.Color.white);
				g.fillRect(x, y, w, 1);
			}
		}

	}
	/**
	 * Repeats paintHorizontal's placement so hit areas match the drawn tabs; bounds are exclusive,
	 * so with w=100 a press at x=100 hits no tab. A miss changes nothing, a hit repaints and hands
	 * the label to the listener, and the result is always true.
	 */
	public boolean clickHorizontal(int x,int y) {

		java.awt.Dimension pref = getPreferredSize();
		java.awt.Dimension size = getSize();
		int w = pref.width/itemCount;

		int l = 0;
		int r= 0;
		boolean hit = false;
		int x1 = 0;

		for (int i=0; i<itemCount; i++) {
			if (rightAligned != null && rightAligned[i] != 0) {
				x1 = size.width - (r+1)*w;
				r++;
			} else {
				x1 = l*w;
				l++;
			}
			if (x > x1 && x < x1+w) {
				selected = i;
				hit = true;
				break;
			}
		}
		if (!hit)
			return true;
		repaint();
		String command = labels[selected];
		listener.onResult(command);
		return true;
	}
	/**
	 * Picks the row containing y by adding row heights until they reach y. Example: height 300,
	 * three items, y=150 stops after two rows and the decrement gives row 1. A y past the last row
	 * clamps to the last item and a y of 0 or less ends at -1; in both cases neither repaint nor
	 * callback happens.
	 */
	public boolean scrollSelection(int x,int y) {

		java.awt.Dimension size = getPreferredSize();
		int scaledY = 0;
		selected = 0;

		while (scaledY < y) {
			selected++;
			int h = size.height/itemCount;
			scaledY += h;
		}

		selected--;
		if (selected>(labels.length-1)) {
			selected = (labels.length-1);
			return true;
		}
		if (selected<0) {
			return true;
		}
		repaint();
		String command = labels[selected];
		listener.onResult(command);
		return true;
	}
	public void removeNotify() {
		// Undoes the constructor's enableEvents before the peer is released.
		disableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
		super.removeNotify();
	}

	/**
	 * Out-of-range indexes are ignored; the listener is not told of the change.
	 */
	public void setCurrent(int newCurrent) {
		if ((newCurrent > labels.length-1) || (newCurrent < 0))
			return;
		selected = newCurrent;
		repaint();
	}

	/**
	 * Selects the first label equal to string; no match leaves the selection unchanged, and a null
	 * string throws.
	 */
	public void setCurrent(String string) {
		for (int i = 0;i < labels.length;i++)
		if (string.equals(labels[i])) {
			setCurrent(i);
			return;
		}
	}

	/**
	 * Orientation must be set before this call, since it fixes textSize at 16 for vertical and 12
	 * for horizontal. The labels are copied into a new array and itemCount becomes their count;
	 * newIndex is stored without a range check.
	 */
	public void init(String string[],int newIndex,ResultCallback newListener) {
		listener = newListener;
		selected = newIndex;
		itemCount = 0;
		textColor = java.awt.Color.black;
		fillColor = java.awt.Color.lightGray;
		selectedTextColor = java.awt.Color.black;
		String sb = "Times";
		if(orientation == VERTICAL ) {
			textSize = 16;
		} else {
			/* default horizontal */
			textSize = 12; // default horizontal
		}
		int ndx = string.length;
		labels = new String[string.length];
		for (int i = 0;i < ndx;i++) {
			labels[itemCount++] =string[i];
		}
	}

	public void init(String string[],ResultCallback newListener) {
		// Keeps the current selection as the starting index.
		init(string,selected,newListener);
	}

	public void paint(java.awt.Graphics g) {
		if (orientation == HORIZONTAL) {
			paintHorizontal(g);
		} else {
			paintVertical(g);
		}
	}

	/**
	 * Only presses are handled here and go to the orientation's hit test; other mouse events go to
	 * the superclass.
	 */
	public void processMouseEvent(java.awt.event.MouseEvent e) {
		if(e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
			java.awt.Point point = e.getPoint();
			if (orientation == HORIZONTAL) {
				clickHorizontal(point.x,point.y);
			} else {
				scrollSelection(point.x,point.y);
			}
		} else {
			super.processMouseEvent(e);
		}
	}
	/**
	 * Forwards straight to paint, which fills every tab area itself.
	 */
	public void update(java.awt.Graphics g) {
		paint(g);
	}
}
