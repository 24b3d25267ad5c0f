/*
 * Formats a method reference, made of an owner class plus a name and descriptor, as readable text.
 * getKindName and getShortSignature each build their string from a MethodDescriptor on the first
 * call and then return the cached field. Constructors, named <init>, are shown without a return
 * type.
 */
package pritevel.utils.tools.classfile;

import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.collections.Triple;

public class MethodSignature extends MemberReference {
     protected String cachedName=null;
     protected String cachedShortName=null;

     public MethodSignature(Triple t) {
         this(new ClassRef(t.getFirst()), 
              new NameAndType(t.getSecond(), t.getThird()));
     }

     public MethodSignature(ClassRef owner, NameAndType nt) {
	super(owner, nt);
    }

    public String getKindName() {

         if (cachedName!=null) return cachedName;
         MethodDescriptor md = new MethodDescriptor(nameAndType.getType());
         String ret = md.getReturn();
         String pars = md.getParams();
         String name = nameAndType.getName();
         String qualifiedName = owner.getName();
         // For <init> the result is the owner name followed by the parameter text; otherwise it is
         // the return type, a space, owner.name, and then the parameters.
         if (!name.equals("<init>"))
             qualifiedName = ret + " " + qualifiedName + "." + name;
         String res = qualifiedName + pars;
	cachedName = res;
         return res;
    }

    public String getShortSignature() {
         if (cachedShortName!=null) return cachedShortName;
         MethodDescriptor md = new MethodDescriptor(nameAndType.getType());
         String ret = md.getReturn();
         String pars = md.getParams();
         String name = nameAndType.getName();
         String[] splt = NameUtils.split(owner.getName());
         // Constructors use the second element of NameUtils.split on the owner name; other methods
         // use the return type and the bare method name.
         String shortName = splt[1];
         if (!name.equals("<init>"))
             shortName = ret + " " + name;
         String res = shortName + pars;
         cachedShortName = res;
         return res;
    }

     public String getFullName() {
        // For example, owner a.b.C, name run and descriptor ()V give a/b/C.run()V.
        return owner.getName().replace('.', '/') + "." + 
               nameAndType.getName() + nameAndType.getType();
    }

    public boolean isConstructor() {
        return "<init>".equals(nameAndType.getName());
    }

    public String toString() {
        return "method: "+owner+" " + nameAndType;
    }

}
