/*
 * Holds one set of settings for compiling and running code under test: tool paths, classpaths,
 * arguments, timing limits, filter codes and string lists. copy gives an independent snapshot, and
 * equals compares every field so that OptionsStore can tell whether the current options differ
 * from the last saved ones. Static helpers join path lists with File.pathSeparatorChar and skip
 * entries already present. Others turn a row of checkboxes into the bit mask in activeStateMask
 * and back again.
 */
package pritevel.javastar.config;

import java.io.File;
import java.util.Hashtable;

import pritevel.javastar.gui.CheckboxItem;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;

/**
 * Implementing Cloneable lets copy call Object.clone, which otherwise throws
 * CloneNotSupportedException.
 */
public class CompilerOptions implements Cloneable {
    public  String  jvmPath, appClasspath, locatorClasspath, declarationClasspath,
                    textMapClasspath, workingDirectory, resultsDirectory, jvmArgs,
                    addedClasspath, jstPath;
    public String  appArgs = null;
    public String  description = null;
    public String  Applet = null;
    
    /**
     * Bit i set means checkbox i is unchecked (see statesToMask); captureStates writes this field
     * and applyStates reads it.
     */
    public int activeStateMask = 766;
                   
    public String compilerPath;
                    
    public String testClasspath = null;
    
    public String jvmClasspathFlag = "-classpath";
    
    public String reloadDirectories;
    
    public String compilerClasspathFlag = "-classpath";
    
    public String[] compilerArgs = null;

    public String testProperties;
    
    public double delay = 1.0;
    
    public int timeout = 30, hangTimeout = -1;
    
    public long logLimit = -1;
    
    public String filterCodes = "CETD12";
    
    public boolean useComponentNames = true, useRegexTitles = false;
    
    public boolean reloadClasses = true;
    
    public String appClass;
    
    public String[] locators;
    public String[] declarations;
    public String[] ignorePrefixes;
    public String[] textMaps;

    /**
     * Both JFC defaults are false when JavaToolPaths.isJava11 is true, and true otherwise.
     */
    public boolean useJfcLocators = !JavaToolPaths.isJava11;

    public boolean useJfcTextMaps = !JavaToolPaths.isJava11;
    
    // Return a deep clone of the options
    public CompilerOptions copy() {
        try {
            // clone copies every field as is, so the arrays would still be shared with the
            // original; each array field is then replaced with the result of StringArrays.copy.
            CompilerOptions copy = (CompilerOptions) clone();
            copy.compilerArgs = StringArrays.copy(compilerArgs);
            copy.locators = StringArrays.copy(locators);
            copy.declarations = StringArrays.copy(declarations);
            copy.ignorePrefixes = StringArrays.copy(ignorePrefixes);
            
            copy.textMaps = StringArrays.copy(textMaps);
            return copy;
        }
        catch (Exception bad) {
            // Turning the checked clone exception into an Error means callers of copy need no try
            // block.
            throw new Error(bad.toString());
        }
     }
     
     // Return if two strings are equal - null or empty is the same
     // or returns false if allowEmpty param is false
     public static boolean equal(String x, String y, 
                                 boolean allowEmpty) {
         // With allowEmpty, null and "" match; for example, equal(null, "", true) is true but
         // equal(null, "", false) is false, while equal("", "", false) is true through equals.
         if (x == null) {
             if (y == null)
                 return true;
             else
                 return allowEmpty && (y.length() == 0);
         }
         else {
             if (y == null)
                return allowEmpty && (x.length() == 0); 
             else
                return x.equals(y);
         }
     }
     
     // Return if two string arrays are equal - null or empty is the same
     // or returns false if allowEmpty param is false
     public static boolean equal(String[] x, String[] y, 
                                 boolean allowEmpty) {
         // Returns true at once for the same array or for two nulls.
         if (x == y) return true;
         if (x == null) {
             if (y == null)
                 return true;
             else
                 return allowEmpty && (y.length == 0);
         }
         else {
             // Arrays of the same length are compared element by element in order, so {"a","b"}
             // and {"b","a"} are not equal.
             if (y == null)
                return allowEmpty && (x.length == 0); 
             else if (x.length != y.length)
                return false;
             else
                for (int i = 0; i < x.length; i++)
                   if (!(x[i].equals(y[i])))
                      return false;
                   
                return true;
         }
     }
    
     // See if two compiler options are equal
     // Needed for OptionsStore to tell if options were saved or not
     public boolean equals(Object o) {
         // Returns false for null or any other type. Each of the 36 fields is checked below, so a
         // new field must be added here too, or changes to it will not count in
         // OptionsStore.hasUnsavedChanges.
         if (o instanceof CompilerOptions) {
             if (o == this)
                 return true;
             CompilerOptions other = (CompilerOptions)o;
             // Every string field treats null and "" as equal except jvmClasspathFlag and
             // compilerClasspathFlag, which use allowEmpty false, so null and "" differ there.
             if (!equal(jstPath, other.jstPath, true))
                return false;
            else if (!equal(workingDirectory, other.workingDirectory, true))
                return false;
            else if (!equal(resultsDirectory, other.resultsDirectory, true))
                return false;
            else if  (!equal(jvmArgs, other.jvmArgs, true))  
                 return false;
            else if  (!equal(addedClasspath, other.addedClasspath, true))  
                 return false;
            else if  (!equal(jvmPath, other.jvmPath, true))  
                 return false;
            else if  (!equal(jvmClasspathFlag, other.jvmClasspathFlag, false))  
                 return false;
            else if  (!equal(compilerPath, other.compilerPath, true))  
                 return false;
            else if  (!equal(compilerClasspathFlag, other.compilerClasspathFlag, false))  
                 return false;
            else if  (!equal(compilerArgs, other.compilerArgs, true))  
                 return false;
            else if  (!equal(testProperties, other.testProperties, true))  
                 return false;
            else if  (delay != other.delay)  
                 return false;
            else if  (timeout != other.timeout)  
                 return false;
            else if  (hangTimeout != other.hangTimeout)  
                 return false;
            else if  (logLimit != other.logLimit)  
                 return false;
            else if  (!equal(filterCodes, other.filterCodes, true))  
                 return false;
            else if  (!equal(description, other.description, true))  
                 return false;
            else if  (!equal(appArgs, other.appArgs, true))  
                 return false;
            else if  (!equal(Applet, other.Applet, true))  
                 return false;
            else if (useComponentNames != other.useComponentNames)  
                 return false;
            else if (useRegexTitles != other.useRegexTitles)  
                 return false;
            else if  (!equal(locators, other.locators, true))  
                 return false;
            else if (useJfcLocators != other.useJfcLocators)  
                 return false;
            else if (useJfcTextMaps != other.useJfcTextMaps)  
                 return false;
            else if (!equal(declarations, other.declarations, true))  
                 return false;
            else if (activeStateMask != other.activeStateMask)  
                 return false;
            else if (!equal(ignorePrefixes, other.ignorePrefixes, true))  
                 return false;
            else if (!equal(textMaps, other.textMaps, true))  
                 return false;
            else if (!equal(reloadDirectories, other.reloadDirectories, true))  
                 return false;
            else if (reloadClasses != other.reloadClasses)  
                 return false;
            else if (!equal(appClass, other.appClass, true))  
                 return false;
            else if (!equal(appClasspath, other.appClasspath, true))  
                 return false;
            else if (!equal(locatorClasspath, other.locatorClasspath, true))  
                 return false;
            else if (!equal(declarationClasspath, other.declarationClasspath, true))  
                 return false;
            else if (!equal(textMapClasspath, other.textMapClasspath, true))  
                 return false;
            else if (!equal(testClasspath, other.testClasspath, true))  
                 return false;
            return true;
         }
         else
            return false;    
     }
     
     // Return a mask of 1's of unset Compiler options
     // for array state
     public static int statesToMask(CheckboxItem[] states) {
         // Bit i is set when checkbox i is unchecked; for example, checked, unchecked, unchecked
         // gives 2 + 4 = 6.
         int mask = 0;
         for (int i = 0; i < states.length; i++)
             if (!states[i].getState())
                mask |= (1 << i);
         return mask;
     }
     
    // Apply a hash table mapping of paths and add any unique paths to initial path
    // The initial path may be null - returns resolved initial
    public static String resolvePathsWithMap(String initial, String paths,
                                             Hashtable placeHolderMap) {
       // Splits on the platform path separator, ':' on Unix and ';' on Windows.
       String[] dirs = StringUtils.splitOn(paths, File.pathSeparatorChar);
       String[] mappedDirs = new String[dirs.length];
       for (int i = 0; i < dirs.length; i++) {
           String dir = dirs[i];
           try {
              if (dir != null)
                  mappedDirs[i] = (String)placeHolderMap.get(dir);
           }
           catch (Exception badGet) {
               // If a lookup fails, that entry is treated as unmapped and not as an error.
               mappedDirs[i] = null;
           }
       }
       return resolvePathArray(initial, mappedDirs);                          
    }
    
    // The list of paths can be unique paths -- do smart insert
    // initial may be null
    private static String resolvePathArray(String initial, String[] paths) {
        if (paths == null)
           return initial;
        else {
            String resolved = initial;
            for (int i = 0; i < paths.length; i++) {
               String path = paths[i];
               if (path != null) {
                  // Entries already in the result are skipped; for example, initial "a" with paths
                  // {"b","a",null} gives "a:b" on Unix.
                  if (!containsPath(resolved, path))
                      if (StringUtils.isBlank(resolved))
                          resolved = path;
                      else
                        resolved = resolved + File.pathSeparatorChar + path;  
               }
            }
            return resolved;
        }
    }
    
    // Add any unique paths to a string path -- initial may be null
    // or empty -- returns initial if extra is empty or null
    public static String mergePaths(String initial, String extra) {
        // A null or blank extra returns initial unchanged, even when initial is null.
        if (StringUtils.isBlank(extra))
           return initial;

        String[] dirs = StringUtils.splitOn(extra, File.pathSeparatorChar);
        return resolvePathArray(initial, dirs);                          
    }
    
    // Set a mask of 0's as unset Compiler options
    // for array state
    public static void setStatesFromMask(int mask, CheckboxItem[] states) {
         for (int i = 0; i < states.length; i++)
             states[i].setState((mask & (1 << i)) == 0);
    }
    
    public void applyStates(CheckboxItem[] states) {
        // Pushes the stored mask into the checkboxes; the array order must match the order used in
        // captureStates.
        setStatesFromMask(activeStateMask, states);
    }
    
    public static String getDefaultJvmPath() {
        return JavaToolPaths.javaPath;
    }
    
    public static String getDefaultWorkingDirectory() {
        return JavaToolPaths.userDir;  
    }
    
    public void captureStates(CheckboxItem[] states) {
        // Overwrites the whole mask from the current checkbox states, so items past the end of the
        // array become clear bits.
        activeStateMask = statesToMask(states);
    }
    
    public static String getDefaultResultsDirectory() {
        return JavaToolPaths.userDir;
    }
    
    public static boolean containsPath(String paths, String what) {
        if (what == null)
            return false;
        else {
            // Entries match only when the strings are exactly equal, with no normalising, so
            // "lib/" and "lib" count as different.
            String[] dirs = StringUtils.splitOn(paths, File.pathSeparatorChar);
            for (int i = 0; i < dirs.length; i++) {
               String dir = dirs[i];
               if (what.equals(dir))
                  return true;
            }
            return false;
        }
    }
    
    public static String getJavacPath() {
        // javac is read only after initJavac has run.
        JavaToolPaths.initJavac();
        return JavaToolPaths.javac;
    }
    
    // Merge the configured path lists into a single path
    public String getProjectClasspath() {
        // Starting from "" means the result is "" rather than null when every list is blank. Lists
        // are merged in the order below, so each entry keeps the position of its first occurrence
        // and later duplicates are dropped.
        String options = "";
        options = mergePaths(options, appClasspath);
        options = mergePaths(options, testClasspath);
        options = mergePaths(options, locatorClasspath);
        options = mergePaths(options, declarationClasspath);
        options = mergePaths(options, textMapClasspath);
        options = mergePaths(options, JavaStarConfig.toolsJarPath);
        return options;
    }
}
