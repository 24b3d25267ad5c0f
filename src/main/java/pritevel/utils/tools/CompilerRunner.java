/*
 * Builds a javac command line from a path flag, a class path, extra parameters and sources, then
 * runs it in a separate process through JavacRunner and returns the output.
 */
package pritevel.utils.tools;

import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;

public class CompilerRunner {

  /**
   * The single compileDir is passed as the only source argument, with the default compiler class
   * path.
   */
  public static String runJavac(String javac, String[] params, String dirFlag,
      String compileDir) {
    return runJavac(javac, params, dirFlag, JavaToolPaths.compilerClassPath(),
        StringUtils.wrapInArray(compileDir));
  }
  /**
   * Runs <code>javac</code> as a separate process on the given sources and
   * returns its output.
   */
  public static String runJavac(String javac, String[] params, String dirFlag,
      String compileCP, String[] source) {
    if (dirFlag == null)
      dirFlag = "-classpath";
    if (params == null)
      params = new String[0];
    // Arguments run as flag, class path, params, sources, e.g. {"-classpath", cp, "-g", "A.java"}.
    String[] allParams = new String[2 + params.length + source.length];
    allParams[0] = dirFlag;
    allParams[1] = compileCP;
    System.arraycopy(params, 0, allParams, 2, params.length);
    System.arraycopy(source, 0, allParams, 2 + params.length, source.length);

    if (javac == null) {
      JavaToolPaths.refresh();
      javac = JavaToolPaths.javac;
    }
    try {
      return new JavacRunner(allParams, javac, null).value();
    } catch (Exception e) {
      Debug.printThrowable(e);
      // Failures are rethrown as an Error holding only the exception text.
      throw new Error(e.toString());
    }
  }

}
