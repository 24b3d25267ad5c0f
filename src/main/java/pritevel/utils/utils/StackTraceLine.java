/*
 * Parses one printed stack frame line such as "at pkg.Cls.method(File.java:42)" into public class,
 * method, file and line fields; getElements does this for every line of a trace. A line that does
 * not match throws a plain Exception that carries the offending text.
 */
package pritevel.utils.utils;

import pritevel.utils.base.LineConstants;

/**
 * Stack trace line entry.
 */
public class StackTraceLine implements LineConstants
{

  public String className;

  public String methodName;
  // file name, possibly with path
  public String fileName;
  public int LineNumber;
  private static final String TRACE_PREFIX = "\tat ";

  public StackTraceLine(String stackEntry) throws Exception
  {
    if(!stackEntry.trim().startsWith("at "))
      throw new Exception("wrong format:" + stackEntry);
    // Trimming first lets the leading tab of a printed trace pass the "at " check, and
    // substring(3) then drops that prefix.
    String testLine = stackEntry.trim().substring(3);
    int indexOfBr1 = testLine.indexOf('(');
    if(indexOfBr1 < 0)
      throw new Exception("index of ( wrong:" + testLine);
    String classNameMethod = testLine.substring(0,indexOfBr1);
    int indexOfBr2 = testLine.indexOf(')');
    if(indexOfBr2 < 0)
      throw new Exception("index of ) wrong:" + testLine);
    // still testLine can be with parts like java.l.r.Method.invoke(Native
    // Method)....
    String sourceString = testLine.substring(indexOfBr1+1,indexOfBr2);
    // The last dot separates the method from the class, so "a.b.C.run" gives class "a.b.C" and
    // method "run".
    int indexOfDot = classNameMethod.lastIndexOf('.');
    if(indexOfDot < 0)
      throw new Exception("index of . wrong:" + classNameMethod);
    className = classNameMethod.substring(0,indexOfDot);
    methodName = classNameMethod.substring(indexOfDot+1);
    int indexOfColon = sourceString.indexOf(':');
    // A frame like "(Native Method)" has no colon, and a colon at index 0 is also not accepted;
    // both land in the else branch, where the whole text becomes fileName and LineNumber is -1.
    if(indexOfColon > 0)
    {
      fileName = sourceString.substring(0,indexOfColon);
      String stringNumber = sourceString.substring(indexOfColon+1);
      try {
        LineNumber = Integer.parseInt(stringNumber);
      } catch(NumberFormatException e) {
        throw new Exception("Integer format of:" + stringNumber);
      }
    } else {
      fileName = sourceString;
      LineNumber = -1;
    }
  }

  public static StackTraceLine[] getElements(String stackTrace) throws Exception
  {
    // Drops one trailing separator before splitting, because every piece produced by the split
    // must parse as a frame.
    if(stackTrace.endsWith(LINE_SEPARATOR))
      stackTrace = stackTrace.substring(0,stackTrace.length() -
          LINE_SEPARATOR_LENGTH);
    // Every line, an exception header line included, goes through the constructor, so the input
    // must hold frame lines only.
    String[] lines = StringUtils.split(stackTrace,LINE_SEPARATOR,false);
    StackTraceLine[] results = new StackTraceLine[lines.length];
    for(int i = 0; i < lines.length; i++) 
      results[i] = new StackTraceLine(lines[i]);
    return results;
  }
}
