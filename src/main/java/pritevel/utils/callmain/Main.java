package pritevel.utils.callmain;

/** Defines a common interface to call main methods
    The convention is to have a class named after the main class with $CC appended,
    in the same package as the main method.
*/
public interface Main {
    /**
     * Receives the command line arguments unchanged and may throw anything the wrapped main
     * throws.
     */
    public void runMain(String[ ] argv) throws Throwable;
}
