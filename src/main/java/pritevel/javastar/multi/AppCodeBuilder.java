/*
 * Generates Java source text for a few class members and returns it from toString. The full form
 * declares a static Args array, getAppArgs returning it, getAppClass returning the class name as a
 * string literal, and run calling that class's main with Args. The stub form has the same three
 * methods with empty bodies. The constructor builds the text once, and it is never changed
 * afterwards.
 */
package pritevel.javastar.multi;

import pritevel.utils.base.LineConstants;
import pritevel.utils.codegen2.Literals;

public class AppCodeBuilder
{
  public AppCodeBuilder(String className, String[] args, String scriptName)
  {
    this(className, args, scriptName, false);
  }

  public AppCodeBuilder(String className, String[] args, String scriptName, boolean stub)
  {
    String crlf = LineConstants.LINE_SEPARATOR;
    if (stub) {
      code =
        crlf + "  public String[] getAppArgs(){ return new String[0]; }" + crlf + crlf +
        "  public String getAppClass(){ return null; }" + crlf + crlf +
        "  public void run(){ }" + crlf + crlf;
    } else {
      String nargs = crlf + "  private static String[] Args = " +
        Literals.arrayLiteral(args) + ";" + crlf;
      String argsmeth = "  public String[] getAppArgs(){ return Args; }" + crlf + crlf;
      String classmeth = "  public String getAppClass(){ return " +
        Literals.str(className) + "; }" + crlf + crlf;
      // Here className is pasted in unquoted, so it must be valid as a class reference in the
      // generated source, whereas getAppClass quotes it with Literals.str.
      String runmeth =
        "  public void run() throws Throwable {" + crlf +
        "    " + className + ".main(Args);" + crlf +
        "  }" + crlf + crlf;

      code = nargs + argsmeth + classmeth + runmeth;
    }
  }

  public String toString()
  {
    return code;
  }

  private String code;
}
