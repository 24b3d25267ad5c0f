package pritevel.javastar.gui;

/** A simple listener interface
 */
public interface ValueListener
{ 
   /**
    * Called on each change, with the new value as obj.
    */
   public void onValueChanged (Object obj);
   
}
