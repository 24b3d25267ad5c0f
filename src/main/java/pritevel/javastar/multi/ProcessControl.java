package pritevel.javastar.multi;

/**
 * Marks an object that runs and controls a test process (gui.ProcessRunner).
 */
public interface ProcessControl
{
}
