package pritevel.javastar.map.jfc.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import pritevel.javastar.lib.BadRegularExpressionError;
import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;

/**
 * This implements getNamedItem and findItem for a JTree
 */
public class Tree implements JSNonComponentLocator {

    /**
     * This function finds a tree item in a JTree Users of this file should not
     * usually need to call it directly.
     * 
     * @param c
     *            The Component to ask
     * @param evt
     *            some awtevent
     */
    public JSNCLData findObject(Component c, AWTEvent evt) {
        if ((evt instanceof MouseEvent)) {
            int x = ((MouseEvent) evt).getX();
            int y = ((MouseEvent) evt).getY();
            if (c instanceof JTree)
                return findObject((JTree) c, x, y);
        }
        return null;
    }

    /**
     * This function finds an object in a JTree
     * @param t
     *            the JTree to search
     * @param x
     *            the relative x
     * @param y
     *            the relative y
     */
    public static JSNCLData findObject(JTree t, int x, int y) {
        // The closest path is used, so a point below the last row still picks the nearest row.
        // Null comes back only when there are no visible rows.
        TreePath tp = t.getClosestPathForLocation(x, y);
        
        if (tp == null) {
            return null;
        }

        int i = t.getRowForPath(tp);
        return getTreeDat(t, i);
    }

    /**
     * This function finds a named item in a JTree Users of this file should not
     * usually need to call it directly.
     * 
     * @param c
     *            The Component to ask
     * @param name
     *            candidate name
     */
    public JSNCLData getNamedObjectData(Component c, String name) {
        if (c instanceof JTree) {
            JTree tree = (JTree) c;
            Parser p = new Parser(name);
            if (p.Valid)
                return getNamedObjectData(tree, p);
            // A malformed name is an error, but a component that is not a tree yields null.
            throw new BadRegularExpressionError( name
                    + " is not a vlid format");
        }
        return null;
    }

    /**
     * This function finds a named object in a JTree
     * @param t
     *            the JTree to search
     * @param p
     *            parser holding the item to find
     */
    public static JSNCLData getNamedObjectData(JTree t, Parser p) {
        int index = p.Index;
        String name = p.Value;

        int rowCnt = t.getRowCount();

        // getRowCount counts only visible rows, so collapsed nodes are never matched. The first
        // row whose full path name equals the value wins.
        if (index <= -1) {
            for (int i = 0; i < rowCnt; i++) {
	            if (name.equals(rowName(t,i))) {
	                return getTreeDat(t, i);
	            }
            }
        } else if (index < rowCnt) {
            // A null value accepts whatever row is at the index.
            if (name != null && !name.equals(rowName(t,index))) {
                return null;
            }
            return getTreeDat(t, index);
        }
        return null;
    }

    /**
     * get the data for the tree.
     * 
     * @param tree
     *            the tree for which you want the data
     * @param row
     *            the specific row of the tree
     */
    public static JSNCLData getTreeDat(JTree tree, int row) {
        String s = rowName(tree,row);
        // A row with no path produces no result.
        if (s == null) {
            return null;
        }
        Rectangle r = tree.getRowBounds(row);
        TreePath tp = tree.getPathForRow(row);
        
        // Use the last path component if it is a TreeNode, otherwise the path itself
        Object objectInTree = tp;
        if( tp != null ) {
        	objectInTree = tp.getLastPathComponent();
        	if( false == objectInTree instanceof TreeNode )
        		objectInTree = tp;
        }

        // The name is "row:path", for example "2:Root##Docs". The point is the row's top-left
        // corner.
        return new JSNCLData(row + ":" + s + "", new Point(r.x, r.y), objectInTree);
    }

    /**
     * Separator between the path components of a row name
     */
    protected final static String MY_SEPERATOR = "##";

    protected static String rowName(JTree tree, int row) {
    	String s = null;
        TreePath tp = tree.getPathForRow(row);
        if (tp != null) {
            // The name joins every component from the root, so it identifies a node by its whole
            // ancestry, not only its label.
            s = toString(tp.getPath());
        }
        return s;
    }
    
    protected static String toString(Object[] tp) {
        if (tp == null) {
            return null;
        }

        // An empty path array gives an empty string rather than null.
        String s = "";
        if (tp.length > 0) {
            s = String.valueOf(Parser.cleanToString(tp[0]));
            for (int i = 1; i < tp.length; i++) {
                s = s + MY_SEPERATOR + Parser.cleanToString(tp[i]);
            }
        }
        return s;
    }

}
