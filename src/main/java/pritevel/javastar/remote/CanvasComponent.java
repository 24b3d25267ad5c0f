/*
 * GuiComponent wrapper whose constructor rejects any array whose first element is not a Canvas.
 */
package pritevel.javastar.remote;

import java.awt.Canvas;
import java.awt.Component;

public class CanvasComponent extends GuiComponent
{
	public CanvasComponent(Component[] all) {
		super(all);
		if (!(all[0] instanceof Canvas)) {
			throw new IllegalArgumentException(all[0] 
				+ " is not Canvas"
			);
		}
	}
}
