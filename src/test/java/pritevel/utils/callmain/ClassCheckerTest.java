package pritevel.utils.callmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pritevel.utils.io.TextFiles;

public class ClassCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checksMainOfClassesJavac17Wrote() throws Exception {
		File dir = tmp.newFolder("p");
		File ok = new File(dir, "Ok.java");
		TextFiles.writeRaw(ok, "package p; public class Ok { public static void main(String[] a) { System.out.println(\"n=\" + a.length); } }");
		File inst = new File(dir, "Inst.java");
		TextFiles.writeRaw(inst, "package p; public class Inst { public void main(String[] a) { } }");
		File hidden = new File(dir, "Hidden.java");
		TextFiles.writeRaw(hidden, "package p; class Hidden { public static void main(String[] a) { } }");
		String out = tmp.getRoot().getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out,
				ok.getPath(), inst.getPath(), hidden.getPath()));

		String path = tmp.newFolder("empty").getPath() + File.pathSeparator + out;
		assertTrue(ClassChecker.isSuccess(ClassChecker.check(path, "p.Ok", true)));
		assertEquals(-34, ClassChecker.check(path, "p.Inst", true));
		assertEquals(ClassChecker.ERR_NOT_PUBLIC, ClassChecker.check(path, "p.Hidden", true));
		assertEquals(ClassChecker.ERR_NOT_FOUND, ClassChecker.check(path, "p.None", true));
	}
}
