/*
 * Pairs a factory method's qualified name, such as "ClassName.method()", with the component it
 * produced.
 */
package pritevel.javastar.registry;

import pritevel.javastar.lib.JSComponent;

/**
 * Returned by registry search methods.
 * 
 */
public class ComponentMatch {
    public final String name;
    public final JSComponent component;

    public ComponentMatch(String name,JSComponent c){
        this.name = name;
        this.component = c;
    }
    
}
