/*
 * Declares a callback that receives one string command through action(cmd).
 */
package pritevel.utils.base;

public interface StringAction {
    public void action(String cmd);
}
