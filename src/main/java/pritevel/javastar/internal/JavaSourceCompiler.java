/*
 * Turns a partial Java source file into a compilable one and compiles it with javac. The
 * constructor copies the file to a ".java" path, closes the open method and class, and deletes the
 * input. compile then runs javac on that path with the compiler options from OptionsReader.
 */
package pritevel.javastar.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pritevel.javastar.config.OptionsReader;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.tools.CompilerRunner;

public class JavaSourceCompiler {
    String sourcePath;

    /**
     * Copies the given file to a ".java" file, appends the closing lines
     * of the class and deletes the original file.
     */
    public JavaSourceCompiler(String javaPath) throws IOException {
        File f = new File(javaPath);
        // For example, "/tmp/Script1" gives "/tmp/Script1.java".
        sourcePath = javaPath + ".java";
        FileOutputStream fos;

        fos = FileUtils2.copyFileBuffered(f, new File(sourcePath), true, 8 * 1024);
        FilterOutput fo = new FilterOutput(fos);
        // The input is expected to end inside a method body: "  }" closes the method and "}"
        // closes the class.
        fo.println("  }");
        fo.println();
        fo.println("}");
        fo.close();
        // The original is deleted only after the copy is written and closed. If copying throws,
        // the IOException propagates and the original file stays.
        FileAccess.delete(f);
    }

    public String compile(String javacPath) {
        // A null path falls back to the configured compiler.
        if (javacPath == null)
            javacPath = OptionsReader.getCompilerPath();
        return CompilerRunner.runJavac(javacPath, OptionsReader.getCompilerArgs(), 
                                       OptionsReader.getCompilerClasspathFlag(), 
                                       sourcePath);
    }

    public static String compileInline(String javaLines, 
                                       String javacPath) 
        throws IOException 
    {
        // javaLines is passed as the path of the file to convert.
        JavaSourceCompiler comp = new JavaSourceCompiler(javaLines);
        return comp.compile(javacPath);
    }
}
