/*
 * Reads Java source, through a BodySkippingReader, into chunks that each end at ';', '{' or '}',
 * and files them by class name so single classes can be described later. parseFile runs from each
 * constructor: chunks before the first '{' form the package header, and each class's chunks are
 * stored from its declaration through the first chunk containing '}'. getClassInfo later replays
 * one stored class through parseMembers, which sets the inherited class-level fields (className,
 * the flags, imports). parseMember then turns each member chunk into a Field2 or MethodSignature.
 * Because those fields are shared, each getClassInfo call overwrites what the previous call left
 * there.
 */
package pritevel.utils.tools.javasource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.io.ResourceEntry;
import pritevel.utils.io.ResourceFile;
import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.file.PathFile;
import pritevel.utils.tools.ImportCollector;
import pritevel.utils.tools.javadecl.BodySkippingReader;
import pritevel.utils.tools.javadecl.PackageHeader;
import pritevel.utils.tools.JavapClassReader;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;

public class JavaClassReader extends JavapClassReader{
  protected BodySkippingReader reader;

  /**
   * Maps a class name to a Vector of its chunks: an empty string at index 0, the declaration chunk
   * at index 1, the member chunks, and last the chunk that closed the class.
   */
  protected Hashtable classTable = new Hashtable();
  /**
   * Chunks read before the first '{', joined with newlines; getPackageHeader parses a new
   * PackageHeader from it on each call.
   */
  protected String header = "";
  protected String checkClass;

  public JavaClassReader(InputStream jis) throws IOException{
    reader = new BodySkippingReader(jis, true, false);
    parseFile();
  }

  public JavaClassReader(String jlrFilename) throws IOException{
    reader = new BodySkippingReader(new ResourceFile(jlrFilename), true, false);
    parseFile();
  }

  public JavaClassReader(ResourceEntry entry) throws IOException{
    InputStream in = entry.getInputStream();
    try{
      reader = new BodySkippingReader(in, true, false);
      parseFile();
    } finally{
      in.close();
    }
  }

  public JavaClassReader(PathFile file) throws IOException{
    InputStream in = file.getInputStream();
    try{
      reader = new BodySkippingReader(in, true, false);
      parseFile();
    } finally{
      in.close();
    }
  }

  protected String getLine() throws IOException{
    /* Returns the next chunk of input ending in ';', '{' or '}',
     with leading whitespace skipped; null at end of input */
    boolean found = false;
    int ich = reader.read();
    StringBuffer sb = new StringBuffer(80);
    while (ich != -1){
      char ch = (char)ich;
      // Newlines become spaces, so a chunk spanning several source lines comes back as a single
      // line.
      if (ch == '\n') ch = ' ';
      boolean end = ch == ';' || ch == '{' || ch == '}';
      // Only leading whitespace is dropped; once a non-white character has been seen, every later
      // character, blanks included, is kept. For example "\n  int x;" yields "int x;".
      found = found || !white(ch);
      if (found) sb.append(ch);
      if (end){
        return sb.toString();
      }
      ich = reader.read();
    }
    // After the loop ich is always -1; trailing text with no terminator is still returned, so the
    // caller sees a final unterminated chunk.
    if (ich == -1 && !found) return null;
    if (!found) return "";
    else return sb.toString();
  }

  /**
   * Walks the tokens of one member chunk through a small state machine: 0 before the type, 1 after
   * the type, 2 after the name, 4 after the parameter list or a field's name, 5 inside a throws
   * clause. It stops at ';' or '=', so field initialisers are never read. For example "public
   * static int count = 0;" gives access "public", static, type "int", name "count", and becomes a
   * Field2. With justMethods set, field chunks return without adding anything.
   */
  protected void parseMember(String s, Vector v, ImportCollector ic,
                             boolean justMethods) throws Exception{
    String log = "";
    int posn = 0;
    boolean parens = false;
    boolean isStatic = false;

    // Every token is mapped through the ImportCollector before being compared, so names are
    // handled in their simple form.
    String tok = ic.toSimpleName(nextToken(s, posn));
    String access = "";
    String rTyp = "";
    String name = "";
    int state = 0;
    new Vector();
    Vector excepTypes = new Vector();
    String barrier = "";
    ParamList paramList = null;
    while (!(tok.equals(";") || tok.equals("="))){
      if (tok.equals("synchronized") || tok.equals("native")
                || tok.equals("abstract") || tok.equals("final")
                || tok.equals("transient") || tok.equals("volatile")){
        // these modifiers are ignored
      }
      else
      {
        log += tok + "-";
        if (tok.equals("static")){
          isStatic = true;
        }
        else if (tok.equals("public") || tok.equals("protected")
              || tok.equals("private")){
          if (access.equals("")) access = tok;
          else access = access + " " + tok;
        }
        else
        {
          switch (state){
            case 0:   // no type yet
              rTyp = tok;
              state = 1;
              break;
            case 1: // type read

              // A '(' straight after the type means a constructor. The type must equal the current
              // className or an exception is thrown, and parseMembers then skips the chunk. The
              // constructor is recorded under the class name and flagged static.
              if (tok.equals("(")){
                if (!rTyp.equals(className)) throw new Exception("What is: "
                      + s);
                name = className;
                isStatic = true;
                // Only the text between the first '(' and the first ')' at or after posn becomes
                // the parameter list, split on commas.
                int p0 = s.indexOf('(', posn);
                int p1 = s.indexOf(')', posn);
                String sPrms = s.substring(p0 + 1, p1);
                paramList = new ParamList(sPrms, true);
                posn = p1;
                state = 4;
              }
              else
              {
                // Brackets after the type, as in "int[] a", stay part of the type.
                if (tok.equals("[") || tok.equals("]")){
                  rTyp = rTyp + tok;
                }
                else
                {
                  name = tok;
                  state = 2;
                }
              }
              break;
            case 2:
                    // type and name read
              if (tok.equals("(")){
                int p0 = s.indexOf('(', posn);
                int p1 = s.indexOf(')', posn);
                String sPrms = s.substring(p0 + 1, p1);
                paramList = new ParamList(sPrms, true);
                posn = p1;
                state = 4;
              }
              else
              {
                if (justMethods) return;
                // Any other token after the name, such as the brackets in "int a[];", is appended
                // to the type, so that field is recorded with type "int[]".
                rTyp = rTyp + tok;
                state = 4;
              }
              break;
            case 4:
                    // after the parameter list or a field's name
              if (tok.equals("throws")){
                state = 5;
              }
              else
              {
                rTyp = rTyp + tok;
              }
              break;
            case 5:
              // throws clause
              if (!tok.equals(",")) excepTypes.addElement(tok);
              break;
            default:
              break;
          }
        }
      }
      if (tok.equals("(")) parens = true;
      posn = nextTokenEnd(s, posn);
      tok = ic.toSimpleName(nextToken(s, posn));
    }
    // Whether any '(' was seen decides between a field and a method; paramList is only set on the
    // paths that also set parens.
    if (!parens){
      if (justMethods) return;
      v.addElement(new Field2(packageName, className, name, access,
              isStatic, rTyp));
    }else{
      String[] paramTypes = paramList.getTypes();
      String[] paramNames = paramList.getNames();

      String[] theExcepTyps = StringUtils.vectorToArray(excepTypes);
      // Edit to common order
      if (access.equals("protected private")) access = "private protected";
     v.addElement(new MethodSignature(packageName, className,
            name, access, isStatic, rTyp, paramTypes, paramNames, theExcepTyps));
    }
  }

  public PackageHeader getPackageHeader(){
    return new PackageHeader(header);
   }

  /**
   * Returns the token right after the first "class" or "interface", or null if a "{" token comes
   * first or the tokenizer runs past the end of the string.
   */
  protected static String findClassName(String s){
    String tok =  "";
    int posn = 0;
    int state = 0;
    while (true){
      if (tok.equals("{")) return null;
      try{
        tok = nextToken(s, posn);
        posn = nextTokenEnd(s, posn);
      } catch (StringIndexOutOfBoundsException exc){
        return null;
      }
      switch (state){
        case 0:
          if (tok.equals("interface")) state = 1;
          else if (tok.equals("class")) state = 1;
          break;
        case 1:
          return tok;
      }
    }
  }

  /**
   * The class flags and className passed to ClassInfo are those set by parseMembers from the
   * stored declaration chunk. Any parse failure is printed, logged and rethrown as an IOException
   * carrying the original message.
   */
  public ClassInfo getClassInfo(String clsName) throws IOException{
    Object oo = classTable.get(clsName);
    if (oo == null) throw new IOException("No class " + clsName
          + " in input file");
    try{
      checkClass = clsName;
      Vector v = (Vector)oo;
      String[] sVec = StringUtils.vectorToArray(v);
      ObjectMember[] theMembers = parseMembers(sVec);

      return new ClassInfo(packageName, className,
            isPublic, isStatic, isAbstract, isFinal, theMembers);
    } catch (Exception exc){
      exc.printStackTrace();
      Debug.println(String.valueOf(exc)
            + " encountered for JavaReader.fullJavap("
            + clsName + ")");
      throw new IOException(String.valueOf(exc));
    }
  }

  public static void main(String[] args) throws IOException{
    // With more than two arguments, each one is read as a file and only its class names are
    // printed. Otherwise the first argument is the file, and the second is either "-list" or the
    // name of a class to describe.
    if (args.length > 2){
      for (int i=0; i<args.length; ++i){
        String s = args[i];
        System.out.println(s);
        JavaClassReader jcr = new JavaClassReader(s);
        Vector cnms = StringUtils.toVector(jcr.getClassNames());
        System.out.println(cnms);
      }
      return;
    }
    JavaClassReader jcr = new JavaClassReader(args[0]);
    String listClasses = "-list";
    System.err.println(jcr.getPackageHeader().describe());
    if (args[1].equals(listClasses)){
      Vector cnms = StringUtils.toVector(jcr.getClassNames());
      System.err.println(cnms);
    }else{
      ClassInfo cinfo = jcr.getClassInfo(args[1]);
      System.err.println(cinfo);
    }
  }

  /**
   * Class names come back sorted, whatever order the Hashtable keeps them in.
   */
  public String[] getClassNames(){
    Enumeration e = classTable.keys();
    Vector cnames = new Vector();
    while (e.hasMoreElements()){
      cnames.addElement(e.nextElement());
    }
    String[] nns = StringUtils.vectorToArray(cnames);
    nns = StringUtils.sortStrings(nns);
    return nns;
  }

  /**
   * Chunks without '{' accumulate in header until the first chunk that opens a block. From then on
   * the inner loops read class after class and never return to header collection. Reading stops
   * when the input runs out or when findClassName finds no class keyword in the next chunk.
   */
  protected void parseFile() throws IOException{
    String s = getLine();
    if (s == null) return;
    while (true){
      if (s.indexOf('{') != -1){
        PackageHeader pkgH = getPackageHeader();
        packageName = pkgH.getPackage();
        // packageName must be set here, before any class is parsed, because parseMembers and
        // parseMember build their results with it.
        hasPackage = !packageName.equals("");
        while (true){
          if (s.equals("")) return;
          Vector v = new Vector();
          // The placeholder at index 0 keeps the declaration at index 1, where parseMembers
          // expects it.
          v.addElement("");
          v.addElement(s);
          String clst = findClassName(s);
          if (clst == null) return;
          while (true){
            s = getLine();
            if (s == null) throw new IOException("class " + clst
                  + " has no closing curly");
            // The first chunk containing '}' ends the class. It is stored last and excluded from
            // member parsing.
            if (s.indexOf('}') != -1){
              v.addElement(s);
              classTable.put(clst, v);
              break;
            }
            v.addElement(s);
          }
          s = getLine();
          if (s == null) s = "";
          // Stray ';' chunks between classes, such as after "};", are skipped; end of input
          // becomes "" so the loop above returns.
          while (s.equals(";")){
            s = getLine();
            if (s == null) s = "";
          }
        }
      }else{
        header += s + "\n";
      }
      s = getLine();
      if (s == null || s.equals("")) break;
    }
  }

  /**
   * Strips leading "public ", "abstract " and "final " from the declaration in any order,
   * repeating until none is left, and sets the matching flags. It takes the next word as the class
   * name, then parses every chunk between the declaration and the closing chunk as a member. The
   * flags are reset first because they are fields shared with earlier calls.
   */
  protected ObjectMember[] parseMembers(String[] lines){
    String first = lines[1];
    isPublic = false;
    isAbstract = false;
    isFinal = false;
    isStatic = false;
    boolean change = true;
    while (change){
      change = false;
      String start = first.substring(0, Math.min(7, first.length()));
      if (start.equals("public ")){
        first = first.substring(7);
        change = true;
        isPublic = true;
      }
      start = first.substring(0, Math.min(9, first.length()));
      if (start.equals("abstract ")){
        first = first.substring(9);
        change = true;
        isAbstract = true;
      }
      start = first.substring(0, Math.min(6, first.length()));
      if (start.equals("final ")){
        first = first.substring(6);
        change = true;
        isFinal = true;
      }
    }
    int k = first.indexOf(' ');
    // k is the length of the first remaining word. "class Foo {" gives k = 5, so the test fails.
    // "interface Foo {" gives k = 9, so the type is marked static and abstract.
    if (k+1 > 7){
      // keyword longer than "class", i.e. "interface"
      isStatic = true;
      isAbstract = true;
    }
    int n = first.indexOf(' ', k+1);
    int m = first.indexOf('{', k+1);
    // When no blank follows the name, as in "class Foo{", the name ends at the '{' instead.
    if (n == -1) n = m;
    String cCls = first.substring(k+1, n);
    checkClass = cCls;
    int dIdx = cCls.lastIndexOf('.');
    className = cCls;
    ImportCollector ic = new ImportCollector(packageName, false);
    Vector members = new Vector();
    // Member chunks that throw are dropped silently, so a ClassInfo can hold fewer members than
    // the class has.
    for (int idx=2; idx<lines.length-1; ++idx){
      try{
        parseMember(lines[idx], members, ic, false);
      } catch (Exception exc){
        // members that cannot be parsed are skipped
      }
    }
    ObjectMember[] theMembers = new ObjectMember[members.size()];
    members.copyInto(theMembers);
    // The imports recorded while simplifying member type names become the class's imports.
    imports = ic.getImports();
    return theMembers;
  }

  protected static boolean white(char ch){
    return ch == ' ' || ch == '\t'
          || ch == '\n' || ch == '\r';
  }

}
