package pritevel.javastar.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pritevel.javastar.applet.AppletViewerTest;
import pritevel.javastar.awtsnapshot.ComponentSnapshot;
import pritevel.javastar.gui.ResultsViewer;
import pritevel.javastar.gui.ScrollTextPane;
import pritevel.javastar.gui.TextButton;
import pritevel.javastar.multi.BehindLicence;

/**
 * Archives and the Results viewer on the log of a real run of demo.Mixed: a failed gold-file
 * comparison, a passed check, a failed and a passed check, a comparison with a missing gold file
 * (an error), and a passed check.
 */
public class ArchiveAndViewerTest {

	static File dir;

	static void write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@BeforeClass
	public static void play() throws Exception {
		dir = Files.createTempDirectory("hist").toFile();
		write("src/demo/Hello.java", "package demo;\npublic class Hello extends java.awt.Frame {\n"
			+ "  public Hello() { super(\"Hello\"); add(new java.awt.Label(\"Ready\")); pack(); }\n"
			+ "  public static void main(String[] a) { new Hello().setVisible(true); }\n}\n");
		write("src/demo/Mixed.java", "package demo;\nimport pritevel.javastar.lib.JS;\n"
			+ "public class Mixed extends pritevel.javastar.lib.Script {\n"
			+ "  public String getAppClass() { return \"demo.Hello\"; }\n"
			+ "  public String[] getAppArgs() { return new String[0]; }\n"
			+ "  public void run() { Hello.main(getAppArgs()); }\n"
			+ "  public void play(String[] argv) {\n"
			+ "    JS.frame(\"Hello\").member(\"java.awt.Label\").verifyWithFile(this, gold() + \"label.props\", \"\");\n"
			+ "    JS.check(this, true, \"after verify\");\n    JS.check(this, false, \"first\");\n"
			+ "    JS.check(this, true, \"second\");\n"
			+ "    JS.frame(\"Hello\").member(\"java.awt.Label\").verifyWithFile(this, gold() + \"missing.props\", \"\");\n"
			+ "    JS.check(this, true, \"third\");\n  }\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), "-cp",
			System.getProperty("java.class.path"), dir + "/src/demo/Hello.java", dir + "/src/demo/Mixed.java"));
		// the gold file: the label's snapshot with another text
		Frame frame = new Frame("Hello");
		Label label = new Label("Other");
		frame.add(label);
		frame.pack();
		frame.setVisible(true);
		while (!label.isShowing()) Thread.sleep(50);
		Properties gold = ComponentSnapshot.componentProperties(label, false, false, true);
		frame.dispose();
		new File(dir, "demo/Mixed.gold").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "demo/Mixed.gold/label.props"));
		gold.store(out, "gold");
		out.close();

		List<String> cmd = AppletViewerTest.java(BehindLicence.class.getName(), "-play", "-script", "demo.Mixed",
			"-workdir", dir.getPath(), "-log", "Mixed.log", "-timeout", "1");
		cmd.set(cmd.indexOf("-cp") + 1, cmd.get(cmd.indexOf("-cp") + 1) + File.pathSeparator + dir);
		Process child = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(dir, "child.out")).start();
		assertTrue(child.waitFor(90, TimeUnit.SECONDS));
		assertTrue(read("Mixed.log"), read("Mixed.log").contains("\nMN 0.1.1.3.1\n"));
	}

	@AfterClass
	public static void dispose() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	static List<String> entries(String zip) throws Exception {
		ZipFile z = new ZipFile(new File(dir, zip));
		List<String> names = new ArrayList<String>();
		for (java.util.zip.ZipEntry e : Collections.list(z.entries())) names.add(e.getName());
		z.close();
		return names;
	}

	/** javastar -archive hist.zip Mixed.log */
	@Test(timeout = 60000)
	public void archiveEntriesKeepThePackageDirectory() throws Exception {
		assertTrue(ResultZipper.processAll(new File(dir, "cli.zip").getPath(), new String[] {new File(dir, "Mixed.log").getPath()}));
		List<String> names = entries("cli.zip");
		assertTrue(names.toString(), names.contains("Mixed.results/demo/Mixed.gold/label.props"));
		assertTrue(names.toString(), names.contains("Mixed.results/demo/Mixed.fail/label.props.f"));
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((TextButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(final Component c) {
		EventQueue.invokeLater(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Results viewer > Archive... on the existing hist.zip, Apply, then the given choice. */
	static void archiveAgain(String choice) throws Exception {
		ArchiveDialog d = new ArchiveDialog(dir.getPath(), "Mixed.log");
		d.archiveNameField.setText("hist");
		d.show();
		click(d.applyButton);
		TextButton button = null;
		for (int i = 0; i < 100 && button == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, TextButton.class, choice) != null) button = find(w, TextButton.class, choice);
		click(button);
		for (int i = 0; i < 100 && !d.applyButton.isEnabled(); i++) Thread.sleep(100);
		d.dispose();
	}

	@Test(timeout = 60000)
	public void appendAndOverwriteEntryKeepTheOtherEntries() throws Exception {
		Files.copy(new File(dir, "Mixed.log").toPath(), new File(dir, "Other.log").toPath(), StandardCopyOption.REPLACE_EXISTING);
		ResultZipper.processAll(new File(dir, "hist.zip").getPath(), new String[] {new File(dir, "Other.log").getPath()});
		archiveAgain("Append to archive");
		assertTrue(entries("hist.zip").toString(), entries("hist.zip").containsAll(Arrays.asList("Other.log", "Mixed.log",
			"Other.results/demo/Mixed.fail/label.props.f", "Mixed.results/demo/Mixed.fail/label.props.f")));
		archiveAgain("Overwrite entry");
		assertTrue(entries("hist.zip").toString(), entries("hist.zip").containsAll(Arrays.asList("Other.log", "Mixed.log",
			"Other.results/demo/Mixed.fail/label.props.f", "Mixed.results/demo/Mixed.fail/label.props.f")));
	}

	@Test(timeout = 60000)
	public void viewerLabelsEachResultAsItsLogLine() throws Exception {
		ResultsViewer viewer = new ResultsViewer();
		viewer.build(dir.getPath(), "Mixed.log");
		ScrollTextPane pane = find(viewer, ScrollTextPane.class, null);
		for (int i = 0; i < 100 && !pane.getText().contains("third"); i++) Thread.sleep(100);
		String[] lines = pane.getText().trim().split("\n");
		String[] labels = {"FAILED:", "PASSED: ::Check \"after verify\" passed.", "FAILED: ::Check \"first\" failed!",
			"PASSED: ::Check \"second\" passed.", "ERROR: java.io.FileNotFoundException", "PASSED: ::Check \"third\" passed."};
		assertEquals(pane.getText(), labels.length, lines.length);
		for (int i = 0; i < labels.length; i++)
			assertTrue(pane.getText(), lines[i].trim().startsWith(labels[i]));
		viewer.dispose();
	}
}
