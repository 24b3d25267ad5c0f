/*
 * Holds one global switch, noVerify, off by default.
 */
package pritevel.javastar.remote;

public class RemoteFlags {
    public static boolean noVerify= false;
}
