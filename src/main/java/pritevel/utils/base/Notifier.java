/*
 * Declares a callback that receives one arbitrary message object per notify call.
 */
package pritevel.utils.base;

public interface Notifier {  
    public void notify(Object msgObj); 
}
