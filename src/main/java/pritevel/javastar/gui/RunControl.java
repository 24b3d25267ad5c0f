package pritevel.javastar.gui;

/**
 * Marks an object that starts and controls a test process (ProcessRunner).
 */
public interface RunControl {
}
