package pritevel.javastar.gui;

import java.io.File;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.internal.ClassPathInfo;
import pritevel.javastar.multi.AppletPager;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.SystemProps;

public class ClassPathManager  
{	
	
	/**
	 * Computed once when the class loads; later changes to the Java root are not seen.
	 */
	public static String bootClassPath
	= JavaStarConfig.findJavaRoot()+File.pathSeparator
	     +JavaStarConfig.findClassPathEntry();
	
	public static String defaultClassPath
	  = SystemProps.getUserDir();

	public static ClassPathInfo classPathResolver = new ClassPathInfo(null);

	
	
	/**	 
	 * @return true if both the class file and the source file exist and the
	 *         source file is more recent than the class file.
	 */
	public static boolean isSourceNewer(String src)
	{

		// Refresh first so the lookup uses the current compiler options.
		ClassPathManager.refreshClassPath();	
        ClassPath cp = new ClassPath(JavaToolPaths.ClassPath);
	
        String resolvedName = 
        	AppletPager.appletMode? cp.resolve(src, true)
        	  : cp.find(src, true);

		// Unresolved names and anything not ending in ".class" give false.
		if ((resolvedName==null)||(!resolvedName.endsWith(".class")))
		{ return false; }

		// Right, we've got a really existing class to work with.
		// Now resolve corresponding java file

		String fname         = resolvedName.substring(0, resolvedName.length()-6);
		// The source is looked for beside the class file, e.g. "a/B.class" becomes "a/B.java".
		String correspondingJava = fname+".java";
		
		File classFile = new File(resolvedName);
		File javaFile  = new File(correspondingJava);
	
		if ((!FileAccess.exists(classFile))||(!FileAccess.exists(javaFile)))
		{ return false; }	
		    	
		long classTstamp = FileAccess.lastModified(classFile);
		long javaTstamp  = FileAccess.lastModified(javaFile);
		    	
	    // The check is strictly newer, so equal timestamps give false.
	    return (javaTstamp>classTstamp);
	}	

	
	/** <p>To be invoked before use of ClassPath for resolving the current
	 *  class.</p>
	 */
	public static void refreshClassPath()
	{ setClassPath(OptionsStore.get()); }
	
	
	
	/**
	 *            
	 * @param coms the user options holder which may contain user defined CLASSPATH
	 * entries in the compiler options
	 */	
	public static void setClassPath(CompilerOptions coms)
	{
		String sep = SystemProps.get ("path.separator");
		String userCP = SystemProps.getClassPath();
		
		String compilerCP = ClassPathInfo.getClassPath(coms);
		
		// A classpath from the compiler options replaces the system classpath; the two are not
		// merged.
		userCP =  (compilerCP!=null)? compilerCP : userCP;
	 
		// The order is boot, user dir, then user entries. This overwrites the shared
		// JavaToolPaths.ClassPath for all later lookups.
		JavaToolPaths.ClassPath =      
			   (bootClassPath+sep+defaultClassPath+sep+userCP);
	}




}  //End of class ClassPathManager
