/*
 * A read-only AWT scroll pane that shows text as a column of painted lines. Text is split on
 * newlines into groups, and each group is wrapped into TextLine components stacked inside a
 * LineGroup. All groups sit in one LineContainer, which is what the pane scrolls. A marker
 * character at the start of a group chooses a white background, a hanging expand icon, an italic
 * font or a monospaced font. Each line paints itself from state kept on the pane (selectedLine,
 * redLines, underlinedLines) and reports mouse presses with its group number to the IndexListener.
 * Container text set before the container is showing and sized is stored and replayed from its
 * paint method.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pritevel.utils.gui.TextWrapper;
import pritevel.utils.utils.StringUtils;

public class ScrollTextPane extends ScrollPane
{
	/**
	 * Shared monitor: the pane's text, mark and scroll methods and the container's text building
	 * all synchronize on it.
	 */
	public Object lock = new Object();
	LineContainer container = new LineContainer(this, 100);
	/**
	 * Vertices (0,0), (0,8) and (8,4) form a right-pointing triangle drawn at the left edge of the
	 * selected line.
	 */
	final static int arrowX[] = {0, 0, 8};
	final static int arrowY[] = {0, 8, 4};
	/**
	 * Floor for the container's preferred height; 0 leaves the content height as is.
	 */
	int minHeight = 0;
	/**
	 * Static, so when addNotify replaces it, later instances start with the new font's metrics.
	 */
	private static Font defaultFont = new Font("Times", Font.PLAIN, 12);
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();
	private FontMetrics fontMetrics = toolkit.getFontMetrics(defaultFont);

	/**
	 * buildLines checks these at the start of a group in the order INDENT, WRAP, then ITALIC or
	 * MONO, so "\001\002text" gets both a white background and a hanging icon.
	 */
	public static char ITALIC_MARK = '\000';
	public static char INDENT_MARK = '\001';
	public static char WRAP_MARK = '\002';
	public static char MONO_MARK = '\003';

	/**
	 * 1-based group number last scrolled to or highlighted.
	 */
	public int caretPosition = 0;
	/**
	 * 1-based group number of the highlighted group, 0 for none; a TextLine is selected when
	 * selectedLine-1 equals its lineIndex.
	 */
	int selectedLine = 0;
	/**
	 * redLines and underlinedLines hold Integer group numbers that are matched against
	 * TextLine.lineIndex while painting.
	 */
	public Vector redLines = new Vector();
	public Vector pendingLines = new Vector();
	public Vector underlinedLines = new Vector();
	/**
	 * Receives the group number of a pressed line; null means presses are ignored.
	 */
	IndexListener lineListener = null;

	/**
	 * The scrolled child of the pane. It stacks LineGroups top-down and keeps the width that the
	 * text is wrapped to.
	 */
	public static class LineContainer extends Container
	{
		public static class LineGroup extends Container
		{
			private final LineContainer outer;
			int groupIndex = 0;
			/**
			 * Index of the first child added by setGroupText expansion; -1 means the group was
			 * never expanded. open says whether children from firstChild onward are shown.
			 */
			public int firstChild = -1;
			public boolean open = false;
			public int cachedHeight = 0;

			/**
			 * Row height is the tallest child's preferred height, cached and multiplied by the
			 * number of visible children, so collapsed lines take no space. For example, 5
			 * children 15 px tall with 2 visible give 2*15+3 = 33. A cache of 0 (children not yet
			 * measurable) is recomputed on the next call.
			 */
			public Dimension getPreferredSize()
			{
				int i;
				int visibleChildren = 0;
				Component[] targetComponents = getComponents();
				int componentHeight = 0;
				int rowHeight = 0;
				if (cachedHeight == 0)
				{
					for (i = 0; i < targetComponents.length; i++)
					{
						Dimension size = targetComponents[i].getPreferredSize();
						if (size.height > rowHeight)
							rowHeight = size.height;
					}
					cachedHeight = rowHeight;
				}
				else
					rowHeight = cachedHeight;
				for (i = 0; i < targetComponents.length; i++)
				{
					if (targetComponents[i].isVisible())
						visibleChildren++;
				}
				componentHeight = visibleChildren * rowHeight;
				int componentWidth = outer.width;
				return new Dimension(componentWidth - 30, componentHeight + 3);
			}
			/**
			 * The group number is stored, but TextLine.lineIndex is what lines report and compare.
			 */
			public LineGroup(LineContainer outer, int index)
			{
				this.outer = outer;
				setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
				groupIndex = index;
			}
		}

		/**
		 * One wrapped line of text. lineIndex is the number of the group it belongs to, not a row
		 * number.
		 */
		public static class TextLine extends Component
		{
			String text = null;
			public Font font = null;
			Color color = null;
			boolean hanging = false;
			boolean indent = false;
			public boolean open = false;
			int lineIndex = 0;
			private final LineContainer outer;
			private Object lock = new Object();
			FontMetrics fontMetrics = null;
			/**
			 * Set to -1 until the line has been measured.
			 */
			int width = -1, height = -1;

			public void disableInput()
			{
				synchronized(lock)
				{
					disableEvents(AWTEvent.MOUSE_EVENT_MASK);
				}
			}
			public Dimension getMinimumSize()
			{
				return getPreferredSize();
			}
			/**
			 * Measures once through the component's Graphics and returns 0x0 until one exists,
			 * i.e. before the line is displayed. A mono line is measured with three leading
			 * spaces. The selected line gets 8 extra pixels to make room for the arrow.
			 */
			public Dimension getPreferredSize()
			{
				if (fontMetrics == null)
				{
					Graphics graphics = getGraphics();
					if (graphics == null)
						return new Dimension(0, 0);
					if (font != null)
						fontMetrics = graphics.getFontMetrics(font);
					else
						fontMetrics = graphics.getFontMetrics();
					if (fontMetrics == null)
						return new Dimension(0, 0);
					if (indent)
						width = fontMetrics.stringWidth("   " + text);
					else
						width = fontMetrics.stringWidth(text);
					height = fontMetrics.getHeight();

				}
				else
					if (width == -1)
						{
							width = fontMetrics.stringWidth(text);
							height = fontMetrics.getHeight();
						}
				int realWidth = width;
				if ((outer.outer.selectedLine-1) == lineIndex)
					realWidth = width + 8;
				return new Dimension(realWidth, height);
			}
			/**
			 * The first paint without metrics only records them and draws nothing, so the text
			 * appears on the next paint.
			 */
			public void paint(Graphics graphics)
			{
				synchronized(lock)
				{
					if (font != null)
						graphics.setFont(font);
					if (fontMetrics == null)
					{
						fontMetrics = graphics.getFontMetrics();
						return;
					}
					Color oldColor = graphics.getColor();
					int indentX = 0;
					// The selected line is resized to its widened preferred size, filled yellow,
					// marked with the arrow in the previous colour, and its text is shifted 8 px
					// right.
					if ((outer.outer.selectedLine-1) == lineIndex)
					{
						indentX = 8;
						Dimension size = getPreferredSize();
						setSize(size);
						Color arrowColor = graphics.getColor();
						graphics.setColor(Color.yellow);
						graphics.fillRect(0, 0, size.width-1, size.height-1);
						graphics.setColor(arrowColor);
						graphics.fillPolygon(arrowX, arrowY, 3);
					}
					if (color != null)
					{
						Dimension size = getPreferredSize();
						graphics.setColor(color);
						graphics.fillRect(0, 0, size.width-1, size.height-1);
					}
					graphics.setColor(Color.black);
					if (outer.outer.redLines.contains(new Integer(lineIndex)))
						graphics.setColor(Color.red);
					if (width == -1)
					{
						width = fontMetrics.stringWidth(text);
						height = fontMetrics.getHeight();
					}
					String indentText = text;
					if (indent)
						indentText = "   " + text;
					// The baseline sits 4 px above the line height; with a height of 15 the text
					// is drawn at y = 11.
					graphics.drawString(indentText, indentX, height-4);
					// The icon is a circle as wide as the line is tall, drawn over the start of
					// the text at the same x offset.
					if (hanging)
					{
						Color hangColor = graphics.getColor();
						int wh = height;
						// An open group shows a darker blue disc with a horizontal bar. A closed
						// group shows a blue disc with both a horizontal and a vertical bar.
						if (open)
						{
							graphics.setColor(Color.black);
							graphics.fillOval(indentX, 1, wh, wh);
							graphics.setColor(Color.blue.darker());
							graphics.fillOval(indentX, 1, wh-2, wh-2);
							graphics.setColor(Color.white);
							graphics.drawArc(indentX, 1, wh-1, wh-1, 205, 200);
							graphics.drawArc(indentX, 1, wh  , wh  , 205, 200);
							graphics.setColor(Color.white);
							graphics.drawLine(indentX+2, (wh-2)/2+1, indentX+wh-4,(wh-2)/2+1);
						}
						else
						{
							graphics.setColor(Color.black);
							graphics.fillOval(indentX, 1, wh, wh);
							graphics.setColor(Color.blue);
							graphics.fillOval(indentX, 1, wh-2, wh-2);
							graphics.setColor(Color.white);
							graphics.drawArc(indentX, 1, wh-1, wh-1, 45, 180);
							graphics.drawArc(indentX, 1, wh  , wh  , 45, 180);
							graphics.setColor(Color.white);
							graphics.drawLine(indentX+3, (wh-2)/2+1, indentX+wh-5,(wh-2)/2+1);
							graphics.drawLine(indentX+(wh-4)/2+1, wh-4, indentX+(wh-4)/2+1, 4);
						}
						graphics.setColor(hangColor);
					}
					// The underline runs from the text start to the measured text width plus the
					// offset.
					int underline = width + indentX;
					if (outer.outer.underlinedLines.contains(new Integer(lineIndex)))
						graphics.drawLine(indentX, height-3, underline, height-3);

					graphics.setColor(oldColor);
				}
			}
			/**
			 * Events are handled here and not passed to super, so the line listener is the only
			 * place a press is reported.
			 */
			public void processMouseEvent(MouseEvent event)
			{
				switch (event.getID())
				{
					// A press reports this line's group number to the listener. A release
					// only breaks out of the switch.
					case MouseEvent.MOUSE_PRESSED:	//mouse pressed
						if (outer.outer.lineListener != null)
							outer.outer.lineListener.onIndexChanged(lineIndex);
					case MouseEvent.MOUSE_RELEASED: //mouse released
					break;
				}
			}
			/**
			 * Runs under the line's lock so that paint and disableInput, which take the same lock,
			 * see a settled value.
			 */
			public void setLine(int lineIndex)
			{
				synchronized(lock)
				{
					this.lineIndex = lineIndex;
				}
			}
			/**
			 * Mouse events are enabled here so that presses reach processMouseEvent without any
			 * listener being added.
			 */
			public TextLine(LineContainer outer, String text)
			{
				this.outer = outer;
				this.text = text;
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}
			public TextLine(LineContainer outer, String text, Color color)
			{
				this.outer = outer;
				this.text = text;
				this.color = color;
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}
			public TextLine(LineContainer outer, String text, Font font)
			{
				this.outer = outer;
				this.text = text;
				this.font = font;
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}
			public TextLine(LineContainer outer, String text,
											Font font, Color color)
			{
				this.outer = outer;
				this.text = text;
				this.font = font;
				this.color = color;
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}
		}

		/**
		 * The wrap width is derived from width: width-20 for plain and italic text, width-30 for
		 * monospaced text.
		 */
		private final ScrollTextPane outer;
		String plainText;
		public int width;
		String pendingText;
		public TextWrapper wrapper;
		/**
		 * -1 until the first buildLines call measures 'W' with the given metrics.
		 */
		int charWidth;
		Font italicFont;
		FontMetrics italicMetrics;
		Font monoFont;
		FontMetrics monoMetrics;

		public int getCaretPosition()
		{
			return 0;
		}
		public String getText()
		{
			return plainText;
		}
		/**
		 * Records the current width for wrapping. If setText stored text earlier, it is replayed
		 * now that the container paints. setText clears pendingText only when it actually builds
		 * lines, so the replay repeats on each paint until then.
		 */
		public void paint(Graphics graphics)
		{
			Dimension size = getSize();
			width = size.width;
			super.paint(graphics);
			if (pendingText != null)
			{
				setText(pendingText);
				doLayout();
				invalidate();
				validate();
				validate();
			}
		}
		/**
		 * Never reports less than the pane's minHeight.
		 */
		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			if (size.height < outer.minHeight)
				size.height = outer.minHeight;
			return size;
		}
		/**
		 * Strips the markers, picks a font and wrapper, and wraps the remaining text into
		 * TextLines. For example, "\001\003a b" yields white-background Courier lines, each
		 * indented three spaces. lineIndex is left unset for the caller to fill in. The plain path
		 * needs wrapper to have been built by setText or appendText.
		 */
		public Vector buildLines(String text, FontMetrics fm)
		{
			synchronized (outer.lock)
			{
				boolean indentTest = false;
				boolean hangIndent = false;
				// This local flag shadows the monoFont field, which is why the field is reached
				// through this.
				boolean monoFont = false;
				String rawText = text;
				if (charWidth == -1)
					charWidth = fm.charWidth('W');
				Font thisFont = getFont();
				if ((rawText.length() > 0)&&(rawText.charAt(0) == INDENT_MARK))
				{
					rawText = rawText.substring(1);
					indentTest = true;
				}
				if ((rawText.length() > 0)&&(rawText.charAt(0) == WRAP_MARK))
				{
					rawText = rawText.substring(1);
					hangIndent = true;
				}
				String lines[] ;
				// Italic and mono fonts are made on first use at the container font's size, and
				// their wrappers are rebuilt each call from the current width.
				if ((rawText.length() > 0)&&(rawText.charAt(0) == ITALIC_MARK))
				{
					if (italicFont == null)
					{
						int size = thisFont.getSize();
						italicFont = new Font("Courier", Font.ITALIC, size);
						italicMetrics = toolkit.getFontMetrics(italicFont);
					}
					rawText = rawText.substring(1);
					TextWrapper italicWrapper = new TextWrapper(italicMetrics,
											width-20, true);
					lines = italicWrapper.split(rawText);
					thisFont = italicFont;
				}
				else if ((rawText.length() > 0)&&(rawText.charAt(0) == MONO_MARK))
				{
					if (this.monoFont == null)
					{
						int size = thisFont.getSize();
						this.monoFont = new Font("Courier", Font.PLAIN, size);
						monoMetrics = toolkit.getFontMetrics(this.monoFont);
					}
					rawText = rawText.substring(1);
					TextWrapper monoWrapper = new TextWrapper(monoMetrics,
											width-30, true);
					lines = monoWrapper.split(rawText);
					thisFont = this.monoFont;
					monoFont = true;
				}
				else
					lines = wrapper.split(rawText);
				Vector textLines = new Vector(lines.length);
				for (int i = 0; i < lines.length; i++)
				{
					TextLine line;
					if (indentTest)
						line = new TextLine(this, lines[i], Color.white);
					else
						line = new TextLine(this, lines[i]);
					// Only the first wrapped line of a group carries the hanging icon.
					line.hanging = hangIndent;
					line.indent = monoFont;
					hangIndent = false; //only needed on first line
					// The font field is what the line's measuring and painting use; setFont sets
					// the component property as well.
					line.setFont(thisFont);
					line.font = thisFont;
					textLines.addElement(line);
				}
				return textLines;
			}
		}
		public void select(int start, int end)
		{
		}
		public void setEditable(boolean test)
		{
		}
		/**
		 * Text passed while the container is hidden or has a zero size is dropped, not stored. New
		 * groups are numbered after the existing ones: with 3 groups present, appending "a\nb"
		 * gives lines numbered 3 and 4.
		 */
		public void appendText(String text)
		{
			synchronized(outer.lock)
			{
				Dimension size = getSize();
				width = size.width;
				if (!isVisible())
					return;
				if (wrapper == null)
					wrapper = new TextWrapper(outer.fontMetrics, width-20, true);
				if ((size.width == 0)||(size.height == 0))
				{
					validate();
					repaint();
					return;
				}
				int panelNum = outer.container.getComponentCount();
				plainText = plainText + text;
				String panels[] = StringUtils.splitOnKeep(text, '\n', false);
				for (int index = 0; index < panels.length; index++)
				{
					Vector vLines = buildLines(panels[index], outer.fontMetrics);
					LineGroup thisGroup = new LineGroup(this, index);
					for (int i=0; i<vLines.size(); i++)
					{
						TextLine textLine = (TextLine)vLines.elementAt(i);
						textLine.setLine(index + panelNum);
						thisGroup.add(textLine);
					}
					add(thisGroup);
				}
			}
		}
		/**
		 * While the container is not showing, or has a zero size, the text is kept in pendingText
		 * for paint to replay. Otherwise all groups are rebuilt, numbered from 0.
		 */
		public void setText(String text)
		{
			synchronized(outer.lock)
			{
				Dimension size = getSize();
				width = size.width;
				//wait until showing...
				if (!isShowing())
				{
					pendingText = text;
					return;
				}
				pendingText = text;
				if ((size.width == 0)||(size.height == 0))
				{
					validate();
					repaint();
					return;
				}
				pendingText = null;
				if (wrapper == null)
					wrapper = new TextWrapper(outer.fontMetrics, width-20, true);
				removeAll();
				this.plainText = text;
				String panels[] = StringUtils.splitOnKeep(text, '\n', false);
				for (int index = 0; index < panels.length; index++)
				{
					Vector vLines = buildLines(panels[index], outer.fontMetrics);
					LineGroup thisGroup = new LineGroup(this, index);
					for (int i=0; i<vLines.size(); i++)
					{
						TextLine textLine = (TextLine)vLines.elementAt(i);
						textLine.setLine(index);
						thisGroup.add(textLine);
					}
					add(thisGroup);
				}
				repaint();
			}
		}
		/**
		 * width is the wrap width used until paint or a text call records the real size.
		 */
		public LineContainer(ScrollTextPane outer, int width)
		{
			this.outer = outer;
			plainText = "";
			pendingText = null;
			wrapper = null;
			charWidth = -1;
			italicFont = null;
			italicMetrics = null;
			monoFont = null;
			monoMetrics = null;

			this.width = width;
			setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		}
	}
  /**
   * The container is the pane's only child; both constructors lay it out straight away.
   */
  public ScrollTextPane()
  {
  	super();
		add(container);
  	doLayout();
  	invalidate();
  	validate();
  	validate();
  }
  public ScrollTextPane(int scrollbarDisplayPolicy)
  {
		super(scrollbarDisplayPolicy);
		add(container);
		doLayout();
		invalidate();
		validate();
		validate();
  }
  public void refresh()
  {
  }
  public void flushPending()
  {
  }
  /**
   * Returns the index of the first showing group whose top is at or below the vertical scroll
   * offset, or -1 if there is none. With groups at y 0, 20 and 40 and an offset of 25, it returns
   * 2.
   */
  public int getFirstVisibleLine()
  {
		int pos = getVAdjustable().getValue();
		int lineCount = container.getComponentCount();
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Component comp = components[i];
			int y = comp.getLocation().y;
			if ((y >= pos)&&(comp.isShowing()))
				return i;
		}
		return -1;
  }
  /**
   * Pane height divided by the default row height, e.g. 200/15 = 13; the 3 px each group adds is
   * not counted.
   */
  public int getVisibleLineCount()
  {
		Dimension size = getSize();
  	return size.height / fontMetrics.getHeight();
  }
  public void setLineListener(IndexListener listener)
  {
		lineListener = listener;
  }
  /**
   * Once the peer exists, the pane's font becomes the default and the unit scroll step is set to
   * row height + 3, matching the padding each LineGroup adds.
   */
  public void addNotify()
  {
		super.addNotify();
		Font tryFont = getFont();
		if (tryFont != null)
		{
			defaultFont = tryFont;
			FontMetrics tryMetrics = toolkit.getFontMetrics(defaultFont);
			if (tryMetrics != null)
				fontMetrics = tryMetrics;
			getVAdjustable().setUnitIncrement(tryMetrics.getHeight()+3);
		}
  }
  public void setMinHeight(int min)
  {
  	minHeight = min;
  }
	/**
	 * compIndex is a 0-based group index; values out of range are ignored.
	 */
	public void scrollToComponent(int compIndex)
	{
		Component[] components = container.getComponents();
		if ((compIndex >= 0)&&(compIndex < components.length))
			setScrollPosition(components[compIndex].getLocation());
	}
	public int getCaretPosition()
	{
		return caretPosition;
	}
	public String getText()
	{
		return container.getText();
	}
	/**
	 * Ignored while the pane is hidden. Resets the caret, the selection and all marks, turns tabs
	 * into two spaces, removes carriage returns, and scrolls to the top before rebuilding.
	 */
	public void setText(String text)
  {
	  synchronized(lock)
	  {
			if (!isVisible())
				return;
			caretPosition = 0;
			selectedLine = 0;
			redLines = new Vector();
			pendingLines = new Vector();
			underlinedLines = new Vector();
			String useText = StringUtils.removeChar(
												StringUtils.replace(text, "\t", "  "), '\r');
			setScrollPosition(0, 0);
			container.validate();
			container.setText(useText);
			validate();
			repaint();
		}
  }
  /**
   * Uses the same text normalisation as setText, then scrolls to the last group, whose 1-based
   * number equals the group count.
   */
  public void appendText(String text)
  {
	synchronized(lock)
	{
		if (!isVisible())
			return;
  	String useText = StringUtils.removeChar(
										StringUtils.replace(text, "\t", "  "), '\r');
		container.appendText(useText);
		validate();
		scrollToLine(container.getComponentCount());
	}
  }
  public void setEditable(boolean test)
  {
  	//Ignore. Always read-only
  }
  /**
   * group is a 0-based index. An open group collapses and a collapsed one expands; text is used
   * only the first time, when the group has never been expanded. For example, a group with 2 lines
   * given "x\ny" gets firstChild = 2, the new lines appended after the existing ones, and an open
   * icon on its first line.
   */
  public void setGroupText(String text, int group)
  {
  	Component temp = container.getComponent(group);
  	if (temp == null)
  		return;
  	LineContainer.LineGroup thisGroup = (LineContainer.LineGroup)temp;
  	if ((thisGroup.open)&&(thisGroup.firstChild != -1))
  	{
			Component[] components = thisGroup.getComponents();
			if ((components[0] instanceof LineContainer.TextLine))
				((LineContainer.TextLine)components[0]).open = false;
			for (int i = thisGroup.firstChild; i < components.length; i++)
				components[i].setVisible(false);
			thisGroup.open = false;
			thisGroup.validate();
  		validate();
  		return;
  	}
  	else
  		if ((thisGroup.firstChild != -1)&&(!thisGroup.open))
  		{
				Component[] components = thisGroup.getComponents();
				if ((components[0] instanceof LineContainer.TextLine))
					((LineContainer.TextLine)components[0]).open = true;
				for (int i = thisGroup.firstChild; i < components.length; i++)
					components[i].setVisible(true);
				thisGroup.open = true;
	  		thisGroup.validate();
  			validate();
  			return;
  		}
  		else
  		{
  			//regenerate
				Component[] components = thisGroup.getComponents();
				// Clears the cached row height so the new lines are measured too.
				thisGroup.cachedHeight = 0;
				if ((components[0] instanceof LineContainer.TextLine))
					((LineContainer.TextLine)components[0]).open = true;
				String useText = StringUtils.removeChar(
											StringUtils.replace(text, "\t", "  "), '\r');
				thisGroup.firstChild = components.length;
				String groups[] = StringUtils.splitOnKeep(useText, '\n', false);
				for (int index = 0; index < groups.length; index++)
				{
					Vector vLines = container.buildLines(groups[index], fontMetrics);
					for (int i = 0; i < vLines.size(); i++)
					{
						LineContainer.TextLine textLine = (LineContainer.TextLine)vLines.elementAt(i);
						// Added lines take the group's number, so pressing them reports the same
						// group.
						textLine.setLine(group);
						thisGroup.add(textLine);
					}
				}
				thisGroup.open = true;
	  		thisGroup.validate();
	  		validate();
  		}
  }
	public void select(int start, int end)
	{
	}
	/**
	 * unmarkLine repaints nothing, so the colour changes on the next paint.
	 */
	public void unmarkLine(int lineIndex)
	{
		synchronized(lock)
		{
			redLines.removeElement(new Integer(lineIndex));
		}
	}
	/**
	 * Only a group that exists is repainted; the mark is stored either way.
	 */
	public void markLine(int lineIndex)
	{
		synchronized(lock)
		{
			if (!redLines.contains(new Integer(lineIndex)))
			{
				redLines.addElement(new Integer(lineIndex));
				if (lineIndex < container.getComponentCount())
					container.getComponent(lineIndex).repaint();
			}
		}
	}
	public void removeUnderline(int lineIndex)
	{
		synchronized(lock)
		{
			underlinedLines.removeElement(new Integer(lineIndex));
		}
	}
	/**
	 * No repaint here; the underline appears the next time the line paints.
	 */
	public void underlineLine(int lineIndex)
	{
		synchronized(lock)
		{
			if (!underlinedLines.contains(new Integer(lineIndex)))
			{
				underlinedLines.addElement(new Integer(lineIndex));
			}
		}
	}
	public int rowHeight()
	{
		return fontMetrics.getHeight();
	}

	/**
	 * lineIndex is a 1-based group number. The old selection is repainted, then the new one, and
	 * the view is scrolled so the group sits 40 px below the top. Exceptions are swallowed: with
	 * lineIndex 0, selectedLine still becomes 0 and the caret is left unchanged.
	 */
	public void highlightLine(int lineIndex)
	{
		synchronized(lock)
		{
			try
			{
				if (selectedLine != 0)
				{
					Component comp = container.getComponent(selectedLine-1);
					selectedLine = lineIndex;
					if (comp != null)
						comp.repaint();
				}
				selectedLine = lineIndex;
				Component comp = container.getComponent(lineIndex-1);
				caretPosition = lineIndex;
				comp.repaint();
				Point loc = comp.getLocation();
				setScrollPosition(loc.x, loc.y - 40);
			}
			catch (Exception e)
			{
			}
		}
	}
	public void scrollToEnd()
	{
		synchronized(lock)
		{
			if (isVisible())
			{
				scrollToLine(container.getComponentCount());
			}
		}
	}
	/**
	 * lineIndex is 1-based and the group's top is scrolled to the top of the view; an index out of
	 * range is silently ignored.
	 */
	public void scrollToLine(int lineIndex)
	{
		synchronized(lock)
		{
			try
			{
				if (!isVisible())
					return;
				Component comp = container.getComponent(lineIndex-1);
				comp.repaint();
				caretPosition = lineIndex;
				Point loc = comp.getLocation();
				setScrollPosition(loc.x, loc.y);
			}
			catch (Exception panic)
			{
			}
		}
	}
	/**
	 * Fewer than 5 lines hides the pane; otherwise its height becomes maxLines times the row
	 * height, e.g. 10*15 = 150.
	 */
	public void fitHeight(int maxLines)
	{
		Dimension size = getSize();
		if (maxLines < 5)
		{	//hide if too small to be seen
			setVisible(false);
		}
		else
		{
			setVisible(true);
			setSize(size.width, maxLines*fontMetrics.getHeight());
		}
		validate();
	}
  }
