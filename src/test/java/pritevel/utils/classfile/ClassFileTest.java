package pritevel.utils.classfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import pritevel.utils.tools.classfile.ClassFile3;
import pritevel.utils.tools.classfile.ClassRepository;
import pritevel.utils.tools.classlookup.ClassLocator;

public class ClassFileTest {
	/** Compiled by JDK 17: the string concatenation gives invokedynamic pool entries. */
	public static class Sample {
		static int firstLine;

		public static void main(String[] args) {
			firstLine = new Throwable().getStackTrace()[0].getLineNumber();
			System.out.println("args: " + args.length);
		}
	}

	static final String NAME = Sample.class.getName();

	static byte[] sampleBytes() throws Exception {
		InputStream in = Sample.class.getResourceAsStream("ClassFileTest$Sample.class");
		byte[] b = in.readAllBytes();
		in.close();
		assertTrue(new String(b, "ISO-8859-1").contains("makeConcatWithConstants"));
		return b;
	}

	@Test
	public void classFileLoadsJdk17ClassWithLineTable() throws Throwable {
		sampleBytes();
		// ClassPathInfo.checkInheritance loads through ClassLocator the same way.
		ClassLocator.setClassPath(new File(Sample.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		ClassFile cf = ClassFile.load(NAME);
		assertEquals("java.lang.Object", cf.getSuperName());
		Sample.main(new String[0]);
		ClassMember[] methods = cf.getMethodMembers();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals("main")) {
				LineRanges lines = new MethodImpl(methods[i]).getLineNumberTable();
				assertEquals(Sample.firstLine, lines.getLine(0));
				return;
			}
		}
		throw new AssertionError("main not found");
	}

	@Test
	public void classFile3FindsPublicStaticMain() throws Exception {
		// ClassChecker.check reads the class this way and decodes the main-method code.
		ClassFile3 cf = new ClassFile3(new ByteArrayInputStream(sampleBytes()));
		assertEquals(NAME, cf.getClassName());
		assertEquals("java.lang.Object", cf.getSuperName());
		assertEquals(-33, cf.getClassInfo().getMainMethodCode());
	}

	@Test
	public void lineRangesSortsUnorderedStarts() {
		LineRanges r = new LineRanges(new int[] { 9, 0, 5 }, new int[] { 12, 10, 11 });
		assertEquals(11, r.getLine(7));
		assertEquals(10, r.getLine(0));
		assertEquals(12, r.getLine(40));
	}

	@Test
	public void classRepositoryKeepsReadingAJarAfterABadEntry() throws Exception {
		File jar = File.createTempFile("repo", ".jar");
		jar.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		zip.putNextEntry(new ZipEntry("a/Bad.class"));
		zip.write("not a class".getBytes("ISO-8859-1"));
		zip.putNextEntry(new ZipEntry(NAME.replace('.', '/') + ".class"));
		zip.write(sampleBytes());
		zip.close();
		ClassRepository repo = new ClassRepository(jar.getPath(), 6);
		assertTrue(Arrays.asList(repo.getClassNames()).contains(NAME));
	}
}
