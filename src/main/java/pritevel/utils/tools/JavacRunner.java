package pritevel.utils.tools;

import java.io.IOException;
import java.util.Vector;

import pritevel.utils.file.InProcessExecutor;
import pritevel.utils.file.SystemApi;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.tools.compile.CompileError;
import pritevel.utils.tools.compile.SourceMap;
import pritevel.utils.utils.CommandLines;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/** Runs javac.
*/

public class JavacRunner implements OutputListener {
/** Warning options used by runners made with the default constructor.
State 1 passes -nowarn, state 2 passes -deprecation, any other state neither.
*/

private static StatusProvider warningOptions=null;

public static final boolean ENABLED=true;
public static final String ERROR_PREFIX="error:";
public static final String NOTE_PREFIX="Note:";

private SystemApi executor=null;
private long executionHandle;

/** Runs the compiler with the given arguments and the default warning options.
*/

JavacRunner(String[] args) throws IOException{
   this(args, JavaToolPaths.javac, warningOptions);
   }

/** 
@param useWarnings if null, no warning option is passed, else '-nowarn' is passed if {@link StatusProvider#getState} is 1, '-deprecation' if 2.
*/

JavacRunner(String[] args, String compilerExec, StatusProvider useWarnings) throws IOException{

   String warnFlag="";
   boolean addWarnFlag=false;
   if(useWarnings!=null){
      int level=useWarnings.getState();
      if(level==1){
         addWarnFlag=true;
         warnFlag="-nowarn";
         }
      else if(level==2){
         addWarnFlag=true;
         warnFlag="-deprecation";
         }
      }
   // One slot for the executable, one for the warning flag if any, then the caller's arguments.
   // For example, two arguments with -nowarn gives four slots: compilerExec, -nowarn, arg0, arg1.
   String[] useArgs=new String[1+(addWarnFlag?1:0)+args.length];
   useArgs[0]=compilerExec;
   if(addWarnFlag) useArgs[1]=warnFlag;
   System.arraycopy(args,0,useArgs,1+(addWarnFlag?1:0),args.length);

   String[] quotedArgs=CommandLines.quoteArgs(useArgs);
      
   if(Debug.flag) Debug.println("execing "+VectorUtils.fromArray(quotedArgs));

   SystemApi executor=SystemApiHolder.getInstance();
   if (executor instanceof InProcessExecutor) {
      // In-process runs return a handle and value() reads the output through it, so no drainers
      // are started.
      this.executionHandle=executor.exec(quotedArgs);
      this.executor=executor;
   } else {
      Process p=Runtime.getRuntime().exec(quotedArgs);
      p.getOutputStream().close();
      this.process=p;
      new StreamDrainer(p.getInputStream(),this);
      new StreamDrainer(p.getErrorStream(),this);
   }
   }

volatile int count=0;
String output="";
private Process process=null;
//synchronized: both stream drainers report here
public synchronized void done(String s,StreamDrainer d){
   // strip compiler banners and markers
   String prefix = "err = 1!\n";
   // Each prefix is stripped at most once and only at the start of the chunk. A banner is removed
   // up to and including its first newline. With no newline, indexOf gives -1 and the chunk is
   // kept whole.
   if (s.startsWith (prefix)) {
      s = s.substring (prefix.length());
   }
   if (s.startsWith ("Symantec ") || s.startsWith ("Microsoft ")) {
      s = s.substring(s.indexOf ('\n') + 1);
   }
   prefix = "Copyright ";
   if (s.startsWith (prefix)) {
      s = s.substring(s.indexOf ('\n') + 1);
   }

   // Drainers finish in either order, so stdout and stderr text may be joined either way round.
   output+=s;
   count++;
   }

/** remove nulls, more than one concurrent line break, "compiling:..." lines */
public static String clean(String s){
   if(s==null) return null;
   s=StringUtils.removeChar(StringUtils.stripCarriageReturns(s),'\0');
   //collapse all multiple newlines into one
   String os="";
   String ls=s;
   // Repeat until nothing changes, so a run of newlines of any length ends up as one.
   while(!os.equals(ls)){
      os=ls;
      ls=StringUtils.replace(ls,"\n\n","\n");
      }
   os="";
   // Removes one marker line per pass until none remain. Text before the marker on the same line
   // is kept.
   while(!os.equals(ls)){
      os=ls;
      int pos=ls.indexOf("  compiling:");
      if(pos>-1){
         int lineStart=pos;
         // The cut includes the line's newline. With no newline after the marker, indexOf gives -1
         // and the cut runs to the end.
         int lineEnd=ls.indexOf('\n',lineStart)+1;
         if(lineEnd==0) lineEnd=ls.length();
         ls=ls.substring(0,lineStart)+ls.substring(lineEnd);
         }
      }
   while(ls.startsWith("\n")) ls=ls.substring(1);
   return ls;
   }

/** Compile and return any errors as an array of CompileError. */
public static CompileError[] compile(String[] compileArgs){
   Vector errs=compileToVector(compileArgs);
   CompileError[] ce=new CompileError[errs.size()];
   errs.copyInto(ce);
   return ce;
   }

/** Compile and return any errors as a Vector of CompileError. */
public static Vector compileToVector(String[] compileArgs){
   //make classpath default, if no other args passed
   String[] actualArgs=compileArgs;
   // A single argument is taken as the source file and gets the default classpath. Longer argument
   // lists are passed unchanged.
   if(compileArgs.length==1){
      actualArgs=new String[]{
         "-classpath",
         JavaToolPaths.compilerClassPath(),
         compileArgs[0]};
      }
   Vector errs=compileAndParseErrors(actualArgs);

   //if no error messages, it returns an empty Vector
   if(errs.size()==0) return new Vector();

   //map back to original source
   String fileName=compileArgs[compileArgs.length-1];
   errs=new SourceMap(fileName).wrapErrors(errs);
   return errs;
   }

/** Compile and return any errors after parsing.  No mapping back to
 *  original source is done. 
 */
private static Vector compileAndParseErrors(String[] compileArgs){
   return parseErrors(runCompiler(compileArgs));
   }

/** Parse already collected compiler output and map the errors to the given source file. */
public static CompileError[] errorsFromOutput(String errorText,String fileName){
   Vector errs=parseErrors(errorText);
   if(errs.size()==0) return new CompileError[0];
   Vector mapped=new SourceMap(fileName).wrapErrors(errs);
   CompileError[] ce=new CompileError[mapped.size()];
   mapped.copyInto(ce);
   return ce;
   }

/** Compile and return the cleaned compiler output.  A single argument
 *  gets the default classpath added.
 */
public static String compileOutput(String[] compileArgs){
   String[] actualArgs=compileArgs;
   if(compileArgs.length==1){
      actualArgs=new String[]{
         "-classpath",
         JavaToolPaths.compilerClassPath(),
         compileArgs[0]};
      }
   return runCompiler(actualArgs);
   }

/** Compile and return the cleaned compiler output, prepending the default
 *  classpath if addClassPath is true.
 */
public static String compileOutputWithClassPath(String[] compileArgs,boolean addClassPath){
   String[] actualArgs=compileArgs;
   if(addClassPath){
      actualArgs=new String[2+compileArgs.length];
      actualArgs[0]="-classpath";
      actualArgs[1]=JavaToolPaths.compilerClassPath();
      System.arraycopy(compileArgs,0,actualArgs,2,compileArgs.length);
      }
   return runCompiler(actualArgs);
   }

/** Compiles the given arguments and prints any errors.
*/
public static void main(String[] compileArgs){
   Vector errs=compileToVector(compileArgs);
   if(errs.size()==0)
      System.out.println("Success");
   else{
      System.err.println(errs.size()+" Errors");
      for(int i=0;i<errs.size();i++){
         CompileError err=(CompileError)errs.elementAt(i);
         System.err.println((i+1)+":\n"+err);
         System.err.println((i+1)+"(Original text):\n"+err.getSourceText());
         }
      }
   }


/** Sets the warning options used by runners made with the default constructor.
*/

public static void setWarningOptions(StatusProvider statusProvider){
   warningOptions=statusProvider;
   }

/** Runs the compiler and returns its cleaned output.
*/
private static String runCompiler(String[] compileArgs) {
   try {
      return new JavacRunner(compileArgs).value();
   } catch (Exception e) {
      Debug.printThrowable(e);
      // Any launch or I/O failure becomes an unchecked Error that carries only the message text.
      throw new Error(e.toString());
   }
}

private static Vector parseErrors(String errorText){
   Vector v=new Vector();
   if(errorText==null) return v; //no errors
   int pptr=0;
   boolean done=false;
   String lookFor=".java(";
   //Tricky loop to find all such syntax errors.  Splits into text of error lines which
   //do and don't contain the lookFor string
   while(!done){
      // Text after the last newline is never parsed, so a final line without a trailing newline is
      // dropped.
      int newPtr=errorText.indexOf('\n',pptr);
      if(newPtr==-1){
         done=true;
         continue;
         }
      String text=StringUtils.stripCarriageReturns(errorText.substring(pptr,newPtr+1));
      if(text.startsWith("error:") || text.startsWith("Note:"))
         //Global error
         v.addElement(new CompileMessage(text));
      else if(text.trim().startsWith("compiling:") || text.length()==0
            || text.startsWith(" ") || text.trim().matches("\\d+ (error|warning)s?")){
         //skip "compiling:" line, and javac 9+ detail lines (symbol:, location:) and "N errors"
         }
      else if(text.indexOf(lookFor)>-1){
         //probably a compile error
         v.addElement (CompileMessage.parse (text));
         }
      else{
         //weird unrecognized junk
         //keep it together with the two lines that follow
         int nextNewPtr=errorText.indexOf('\n',newPtr+1);
         if(nextNewPtr==-1){
            v.addElement(new CompileMessage(errorText.substring(pptr)));
            done=true;
            continue;
            }
         int nextNextNewPtr=errorText.indexOf('\n',nextNewPtr+1);
         if(nextNextNewPtr==-1){
            v.addElement(new CompileMessage(errorText.substring(pptr)));
            done=true;
            continue;
            }
         v.addElement(new CompileMessage(errorText.substring(pptr,nextNextNewPtr+1)));
         // Move past the grouped lines so they are not parsed again.
         newPtr=nextNextNewPtr;
         }
      pptr=newPtr+1;
      }
   return v;
   } //end java compiler error parse

/** Collect the output, after the exec has completed. */
public String value(){
   if (this.executor!=null) {
      return clean(this.executor.readString(this.executionHandle));
   } else {
      // Each StreamDrainer calls done once from its finally block, so count reaching 2 means
      // stdout and stderr are both finished. There is no timeout.
      while(count<2) try{Thread.sleep(100);}catch(Exception e){}
      if(process!=null){
         try{process.waitFor();}catch(InterruptedException e){Thread.currentThread().interrupt();}
         }
      return clean(output);
   }
   }
}
