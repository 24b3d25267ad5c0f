/*
 * Loads a graph of test steps from a properties file and writes it back. Each numbered entry
 * carries its data string, nest and start flags, arguments, an x/y position and the indexes of its
 * pass and fail successors. fromFile builds every node before linking branches, so an entry may
 * name a later one. A nested entry treats its data as another file name, which is loaded
 * recursively with the nesting node as parent while a stack of files being read is passed down.
 * Strings of 'N', 'S' and 'F' steps locate nodes, and the static rootDir shared by all loads sets
 * where names resolve.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.codegen2.Literals;
import pritevel.utils.collections.Set;
import pritevel.utils.io.BoundedStack;
import pritevel.utils.io.FileClassPath;
import pritevel.utils.io.ValueException;
import pritevel.utils.utils.StringUtils;

public class TestNode
	implements StringTransformer
{
	/**
	 * Replaced by setRootPath; fromFile resolves every test file name against this root.
	 */
	private static FileClassPath rootDir = new FileClassPath("");

	/**
	 * Picks the root from the argument, then OptionsStore's jstPath, then
	 * CompilerOptions.getDefaultWorkingDirectory(); a blank value counts as absent.
	 */
	public static void setRootPath(String tempdir)
	{
		if(!StringUtils.isBlank(tempdir))
		{
			rootDir = new FileClassPath(tempdir);
		}
		else
		{
			String str = OptionsStore.get().jstPath;
			if(!StringUtils.isBlank(str))
			{
				rootDir = new FileClassPath(str);
			}
			else
			{
				rootDir = new FileClassPath(CompilerOptions.getDefaultWorkingDirectory());
			}
		}
	}

	/**
	 * For a nested node, the file name that loadNested reads and that toProperties saves the
	 * nested graph to.
	 */
	String data;

	boolean nestedFlag;

	/**
	 * Root of the graph loaded from data; findPath and transform follow it only when nestedFlag is
	 * set.
	 */
	TestNode nested = null;

	TestNode fail = null;

	TestNode pass = null;

	/**
	 * The node whose nested file this node came from, or null at top level; findPassNode and
	 * findFailNode climb through it.
	 */
	TestNode parent = null;

	/**
	 * Entry 0 of the file this node was read from.
	 */
	public TestNode first = null;

	boolean startFlag;

	public String comment;

	public String nodeComment = "";

	String fileName;

	/**
	 * Position of the entry in its file, or -1 for nodes not built by fromFile.
	 */
	int index;

	String[] arguments = null;

	int x;

	int y;

	public static TestNode fromFile(String s)
		throws IOException, CycleException
	{
		return fromFile(s, null, true);
	}

	public static TestNode fromFile(String s, TestNode testnode)
		throws IOException, CycleException
	{
		return fromFile(s, testnode, true);
	}

	public static TestNode fromFile(String path, TestNode parent, boolean recurse)
		throws IOException, CycleException
	{
		return fromFile(path, parent, recurse, new BoundedStack(64));
	}

	/**
	 * Pushing the resolved file onto stack comes first; a ValueException from push becomes a
	 * CycleException whose values are copied into a File array. The finally block below pops on
	 * every exit after a successful push, including the early null return and parse errors.
	 */
	private static TestNode fromFile(String path, TestNode parent, boolean recurse, BoundedStack stack)
		throws IOException, CycleException
	{
		File file = FileAccess.resolveChild(rootDir,path);
		if(file == null) throw new FileNotFoundException(path);
		try
		{
			stack.push(file);
		}
		catch(ValueException valueexception)
		{
			Object contents[] = valueexception.getValue();
			boolean wrapped = valueexception.isWrapped();
			File files[] = new File[contents.length];
			System.arraycopy(contents, 0, files, 0, contents.length);
			throw new CycleException(files, wrapped);
		}
		TestNode root;
		try
		{
			InputStream streams = FileAccess.openInputStream(file);

			Properties properties = new Properties();
			try
			{
				properties.load(streams);
			}
			finally
			{
				streams.close();
			}
			int count = 0;
			try
			{
				// A missing or unparsable count leaves count at 0, so the method returns null. The
				// finally block still pops the stack.
				count = Integer.parseInt(properties.getProperty("count"));
			}
			catch(Exception exception)
			{
			}
			if(count == 0) return null;
			String comment = properties.getProperty("comment");
			if(comment == null) comment = "";
			TestNode nodes[] = new TestNode[count];
			int passIndex[] = new int[count];
			int failIndex[] = new int[count];
			for(int k = 0; k < count; k++)
			{
				passIndex[k] = -1;
				failIndex[k] = -1;
				// Keys are index, '%', field name: entry 2's data lives under "2%data" and its
				// first argument under "2%args-0".
				String prefix = new StringBuffer(String.valueOf(k)).append("%").toString();
				String data = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("data").toString());
				// The flags count as set when their key is present at all, whatever its value;
				// toProperties writes "yes".
				boolean nest = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("nest").toString()) != null;
				boolean start = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("start").toString()) != null;
				String argCount = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("args").toString());
				String args[] = new String[0];
				// If "args" is not an integer or is negative, the caught exception leaves args
				// empty; a missing "args-k" key leaves a null slot.
				if(argCount != null)
					try
					{
						int n = Integer.parseInt(argCount);
						args = new String[n];
						for(int k4 = 0; k4 < n; k4++)
						{
							args[k4] = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("args-").append(k4).toString());
						}
					}
					catch(Exception exception3)
					{
					}
				String nodeComment = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("ncomment").toString());
				if(nodeComment == null) nodeComment = "";
				int x = 0;
				int y = 0;
				String passText = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("pass").toString());
				String failText = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("fail").toString());
				String xText = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("x").toString());
				String yText = properties.getProperty(new StringBuffer(String.valueOf(prefix)).append("y").toString());
				// Unlike the other numeric keys, x and y are parsed without a catch, so a bad
				// value makes fromFile throw NumberFormatException.
				if(xText != null) x = Integer.parseInt(xText);
				if(yText != null) y = Integer.parseInt(yText);
				nodes[k] = new TestNode(data, nest, x, y, start);
				nodes[k].setIndex(k);
				nodes[k].setFileName(file.getPath());
				nodes[k].setParent(parent);
				nodes[k].setArguments(args);
				nodes[k].nodeComment = nodeComment;
				// nodes[0] is already set when k is 0, so the first node refers to itself.
				nodes[k].first = nodes[0];
				// Nested files load while this file is still pushed, so the stack holds the whole
				// chain of files being read.
				if(recurse && nest) nodes[k].loadNested(data, stack);
				// An unparsable pass or fail value leaves the index at -1, which means no branch.
				if(passText != null)
					try
					{
						passIndex[k] = Integer.parseInt(passText);
					}
					catch(Exception exception4)
					{
					}
				if(failText != null) try
				{
					failIndex[k] = Integer.parseInt(failText);
				}
				catch(Exception exception5)
				{
				}
			}

			// Linking waits until every node exists so indexes can point forward or back; an index
			// outside 0..count-1 throws ArrayIndexOutOfBoundsException here.
			for(int l1 = 0; l1 < count; l1++)
			{
				nodes[l1].setBranches(failIndex[l1] == -1 ? null : nodes[failIndex[l1]], passIndex[l1] == -1 ? null : nodes[passIndex[l1]]);
			}

			// The file-level comment goes on the first node only, which is also the node returned.
			nodes[0].comment = comment;
			root = nodes[0];
		}
		finally
		{
			stack.pop();
		}
		return root;
	}

	public String[] getArguments()
	{
		return arguments;
	}

	public String getData()
	{
		return data;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 * Returns the step string from this node to testnode, "" when they are the same node, or null
	 * when it cannot be reached.
	 */
	public String find(TestNode testnode)
	{
		return findPath(testnode, new Set());
	}

	// Builds a path of 'N' (nested), 'S' (pass) and 'F' (fail) steps leading to the given node.
	private String findPath(TestNode testnode, Set set)
	{
		if(this == testnode) return "";
		// The set holds the nodes on the current search path: meeting one again ends that branch,
		// and removing this node on backtrack lets another route reach it. Nested is tried before
		// pass, then fail, so the first match in that order wins.
		if(set.isMember(this)) return null;
		set.add(this);
		if(nestedFlag && nested != null)
		{
			String s = nested.findPath(testnode, set);
			if(s != null) return new StringBuffer("N").append(s).toString();
		}
		if(pass != null)
		{
			String s1 = pass.findPath(testnode, set);
			if(s1 != null) return new StringBuffer("S").append(s1).toString();
		}
		if(fail != null)
		{
			String s2 = fail.findPath(testnode, set);
			if(s2 != null) return new StringBuffer("F").append(s2).toString();
		}
		set.remove(this);
		return null;
	}

	/**
	 * Starts with index -1 and no file, links or arguments; x and y stay 0.
	 */
	public TestNode(String s, boolean flag, boolean flag1)
		throws IOException
	{
		index = -1;
		fileName = null;
		arguments = null;
		fail = null;
		pass = null;
		nested = null;
		parent = null;
		first = null;
		data = s;
		nestedFlag = flag;
		startFlag = flag1;
	}

	public TestNode(String s, boolean flag, int i, int j, boolean flag1)
		throws IOException
	{
		this(s, flag, flag1);
		x = i;
		y = j;
	}

	public TestNode(String s, boolean flag)
		throws IOException
	{
		this(s, flag, false);
	}

	/**
	 * Reverse of find, taking one step per character: "NS" goes to nested, then to its pass. An
	 * empty string returns this; a missing link or any other character gives null. 'N' follows
	 * nested even when the nested flag is off.
	 */
	public TestNode nodeAt(String s)
	{
		TestNode testnode = null;
		if(s.equals("")) return this;
		char c = s.charAt(0);
		String s1 = s.substring(1);
		switch(c)
		{
			case 83: // 'S'
				if(pass == null) return null;
				testnode = pass.nodeAt(s1);
				break;

			case 70: // 'F'
				if(fail == null) return null;
				testnode = fail.nodeAt(s1);
				break;

			case 78: // 'N'
				if(nested == null) return null;
				testnode = nested.nodeAt(s1);
				break;
		}
		return testnode;
	}

	/**
	 * Numbers nodes in collectAll order, so only nodes reachable from this by pass and fail are
	 * written, and indexes may differ from the loaded file. With flag set, each nested graph is
	 * also saved to the file named by its node's data, recursing through save.
	 */
	private Properties toProperties(boolean flag)
		throws IOException
	{
		Vector vector = new Vector();
		collectAll(vector);
		int i = vector.size();
		Properties properties = new Properties();
		if(comment != null) properties.put("comment", comment);
		properties.put("count", String.valueOf(i));
		for(int j = 0; j < i; j++)
		{
			TestNode testnode = (TestNode) vector.elementAt(j);
			String s = new StringBuffer(String.valueOf(j)).append("%").toString();
			properties.put(new StringBuffer(String.valueOf(s)).append("data").toString(), testnode.data);
			if(testnode.nodeComment != null) properties.put(new StringBuffer(String.valueOf(s)).append("ncomment").toString(), testnode.nodeComment);
			if(testnode.nestedFlag)
			{
				properties.put(new StringBuffer(String.valueOf(s)).append("nest").toString(), "yes");
				if(flag && testnode.nested != null) testnode.nested.save(testnode.data, true);
			}
			if(testnode.startFlag) properties.put(new StringBuffer(String.valueOf(s)).append("start").toString(), "yes");
			if(testnode.arguments != null)
			{
				properties.put(new StringBuffer(String.valueOf(s)).append("args").toString(), String.valueOf(testnode.arguments.length));
				for(int k = 0; k < testnode.arguments.length; k++)
				{
					properties.put(new StringBuffer(String.valueOf(s)).append("args-").append(k).toString(), testnode.arguments[k]);
				}
			}
			// Branch indexes are positions in vector, the same numbering used for the keys.
			if(testnode.fail != null) properties.put(new StringBuffer(String.valueOf(s)).append("fail").toString(), String.valueOf(vector.indexOf(testnode.fail)));
			if(testnode.pass != null) properties.put(new StringBuffer(String.valueOf(s)).append("pass").toString(), String.valueOf(vector.indexOf(testnode.pass)));
			properties.put(new StringBuffer(String.valueOf(s)).append("x").toString(), Integer.toString(testnode.x));
			properties.put(new StringBuffer(String.valueOf(s)).append("y").toString(), Integer.toString(testnode.y));
		}

		return properties;
	}

	public void setStart(boolean flag)
	{
		startFlag = flag;
	}

	/**
	 * Follows nested links down until a node has none and returns that node, or this when it has
	 * no nested link.
	 */
	public TestNode getOutermost()
	{
		if(nested != null) return nested.getOutermost();
		else return this;
	}

	public String describeLocation()
	{
		return new StringBuffer("(").append(Literals.str(getFileName())).append(":").append(getIndex()).append(")").toString();
	}

	public static String relativePath(File file, boolean flag)
	{
		return rootDir.relativePath(file,flag);
	}

	public static String getRootPath()
	{
		return rootDir.value();
	}

	/**
	 * Depth-first, fail before pass, skipping nodes already listed; nested graphs are not
	 * included. With A.fail = C and A.pass = B, the order is A, C, B, saved as entries 0, 1, 2.
	 */
	private void collectAll(Vector vector)
	{
		if(vector.indexOf(this) != -1) return;
		vector.addElement(this);
		if(fail != null) fail.collectAll(vector);
		if(pass != null) pass.collectAll(vector);
	}

	public TestNode getFail()
	{
		return fail;
	}

	/**
	 * Children are visited only when set.add(this) returns true, so a node added earlier stops the
	 * walk there; with flag set, nested graphs are walked too.
	 */
	public void collect(Set set, boolean flag)
	{
		if(set.add(this))
		{
			if(flag && nested != null) nested.collect(set, flag);
			if(fail != null) fail.collect(set, flag);
			if(pass != null) pass.collect(set, flag);
		}
	}

	public void setParent(TestNode testnode)
	{
		parent = testnode;
	}

	public boolean isNested()
	{
		return nestedFlag;
	}

	/**
	 * Loads only when nestedFlag is set; the nested root gets this node as parent.
	 */
	protected void loadNested(String s, BoundedStack boundedstack)
		throws IOException, CycleException
	{
		if(nestedFlag) nested = fromFile(s, this, true, boundedstack);
	}

	public TestNode getParent()
	{
		return parent;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Renders this node and everything reachable, one line per node, each labelled by its path
	 * from s: with s "root", the pass child is "root.S" and its fail child "root.S.F".
	 */
	public String transform(String s)
	{
		return transform(s, new Set());
	}

	private String transform(String s, Set set)
	{
		String s1 = "";
		s1 = new StringBuffer(String.valueOf(s1)).append(s).append(": ").append(data).append(" ").append(nestedFlag ? "nested" : "").append(" (").append(fileName).append(":").append(index).append(")").append(LineConstants.LINE_SEPARATOR).toString();
		// A node already on the current path prints its own line but not its children, so cycles
		// end; removing it afterwards lets other routes print it in full.
		if(set.isMember(this)) return s1;
		set.add(this);
		if(nestedFlag) s1 += describeOrNull(nested, new StringBuffer(String.valueOf(s)).append(".N").toString(), set);
		s1 += describeOrNull(pass, new StringBuffer(String.valueOf(s)).append(".S").toString(), set);
		s1 += describeOrNull(fail, new StringBuffer(String.valueOf(s)).append(".F").toString(), set);
		set.remove(this);
		return s1;
	}

	public TestNode getPass()
	{
		return pass;
	}

	public void setArguments(String as[])
	{
		arguments = as;
	}

	public boolean isValid()
	{
		return true;
	}

	/**
	 * A missing link still prints as "s: null", so every branch position appears; a present node
	 * starts with a fresh set.
	 */
	private static String describeOrNull(TestNode testnode, String s)
	{
		if(testnode != null) return testnode.transform(s);
		return new StringBuffer(String.valueOf(s)).append(": null").append(LineConstants.LINE_SEPARATOR).toString();
	}

	/**
	 * Passes the caller's set on, so the cycle check spans the whole walk.
	 */
	private static String describeOrNull(TestNode testnode, String s, Set set)
	{
		if(testnode != null) return testnode.transform(s, set);
		return describeOrNull(null, s);
	}

	public boolean isStart()
	{
		return startFlag;
	}

	public void setNested(boolean flag)
	{
		nestedFlag = flag;
	}

	/**
	 * Starts a fresh stack of 64, so files loaded before this call are not on it.
	 */
	public void loadNested(String s)
		throws IOException, CycleException
	{
		loadNested(s, new BoundedStack(64));
	}

	public void setIndex(int i)
	{
		index = i;
	}

	/**
	 * Uses this node's pass link, else asks the parent that nested this file, climbing until one
	 * has a pass or the top returns null.
	 */
	public TestNode findPassNode()
	{
		if(pass != null) return pass;
		if(parent == null)
		{
			return null;
		}
		return parent.findPassNode();
	}

	/**
	 * Takes an optional "-flat" to skip nested loading, then either a file or a root path and a
	 * file. For {"-flat","dir","t.props"}, i is 1, the root becomes dir and t.props loads without
	 * nesting. An empty file gives null, and transform then throws.
	 */
	public static void main(String args[])
		throws Exception
	{
		boolean flag = args[0].equals("-flat");
		int i = flag ? 1 : 0;
		String s = args[i];
		if(args.length > i + 1)
		{
			setRootPath(s);
			s = args[i + 1];
		}
		TestNode testnode1 = fromFile(s, null, !flag);
		System.err.println(testnode1.transform("root"));
	}

	public void setBranches(TestNode failNode, TestNode passNode)
	{
		fail = failNode;
		pass = passNode;
	}

	public TestNode getNested()
	{
		return nested;
	}

	/**
	 * Same climb as findPassNode, but through fail links.
	 */
	public TestNode findFailNode()
	{
		if(fail != null) return fail;
		if(parent == null)
		{
			return null;
		}
		else
		{
			return parent.findFailNode();
		}
	}

	/**
	 * Writes toProperties' result with a header naming the product; the stream is closed even if
	 * writing fails.
	 */
	public void save(String s, boolean flag)
		throws IOException
	{
		Properties properties = toProperties(flag);
		OutputStream outputstream = FileAccess.openForWrite(s);
		try
		{
			properties.save(outputstream, new StringBuffer(String.valueOf(JavaStarConfig.productName)).append(" test information").toString());
		}
		finally
		{
			outputstream.close();
		}
	}

	/**
	 * Same as save, but s1 replaces the file comment for this write only; this node's comment
	 * field is left unchanged.
	 */
	public void save(String s, boolean flag, String s1)
		throws IOException
	{
		Properties properties = toProperties(flag);
		properties.put("comment", s1);
		OutputStream outputstream = FileAccess.openForWrite(s);
		try
		{
			properties.save(outputstream, new StringBuffer(String.valueOf(JavaStarConfig.productName)).append(" test information").toString());
		}
		finally
		{
			outputstream.close();
		}
	}

	public void setData(String s)
	{
		data = s;
	}

	public void setFileName(String s)
	{
		fileName = s;
	}

	/**
	 * Equals the stack size of 64 used by fromFile and loadNested, which pass the literal rather
	 * than this field.
	 */
	static final int MAX_DEPTH = 64;

}
