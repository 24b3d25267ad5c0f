package pritevel.utils.tree2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import pritevel.utils.io.KeyedLineFile;
import pritevel.utils.utils.StringUtils;

/**
 * <p>Reads a keyed line file and builds a tree of <code>TreeNode2</code> nodes
 * from its lines; the key of each line becomes the kind of its node.
 */ 
public class TreeParser extends KeyedLineFile {

    protected String source;
    protected TreeNode2 root;

    public TreeParser(InputStream is, String sourceName, char keyStart) throws IOException {

        super(is, keyStart);
        source = sourceName;
    }
    public TreeParser(String sourceName, char keyStart) throws IOException {

        super(new FileInputStream(sourceName), keyStart);
        source = sourceName;
    }
    public static void dump(PrintStream ps, TreeNode2 node, String indentStr) {

        // kinds below 3 are printed as numbers, others as key characters
        int kind = node.getKind();
        // Kinds taken from line keys print as characters; the root kind 0 and other kinds below 3
        // print as numbers.
        String kindLabel = (char)kind + ": ";
        if(kind < 3) {
            kindLabel = kind + ": ";
        }
        ps.println(indentStr + kindLabel + node.getValueHolder());
        Node[] children = node.getChildren();
        if(children != null) {
            for(int i = 0; i < children.length; i++) {
                dump(ps, (TreeNode2)children[i], indentStr + "  ");
            }
        }
    }
    public TreeNode2 parse() {

        // With an empty target, only a change of key splits the lines into groups.
        return parse(new char[] {});
    }
    /**
     * <p>Groups consecutive lines with the same key into one child node each.
     * A line whose preceding key appears in <code>target</code> always starts a
     * new child.
     */
    public TreeNode2 parse(char[] target) {

        String targetString = new String(target);
        // Empty input gives a root with no children rather than one empty group.
        if(count < 1) { 
            return new TreeNode2(new ValueHolder(source), 0); 
        }
        Vector children = new Vector();
        Vector aChild = new Vector();

        // extract first element
        char lastKey = keys[0];
        aChild.addElement(lines[0]);

        for(int i = 1; i < count; i++) {
            // Example: keys a,a,b,b,a with an empty target give three children of two, two and one
            // lines; with target "a" they give four children of one, one, two and one lines.
            if((keys[i] != lastKey) || targetString.indexOf(lastKey) != -1) {
                children.addElement(new TreeNode2((new ValueHolder(StringUtils.vectorToArray(aChild)) ), lastKey));
                aChild = new Vector();
                lastKey = keys[i];
            }
            aChild.addElement(lines[i]);
        }
        // The last group is closed here, since no later key change closes it inside the loop.
        children.addElement(new TreeNode2((new ValueHolder(StringUtils.vectorToArray(aChild)) ), lastKey));
        TreeNode2[] childNode = new TreeNode2[children.size()];
        children.copyInto(childNode);
        // This root is built again on each call and is not stored in root.
        return new TreeNode2(childNode, new ValueHolder(source), 0);
    }
    public static void main(String[] args) throws Throwable {

        // A leading "-i" selects getRoot, one child per line, instead of the grouped parse; the
        // path then comes second.
        String path = args[0];
        boolean parseRoot = false;
        if(path.equals("-i")) {
            path = args[1];
            parseRoot = true;
        }
        TreeParser parser = new TreeParser(path, '+');
        TreeNode2 root = parseRoot? parser.getRoot(): parser.parse();
        dump(System.out, root, "");
    }
    /**
     * <p>Builds the root once, with one child node per line of the
     * <code>KeyedLineFile</code>, and returns the cached root afterwards.
     */
    public TreeNode2 getRoot() {

        // Only the first call builds the tree; later calls return the same root object.
        if(root != null) { return root; }
        if(count < 1) {
            root = new TreeNode2(new ValueHolder(source), 0);
            return root;
        }
        Vector children = new Vector();
        for(int i = 0; i < count; i++) {
            children.addElement(new TreeNode2((new ValueHolder(lines[i]) ), keys[i]));
        }
        TreeNode2[] childNode = new TreeNode2[children.size()];
        children.copyInto(childNode);
        root = new TreeNode2(childNode, new ValueHolder(source), 0);
        return root;
    }
};
