package pritevel.utils.io;

import java.io.File;

import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.file.PathFile;

/**
* A representation of path to a source directory with package substructure. 
*/

public class SourcePath{
    /** Name of the directory used as the root of the
        generated source file hierarchies */

    public static final String ROOT_DIR_NAME = "ST";
    
    /**
     * Starts as the user dir, ending with a separator.
     */
    private String path=JavaToolPaths.userDir;
    
    public SourcePath(){}

    /**
    * Create the package path for the given package, under "ST".
    */
    
    public SourcePath(String className){
        // For "a.b" the path becomes userDir/ST/a/b/, and an empty name gives userDir/ST/. The
        // directories are created here as a side effect.
        char sep=File.separatorChar;
        path=path + ROOT_DIR_NAME + sep;
        if(!className.equals(""))
            path=path + className.replace('.', sep) + sep;
        new File(path).mkdirs();
    }

    /**
    * Given a fully-qualified class name, return the name of the
    * corresponding file of a generated source module that will
    * be kept in the "ST" directory.
    */
    
    public static String getSourceFileName(String className){
        // "a.b.C" gives userDir/ST/a/b/C.java, and "C" gives userDir/ST/C.java. The package
        // directories are created along the way.
        int n=className.lastIndexOf('.');
        SourcePath dir= new SourcePath((n==-1)? "": className.substring(0,n));
        return String.valueOf(dir) +((n==-1)? className: className.substring(n+1)) 
            + ".java";
    }
    
    static public PathFile getSourceFile(String className){
        char sep=PathFile.separatorChar;
        String path=JavaToolPaths.userDir +ROOT_DIR_NAME + sep;
        String[] names=NameUtils.split(className);
        String pckgName=names[0];
        String cName=names[1];
        path=path + pckgName.replace('.', sep) + sep;
        new PathFile(path).mkdirs();
        return new PathFile(path, cName+".java");
    }
    
    /**
     * Not placed under ST: the result is userDir + cnam + ".java".
     */
    static public String getDefaultSourceName(String cnam){
        return new SourcePath() + cnam + ".java";
    }
    
    public String toString(){return path;}
}
