/*
 * Implements ChildResolver by passing child listing and parent lookup for components and menu
 * components straight to the TestTool real-component methods, keeping no state of its own.
 */
package pritevel.javastar.internal;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.TestTool;

import pritevel.utils.gui.tree.ChildResolver;

/**
 * Hides the difference between real/substitute components.
 */
public class ComponentTreeAdapter implements ChildResolver {

    /**
     * Shared instance; the class has no fields, so one instance serves all callers.
     */
    public static ComponentTreeAdapter it = new ComponentTreeAdapter();

    public Component[] getComponents(Container parent) {
        return TestTool.getRealComponents(parent);
    }

    public Container getParent(Component c) {
        return TestTool.getRealParent(c);
    }

    public MenuContainer getParent(MenuComponent c) {
        return TestTool.getRealParent(c);
    }
}
