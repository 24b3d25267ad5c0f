/*
 * Navigates from a Container to one child by layout position. The compass helpers pass C, N, S, E
 * or W, and child passes its index as text; all of them go through getChild. getChild resolves the
 * child at once and attaches a ChildStep so it can be re-found later. If resolution throws, it
 * returns a derived component built from the same step instead.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Container;
import java.awt.TestTool;
import java.util.Vector;

import pritevel.javastar.lib.JSComponent;

public class ContainerComponent extends GuiComponent
{
	public ContainerComponent(Component[] all) {
		super(all);
		if (!(all[0] instanceof Container)) {
			throw new IllegalArgumentException(all[0]
				+ " is not Container"
			);
		}
	}
	
	public JSComponent center(String layout, String comp) {
		return getChild(layout, "C", comp);
	}

	public JSComponent child(int index, String layout, String comp) {
		return getChild(layout, ""+index, comp);
	}
	public JSComponent east(String layout, String comp) {
		return getChild(layout, "E", comp);
	}
	public JSComponent getChild(String layout, String position, String comp) {
		try {
			GuiComponent target = findChild(position, layout, comp);
			target.setParent(this);
			target.setEvaluator(new ChildStep(position, layout, comp));
			return target;
		} catch (Exception e) {
			return GuiComponent.createDerived(this, new ChildStep(position, layout, comp)); 
		}
	}
	
	/**
	 * Each host is asked for the child at pos through TestTool.relative, and hosts that throw are
	 * skipped silently. The survivors are filtered by name with match type 0, then wrapped by
	 * GuiComponent.from.
	 */
	GuiComponent findChild(String pos, String layout, String name) {
		Vector guiList = new Vector();
		for (int i = 0; i < components.length; i++) {
			Container host = (Container)components[i];
			try {
				guiList.addElement(
					TestTool.relative(host, pos)
				);
			} catch (Exception e) {}
		}
		Component[] comps = ComponentFilter2.filter(ComponentFinder2.toArray(guiList), 
							name, 0);
		return GuiComponent.from(comps);

	}

	public JSComponent north(String layout, String comp) {
		return getChild(layout, "N", comp);
	}
	
	public JSComponent south(String layout, String comp) {
		return getChild(layout, "S", comp);
	}

	public JSComponent west(String layout, String comp) {
		return getChild(layout, "W", comp);
	}
}
