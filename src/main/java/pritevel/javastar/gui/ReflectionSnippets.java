/*
 * Builds a line of Java source that declares a variable and casts into it the object a Finder
 * refers to, and checks whether a named class is non-public. Component references are fetched
 * through the finder code's getValidUnique(), other references through its getReference(). When
 * the runtime class is not public, the class found by ClassHierarchy.findPublicClass is written
 * instead and the real name is added as a trailing comment.
 */
package pritevel.javastar.gui;

import java.awt.Component;

import pritevel.javastar.internal.Finder;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.remote.LocatorPair;
import pritevel.utils.base.LineConstants;
import pritevel.utils.reflect.ClassHierarchy;
import pritevel.utils.reflect.ModifierUtil;

class ReflectionSnippets {



	/** <p>Will create a line of code which assigns to a variable the 
	 *  content of the entity represented by the target</p>
	 *  
	 *  <p>Unless we are dealing with Components the value will usually
	 *  have to be cast appropriately</p>
	 */
	public static String assign(String name, Object target)
	{ 
		Object m=target;		
		
		// A null target and a non-Finder target are both rejected as internal errors, so callers
		// must pass a Finder.
		if ((m==null)||(!(m instanceof Finder)))
		{ throw new JavaStarInternalError("Shouldn't happen"); }
		
		Finder s=(Finder)m;		
		LocatorPair l = null;	 // May become set
		Object ref=s.getReference();
		
		if (ref==null)
		{ throw new JavaStarInternalError("Shouldn't happen"); }
		
		if (ref instanceof Component)
		{			
			Class refClass = ((Component)ref).getClass();
			String qualifiedRefClass = refClass.getName();
			
			boolean isNonPublic = !ModifierUtil.isPublic(refClass);
			
			// If no public class is found, the qualified name is used even though it is
			// non-public.
			Class publicRefClass = ClassHierarchy.findPublicClass(refClass);
			String publicAlternative = (publicRefClass == null)
				? qualifiedRefClass
				: publicRefClass.getName();
			
			// Example: for name "b", a public javax.swing.JButton and getCode() returning "f1",
			// this gives "javax.swing.JButton b = (javax.swing.JButton)(f1.getValidUnique());".
			String snippet = ((isNonPublic)?publicAlternative:qualifiedRefClass)
			                  + " "+name+" = ("+
			                  (isNonPublic?publicAlternative:qualifiedRefClass)+")("+
			                  s.getCode()+".getValidUnique());";
			                  
			if (isNonPublic)
			{
				snippet = snippet+"  /* "+qualifiedRefClass+" is private */";
			}
			
			// The four-space indent and the surrounding line separators let the snippet be
			// appended as a line of its own.
			String javaCode = (LineConstants.LINE_SEPARATOR+"    "+snippet
					+LineConstants.LINE_SEPARATOR);

			return javaCode;
		}	
		else
		{  l=s.getRecord();				
		}				
		
		if (l==null)
		{ throw new JavaStarInternalError("Shouldn't happen"); }
		
		Object o=l.data.Ref;
		
		// A record whose stored reference is null yields null instead of a snippet, so callers
		// must handle a missing line.
		if (o==null)
		{ return null; }
		
		Class outerClass = o.getClass();
		String qualifiedOuterClass = outerClass.getName();
			
		boolean isNonPublic = !ModifierUtil.isPublic(outerClass);
		
		Class publicOuterClass = ClassHierarchy.findPublicClass(outerClass);
		String publicAlternative = (publicOuterClass == null)
			? qualifiedOuterClass
			: publicOuterClass.getName();
		
		String snippet = ((isNonPublic)?publicAlternative:qualifiedOuterClass)
		                  + " "+name+" = ("+
		                  (isNonPublic?publicAlternative:qualifiedOuterClass)+")("+
		                  s.getCode()+".getReference());";
		
		if (isNonPublic)
		{
			snippet = snippet+"  /* "+qualifiedOuterClass+" is private */";
		}
		
		String javaCode = (LineConstants.LINE_SEPARATOR+"    "+snippet
				+LineConstants.LINE_SEPARATOR);

		return javaCode;
	}
	
	
	
	/** <p>Will return true if the named class can be loaded and is not public</p>
	 */
	static boolean isNonPublicClass(String className)
	{ 
		   Class c = null;
		   
		   // A class that cannot be found is reported as false.
		   try
		   { c = Class.forName(className); }
		   catch (ClassNotFoundException cnfe)
		   { return false; }
		   
		   if (c==null)
		   { return false; }
	
		   return !ModifierUtil.isPublic(c);
	}
	
	
}
