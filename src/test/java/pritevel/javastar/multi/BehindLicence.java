package pritevel.javastar.multi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Child-process main for the play tests: it does what JavaStarMain.main does once the licence
 * check has passed (parse the flags, take the stored defaults, run the program), so that the
 * play jobs can be tried on a machine without a licence. The licence check itself is not touched.
 * Reflection keeps this file compiling while the command-line classes are outside the build.
 */
public class BehindLicence {

	public static void main(String[] args) throws Throwable {
		Class<?> main = Class.forName("pritevel.javastar.internal.JavaStarMain");
		Class<?> config = Class.forName("pritevel.javastar.internal.AppletConfig");
		Class<?> settings = Class.forName("pritevel.javastar.gui.AppSettings");
		Object options = config.getConstructor(String[].class).newInstance((Object) args);
		main.getField("options").set(null, options);
		if (config.getField("oneProcess").getBoolean(options))
			Class.forName("pritevel.javastar.multi.CompilerThread").getField("oneProcess").setBoolean(null, true);
		config.getMethod("applyDefaults", settings).invoke(options, settings.getConstructor(boolean.class).newInstance(true));
		Method runProgram = main.getDeclaredMethod("runProgram");
		runProgram.setAccessible(true);
		try {
			runProgram.invoke(null);
		} catch (InvocationTargetException e) {
			// as JavaStarMain reports a failed start
			System.err.println(e.getCause().getMessage());
			System.exit(1);
		}
	}
}
