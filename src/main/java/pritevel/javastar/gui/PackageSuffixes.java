/*
 * Package-private string constants, each starting with a dot, serve as package name suffixes for
 * classes in this package.
 */
package pritevel.javastar.gui;

/**
   * Package name suffixes.
   */
public class PackageSuffixes {

  static final String guiSuffix = ".gui";
  static final String remoteSuffix = ".remote";
  static final String internalSuffix = ".internal";
  static final String multiSuffix = ".multi";
  static final String itemSuffix = ".gggqqqqqqq";
  static final String otherSuffix = ".qqqqgggqq";

}
