package pritevel.utils.classnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pritevel.utils.file.ClassFileRef;
import pritevel.utils.io.TextFiles;

public class ClassNamesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void namesAndRootsOfChosenClassAndSourceFiles() throws Exception {
		File root = tmp.newFolder("classes");
		File src = new File(tmp.newFolder("src", "p", "q"), "C.java");
		TextFiles.writeRaw(src, "/* package not.this; */\n// header\npackage p.q;\npublic class C { String s = \"a\" + this; }\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", root.getPath(), src.getPath()));
		File cls = new File(root, "p/q/C.class");

		assertEquals("p.q.C", ClassNameResolver.getClassName(cls));
		assertEquals("p.q.C", ClassNameResolver.getClassName(src));
		assertEquals("p.q.C", ClassNameResolver.getClassName(new ClassFileRef(root.getPath(), "p/q/C.class")));
		assertEquals(root.getAbsoluteFile(), PackageRoot.getEntry(cls));
		assertEquals(src.getParentFile().getParentFile().getParentFile(), PackageRoot.getEntry(src));

		assertNull(PackageRoot.getEntry(cls, "r.q.C"));
		assertNull(ClassNameResolver.getClassName(new File(root, "p/q/Missing.class")));
		assertNull(ClassNameResolver.getClassName(new File(root, "notes.txt")));
	}
}
