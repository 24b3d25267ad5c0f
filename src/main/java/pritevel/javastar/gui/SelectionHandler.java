package pritevel.javastar.gui;

/** Receives selection notifications
 */
public interface SelectionHandler
{
	/**
	 * Receives flags describing the current selection.
	 */
	public void onSelect(ImageButton selectionFlags);
}
