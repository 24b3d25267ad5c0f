/*
 * Splits a parameter-list string into pieces and, for each piece, keeps the last token as the
 * parameter name and the remaining text, with blanks removed, as its type. Names and types sit in
 * two parallel Vectors, one entry each per accepted piece. pseudoSig turns the collected
 * parameters into a public static void method signature.
 */
package pritevel.utils.tools.javasource;

import java.util.Vector;

import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.SignatureException;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;

public class ParamList{

  Vector names = new Vector();
  Vector types = new Vector();

  public ParamList(String s){
    // Without the boolean, pieces are split on ';' and have newlines removed; the other
    // constructor splits on ',' when its flag is set.
    String[] all = StringUtils.splitOnKeep(s, ';', false);
    for (int i=0; i<all.length; ++i){
      process(StringUtils.removeChar(all[i], '\n'));
    }
  }

  public ParamList(String s, boolean fromGlueparse){
    String[] all = StringUtils.splitOnKeep(s, fromGlueparse ? ',' : ';', false);
    for (int i=0; i<all.length; ++i){
      process(all[i]);
    }
  }

  public String[] getTypes(){
    return StringUtils.vectorToArray(types);
  }

  /**
   * Produces a signature named "SEQ_" plus the sanitised method name, with the collected
   * parameters and no exceptions. If the signature cannot be built, it logs the failure and
   * returns null.
   */
  public MethodSignature pseudoSig(
                 String classPackage,
                 String theClass,
                 String methodName){

    String name = "SEQ_" + StringUtils.sanitizeIdentifier(methodName);
    try {
      return new MethodSignature(
            classPackage,
            theClass,
            name,
            "public",
            true,
            "void",
            StringUtils.vectorToArray(types),
            StringUtils.vectorToArray(names),
            new String[0]);
    } catch (SignatureException exc){
      Debug.println("ProcessDecls.pseudoSig - something failed");
      Debug.printThrowable(exc);
      return null;
    }
  }

  void process(String pair){
    Tokenizer tok = new Tokenizer(pair);
    String nm = "";
    int ntok = 0;
    int last = 0;
    int lastOffset = -1;
    while (tok.hasMoreTokens()){
      nm = tok.nextToken();
      last = tok.getPosition();
      // If "final" occurs, lastOffset records where the type text will be cut, so the modifier is
      // not kept in the type.
      if (nm.equals("final")) lastOffset = last;
      ntok++;
    }
    // Pieces with fewer than two tokens are ignored, so an empty list "" adds nothing to names or
    // types.
    if (ntok < 2) return;
    String name = nm;
    int sz = name.length();

    // The arithmetic treats getPosition as the offset just past the last token read. For "int
    // count", last is 9 and sz is 5, so decl is "int " plus "", and the stored type becomes "int".
    String decl = pair.substring(0, last - sz) + pair.substring(last);

    if (lastOffset != -1){
      decl = decl.substring(lastOffset);
    }
    String theType = StringUtils.removeChar(decl, ' ');
    theType = StringUtils.removeChar(theType, '\t');

    names.addElement(name);
    types.addElement(theType);
  }

  public String[] getNames(){
    return StringUtils.vectorToArray(names);
  }
}
