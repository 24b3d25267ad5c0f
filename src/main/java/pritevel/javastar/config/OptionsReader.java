package pritevel.javastar.config;

import pritevel.javastar.multi.TestNode;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.StringUtils;

public class OptionsReader {
    private static final String[] EMPTY = new String[0];
    
    // Return the JVM arguments from the given or global compiler options
    public static String[] getJvmArgs(CompilerOptions options) 
    throws Exception {
        // A null argument means the current global options.
        if (options == null)  // null means the current global options
           options = OptionsStore.get();
        String buffer = options.jvmArgs;                              
        // A blank text gives a new empty array and skips the split.
        if (StringUtils.isBlank(buffer))
           return new String[0]; 
        return QuotedTokens.split(buffer); 
    }
    
    // Return the JVM arguments from the global compiler options
    // Same as getJvmArgs, but return empty array on error
    public static String[] getJvmArgsSafe(CompilerOptions options) {
       // Any exception, including one from the split, becomes an empty array, so an error looks
       // the same as no arguments.
       try {  
         return getJvmArgs(options);
       }
       catch (Exception bad) {
          return new String[0];
       }
   }
    
    // Return the compiler arguments from the global compiler options
    public static String[] getCompilerArgs() {
       // This returns the stored array itself, so a caller that edits it changes the global
       // options. Null becomes the shared zero-length EMPTY.
       String[] list = OptionsStore.get().compilerArgs;  
       if (list == null)
          return EMPTY;
       else
          return list;
    }

    public static String getCompilerPath() {
       String path = OptionsStore.get().compilerPath;
       // A blank compilerPath falls back to the javac found by JavaToolPaths.
       if (StringUtils.isBlank(path)) {
           JavaToolPaths.initJavac();
           return JavaToolPaths.javac;
       }
       else
          return path;
    }

    public static String getJstPath() {
        // A blank jstPath falls back to TestNode.getRootPath(), then to "".
        String path = OptionsStore.get().jstPath;
        if (StringUtils.isBlank(path)) {
            path = TestNode.getRootPath();
            if (StringUtils.isBlank(path))
               return "";
            else
               return path;   
        }
        else 
            return path;   
    }
    
    // The JVM classpath flag for the options - usually -classpath
    public static String getJvmClasspathFlag() {
        // A blank value, including "", still yields "-classpath".
        String arg = OptionsStore.get().jvmClasspathFlag;
        if (StringUtils.isBlank(arg))
           return "-classpath"; 
        else
           return arg;   
    }
    
    // The JVM classpath flag for some options - usually -classpath
    public static String getJvmClasspathFlagFrom(CompilerOptions options) {
        if (options == null) 
           options = OptionsStore.get();
        String arg = options.jvmClasspathFlag;
        if (StringUtils.isBlank(arg))
           return "-classpath"; 
        else
           return arg;   
    }
    
    // The JVM to use in the options
    public static String getJvmPath() {
        // A blank jvmPath falls back to JavaToolPaths.javaPath.
        String arg = OptionsStore.get().jvmPath;
        if (StringUtils.isBlank(arg))
           return JavaToolPaths.javaPath; 
        else
           return arg;   
    }
    
    // The compiler classpath flag to use in the options
    // usually -classpath
    public static String getCompilerClasspathFlag() {
        String arg = OptionsStore.get().compilerClasspathFlag;
        if (StringUtils.isBlank(arg))
           return "-classpath"; 
        else
           return arg;   
    }
}
