/*
 * Reads a component's value through TextWaiting and returns it either unchanged or passed through
 * Literals.str.
 */
package pritevel.javastar.gui;

import java.awt.Component;

import pritevel.javastar.remote.TextWaiting;
import pritevel.utils.codegen2.Literals;

public class ComponentText {
    public static String textOf(Component component) {
        return Literals.str(value(component));
    }

    public static String value(Component component) {
        return TextWaiting.getValue(component);
    }

}
