package pritevel.javastar.multi;

import pritevel.utils.utils.SystemProps;

/**
 * The working directory and class path of the current test run, as the recorder window shows and
 * sets them.
 */
public class RunContext
{
  public static String workDirectory = SystemProps.getUserDir();

  public static String classPath = null;
}
