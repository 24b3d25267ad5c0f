package pritevel.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pritevel.utils.tools.compile.CompileError;

public class CompilerRunnerTest {
	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test(timeout = 60000)
	public void compilesCleanSourceAndReportsErrorsByLine() throws Exception {
		File dir = Files.createTempDirectory("javac").toFile();
		File good = write(dir, "Good.java", "public class Good {\n  String s = \"a\" + 1;\n}\n");
		File bad = write(dir, "Bad.java", "public class Bad {\n  void f() {\n    undefined();\n  }\n"
				+ "  int g() { return \"x\"; }\n}\n");

		// ScriptLauncher passes a null compiler path when none is configured.
		assertEquals("", CompilerRunner.runJavac(null, null, null, dir.getPath(),
				new String[] { good.getPath() }));
		assertTrue(new File(dir, "Good.class").exists());

		String out = CompilerRunner.runJavac(null, null, null, dir.getPath(), new String[] { bad.getPath() });
		CompileError[] errors = JavacRunner.errorsFromOutput(out, bad.getPath());
		assertEquals(out, 2, errors.length);
		assertEquals(3, errors[0].line());
		assertEquals("cannot find symbol", errors[0].message());
		assertEquals(-1, errors[0].getSection());
		assertTrue(errors[0].isError());
		assertEquals(5, errors[1].line());
		assertTrue(errors[1].message(), errors[1].message().startsWith("incompatible types"));
	}

	@Test
	public void singleUnrecognizedFailureLineIsAnError() throws Exception {
		File dir = Files.createTempDirectory("javac").toFile();
		File src = write(dir, "A.java", "public class A {}\n");
		CompileError[] errors = JavacRunner.errorsFromOutput("javac: invalid flag: -foo\n", src.getPath());
		assertEquals(1, errors.length);
		assertTrue(errors[0].message(), errors[0].message().indexOf("invalid flag") != -1);
	}
}
