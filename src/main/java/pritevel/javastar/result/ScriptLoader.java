package pritevel.javastar.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import pritevel.javastar.multi.LogMarkers;
import pritevel.utils.collections.Any;
import pritevel.utils.tree2.Node;
import pritevel.utils.tree2.ParentedNode;
import pritevel.utils.tree2.TreeNode2;
import pritevel.utils.tree2.TreeParser;
import pritevel.utils.holder.MutableInt;
import pritevel.utils.utils.VectorUtils;

/**
 * Enriches a basic TreeParser tree structure with the semantics of test results.
 * 
 */ 
public class ScriptLoader implements LogMarkers {

	
	
	/**
	 * Node kinds for branch elements.
	 */ 
	public final static int ROOT = 0, LIST_TYPE = 1, SCRIPT = 2;
 
	static final String[] EMPTY = new String[0];

	/**
	 * The types of values that are of interest to us.
	 */ 
	public static final String[] failure = { 
		"VF", "VE", "CF"
	};
	
	/* 
	 *  An array with a single string containing '-'.  Useful when only a front marker is being searched for.
	 */ 
	public final static String[] DASH_MARKER = { "-" };

	/**
	 * The markers to be monitored
	 * by the parser, for forming a tree structure of the script.
	 */
	private static int KEY_TYPE = 'M',
		TIME_TYPE = 'T',
		LABEL_TYPE = 'H';
	private static char[] MARKER_CHARS = { 'M' };

	/**
	 * The Strings from a leaf node of type KEY_TYPE.
	 */ 
	public static String[] contents(TreeNode2 leaf) {
		// Returns the shared EMPTY array, never null, when the value is not a String[].
		Any any = leaf.value();
if (!any.isObject())
	return EMPTY;

		Object obj = any.getObject();
if (!(obj instanceof String[]))
	return EMPTY;

		return (String[]) obj;
	}



	/**
	 * Print the structure of the script.
	 */ 
	static public void dump(PrintStream out, Node node, String indent, boolean showTextValues) {

		int type = node.getKind( );

		// get description of node type.
		//
		String typeStr = type < 3 ?
			String.valueOf(type) + ": " :
			String.valueOf( (char) type) + ": ";

		// get node indicating data for this node.
		//
		Object target = node.getTarget( );

		// get data.
		//
		Any val = node.value( );
		// A String[] value is printed as "{a,b}" instead of as an array reference.
		if (val.isObject( ) ) {
			Object obj = val.getObject( );
			if (obj instanceof String[] )
				val = new Any( VectorUtils.arrayToString((String[]) obj, "{", "}", ",") );
		}
		
		String extra = "";
		if (showTextValues) {
			TreeNode2 vn = findValueNode(node);
			String vs = vn == null ? "null" : contents(vn)[0];
			extra = " : " + vs;
		}

		// print it.
		//
		out.println(indent + typeStr + target + ": " + val + extra);

		// get children and handle them.
		//
		Node[] children = node.getChildren( );
		if (children != null) {
			for (int i=0; i<children.length; i++) {
				Node child = children[i];
				dump( out, child, indent + "  ", showTextValues);
			}
		}
	}
	/**
	 * Parse one section of commands into a sub-tree.
	 * @param nodes  The information returned by the parser.
	 * @param index  The next command node to parse.
	 * @param copiedLeaves  The leaves to copy into the sub-tree for this section.
	 */ 
	private static ParentedNode readSection(TreeNode2[] nodes, int index, Vector copiedLeaves, MutableInt holder) {
		// The caller should not have called me if not at a key node.
		if (nodes[index].getKind( ) != KEY_TYPE) {
			// Reporting index itself makes the caller continue at index + 1, so a non-key node is
			// skipped and the caller's loop still advances.
			holder.value  = index;
			return null;
		}

		// The key node that determines this section is the one we hold.
		String sectionKey = contents(nodes[index])[0];

		//    Get the key for the closing marker.
		String label = sectionKey.substring(2);
		// The label is expected as "(n) name"; the name starts two characters after ')'. Example:
		// "{ (3) a.jst" gives label "(3) a.jst", name "a.jst" and end key "} (3) a.jst".
		int parenPos = label.indexOf(')');
		String name = label.substring(parenPos+2);
		String endKey = "} " + label;
		boolean isScript = name.endsWith(".jst");
		
		// Determine the end index, and while we are at it,
		// note the first and last time markers.
		// This is complicated by the fact that nested sections
		// with the same label can be present.
		//
		int end = -1;
		long start = -1L;
		long end2 = -1L;
		// Counts open sections with the same key, so an inner "{ (3) a.jst" pushes the matching
		// close one level further out.
		int nest=1;
		for (int i=index+1; end==-1 && i<nodes.length; i++) {
			TreeNode2 node = nodes[i];
			if (node.getKind( ) == KEY_TYPE) {
				String key = contents(node)[0];
			
				// If a normal close, set end and break out.
				//
				if (key.equals(endKey) ) {
					nest--;
					if (nest == 0)
						end = i;
				} else if (key.equals(sectionKey) )
					// nested sections?
					nest++;
				else if (key.startsWith("T") ) {
			 		try  {
			 			// Time keys are "T" plus milliseconds; a key that does not parse is
			 			// ignored. The first parsed one sets start and the last sets end2.
			 			long t = Long.parseLong(key.substring(1));
				  		end2 = t;
				  		if (start == -1)
				  			start = t;
			 		} catch (Exception ex) {}
				}
			}
		}
		// With no time markers both stay -1, so the difference is 0.
		long timeDiff = end2 - start; // millis.
			

		// Maybe not terminated yet.
		if (end == -1) end = nodes.length;
		 

		// Report the end index; the caller resumes right after it.
		holder.value = end;
		
		// Labels are looked for when leaves were already
		// copied for this section.
		boolean lookForLabels = copiedLeaves.size( ) > 0;

		ProcessResult result=null;
					
		if (! isScript) {
			// Now copy the nodes for this section.
			// Also, pick up any parsed result.
			//
			for (int i=index+1; i<end; i++)  {
				// Once a label node is seen, every later key in this section is parsed with labels
				// on. When several keys parse, the last result wins.
				if (nodes[i].getKind( ) == LABEL_TYPE)
					lookForLabels = true;
				if (nodes[i].getKind() == KEY_TYPE) {
					ProcessResult presult = ParsedResult.parseNode(nodes[i], lookForLabels); 
					if (presult != null)
						result = presult;
				}
				copiedLeaves.addElement(nodes[i].copy( ) );
			}
			//
			// Build the node.
			Node[] leaves = toNodeArray( copiedLeaves );
			
			if (result == null)
				result = countEntries(leaves, lookForLabels);
			result.setElapsedTime(timeDiff);
			return new ParentedNode(leaves, name, new Any(result), SCRIPT);
		} 
		
		// Else this is a nested script.
		else {
			// Now handle nested cases.
			Vector nestedNodes = new Vector( );
			// The vector is replaced only after a child is built. A null child would leave the
			// pending leaves for the next section.
			Vector copiedLeaves2 = copiedLeaves;
			for (int i = index+1;  i < end; ) {
				TreeNode2 node = nodes[i];
				if (node.getKind( ) == KEY_TYPE) {
					String key = contents(node)[0];
					if (key.startsWith("{")) {
			  
						// Recurse.
						MutableInt nextIndex = new MutableInt( );
						ParentedNode bNode = readSection(nodes, i, copiedLeaves2, nextIndex);
						if (bNode != null) {
							
							// Schedule it.
							nestedNodes.addElement(bNode);
		
							// Use new vector for keeping subsequent
							// nodes.
							copiedLeaves2 = new Vector( );
						}
			
						// Move i along.
						// Skip the sub-tree.
						i = nextIndex.value + 1;
					} else {
						// Time markers and other keys between sections add nothing here; their
						// time is already in timeDiff.
						if (key.startsWith("T")) {
							// A time marker; skipped like the rest.
						}
						i++;
					}
				} else {
			 
					// Move i along.
					i++;
				}
			}
		
			// Turn the sub-nodes into an array.
			//
			Node[] nestedNodes2 = toNodeArray(nestedNodes);
		
			// Children without a ProcessResult value are ignored. With no children the summary is
			// an empty ProcessResult.
			Any consolidated = collectSummaries(nestedNodes2);
			
			((ProcessResult) consolidated.getObject( )).setElapsedTime(timeDiff);
			
			return new ParentedNode(nestedNodes2, name, consolidated, LIST_TYPE);
		}
	}

	/**
	 * Return the node that contains a test result.
	 */ 
	public static TreeNode2 findValueNode(Node keyNode) {
		
		//    Simple!  sub-tree should have a leaf.
		//
		TreeNode2 leaf = findLeaf(keyNode);
		if (leaf != null) return leaf;
		
		//    Hmm, could be a heading above a tree.  Much trickier.
		//
		Node node = keyNode;
		Node parent = node.getParent( );
		
		while (parent != null) {
			// Search order: this node's own subtree, then earlier siblings nearest first, then the
			// same at each ancestor level.
			Node[] siblings = childrenOf(parent);
			TreeNode2 leaf2 = null;
		
			//   Look through the earlier siblings, nearest first.
			//
			for (int i=VectorUtils.find(siblings, node)-1; i>-1; i--) {
				TreeNode2 leaf3 = findLeaf(siblings[i]);
				if (leaf3 != null) return leaf3;
			}
				
			if (leaf2 != null) return leaf2;
		
			node = parent;
			parent = parent.getParent( );
		}
		return null;
	}

	private static Node[] toNodeArray(Vector copiedLeaves) {
		Node[] result  = new Node[copiedLeaves.size( )];
		// copyInto throws ArrayStoreException if an element is not a Node.
		copiedLeaves.copyInto(result);
		return result;
	}
	/**
	 * Count the pass, fail and error entries.
	 */ 
	private static ParsedResult countEntries(Node[] nodes, boolean nested) {
		
		int vf = 0, ve = 0, vp = 0;
		int cf = 0, cp = 0;
		for (int i=0; i<nodes.length; i++) {
			Node node = nodes[i];
			if (node.getKind( ) == KEY_TYPE) {
				// Only the first two characters count: CF, CP, VE, VF and VP. Any other key is not
				// counted.
				String key = textOf(node);
				if (key != null && key.length( ) >= 2) {
					char c0 = key.charAt(0);
					char c1 = key.charAt(1);
					switch(c0) {
					case 'C':
						switch(c1) {
						case 'F':
							cf++;
							break;
						case 'P':
							cp++;
							break;
						}
						break;
					case 'V':
						switch(c1) {
						case 'E':
							ve++;
							break;
						case 'F':
							vf++;
							break;
						case 'P':
							vp++;
							break;
						}
						break;
					}
				}
			}
		}
		return new ParsedResult(nested, false, true, vp, vf, ve, cp, cf);
	}

	public static Node[] childrenOf(Node node) {
		Node[] result = node.getChildren( );
		if (result == null) return new Node[0];
		return result;
	}
	/**
	 * Load a script file.
	 * @param in  The source of text.
	 * @param file  The name of the file.
	 */ 
	public static ParentedNode load(InputStream in, String file) throws IOException {
		 return buildBranch( (new TreeParser(in, file, '+')).parse(MARKER_CHARS) );
	}

	/**
	 * Load a script file by name.
	 */
	public static ParentedNode load(String file) 
		throws IOException {
		return buildBranch( (new TreeParser(file, '+')).parse(MARKER_CHARS) );
	}
	
	/**
	 * Load a file and print its structure; "-lp" also prints the value nodes.
	 */
	public static void main(String[] args) 
		throws Throwable {
		// At least one argument is required; with "-lp" the file name is the second argument.
		boolean lp = args[0].equals("-lp");
		ParentedNode node = load(args[lp ? 1 : 0]);
    	dump(System.out, node, "", lp);
	}
	
	/**
	 * Return a tree that represents the script.
	 * In the case of a script, the tree is entirely
	 * flat, nested states do not make it in.
	 */
	private static ParentedNode buildBranch(TreeNode2 root) {
		TreeNode2[] nodes = (TreeNode2[]) root.getChildren( );
		if (nodes == null || nodes.length == 0) return null;
		
		// The first child must be a key node; its text names the whole tree.
		String sectionKey = textOf(nodes[0]);
		if (sectionKey == null) return null;

		// gather first and last times; subtract.
		long elapsed = timeSpan(nodes);

		// Strip the two-character prefix to get the name.
		String name = sectionKey.substring(2);
		
		// S and R lines start a flat script.
		if (sectionKey.startsWith("S ") || sectionKey.startsWith("R ")) {
			return script(nodes, name, elapsed);
		}
		
		// non-root nodes.  collect leaves up-to first nest.
		Vector copiedLeaves = new Vector( );
		int i=1;
		for (; i<nodes.length; i++) {
			TreeNode2 node = nodes[i];
			if (node.getKind( ) == KEY_TYPE) {
				String text = contents(node)[0];
				if (text.startsWith("{"))
					break;
			}
			copiedLeaves.addElement(nodes[i].copy( ));
		}
		
		// Test for being not a branch.
		if (i == nodes.length) 
			return script(nodes, name, elapsed);
	
		// Read the nested sections up to the end.
		//
		Vector nestedNodes = new Vector( );
		Vector copiedLeaves2 = copiedLeaves;
		while (i < nodes.length) {
			MutableInt nextIndex = new MutableInt( );
			ParentedNode bNode = readSection(nodes, i, copiedLeaves2, nextIndex);
			// Only the first section receives the leaves collected before it.
			copiedLeaves2 = new Vector( );
			if (bNode != null) {
				
				// Schedule it.
				nestedNodes.addElement(bNode);
			}

			i = nextIndex.value + 1;
		}
		
		// Turn the sub-nodes into an array.
		//
		Node[] nestedNodes2 = toNodeArray(nestedNodes);
		
		Any consolidated = collectSummaries(nestedNodes2);
		((ProcessResult) consolidated.getObject()).setElapsedTime(elapsed);
		
		return new ParentedNode(nestedNodes2, name, consolidated, ROOT);		
	}
	public static boolean isBranchType(TreeNode2 node) {
		int type = node.getKind( );
		// ROOT is not counted as a branch here.
		return type == LIST_TYPE || type == SCRIPT;
	}
	public static File[] parseFileNames(TreeNode2 node) {
		String text = textOf(node);
		if (text == null) return null;
		
		String text2 = "- ";
		if (!text.startsWith(text2)) return null;
		
		text = text.substring(text2.length( ));
	 
		// A file spec then line # then.
		int space = text.indexOf(' ');
		if (space == -1) return null;
	 
		String fileName = text.substring(0, space);
		// The line number is not used.
		String lineNumber = text.substring(space+1);
		
		return new File[] { new File(fileName), new File(fileName) };
	}
	
		
	/**
	 * Collect and return the total timing recorded for a section.
	 */ 
	private static long timeSpan(TreeNode2[] nodes) {
		long start = -1;
		long end = -1;
		for (int i = 0; i < nodes.length; i++) {
			TreeNode2 node = nodes[i];
			int kind = node.getKind( ); 
			if (kind == KEY_TYPE || kind == TIME_TYPE) {
				String key = contents(node)[0];
				// A time node holds the bare number, while a key node holds "T" plus the number.
				// Example: T1000 first and T4500 last give 3500.
				if (kind == TIME_TYPE || key.startsWith("T") ) {
			  		try {
						String s = null;
						if (kind == KEY_TYPE) {
							s = key.substring(1);
						} else {
							s = key;
						}
			  			long t = Long.parseLong(s);
			  			end = t;
			  			if (start == -1)
			  				start = t;
			  		} catch (Exception ex) {}
				}
			}
		}
		return end - start; 
	}
	/**
	 * Find the leaf of a descendent of a branch.
	 */ 
	public static TreeNode2 findLeaf(Node node) {
		if (node instanceof ParentedNode) {
			Node[] children = childrenOf(node);
			// Children are scanned last to first, so this returns the last label leaf in the
			// subtree. Only ParentedNode children are descended into.
			for (int j=children.length-1; j>=0; j--) { 		
				TreeNode2 leaf = findLeaf(children[j]);
				if (leaf != null) return leaf;
			}
			return null;
		} else if (node instanceof TreeNode2 && ((TreeNode2) node).getKind( ) == LABEL_TYPE)
			return (TreeNode2) node;
		else
			return null;
	}
	/**
	 * The text out of a node of type KEY_TYPE.
	 */ 
	public static String textOf(Node node) {
		if (!(node instanceof TreeNode2)) return null;
		if (node.getKind( ) != KEY_TYPE) return null;
		return contents(((TreeNode2) node))[0];
	}
	/**
	 * Find the next or previous notice of interest in a script.
	 * @param nodes  The nodes to search within.
	 * @param prefixes  The strings to look for.
	 * @param ahead  If the search is forwards or backwards.
	 * @param wrap  If the search should wrap to the beginning or end.
	 * @param index  The initial index.
	 */ 
	public static TreeNode2 findMatching(TreeNode2[] nodes, String[] prefixes, 
	  boolean ahead, boolean wrap, int index) {
		int start = index;
		// Without wrap, the search stops after stepping past either end. With wrap it stops on
		// returning to start. Example: 5 nodes, index 3, ahead and wrapping checks 3, 4, 0, 1, 2.
		boolean doLoop = wrap ?	nodes.length > 0 : 
	  		ahead ? index < nodes.length : index > -1;
		// An out-of-range index starts at the opposite end.
		if (index >= nodes.length) index = 0;
		if (index < 0) index = nodes.length - 1;
		start = index;
		
		while (doLoop) {
			boolean hadToWrap = false;
			
			TreeNode2 node = nodes[index];
			
			String text = textOf(node);
			if (text != null) {
				for (int i=0; i<prefixes.length; i++) {
					String prefix = prefixes[i];
					if (text.startsWith(prefix)) {
						return node;
					}
				}
			}
			
			index += ahead ? 1 : -1;
			if (index >= nodes.length) {
				index = 0;
				hadToWrap = true;
			}
			if (index < 0) {
				index = nodes.length - 1;
				hadToWrap = true;
			}
			
			if (wrap) {
				doLoop = index != start;
			} else 
				doLoop = ! hadToWrap; 
		}
		return null;
	}
	public static TreeNode2[] childLeaves(TreeNode2 node) {
		Node[] result  = node.getChildren( );
		if (result == null) return new TreeNode2[0];
		// The cast fails with ClassCastException unless the children array was created as
		// TreeNode2[].
		return (TreeNode2[]) result;
	}
	/**
	 * Collect summaries
	 */ 
	private static Any collectSummaries(Node[] nestedNodes2) {
		ProcessResult result = new ProcessResult( );
		for (int i=0; i<nestedNodes2.length; i++) {
			Node node = nestedNodes2[i];
			Any any = node.value( );
			if (any.isObject( ) ) {
				Object object = any.getObject( );
				if (object instanceof ProcessResult)
					result.add( (ProcessResult) object);
		  	}
		}
		return new Any(result);
	}
	private static ParentedNode script(TreeNode2[] nodes, String name, long elapsed) {

		// Copy the leaves after the first one and pick up any parsed result.
		//
 		ProcessResult total = null; 
		// The header node at index 0 is left out, so the result has one node fewer than the input.
		TreeNode2[] nestedNodes2 = new TreeNode2[nodes.length - 1];
		for (int i=1; i<nodes.length; i++) {
			if (nodes[i].getKind( ) == KEY_TYPE) {
				ProcessResult presult = ParsedResult.parseNode(nodes[i], true);
				if (presult != null)
					total = presult;
			}
			nestedNodes2[i-1] = nodes[i].copy( );
		}
			
		if (total == null) 
			total = countEntries(nestedNodes2, true); 
		total.setElapsedTime(elapsed);
		
		return new ParentedNode(nestedNodes2, name, new Any(total), SCRIPT);
		
	}
}
