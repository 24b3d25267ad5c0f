/*
 * Abstract panel base for a button that switches between a regular and a selected image, passing
 * clicks on its TextButton to a SelectionHandler along with the panel itself. The constructor,
 * headerPanel and addNotify share static font state: a cached default font, plus the width of 'X'
 * and the line height measured from it. With no font given, the first component that reports a
 * non-null font fills the cache, and addNotify tries again once the panel is attached. A different
 * explicit font re-measures the shared metrics without replacing the cached font. setRegular and
 * setSelected need the image field to have been assigned first.
 */
package pritevel.javastar.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;

//------------------------------------------------------------------------------
/**
 * Abstract base for a panel holding an image button that switches between a regular and a selected image.
 *
 */
abstract class ImageButton extends MarkerPanel implements ValueListener {

	protected SelectionHandler selectionHandler;
	protected TextButton image;

	// size constants
	protected static int buttonWidth = 20;
	protected static int buttonHeight = 6;

	// images to alternate
	protected static Image regularImage = null;
	protected static Image selectedImage = null;

	// resource names	
	private String regularImagePath = new String ("../images/sb_05_u.gif");

	private String selectedImagePath = new String ("../images/sb_06_u.gif");

static Font cachedFont = null;
/**
 * Both metrics stay at buttonHeight, 6, until a font has been measured.
 */
static int charWidth = buttonHeight;
static int lineHeight = buttonHeight;

//----------------------------------------------------------------------------
/**
 * Construct.
 */
public ImageButton (SelectionHandler selectionHandler, Font font) {

	if (font == null) {
		if (cachedFont == null) {
			cachedFont = getFont();
			if (cachedFont != null) {
				FontMetrics fm = getFontMetrics(cachedFont);
				charWidth = fm.charWidth('X');
				lineHeight = fm.getHeight();
				}
			}
		font = cachedFont;
		}
	else if (font != null && font != cachedFont) {
		FontMetrics fm = getFontMetrics(font);
		charWidth = fm.charWidth('X');
		lineHeight = fm.getHeight();
		font = font;				
		}
	setLayout(new PreferredSizeLayout());
	this.selectionHandler = selectionHandler;
	}

//----------------------------------------------------------------------------
/**
 * Creates a panel with preferred-size layout, updating the cached character width for the given font.
 */
static public MarkerPanel headerPanel (Font font) {
	MarkerPanel panel = new MarkerPanel();
	// Unlike the constructor, only the character width is measured here; lineHeight keeps its
	// value.
	if (font == null) {
		if (cachedFont == null) {
			cachedFont = panel.getFont();
			if (cachedFont != null)
				charWidth = panel.getFontMetrics(cachedFont).charWidth('X');
			}
		}
	else if (font != null && font != cachedFont) {
		charWidth = panel.getFontMetrics(font).charWidth('X');
		font = font;				
		}

	panel.setLayout(new PreferredSizeLayout());
	return (panel);
	}

//----------------------------------------------------------------------------
@Override
public void addNotify () {
	super.addNotify();
	if (cachedFont == null) {
		cachedFont = getFont();
		if (cachedFont != null) {
			FontMetrics fm = getFontMetrics(cachedFont);
			charWidth = fm.charWidth('X');
			lineHeight = fm.getHeight();
			}
		}
	}

//----------------------------------------------------------------------------
/**
 * Event from button has arrived.
 */
public void onValueChanged (Object valueChanged) {
	if (valueChanged == image)
		selectionHandler.onSelect(this);
	}

//----------------------------------------------------------------------------
/**
 * Change to regular.
 */
public void setRegular () {
	image.setImage(regularImage);
	image.setSize(15, 15);
	}
//----------------------------------------------------------------------------
/**
 * Change to selected.
 */
public void setSelected () {
	image.setImage(selectedImage);
	image.setSize(15, 15);
	}

}
