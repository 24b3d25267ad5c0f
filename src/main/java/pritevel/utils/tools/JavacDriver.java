package pritevel.utils.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.tools.ToolProvider;

import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.tools.compile.CompileError;
import pritevel.utils.tools.compile.SourceMap;

/**
 * Provides a <code>compile</code> API which supports querying of lines,
 * columns and snippets of the source at the location of error, running
 * <code>javac</code> in the same VM.
 */
public class JavacDriver {
  public static Vector compile(String[] params) {

    String[] allParams= params;
    // A single argument is taken as the source file and gets the default classpath. With more
    // arguments, the caller supplies every flag.
    if (params.length == 1) {
        allParams= new String[3];
        allParams[0]= "-classpath";
        allParams[1]= JavaToolPaths.compilerClassPath();
        allParams[2]= params[0];
    }
    
    Vector err= parseErrors(allParams);
    // When there are no messages, an empty vector is returned without reading the source.
    if (err.size() == 0) {
      return new Vector();
    }
    // The source is taken to be the last argument; mapping its text lets errors report source
    // snippets.
    String src= params[params.length - 1];
    SourceMap map= new SourceMap(src);
    return map.wrapErrors(err);
  }

  // each message takes three lines of compiler output
  private static Vector parseErrors(String[] allParams) {
     Vector vErrorM= new Vector();
     String s= runCompiler(allParams);
     int start= 0;
     boolean eof= false;
     while ( ! eof) {
        // javac 9+ follows a message with indented detail lines (symbol:, location:) and ends
        // with an "N errors" line; these are passed over.
        while (start < s.length()) {
          int next= s.indexOf('\n', start);
          String line= s.substring(start, (next == -1) ? s.length() : next).trim();
          if (!s.startsWith(" ", start) && !line.matches("\\d+ (error|warning)s?")) break;
          start= (next == -1) ? s.length() : next + 1;
        }
        // Each message spans three newline-terminated lines: location and text, the source line,
        // and the caret line. A trailing chunk of fewer than three lines is dropped, e.g. seven
        // lines of output give two messages.
        int ln= s.indexOf('\n', start);
	if (ln == -1) {
	  eof= true;
	  break;
	}
        ln= s.indexOf('\n', ln + 1);
	if (ln == -1) {
	  eof= true;
	  break;
	}
        ln= s.indexOf('\n', ln + 1);
	if (ln == -1) {
	  eof= true;
	  break;
	}
        // The chunk keeps its final newline.
        CompileMessage em= new CompileMessage(s.substring(start, ln + 1));
        vErrorM.addElement(em);
        start= ln + 1;	
     }
     return vErrorM;
  }

  /**
   * Returns an array of <code>CompileMessage</code> objects.
   */
  public static CompileMessage[] compileFile(String fileName) {
    String[] allParams= new String[3];
    allParams[0]= "-classpath";
    allParams[1]= JavaToolPaths.compilerClassPath();
    allParams[2]= fileName;    
    Vector v = parseErrors(allParams);
    CompileMessage[] cm = new CompileMessage[v.size()];
    v.copyInto(cm);
    return cm;
  }


  //-------------------------------------------------------------
  public static String compileOutput(String[] params) {

    String[] allParams= params;
    if (params.length == 1) {
        allParams= new String[3];
        allParams[0]= "-classpath";
        allParams[1]= JavaToolPaths.compilerClassPath();
        allParams[2]= params[0];
    }
    
    return runCompiler(allParams);
  }
  
  
  public static void main(String[] params) {
    Vector err= compile(params);
    if (err.size()!= 0) {
      System.err.println(err.size()+ " Errors");
      for (int i= 0; i < err.size(); i++) {
        CompileError e= (CompileError)err.elementAt(i);
        System.err.println(i + 1 +":\n"+ e);
        System.err.println(""+ (i+1) +"(Original text):\n"+ e.getSourceText());
      }
      
    } else {
      System.out.println("Success");
    }
  }

  /**
   * Runs the compiler in this VM, capturing its messages.
   * @returns "" on success, else string containing compilation failures
   */
  private static String runCompiler(String[] allParams) {

    ByteArrayOutputStream baos= new ByteArrayOutputStream();
    PrintStream ps2= new PrintStream(baos);
    // Messages go to the in-memory stream instead of the console.
    if (ToolProvider.getSystemJavaCompiler().run(null, ps2, ps2, allParams) == 0)
      return "";
    else {
      // Closing flushes the PrintStream. The captured bytes are then decoded with the platform
      // default charset.
      ps2.close();
      return "" + baos;
    }
  }

}
