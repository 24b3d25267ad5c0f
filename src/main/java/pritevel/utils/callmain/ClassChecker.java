package pritevel.utils.callmain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import pritevel.utils.io.ClassPath;
import pritevel.utils.io.ResourceFile;
import pritevel.utils.reflect3.ErrorCodes;
import pritevel.utils.tools.classfile.ClassFile3;
import pritevel.utils.utils.Debug;

/** Runs some basic checks on Java classes
 */
public class ClassChecker implements ErrorCodes {
    /**
        return a negative number if the class is not runnable
    */
    public static final int ERR_NOT_FOUND=-40;
    /**
     * ClassChecker codes run from -40 up to -33, and -33 alone means success; see isSuccess.
     */
    public static final int ERR_CORRUPT=-39;
    public static final int ERR_NOT_PUBLIC=-38;
    
    /** Loads a class from a class path and checks that it is runnable.
      * @param path class path to search
      * @param className package-qualified name of class
      * @param isPublic must class be public
      * @return an error code
      */
    public static int check(String path, String className, boolean isPublic) {
        // A null byte result means the class is not on the path, which is reported apart from a
        // bad file.
        ClassPath classPath=new ClassPath(path);
        byte[] bytes=classPath.loadClassBytes(className);
        if (bytes==null) {
            return ERR_NOT_FOUND;
        }

        // Any parse failure is printed and reported as ERR_CORRUPT rather than thrown.
        try {
            return code(new ByteArrayInputStream(bytes), isPublic, className);
        } catch (Exception e) {
            Debug.printThrowable(e);
            return ERR_CORRUPT;
        } 
    }

    
    private static int code(InputStream in, boolean isPublic, String className) {
        try {
            ClassFile3 cFile=new ClassFile3(in);
            // A null className skips the name comparison.
            if (className!=null && !cFile.getClassName().equals(className)) return ERR_CORRUPT;
            return code(cFile, isPublic);
        } catch (Exception e) {
            Debug.printThrowable(e);
            return ERR_CORRUPT;
        }         
    }
    
    private static int code(ClassFile3 cFile, boolean isPublicCheck) {
        // The public check comes first, so a non-public class reports ERR_NOT_PUBLIC even when
        // the main-method check would fail too.
        if (isPublicCheck && !cFile.isPublic()) return ERR_NOT_PUBLIC;

        // The main-method code is passed through, so its codes must be ones that messageFor knows.
        return cFile.getClassInfo().getMainMethodCode();
    }
    
    public static String messageFor(String className, int errorCode) throws IllegalArgumentException {
        String message;
        String intro= "In class "+className+": ";
        // Any code without a case throws, so a new error code needs a case here as well.
        switch (errorCode) {
            case ClassChecker.ERR_NOT_PUBLIC :
                message=className+" is not a public class";
                break;
            case MAIN_NOT_PUBLIC: 
                message=intro+"main must be public";
                break;
            case MAIN_NOT_VOID:
                message=intro+"main must return void";
                break;
            case MAIN_NOT_STATIC:
                message=intro+"main must be static";
                break;
            case ClassChecker.ERR_CORRUPT : 
                message="Corrupt or read-protected class file for "+className;
                break;
            case MAIN_NOT_DEFINED:
                message=intro+"void main(String argv[]) is not defined";
                break;
            case ClassChecker.ERR_NOT_FOUND:
                message=className+" not found";
                break;
            case MAIN_OK:
                // Success has an empty message.
                message="";
                break;
            default: throw new IllegalArgumentException("Code "+errorCode+" unknown");
        }
        return message;
    }

    public static boolean isSuccess(int errorCode) {
        return errorCode==MAIN_OK;
    }
    
    /**
     * Prints the name for each file that checks out, without the public check. Missing or
     * unreadable files are skipped silently.
     */
    public static void main(String[] argv) {
        boolean isSuccess=false;
        for (int i=0; i<argv.length;i++) {
            File file=new File(argv[i]);
            if (!file.exists()) continue;
            try {
                ResourceFile in=new ResourceFile(file);
                ClassFile3 cFile=new ClassFile3(in);
                if (code(cFile, false)==MAIN_OK) {
                   System.out.println(cFile.getClassName());
                   isSuccess=true;
                }
            } catch (Exception e) {
            }
        }
        // Exits with 0 if at least one file passed and 1 otherwise, including when there are no
        // arguments.
        System.exit(isSuccess?0:1);
    }    
    
}
