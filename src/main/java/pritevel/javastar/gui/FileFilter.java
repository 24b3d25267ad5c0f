package pritevel.javastar.gui;

import java.io.FilenameFilter;

/** This class provides some java.io.FilenameFilters.
 *  The filters are for Java Archives (zip and jar) files, and for Java
 *  class files.
 *
 */
public class FileFilter {
    /**
     * Each public filter is built once from the suffix array just above it. The combined list is
     * the union of the archive and class suffixes.
     */
    private static String[]         archiveAndClassSuffixes = { ".zip", ".jar", ".class" };
    public static FilenameFilter    archiveAndClassFilter = new ExtensionFilter(archiveAndClassSuffixes);

    private static String[]         classSuffixes = { ".class" };
    public static FilenameFilter    classFilter = new ExtensionFilter(classSuffixes);

    private static String[]         archiveSuffixes = { ".zip", ".jar" };
    public static FilenameFilter    archiveFilter = new ExtensionFilter(archiveSuffixes);
    }
