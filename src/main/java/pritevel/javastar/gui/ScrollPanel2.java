/*
 * ScrollPane subclass offering only default and scrollbar-policy constructors.
 */
package pritevel.javastar.gui;

import java.awt.ScrollPane;

public class ScrollPanel2 extends ScrollPane  {
	public ScrollPanel2() {};
	public ScrollPanel2(int scrollbarsPolicy) {
		super(scrollbarsPolicy);
	}
}
