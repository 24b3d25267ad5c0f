/*
 * Keeps a stack of argument arrays, each level linked to the one below it, and turns quoted
 * literals and $-references into values against the top level. save flattens the stack into
 * Properties under a "count" key plus per-level keys, and load or fromFile rebuild the same stack
 * from them, with level 0 at the bottom and level count-1 as the node that save was called on.
 */
package pritevel.javastar.multi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;

public class ArgumentChain {

  private String args[];
  private ArgumentChain parent;

  public ArgumentChain(ArgumentChain parent, String args[]) {
    this.parent = parent;
    this.args = args;
  }

  /**
   * Writes this level as key lvl holding the array length and keys lvl-i holding each non-null
   * argument, then recurses to the parent at lvl-1; a null argument is left out and comes back as
   * null from loadArgs.
   */
  private void add(int lvl, Properties p) {
    p.put(String.valueOf(lvl), String.valueOf(args.length));
    String base = String.valueOf(lvl) + "-";
    for(int i=0; i<args.length; i++) {
      if (args[i] != null)
        p.put(base+i, args[i]);
    }
    if (parent != null)
      parent.add(lvl-1, p);
  }

  private Object eval(String s) throws Exception {
    //   <n>  -- the argument at position n
    //   <n>* -- the arguments from position n on (* alone is the same as 0*)
    //   anything else -- looked up as a property

    try {
      String str = s;
      boolean wantRest = false;
      // For example "2*" parses 2 and returns the arguments from index 2 on, while "x*" fails to
      // parse and is looked up whole as the property "x*".
      if (s.endsWith("*")) {
        wantRest = true;
        str = s.length() == 1 ? "0": s.substring(0, s.length()-1);
      }
      int num = Integer.parseInt(str);
      // Negative numbers go to the property lookup, so "$-1" names the property "-1" and is not
      // read as an index.
      if (num < 0) throw new NumberFormatException();
      if (wantRest) {
        return StringUtils.subArray(args, num, args.length);
      }
      if (num >= args.length)
        throw new Exception("Argument # " + num + " is out of range.");
      return args[num];
    }
    catch (NumberFormatException e) {
      return JSRuntime.getProperty(s);
    }
  }

  public static ArgumentChain fromFile(String fileName) throws IOException {
    Properties p = new Properties();
    InputStream in = FileAccess.openInputStream(fileName);
    p.load(in);
    in.close();
    FileAccess.delete(fileName);
    return load(p);
  }

  public Object[] evaluateArgs(String inputArgs[]) throws Exception {

    Object retArgs[] = new Object[inputArgs.length];

    // each arg is either a quoted string, which gets unescaped, or starts
    // with $, in which case the rest of it is evaluated.

    for(int i=0; i<inputArgs.length; i++) {

      String str = inputArgs[i];
      if (str == null)
        throw new Exception("Argument " + i + " is null.");

      Exception e1 = new Exception("Argument " + i + " is malformed: " + str);

      // A literal needs two quotes and a reference needs $ plus a name, so anything shorter is
      // rejected; a bare pair of quotes yields an empty string.
      if (str.length() < 2) throw e1;

      switch(str.charAt(0)) {
        case('\"'):
          if (str.charAt(str.length() - 1) != '\"') throw e1;
          try {
            retArgs[i] = StringUtils.unescapeJava(str.substring(1, str.length()-1));
          } catch (Exception e4) { Debug.printThrowable(e4); throw e1; }
          break;
        case('$'):
          retArgs[i] = eval(str.substring(1));
          break;
        default:
          throw e1;
      }

    }
    return retArgs;
  }

  private static String[] loadArgs(int lvl, Properties p) {
    int count = Integer.parseInt(p.getProperty(String.valueOf(lvl)));
    String str[] = new String[count];
    String base = String.valueOf(lvl) + "-";
    for(int i=0; i<count; i++) {
      str[i] = p.getProperty(base+i);
    }
    return str;
  }

  public static ArgumentChain load(Properties p) {
    int maxIndex = Integer.parseInt(p.getProperty("count"));
    ArgumentChain it = null;
    // Levels are built bottom-up, each new node taking the previous one as parent, so the last one
    // built is the top; a count of 0 returns null.
    for(int ix = 0; ix < maxIndex; ix++) {
      it = new ArgumentChain(it, loadArgs(ix, p));
    }
    return it;
  }

  public ArgumentChain pop() {
    return parent;
  }

  /**
   * Copies every node of the chain but shares the args arrays with the original.
   */
  public ArgumentChain copy() {
    ArgumentChain newParent = null;
    if (parent != null)
      newParent = parent.copy();

    return new ArgumentChain(newParent, args);
  }

  public Properties save() {
    Properties p = new Properties();

    int count = 1;
    ArgumentChain it = this;
    while(it.parent != null) {
      count++;
      it = it.parent;
    }

    p.put("count", String.valueOf(count));
    add(count-1, p);

    return p;
  }
}
