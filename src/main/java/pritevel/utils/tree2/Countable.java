package pritevel.utils.tree2;

/**
 * <p>Interface for nodes that can report how many children they have.
 *
 * @see <code>Node</code>
 *
 */
public interface Countable {

    public boolean isCounted();
    /**
     * When isCounted is false, the number comes from the children actually held.
     */
    public int childCount();
}
