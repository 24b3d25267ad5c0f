/*
 * Declares a parameterless callback with no result, run through perform.
 */
package pritevel.javastar.remote;

interface Action {
    void perform();
}
