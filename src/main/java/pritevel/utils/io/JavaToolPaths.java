package pritevel.utils.io;

import java.io.File;
import java.io.IOException;

import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;

/**
Info about extended class path and Java compiler, interpreter and tool paths. 
Information is reread from system properties when refresh() is called.
*/

public class JavaToolPaths{
    
    /**
     * When true, the command lines below leave out the boot class path options.
     */
    public static boolean isJava11=SystemProps.get("java.version").startsWith("1.1");

    /**
     * JDK 9 and later: java and javac stand in java.home/bin, and there is no boot class path, so
     * the command lines below leave out the boot class path options here too.
     */
    public static boolean isJava9=!SystemProps.get("java.specification.version").startsWith("1.");

    public static boolean skipClassScan=true;
    
    /** Name of the directory used as the root of the generated 
        class and source file hierarchies */
    public static final String rootDirName="ST";
    
    /**
     * Always ends with a separator, so rootDirName can be appended directly.
     */
    public static String userDir=SystemProps.get("user.dir") + File.separator;
        
    public static String ClassPath =SystemProps.getClassPath();
    
    public static boolean verbose=false;
    
    /**
    * The boot class path
    *
    */
    public static String bootClassPath=SystemProps.get("sun.boot.class.path");
    
    /**
     * Returns the existing directory, or throws if a non-directory holds the name. The result of
     * mkdirs is not checked; success is judged by isDirectory afterwards.
     */
    public static File ensureRootDir() throws IOException {
        File rd = new File(userDir + rootDirName);
        if(rd.exists()) {
            if(rd.isDirectory()) return rd; 
            throw new IOException(rd + " must be directory");
        } else {    
            rd.mkdirs();
            if(rd.isDirectory()) return rd;
            throw new IOException("Unable to create directory " + rd);
        }
    }       
        
    public static String javaPath=SystemProps.getJavaHome() 
        + File.separator + "bin" + File.separator + "java";

    /**
     * Rereads the user dir, class path and Java home, and rebuilds javac. bootClassPath and
     * isJava11 keep their values from class initialization.
     */
    public static void refresh(){
        userDir=SystemProps.get("user.dir") + File.separator;
        ClassPath=SystemProps.getClassPath();
        javaPath=SystemProps.getJavaHome() 
            + File.separator + "bin" + File.separator + "java";
      initJavac();
    }

    /**
     * Puts the boot class path before java.class.path. When there is no boot class path, the class
     * path is returned alone.
     */
    public static String fullClassPath(){
        String bp=JavaToolPaths.bootClassPath;
        String cp=SystemProps.get("java.class.path");
        if(bp==null) return cp;
        else
            return bp + File.pathSeparator + cp;
    }
    
    static{
        // Runs after javaPath is set. javac has no initializer of its own at its declaration;
        // adding one would overwrite the value set here, because static initializers run in
        // textual order.
        initJavac();
    }
    
    /**
     * Under 1.1 and on JDK 9+, javac is taken from java.home/bin. Otherwise (java.home is the JRE
     * inside a JDK) it is looked for one directory above java.home.
     */
    public static void initJavac(){
        if(isJava11 || isJava9)
            javac=SystemProps.getJavaHome() + File.separator + "bin" + 
                File.separator + "javac";
        else
            javac=SystemProps.getJavaHome() + File.separator + ".." + 
                File.separator + "bin" + File.separator + "javac";
        
    }

    public static String javaCommandLine(){
        return javaPath + " -classpath " + compilerClassPath() + " ";
    }

    /**
     * The parameter hides the static bootClassPath field. It is left out under 1.1 and on JDK 9+.
     */
    public static String javaCommandLine(String bootClassPath){
        String cmd;
        if(isJava11 || isJava9) cmd= javaPath + " -classpath " + compilerClassPath() + " ";
        else
            cmd=javaPath + " -classpath " + compilerClassPath() +
                " -Xbootclasspath:" + bootClassPath + " ";
        return cmd;
    }

    public static String javac;

    public static void main(String[] args){
        System.out.println(isJava11);
        System.out.println(bootClassPath);
        System.out.println(SystemProps.getJavaHome());
        System.out.println(javacCommandLine());
    }
    
    /**
     * Each element except the last is taken to carry one trailing character, which is stripped
     * before the comparison with ".". A "." entry keeps its place and has the user dir put in
     * front of it. For example, with userDir "/u/", the elements ".:" and "lib.jar" give
     * "/u/:.:lib.jar".
     */
    public static String resolvedClassPath(){ //resolves '.' occurrences
        String[] ss=StringUtils.splitOn(ClassPath, File.pathSeparator.charAt(0));
        String s="";
        for(int i=0; i<ss.length; i++){
            String s1=ss[i];
            if(i!=ss.length-1) s1=s1.substring(0, s1.length()-1);
            if(s1.equals(".")){
                ss[i]=userDir + File.pathSeparator + ss[i];
                }
            s=s + ss[i];
            }
        return s;
        }
    
    public static File rootDir(){
        return new File(userDir +rootDirName);
        }
    
    /**
     * Appending "p" to javaPath gives the javap tool in the same bin directory.
     */
    public static String javapCommandLine(){
        return javaPath +"p -classpath " + resolvedClassPath() + " ";
        }

    public static String javaToolPath(String toolName){
        return SystemProps.getJavaHome() + 
        File.separator +  "bin" + File.separator + toolName;
        }
        
    public static String javacCommandLine(){
        return javac + " -classpath " + compilerClassPath() + " ";
        }

    public static String javacCommandLine(String extrclaspth){
        return javac + " -classpath " + compilerClassPath() 
            + File.pathSeparator + extrclaspth + " ";
        }

    /**
     * The 1.1 and JDK 9+ forms ignore bootClasspath.
     */
    public static String javacCommandLine(String extrclaspth, String bootClasspath){
        if(isJava11 || isJava9)
            return javac + " -classpath " + compilerClassPath() 
                + File.pathSeparator + extrclaspth + " ";
        else
            return javac + " -bootclasspath " + bootClasspath + 
                " -classpath " + compilerClassPath() 
                + File.pathSeparator + extrclaspth + " ";
        }
    
    /**
     * The generated root dir comes first, so its classes are found before the same names on the
     * resolved class path.
     */
    public static String compilerClassPath(){
        return  userDir + rootDirName + File.pathSeparator
        + resolvedClassPath();
        }

    }
