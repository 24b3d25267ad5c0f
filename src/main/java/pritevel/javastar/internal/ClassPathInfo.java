/*
 * Builds class path strings and JVM launch arguments from the global compiler options, and reads
 * launch details (applet pages, arguments, class name, code base, name prefix) from an optional
 * AppletConfig. The static path methods start from the JVM's own class path and append the
 * workingDirectory and addedClasspath options. checkInheritance points the class locator at the
 * combined path and walks a class file's superclass chain. It reports MATCH if the chain reaches
 * the launcher's script class, NO_MATCH if it does not, and ERROR if loading fails.
 */
package pritevel.javastar.internal;

import pritevel.javastar.multi.LauncherConstants;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.OptionsReader;
import pritevel.utils.classfile.ClassFile;
import pritevel.utils.tools.classlookup.ClassLocator;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

public class ClassPathInfo {

  /**
   * Stays empty unless the config gives a non-empty applet name, so it is never null.
   */
  protected String appletName = "";
  protected AppletConfig config; 
  
  /**
   * Read once when the class is initialised, and every joined path below uses it.
   */
  public static String pathSeparator = SystemProps.get("path.separator");

  /**
   * A null config is allowed, and every config-based getter then returns an empty string.
   */
  public ClassPathInfo(AppletConfig config) {
  	this.config = config;
    if (this.config != null) {
	    String str = this.config.appletName;
      if (str != null && !str.equals(""))
	      this.appletName = str;
    }
  }
  public String getApplet() {
  	if (this.config == null) {
    	return "";
    }
  	if (this.config.appletHtmls == null) {
    	return "";
    }
  	String ret = "";
  	// Each entry gets one space in front of it, so pages "a.html" and "b.html" give " a.html
  	// b.html" with a leading space, and an empty array gives "".
  	for (int i=0; i < this.config.appletHtmls.length; i++)
    	ret += (" " + this.config.appletHtmls[i]);
    return ret;
  }
  public static String getClassPath() {
    return getClassPath(OptionsStore.get());
  }
  /**
   * A null options object falls back to the stored global options. Take separator ":" and JVM
   * class path "cp": workingDirectory "W" with addedClasspath "B" gives "cp:W:B", a blank
   * addedClasspath gives "cp:W", a blank workingDirectory gives "cp:B", and both blank leave "cp".
   */
  public static String getClassPath(CompilerOptions optionsSetting) {
    String outputPath, targetVersion, classPath = SystemProps.getClassPath();

    CompilerOptions tmpOptions = (optionsSetting == null) ? OptionsStore.get() : optionsSetting;
    outputPath = tmpOptions.addedClasspath;
    targetVersion = tmpOptions.workingDirectory;

    if (StringUtils.isBlank(outputPath)) {
      if (!StringUtils.isBlank(targetVersion)) classPath = classPath + pathSeparator + targetVersion;
    } else {
      if (!StringUtils.isBlank(targetVersion)) outputPath = targetVersion + pathSeparator + outputPath;
      classPath = classPath + pathSeparator + outputPath;
    }
    return classPath;
  }
  public String getArguments() {
  	if (this.config == null) {
    	return "";
    }
  	if (this.config.appArgs == null) {
    	return "";
    }
  	String ret = "";
  	for (int i=0; i < this.config.appArgs.length; i++)
    	ret += (" " + this.config.appArgs[i]);
    return ret;
  }
  public String getAppletName() {
    return this.appletName;
  }
  /**
   * True when the stored workingDirectory option is not blank.
   */
  public boolean hasPackage() {
    return !StringUtils.isBlank(OptionsStore.get().workingDirectory);
  }
  public static String[] getClassPathArgs(String extraPath) {
    return getClassPathArgs(OptionsStore.get(), extraPath);
  }
  /**
   * The result is the configured JVM arguments followed by exactly two more entries, the
   * class-path flag and then the resolved path. With n JVM arguments the array has n+2 elements
   * and the path is last.
   */
  public static String[] getClassPathArgs(CompilerOptions optionsSetting, String extraPath) {
    String[] tmpArray = OptionsReader.getJvmArgsSafe(optionsSetting);
    String[] classPathArgs = new String[tmpArray.length + 2];
    System.arraycopy(tmpArray, 0, classPathArgs, 0, tmpArray.length);
    classPathArgs[classPathArgs.length - 2] = OptionsReader.getJvmClasspathFlagFrom(optionsSetting);
    classPathArgs[classPathArgs.length - 1] = resolveClassPath(optionsSetting, extraPath);
    return classPathArgs;
  }
  public int checkInheritance(String canonicalName) {
    return checkInheritance(OptionsStore.get().addedClasspath, canonicalName);
  }

  /**
   * A non-empty outputPath goes in front of the JVM-based class path, so its classes are found
   * first. The class locator's class path is set globally here and stays set after return. Any
   * exception or error while loading, including a missing class file, yields ERROR.
   */
  public int checkInheritance(String outputPath, String canonicalName) {
    String classPath = getClassPath();
    if (outputPath != null && !outputPath.equals("")) {
      classPath = outputPath + pathSeparator + classPath;
    }
    try {
      ClassLocator.setClassPath(classPath);
      ClassFile cf = ClassFile.load(canonicalName);

      // Only the names returned by getSuperName are compared, never canonicalName itself; a null
      // name ends the walk with NO_MATCH.
      if (cf.getSuperName() == null)
        return NO_MATCH;

      //now traverse superclass heirarchy
      while (true) {
        // Names are compared with the launcher's script class, and MATCH is returned at the first
        // ancestor name that equals it.
        if (cf.getSuperName().equals(LauncherConstants.scriptClass))
          return MATCH;
        // Since JDK 9 there is no class archive of the Java runtime to read, and none of its
        // classes is a Script.
        if (isRuntimeClass(cf.getSuperName()))
          return NO_MATCH;
        // Steps one level up, and the loop ends only by a return or by an exception from a load.
        cf = ClassFile.load(cf.getSuperName());
        if (cf.getSuperName() == null)
          return NO_MATCH;
      }
    } catch (Throwable t) {
    }
    return ERROR;
  }

  private static boolean isRuntimeClass(String name) {
    try {
      // The class is looked up through the platform class loader without being initialised, and
      // any failure to load counts as not a runtime class.
      Class.forName(name, false, ClassLoader.getPlatformClassLoader());
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  public int checkInheritance(final CompilerOptions optionsSetting, final String canonicalName) {
    return checkInheritance((optionsSetting == null) ? OptionsStore.get().addedClasspath : optionsSetting.addedClasspath, canonicalName);
  }

  public static String resolveClassPath(String extraPath) {
    String str = getClassPath();
    if (StringUtils.isBlank(extraPath)) return str;
    return extraPath + pathSeparator + str;
  }
  /**
   * A non-blank extra path goes in front of the option-based path, so "X" with "cp:W" gives
   * "X:cp:W".
   */
  public static String resolveClassPath(CompilerOptions optionsSetting, String extraPath) {
    String str = getClassPath(optionsSetting);
    if (StringUtils.isBlank(extraPath)) return str;
    return extraPath + pathSeparator + str;
  }

  public String getWorkingDirectory() {
    String str = OptionsStore.get().workingDirectory;
    // A blank working directory is reported as ".".
    if (StringUtils.isBlank(str)) return ".";
    return str;
  }
  public String getClassName() {
  	if (this.config == null) {
    	return "";
    }
    if (this.config.appClass != null) {
	    return this.config.appClass;
    }
    // A set appClass wins over script, and if neither is set the name is empty.
    if (this.config.script != null) {
      return this.config.script;
    }
    return "";
  }
  public String getNamePrefix() {
  	if (this.config == null) {
    	return "";
    }
  	// Adds one trailing space after the config's prefix so a name can follow it directly.
  	return this.config.getPrefix() + " ";
  }
  public boolean matchesSuperclass(String canonicalName) {
    return matchesSuperclass(OptionsStore.get().addedClasspath, canonicalName);
  }

  public boolean matchesSuperclass(String outputPath, String canonicalName) {
    return(checkInheritance(outputPath, canonicalName) == MATCH);
  }

  public boolean matchesSuperclass(final CompilerOptions optionsSetting, final String canonicalName) {
    return matchesSuperclass((optionsSetting == null) ? OptionsStore.get().addedClasspath : optionsSetting.addedClasspath, canonicalName);
  }
  public String getCodeBase() {
    if (this.config == null) {
    	return "";
    }
    if (this.config.codeBase == null) {
    	return "";
    }
    return this.config.codeBase;
  }

  /**
   * Result codes of checkInheritance, and only MATCH makes matchesSuperclass true.
   */
  public static final int MATCH = 2;
  public static final int NO_MATCH = 1;
  public static final int ERROR = 0;
}
