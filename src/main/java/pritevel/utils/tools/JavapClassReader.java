/*
 * Runs the JDK javap tool on a named class and turns its text output into member and class
 * descriptions. javap or openStream starts the process, readLines collects its output, and
 * parseMembers or parseMethods read the header on the second line into instance fields before
 * passing each later line to parseMember, which tokenizes with nextToken and nextTokenEnd.
 * fullJavap then builds a ClassInfo from those fields, the parsed members and parseHeader's
 * result. getClassInfo wraps fullJavap with a cache and a per-class failure count, both kept in
 * static tables shared by all instances.
 */
package pritevel.utils.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.io.ClassPath;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.ClassInfo2;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.SystemProps;

/**
 * Reads the structure of a class by parsing the output of javap.
 */
public class JavapClassReader {
  /**
   * Set from the ImportCollector at the end of each parseMembers or parseMethods run; empty until
   * one has run.
   */
  protected String imports = "";
  protected String packageName = "";
  protected String className = "";
  protected boolean hasPackage = false;

  /**
   * A "(" right after the first token of a member line only counts as a constructor when that
   * token equals this value; parseMethods stores the simple name here and parseMembers the
   * qualified name.
   */
  protected String checkClass = "";

  /**
   * Header flags, reset and refilled by parseMembers and parseMethods; an interface header sets
   * both isStatic and isAbstract.
   */
  protected boolean isPublic;
  protected boolean isStatic;
  protected boolean isAbstract;
  protected boolean isFinal;
  /**
   * Once a class has this many recorded failures, getClassInfo throws without starting javap
   * again.
   */
  final int MAX_STRIKES = 10;

  /**
   * The classCache and failureCounts are PER JVM
   */
  static Hashtable classCache = new Hashtable();
  /**
   * Maps a class name to an Integer count of failed getClassInfo calls; a later success does not
   * reset it.
   */
  static Hashtable failureCounts = new Hashtable();

  /**
   * parse a field OR method, which can be called in an iterative process
   * @param line String
   * @param members Vector
   * @param importCollector ImportCollector
   * @param methodsOnly boolean true if fields are to be skipped
   * @throws Exception
   */
  protected void parseMember(String line, Vector members,
        ImportCollector importCollector, boolean methodsOnly) throws Exception {
    String lineTag = "";
    int pos = 0;
    // Becomes 1 when a "(" token is seen, which makes state 4 ignore further tokens and makes the
    // end of the method add a MethodSignature instead of a Field2.
    int isMethod = 0;
    boolean staticMember = false;
    // Each token goes through toSimpleName before any comparison, so type and parameter strings
    // hold its result rather than the raw javap text.
    String thisOne = nextToken(line, 0);
    thisOne =  importCollector.toSimpleName(thisOne);

    String modifiers = "", type = "", memberName = "";
    int gettingParams = 0;
    String param = "";
    Vector params = new Vector();
    boolean synchronizedMember = false;
    boolean nativeMember = false;
    boolean abstractMember = false;
    boolean finalMember = false;

    // For "public static int foo(int, long) throws E;" the loop reads public as the modifier,
    // static as a flag, int as the type and foo as the name; "(" opens state 3, int and "," give
    // the first parameter, long and ")" the second, and throws and E are dropped in state 4. A
    // line with no ";" or "=" makes charAt throw, and both callers drop such a line.
    while (!thisOne.equals(";") && !thisOne.equals("="))//read tokens up to the end of the declaration or an initializer
    {
      if(thisOne.equals("synchronized")) {
        synchronizedMember = true;
      } else if(thisOne.equals("native")) {
        nativeMember = true;
      } else if(thisOne.equals("abstract")) {
        abstractMember = true;
      } else if(thisOne.equals("final")) {
        finalMember = true;
      } else if(thisOne.equals("transient") || thisOne.equals("volatile")) {
        // Skipped, so the type and name that follow are read as usual.
      } else {
        lineTag += thisOne + "-";

        if (thisOne.equals("static")) {
          staticMember = true;
        } else if (thisOne.equals("public") || thisOne.equals("protected") || thisOne.equals("private")) {
          if(modifiers.equals(""))
            modifiers = thisOne;
          else
            modifiers += " " + thisOne;
        } else {
          // States: 0 takes the first non-modifier token, 1 takes the name (after any array
          // brackets) or spots a constructor, 2 waits for "(", 3 collects parameters, and 4
          // appends a field's further tokens to type but drops a method's throws clause.
          switch (gettingParams) {
            case 0:
              type = thisOne;
              gettingParams = 1;
              break;
            case 1:
              // A "(" right after the first token is only accepted when that token equals
              // checkClass. Such a constructor gets className as its member name and is flagged
              // static.
              if (thisOne.equals("(")) {/* Constructor?*/
                if (!type.equals(checkClass)) {
                  // Any other "(" in this position means the line is not a declaration this parser
                  // handles; the exception makes the caller skip the line.
                  throw new Exception("What is: "+line);
                } else {
                  memberName = className;
                  staticMember = true;
                  gettingParams = 3;
                  break;
                }
              }
              // "[" and "]" after the first token belong to its array type, so "byte [ ] b" keeps
              // the type "byte[]" and the name "b".
              if (thisOne.equals("[") || thisOne.equals("]")) {
                type += thisOne;
                break;
              }
              memberName = thisOne;
              gettingParams = 2;
              break;
            case 2:
              if (thisOne.equals("(")) {
                gettingParams = 3;
              } else {
                // A token after the name other than "(" marks a field, so in methods-only mode the
                // line is abandoned without adding anything.
                if(methodsOnly)
                  return;
                type += thisOne;
                gettingParams = 4;
              }
              break;
            case 3:
              if (thisOne.equals(")")) {
                // For "()" param is still empty, so nothing is added and the method gets zero
                // parameters.
                if (!param.equals("")) {
                  params.addElement(param);
                }
                gettingParams = 4;
              } else if (thisOne.equals(",")) {
                params.addElement(param);
                param = "";
              } else {
                // Parameter types are built by concatenating tokens, so "int [ ]" becomes "int[]".
                param += thisOne;
              }
              break;
            case 4:
              if (isMethod == 0) type += thisOne;
              break;
          }
        }

        if (thisOne.equals("(")) {
          isMethod = 1;
        }
      }
      pos = nextTokenEnd(line,pos);
      thisOne = nextToken(line, pos);
      thisOne = importCollector.toSimpleName(thisOne);
    }

    if (isMethod == 0) {
      if(methodsOnly) return;
      //found field...
      members.addElement(new Field2(packageName, className, memberName, modifiers, staticMember, type, finalMember));
    } else {
      // javap prints only parameter types, so each parameter is named arg0, arg1 and so on by
      // position.
      String[] sParams = new String[params.size()];
      String[] nParams = new String[params.size()];
      params.copyInto(sParams);
      for (int k = 0; k < params.size(); k++) {
        nParams[k] = "arg" + k;
      }
      // Normalizes this two-word access string so that either word order yields "private
      // protected".
      if (modifiers.equals("protected private")) modifiers = "private protected";
      MethodSignature ms = new MethodSignature(packageName, className, memberName, modifiers,
                                                staticMember, type, sParams, nParams,
                                                synchronizedMember, nativeMember, abstractMember, finalMember);
      members.addElement(ms);
    }
  }

  public MethodSignature[] loadMethods(String className, ClassPath cp) throws IOException {
    BufferedFileReader reader = javap(className);
    String[] lines = readLines(reader);
    return parseMethods(lines);
  }

  /**
   * Builds the path from the Java home reported by SystemProps, for example <home>/bin/javap with
   * a "/" separator.
   */
  static String javapPath() {
    return SystemProps.getJavaHome() + File.separator + "bin" + File.separator + "javap";
  }

  /**
   * Returns the index just past the token that nextToken reads at pos: a single punctuation
   * character advances one position, and any other token ends at a space or one of { , [ ( ) ;.
   * The two methods must agree, because parseMember and parseHeader read tokens with nextToken and
   * advance with this method.
   */
  protected static int nextTokenEnd(String line, int pos) {
    int startPos = pos;
    while (line.charAt(startPos) == ' ') {
      startPos++;
    }
    if (line.charAt(startPos) == '{') return startPos + 1;
    if (line.charAt(startPos) == '[') return startPos + 1;
    if (line.charAt(startPos) == ']') return startPos + 1;
    if (line.charAt(startPos) == '(') return startPos + 1;
    if (line.charAt(startPos) == ')') return startPos + 1;
    if (line.charAt(startPos) == ';') return startPos + 1;
    if (line.charAt(startPos) == ',') return startPos + 1;
    int endPos = startPos + 1;
    while (true) {
      if (line.charAt(endPos) == ' ') break;
      if (line.charAt(endPos) == '{') break;
      if (line.charAt(endPos) == ',') break;
      if (line.charAt(endPos) == '[') break;
      if (line.charAt(endPos) == '(') break;
      if (line.charAt(endPos) == ')') break;
      if (line.charAt(endPos) == ';') break;
      endPos++;
    }
    return endPos;
  }

  /**
   * cache this data so if we call it a second time, we don't slow down the system
   * @param classname String
   * @return ClassInfo
   * @throws Exception
   */
  public ClassInfo getClassInfo(String classname) throws Exception {
    // The count is read once here, and the failure recorded below is this value plus one.
    int failures  = getFailures(classname);
    if(failures >= MAX_STRIKES) {
      Debug.println("Stop asking for " + classname);
      throw new Exception(classname +" - " + MAX_STRIKES +
                          " strikes and you're out!");
    }

    try {
      // A cached ClassInfo is returned as long as the failure count is still under the limit.
      ClassInfo ci = (ClassInfo)classCache.get(classname);
      if(ci != null) {
        return ci;
      }
      ci = fullJavap(classname);
      classCache.put(classname, ci);
      return ci;
    } catch(Exception e) {
      recordFailure(classname,failures+1);
      throw e;
    }
  }

  /**
   * run javap on a class and build its ClassInfo from the members and the header
   * @param className String
   * @return ClassInfo
   * @throws IOException
   */

  public ClassInfo fullJavap(String className) throws IOException {
    try {
      // The parameter className, not the field of the same name, is passed to javap and later to
      // the ClassInfo constructor.
      BufferedFileReader reader = javap(className);
      String[] lines = readLines(reader);
      // parseMembers must run first, because it sets packageName and the header flags that the
      // constructor below reads.
      ObjectMember members[] = parseMembers(lines);
      // Index 1 holds the class header, since javap's first line names the source file.
      ClassInfo2 ci2 = parseHeader(lines[1]);
      return new ClassInfo(packageName,
                                   className,
                                   isPublic,
                                   isStatic,
                                   isAbstract,
                                   isFinal,
                                   members,
                                   ci2);
    } catch(java.io.IOException e) {
      Debug.println(e +" encountered for InternalJavap.fullJavap("+className+")");
      throw e;
    }
  }

  protected static String nextToken(String line, int startingpos) {
    try {
      int pos = startingpos;
      // Leading spaces are skipped; reading past the end of the line throws
      // StringIndexOutOfBoundsException, which is rethrown unchanged.
      while (line.charAt(pos) == ' ') {pos = pos + 1;}
      char next1 = line.charAt(pos);

      if (next1 == '{') return "{";
      if (next1 == '[') return "[";
      if (next1 == ']') return "]";
      if (next1 == '(') return "(";
      if (next1 == ')') return ")";
      if (next1 == ';') return ";";
      if (next1 == ',') return ",";

      int strspan;
      // A word token runs until a space or one of { , [ ( ) ;, so "java.lang.String[]" splits into
      // "java.lang.String", "[" and "]".
      for ( strspan = pos + 1; " {,[();".indexOf(line.charAt(strspan)) == -1; strspan++)
        ;

      return line.substring(pos, strspan);
    } catch(RuntimeException re) {
      throw re;
    }
  }

  public boolean hasTooManyFailures(String classname) {
    int f = getFailures(classname);
    return f >= MAX_STRIKES;
  }

  //Run "javap -p" on the class and read its output.
  public static BufferedFileReader javap(String className) throws IOException {
    // The -p option makes javap list private members as well.
    Process p = Runtime.getRuntime().exec(javapPath() + " -p " + className);
    return new BufferedFileReader(p.getInputStream());
  }

  public static void main(String args[]) throws IOException {
    JavapClassReader jr = new JavapClassReader();
    ClassInfo ci = jr.fullJavap(args[0]);
    ObjectMember[] members = ci.getMembers();
    for(int i = 0; i < members.length; i++)
      System.out.println(members[i]);
    System.out.println("package "+jr.packageName+";");
    System.out.println(jr.imports);
    System.out.println("CUT = " + jr.className);
  }

  /**
   * Reads until readLine returns null, so the call does not return before the javap process closes
   * its output.
   */
  static String[] readLines(BufferedFileReader reader) throws IOException {
    Vector lines = new Vector();
    String line = reader.readLine();
    while(line != null){
      lines.addElement(line);
      line = reader.readLine();
    }
    String[] lineArry = new String[lines.size()];
    lines.copyInto(lineArry);
    return lineArry;
  }

  static void recordFailure(String classname, int strike) {
    failureCounts.put(classname,new java.lang.Integer(strike));
  }

  void printMethods(String[] lines) {
    MethodSignature[] methods = parseMethods(lines);
    for (int i = 0; i < methods.length; i++) {
      MethodSignature method = methods[i];
      // Members that are not public are printed with the prefix "NO> ".
      String s = method.isPublic() ? "" : "NO> ";
      Debug.println(s + method);
    }
    Debug.println("package "+packageName+";");
    Debug.println(imports);
    Debug.println("CUT = " + className);
  }

  MethodSignature[] parseMethods(String[] lines) {
    String line = lines[1];
    isPublic = isAbstract = isFinal = isStatic = false;
    // Modifiers are stripped in the fixed order public, abstract, final; a header shorter than the
    // compared length makes substring throw.
    if (line.substring(0, 7).equals("public ")) {
      line = line.substring(7);
      isPublic = true;
    }
    if (line.substring(0, 9).equals("abstract ")) {
      line = line.substring(9);
      isAbstract = true;
    }
    if (line.substring(0, 6).equals("final ")) {
      line = line.substring(6);
      isFinal = true;
    }
    // ix is one past the first space: "class a.B {" gives 6, while "interface a.I {" gives 10 and
    // passes the test below.
    int ix = line.indexOf(' ') + 1;
    if(ix > 7) {
      // the keyword is longer than "class"
      isStatic = true;
      isAbstract = true;
    }
    // The name runs from ix to the next space, so "class a.b.C {" gives "a.b.C", which splits into
    // package "a.b" and class "C".
    String qualifiedName = line.substring(ix, line.indexOf(' ', ix));
    int x = qualifiedName.lastIndexOf('.');
    packageName = "";
    className = qualifiedName;
    hasPackage = x != -1;
    if (hasPackage) {
      packageName = qualifiedName.substring(0, x);
      className = qualifiedName.substring(x + 1);
    }
    // Simple name here, so a constructor line must start with the unqualified class name.
    checkClass = className;

    ImportCollector importCollector = new ImportCollector(packageName);
    Vector methods = new Vector();
    // Starts after the header and stops before the last line, which closes the class body; lines
    // that fail to parse are skipped.
    for (int k = 2; k < lines.length - 1; k++) {
      try {
        parseMember(lines[k], methods, importCollector, true);
      } catch(Exception e) {
      }
    }
    MethodSignature methodsArry[] = new MethodSignature[methods.size()];
    methods.copyInto(methodsArry);

    imports = importCollector.getImports();
    return methodsArry;
  }

  public String getImports() {
    return imports;
  }

  /**
   * States: 0 skips tokens until "class" or "interface", 1 takes the name, 2 skips one keyword, 3
   * takes the superclass, 4 skips one keyword and 5 collects interface names. For "public class
   * a.B extends x.C implements y.D, y.E {" the result is name a.B, superclass x.C and interfaces
   * y.D and y.E.
   */
  public static ClassInfo2 parseHeader(String line) {
    String thisOne = "";
    int pos = 0;
    int parseState = 0;
    String thisClassName = null;
    String superClassName = null;
    Vector interfaces = new Vector();
    boolean isInterface = false;

    while (!thisOne.equals("{"))//read tokens up to the opening brace
    {
      thisOne = nextToken(line, pos);
      pos = nextTokenEnd(line, pos);

      switch (parseState) {
        case 0:
          if (thisOne.equals("interface")) {
            isInterface = true;
            parseState = 1;
          }
          else if (thisOne.equals("class"))
            parseState = 1;
          break;
        case 1:
          thisClassName = thisOne;
          parseState = 2;
          break;
        case 2:
          // The skipped token is not checked; for "interface a.I {" it is "{", which ends the loop
          // with superClassName still null.
          parseState = 3;
          break;
        case 3:
          // For an interface header such as "interface a.I extends x.J {" the extended interface
          // is stored here as the superclass.
          superClassName = thisOne;
          parseState = 4;
          break;
        case 4:
          parseState = 5;
          break;
        case 5:
          if (!thisOne.equals(",") && !thisOne.equals("{"))
            interfaces.addElement(thisOne.replace(File.separatorChar, '.'));
          break;
      }
    }
    return new ClassInfo2(thisClassName, superClassName, interfaces, isInterface);
  }

  /**
   * Unlike javap, runs without -p, so the listing omits private members, and returns the process's
   * raw output stream.
   */
  public static InputStream openStream(String className) throws IOException {
    Runtime r = Runtime.getRuntime();
    Process p = r.exec(javapPath() + " " + className);
    return p.getInputStream();
  }

  static int getFailures(String classname) {
    Object o = failureCounts.get(classname);
    // A class with no recorded failures counts as zero.
    if(o == null) return 0;
    return ((java.lang.Integer)o).intValue();
  }

  /**
   * parse out the members and methods for a CUT from javap [-p] output
   * @param lines the output from javap
   * @return an ObjectMember[] for the CUT class
   */
  protected ObjectMember[] parseMembers(String[] lines) {
    String line = lines[1];
    isPublic = isAbstract = isFinal = isStatic = false;
    if (line.substring(0, 7).equals("public ")) {
      line = line.substring(7);
      isPublic = true;
    }
    if (line.substring(0, 9).equals("abstract ")) {
      line = line.substring(9);
      isAbstract = true;
    }
    if (line.substring(0, 6).equals("final ")) {
      line = line.substring(6);
      isFinal = true;
    }
    int ix = line.indexOf(' ') + 1;
    if(ix > 7) {
      // the keyword is longer than "class"
      isStatic = true;
      isAbstract = true;
    }
    String qualifiedName = line.substring(ix, line.indexOf(' ', ix));
    // Qualified name here, so a constructor line must start with the fully qualified class name
    // for parseMember to accept it.
    checkClass = qualifiedName;
    int x = qualifiedName.lastIndexOf('.');
    packageName = "";
    className = qualifiedName;
    hasPackage = x != -1;
    if (hasPackage) {
      packageName = qualifiedName.substring(0, x);
      className = qualifiedName.substring(x + 1);
    }
    ImportCollector importCollector = new ImportCollector(packageName, false);

    Vector members = new Vector();
    for (int k = 2; k < lines.length - 1; k++) {
      try {
        // methodsOnly is false, so fields are kept as well as methods and constructors.
        parseMember(lines[k], members, importCollector, false);
      } catch(Exception e) {
      }
    }
    ObjectMember s[] = new ObjectMember[members.size()];
    members.copyInto(s);
    imports = importCollector.getImports();
    return s;
  }

}
