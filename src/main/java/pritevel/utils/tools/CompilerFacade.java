package pritevel.utils.tools;

import java.util.Vector;

import pritevel.utils.tools.compile.CompileError;

/**
 * Chooses between compiling inside this VM (<code>JavacDriver</code>) and
 * compiling in a separate process (<code>JavacRunner</code>).
 */
public class CompilerFacade {

	// when set, compile inside this VM; cleared if the internal compiler classes are missing
	public static boolean internal = false;
	/**
	 * Compiles to a vector of errors, as opposed to a single String.
	 */
	public static Vector compile(String[] source) {
		if (internal) {
			try {
				return JavacDriver.compile(source);
			} catch (NoClassDefFoundError e) {
				internal = false;
			}
		}
		return JavacRunner.compileToVector(source);
	}
	/**
	 * Returns the compiler output as a String.
	 */
	public static String compileOutput(String[] source) {
		if (internal) {
			try {
				return JavacDriver.compileOutput(source);
			} catch (NoClassDefFoundError e) {
				internal = false;
			}
		}
		return JavacRunner.compileOutput(source);
	}	
	/**
	 * Returns the compile errors as an array.
	 */
	public static CompileError[] compileProblems(String[] source) {			
		// If any element is not a CompileError, copyInto throws ArrayStoreException.
		Vector v = compile(source);
		CompileError[] errors= new CompileError[v.size()];
		v.copyInto(errors);
		return errors;
	}
}
