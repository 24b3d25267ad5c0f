/*
 * Holds one static menu factory method, its display name and the menu component it last returned,
 * so repeated searches invoke the method only until it gives a non-null result.
 */
package pritevel.javastar.registry;

import java.lang.reflect.Method;

import pritevel.javastar.lib.JSMenuComponent;

/**
 * A single compiled source method.
 */
class MenuFactoryMethod {

    /* the null args */
    private static Object[] noArgs = new Object[0];

    /* the method */
    private Method method;
    
    /* the method name */
    private String Name;
    
    /* cached instance */    
    private JSMenuComponent Cache;    
    
    MenuFactoryMethod(String name,Method mm){
        Name = name+"()";
        method = mm;        
    }

    public JSMenuComponent call(){
        try {
            // Invoked with a null receiver because only static methods are collected; any
            // throwable gives null.
            return (JSMenuComponent)method.invoke(null,noArgs);    
        }
        catch (Throwable t){
            return null;
        }
    }
    
    public String getName(){
        return Name;
    }
    
    public JSMenuComponent getCachedComponent(){
        // A null result is not cached, so the method runs again on the next request.
        if (Cache!=null) return Cache;
        Cache=call();
        return Cache;
    }

}
