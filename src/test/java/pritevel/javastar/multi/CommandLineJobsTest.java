package pritevel.javastar.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line jobs, each run as "java ... javastar <flags>" in a child JVM with the flags of
 * the build. Playing needs a licence, which this machine has not: the play tests start the child
 * at BehindLicence, which does what JavaStarMain does after the check. The tests are skipped
 * while the command-line classes are outside the build.
 */
public class CommandLineJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String output;

	private static boolean built(String className) {
		try {
			Class.forName(className, false, CommandLineJobsTest.class.getClassLoader());
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	private static List<String> jvmFlags() throws IOException {
		Properties p = new Properties();
		InputStream in = CommandLineJobsTest.class.getResourceAsStream("/pritevel/javastar/internal/jvm.properties");
		p.load(in);
		in.close();
		return Arrays.asList(p.getProperty("jvmFlags").trim().split("\\s+"));
	}

	/** Runs a child JVM in dir and returns its exit code; its output is left in output. */
	private int run(File dir, String mainClass, String... args) throws Exception {
		return start(dir, mainClass, args).waitFor();
	}

	private Process start(File dir, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(jvmFlags());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path") + File.pathSeparator + dir.getPath());
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		File out = new File(dir, "child.out");
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
			.redirectOutput(out).start();
		return new Waiting(p, out);
	}

	/** A child that is killed when it outlives its time, and whose output is read at its end. */
	private class Waiting extends Process {
		final Process p;
		final File out;

		Waiting(Process p, File out) {
			this.p = p;
			this.out = out;
		}

		public int waitFor() throws InterruptedException {
			boolean ended = p.waitFor(90, TimeUnit.SECONDS);
			if (!ended)
				p.destroyForcibly().waitFor();
			try {
				output = new String(Files.readAllBytes(out.toPath()));
			} catch (IOException e) {
				output = e.toString();
			}
			assertTrue("child still running after 90 s: " + output, ended);
			return p.exitValue();
		}

		public boolean isAlive() { return p.isAlive(); }
		public int exitValue() { return p.exitValue(); }
		public void destroy() { p.destroy(); }
		public java.io.OutputStream getOutputStream() { return p.getOutputStream(); }
		public InputStream getInputStream() { return p.getInputStream(); }
		public InputStream getErrorStream() { return p.getErrorStream(); }
	}

	private void assertPlayed(int expected, int rc) {
		assertEquals(output, expected, rc);
	}

	private static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** A small AWT program and the scripts that play it, compiled into dir as a user would. */
	private File workDir() throws IOException {
		File dir = tmp.newFolder("work");
		File src = tmp.newFolder("src");
		write(src, "demo/Hello.java",
			"package demo;\n" +
			"public class Hello extends java.awt.Frame {\n" +
			"  public Hello() { super(\"Hello\"); add(new java.awt.Button(\"Press\")); pack(); }\n" +
			"  public static void main(String[] args) { new Hello().setVisible(true); }\n" +
			"}\n");
		write(src, "demo/HelloTest.java",
			"package demo;\n" +
			"import pritevel.javastar.lib.JS;\n" +
			"import pritevel.javastar.lib.Script;\n" +
			"public class HelloTest extends Script {\n" +
			"  public String getAppClass() { return \"demo.Hello\"; }\n" +
			"  public String[] getAppArgs() { return new String[0]; }\n" +
			"  public void run() throws Throwable { Hello.main(getAppArgs()); }\n" +
			"  public void play(String[] argv) throws Throwable {\n" +
			"    JS.frame(\"Hello\");\n" +
			"    JS.check(this, argv.length == 0, \"no test arguments\");\n" +
			"  }\n" +
			"}\n");
		write(src, "demo/Boom.java",
			"package demo;\n" +
			"public class Boom extends HelloTest {\n" +
			"  public void play(String[] argv) throws Throwable { throw new IllegalStateException(\"boom\"); }\n" +
			"}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
			"-cp", System.getProperty("java.class.path"),
			new File(src, "demo/Hello.java").getPath(), new File(src, "demo/HelloTest.java").getPath(),
			new File(src, "demo/Boom.java").getPath()));
		return dir;
	}

	@Test(timeout = 120000)
	public void usageVersionAndSysinfoPrintAndExitZero() throws Exception {
		assumeTrue(built("javastar"));
		File dir = tmp.getRoot();
		assertEquals(0, run(dir, "javastar", "-usage"));
		assertTrue(output, output.contains("command line usage:") && output.contains("-archive archivefile"));
		assertEquals(0, run(dir, "javastar", "-version"));
		assertTrue(output, output.contains("JavaStar "));
		assertEquals(0, run(dir, "javastar", "-sysinfo"));
		assertTrue(output, output.contains("java.version = "));
	}

	@Test(timeout = 120000)
	public void archiveZipsTheLogWithItsGoldAndFailFiles() throws Exception {
		assumeTrue(built("javastar"));
		File dir = tmp.getRoot();
		File gold = write(dir, "work/demo/T.gold/t1.props", "#Golden file\na=1\n");
		File fail = write(dir, "res/demo/T.fail/t1.props.f", "#Golden file\na=2\n");
		write(dir, "res/T.log", "MS demo.T\nHresults dir: " + new File(dir, "res").getPath() + File.separator + "\n"
			+ "M- " + gold.getPath() + " " + fail.getPath() + "\nMN 1.1.0.0.0\n");

		assertEquals(0, run(dir, "javastar", "-archive", "hist.zip", "res/T.log"));
		ZipFile zip = new ZipFile(new File(dir, "hist.zip"));
		List<String> names = new ArrayList<String>();
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
			names.add(e.nextElement().getName());
		zip.close();
		assertTrue(names.toString(), names.contains("T.log"));
		assertTrue(names.toString(), names.contains("T.results/demo/T.gold/t1.props"));
		assertTrue(names.toString(), names.contains("T.results/demo/T.fail/t1.props.f"));
	}

	@Test(timeout = 120000)
	public void logToolsFilterSumAndReport() throws Exception {
		assumeTrue(built("javastar"));
		File dir = tmp.getRoot();
		write(dir, "T.log", "MS demo.T\nHresults dir: " + dir.getPath() + "\nMT1000\n"
			+ "XVerification failed\nMN 1.1.0.2.0\nMT4000\n1some output\n");

		assertEquals(0, run(dir, "javastar", "-logfilter", "1X", "T.log"));
		assertEquals("Verification failed\nsome output\n", output.replace("\r", ""));
		assertEquals(0, run(dir, "javastar", "-logsum", "T.log"));
		assertTrue(output, output.contains("Verifications failed: 1") && output.contains("JS.check passed:      2"));
		assertEquals(0, run(dir, "javastar", "-loghtml", "E", "T.log", "T.html"));
		String html = read(new File(dir, "T.html"));
		assertTrue(html, html.contains("<H3>Summary for: demo.T</H3>"));
	}

	@Test(timeout = 120000)
	public void logHtmlShowsTheMillisecondsOfADuration() throws Exception {
		assumeTrue(built("javastar"));
		File dir = tmp.getRoot();
		write(dir, "T.log", "MS demo.T\nHresults dir: " + dir.getPath() + "\nMT1000\nMN 1.1.0.0.0\nMT4005\n");

		assertEquals(0, run(dir, "javastar", "-loghtml", "-", "T.log", "T.html"));
		String html = read(new File(dir, "T.html"));
		assertTrue(html, html.contains("Duration (hh:mm:ss.ms):00:00:03.005<br>"));
	}

	@Test(timeout = 300000)
	public void playAScriptInAChildInOneProcessAndInvisible() throws Exception {
		assumeTrue(built("javastar"));
		File dir = workDir();

		assertPlayed(0, run(dir, BehindLicence.class.getName(), "-play", "-script", "demo.HelloTest",
			"-workdir", dir.getPath(), "-log", "a.log"));
		String log = read(new File(dir, "a.log"));
		assertTrue(log, log.startsWith("MS demo.HelloTest"));
		assertTrue(log, log.contains("\nMN 0.0.0.1.0\n"));
		assertTrue(log, !log.contains(File.pathSeparator + "null" + File.pathSeparator));

		// a failed JS.check sets bit 2, also when played in this process
		assertPlayed(2, run(dir, BehindLicence.class.getName(), "-play", "-1proc", "-script", "demo.HelloTest",
			"-workdir", dir.getPath(), "-log", "b.log", "-testargs", "x"));
		assertTrue(read(new File(dir, "b.log")).contains("\nMN 0.0.0.0.1\n"));

		assertPlayed(0, run(dir, BehindLicence.class.getName(), "-play", "-invisible", "-script", "demo.HelloTest",
			"-workdir", dir.getPath(), "-log", "c.log"));
		assertTrue(read(new File(dir, "c.log")).contains("\nHINVISIBLE mode\n"));

		// a child that cannot be started is a failure, not a pass
		assertPlayed(255, run(dir, BehindLicence.class.getName(), "-play", "-jvm", write(dir, "not-java", "").getPath(),
			"-script", "demo.HelloTest", "-workdir", dir.getPath(), "-log", "d.log"));
	}

	@Test(timeout = 300000)
	public void playAGraphAlongItsFailEdgeAndRefuseACycle() throws Exception {
		assumeTrue(built("javastar"));
		File dir = workDir();
		write(dir, "g.jst", "count=3\n0%data=demo.Boom\n0%pass=2\n0%fail=1\n"
			+ "1%data=demo.HelloTest\n2%data=demo.HelloTest\n");

		// the exception ends node 0 abnormally (bit 4) and the fail edge leads to node 1
		assertPlayed(4, run(dir, BehindLicence.class.getName(), "-play", "-jst", "g.jst",
			"-workdir", dir.getPath(), "-log", "g.log"));
		String log = read(new File(dir, "g.log"));
		assertTrue(log, log.contains("g.jst\":0) demo.Boom\n") && log.contains("\nMX 0.0.0.0.0\n"));
		assertTrue(log, log.contains("g.jst\":1) demo.HelloTest"));
		assertTrue(log, !log.contains("g.jst\":2)"));

		write(dir, "c.jst", "count=1\n0%data=c.jst\n0%nest=yes\n");
		assertEquals(1, run(dir, BehindLicence.class.getName(), "-play", "-jst", "c.jst", "-workdir", dir.getPath()));
		assertTrue(output, output.contains("Error loading c.jst: Cycle detected"));
	}

	@Test(timeout = 300000)
	public void playAScriptWhoseStartThrowsGoesOn() throws Exception {
		assumeTrue(built("javastar"));
		File dir = workDir();
		File src = write(tmp.newFolder("src2"), "demo/NoArgs.java", "package demo;\n"
			+ "public class NoArgs extends HelloTest {\n"
			+ "  public String[] getAppArgs() { throw new IllegalStateException(\"no args\"); }\n"
			+ "  public void play(String[] argv) { }\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
			"-cp", System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), src.getPath()));

		// the failed start is logged and play goes on, instead of waiting for the start for ever
		assertPlayed(0, run(dir, BehindLicence.class.getName(), "-play", "-script", "demo.NoArgs",
			"-workdir", dir.getPath(), "-log", "n.log"));
		assertTrue(read(new File(dir, "n.log")).contains("\nHdemo.Hello.main under test threw an exception.\n"));
	}

	@Test(timeout = 120000)
	public void describeAGraphWhoseBranchesFormACycle() throws Exception {
		assumeTrue(built("javastar"));
		File dir = tmp.getRoot();
		write(dir, "l.jst", "count=2\n0%data=demo.A\n0%pass=1\n1%data=demo.B\n1%fail=0\n");

		assertPlayed(0, run(dir, TestNode.class.getName(), dir.getPath(), "l.jst"));
		assertTrue(output, output.contains("root.S.F: demo.A "));
	}

	@Test(timeout = 120000)
	public void playWithoutLicenceShowsTheErrorAndExitsOne() throws Exception {
		assumeTrue(built("javastar"));
		File dir = workDir();
		Robot robot = new Robot();
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		// other programs' windows may be on the screen, and may repaint when the box takes the focus
		BufferedImage before = robot.createScreenCapture(screen);
		Process p = start(dir, "javastar", "-play", "-script", "demo.HelloTest", "-workdir", dir.getPath());

		// the "Error reading license." box, once it stands still: press its OK button
		Rectangle box = null, last = null;
		for (int i = 0; i < 60 && (box == null || !box.equals(last)); i++) {
			Thread.sleep(500);
			last = box;
			box = centredChange(before, robot.createScreenCapture(screen));
		}
		assertNotNull("no licence error box shown", box);
		robot.mouseMove(box.x + box.width / 2, box.y + box.height - 16);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, p.waitFor());
	}

	/**
	 * The bounds of the changed pixels whose mirror image through the screen's centre changed too,
	 * or null: the box that the dialog centres on the screen, without the other windows' repaints.
	 */
	private static Rectangle centredChange(BufferedImage before, BufferedImage image) {
		Rectangle r = null;
		int w = image.getWidth() - 1, h = image.getHeight() - 1;
		for (int y = 0; y <= h; y += 2)
			for (int x = 0; x <= w; x += 2)
				if (image.getRGB(x, y) != before.getRGB(x, y) && image.getRGB(w - x, h - y) != before.getRGB(w - x, h - y))
					r = (r == null) ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
		return r;
	}
}
