package pritevel.javastar.gui.tree;

/**
 * History of a tree's visited nodes; PathTreePanel keeps a field of this type.
 */
public class TreeHistory {
}
