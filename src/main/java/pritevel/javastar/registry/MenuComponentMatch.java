/*
 * Pairs a menu factory method's qualified name, such as "ClassName.method()", with the menu
 * component it produced.
 */
package pritevel.javastar.registry;

import pritevel.javastar.lib.JSMenuComponent;

/**
 * Returned by registry search methods.
 * 
 */
public class MenuComponentMatch {
    public final String name;
    public final JSMenuComponent menuComponent;

    public MenuComponentMatch(String name,JSMenuComponent c){
        this.name = name;
        this.menuComponent = c;
    }
}
