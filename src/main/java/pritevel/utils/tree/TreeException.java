package pritevel.utils.tree;

/**
 * Checked exception that a NodeSource throws when it can't list the children of a node.
 */
public class TreeException extends Exception {

    public TreeException() {
        super();
    }


    /**
     *  Constructs a TreeException with the given string.
     */
    public TreeException(String s) {
        super(s);
    }
}
