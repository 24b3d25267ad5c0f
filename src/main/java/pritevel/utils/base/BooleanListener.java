/*
 * Declares a callback that receives one boolean value through action(check).
 */
package pritevel.utils.base;

public interface BooleanListener {
    public void action(boolean check);
}
