package pritevel.utils.tools;

/*****************************************************************
 *
 * Implement this interface to be notified when a StreamDrainer
 * has finished reading its stream.
 *
 */
public interface OutputListener {
    /**
     * The reader argument lets one listener tell several drainers apart.
     */
    public void done(String buffer, StreamDrainer reader);             
}
