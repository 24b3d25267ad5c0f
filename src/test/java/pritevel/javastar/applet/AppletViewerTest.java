package pritevel.javastar.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An applet page played in JSAppletViewer (with the sun.applet stand-ins of stubs/) in a JVM of
 * its own, as the tool starts applet targets.
 */
public class AppletViewerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The java command with the build's JVM flags and class path, for the given main class. */
  static List<String> java(String main) throws Exception
  {
    Properties p = new Properties();
    InputStream in = JSAppletViewer.class.getResourceAsStream("/pritevel/javastar/internal/jvm.properties");
    p.load(in);
    in.close();
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.addAll(Arrays.asList(p.getProperty("jvmFlags").trim().split("\\s+")));
    cmd.add("-cp");
    cmd.add(new File(JSAppletViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
      + File.pathSeparator
      + new File(AppletViewerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    cmd.add(main);
    return cmd;
  }

  /** Runs the command in dir to its end; its output goes to the file. */
  static int run(List<String> cmd, File out, File dir) throws Exception
  {
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
    if (!p.waitFor(120, TimeUnit.SECONDS)) {
      p.destroyForcibly();
      return -1;
    }
    return p.exitValue();
  }

  static void write(File f, String text) throws Exception
  {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /**
   * The applet may read its own code base, but not other files, and may not end the VM; the
   * viewer ends it when its window closes.
   */
  @Test(timeout = 90000)
  public void appletIsHeldToItsSandbox() throws Exception
  {
    File cb = tmp.newFolder("sandbox");
    write(new File(cb, "own.txt"), "own");
    File other = tmp.newFile("other.txt");
    File src = new File(cb, "SandboxApplet.java");
    write(src, "public class SandboxApplet extends java.applet.Applet {\n"
      + "  static void tryIt(String what, Runnable r) {\n"
      + "    try { r.run(); System.out.println(what + \" allowed\"); } catch (SecurityException e) { System.out.println(what + \" denied\"); }\n"
      + "  }\n"
      + "  public void start() {\n"
      + "    tryIt(\"own\", () -> new java.io.File(getParameter(\"own\")).length());\n"
      + "    tryIt(\"other\", () -> new java.io.File(getParameter(\"other\")).length());\n"
      + "    tryIt(\"exit\", () -> System.exit(3));\n"
      + "    java.awt.EventQueue.invokeLater(() -> { java.awt.Frame f = (java.awt.Frame) getParent();\n"
      + "      f.dispatchEvent(new java.awt.event.WindowEvent(f, java.awt.event.WindowEvent.WINDOW_CLOSING)); });\n"
      + "  }\n"
      + "}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, new java.io.ByteArrayOutputStream(), "-nowarn", "-d", cb.getPath(), src.getPath()));
    File page = new File(cb, "page.html");
    write(page, "<applet code=SandboxApplet width=100 height=50><param name=own value=\"" + new File(cb, "own.txt")
      + "\"><param name=other value=\"" + other + "\"></applet>");
    File out = tmp.newFile("sandbox-out.txt");
    List<String> cmd = java(JSAppletViewer.class.getName());
    cmd.add(page.getPath());
    int rc = run(cmd, out, cb);
    String text = new String(java.nio.file.Files.readAllBytes(out.toPath()));
    assertEquals(text, 0, rc);
    assertTrue(text, text.contains("own allowed") && text.contains("other denied") && text.contains("exit denied"));
  }

  /**
   * A recorded-style script whose application is JSAppletViewer and its page, played as
   * "javastar -play -script" plays it (from behind the licence check, as in CommandLineJobsTest):
   * it finds the applet with JS.applet, reads the label its param set, and clicks in it.
   */
  @Test(timeout = 180000)
  public void scriptFindsAndClicksAnAppletInAPage() throws Exception
  {
    File dir = tmp.newFolder("work");
    File cb = new File(dir, "cb");
    cb.mkdirs();
    File applet = new File(cb, "ClickApplet.java");
    write(applet, "import java.awt.*; import java.awt.event.*;\n"
      + "public class ClickApplet extends java.applet.Applet {\n"
      + "  public void init() {\n"
      + "    setLayout(new BorderLayout());\n"
      + "    final Label label = new Label(getParameter(\"Greeting\"));\n"
      + "    add(BorderLayout.NORTH, label);\n"
      + "    addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent e) { label.setText(\"clicked at \" + e.getX() + \",\" + e.getY()); } });\n"
      + "  }\n"
      + "}\n");
    File page = new File(dir, "page.html");
    write(page, "<html><body>\n<APPLET CODE=\"ClickApplet.class\" codebase=cb width=200 height=100>\n"
      + "<param name=greeting value='hi there'>\n</APPLET>\n</body></html>\n");
    File src = tmp.newFolder("src");
    File script = new File(src, "AppletClick.java");
    write(script, "package demo;\n"
      + "import pritevel.javastar.lib.*;\n"
      + "public class AppletClick extends Script {\n"
      + "  static String[] Args = { \"" + page.getPath() + "\" };\n"
      + "  public String[] getAppArgs() { return Args; }\n"
      + "  public String getAppClass() { return \"pritevel.javastar.applet.JSAppletViewer\"; }\n"
      + "  public void run() throws Throwable { pritevel.javastar.applet.JSAppletViewer.main(Args); }\n"
      + "  public void play(String[] argv) throws Throwable {\n"
      + "    JSComponent a = JS.applet(\"ClickApplet\", 0);\n"
      + "    JS.check(this, a.member(\"java.awt.Label\").readString().equals(\"hi there\"), \"param\");\n"
      + "    a.multiClick(20, 60, java.awt.event.InputEvent.BUTTON1_MASK, 1);\n"
      + "    JS.check(this, a.member(\"java.awt.Label\").readString().equals(\"clicked at 20,60\"), \"click\");\n"
      + "  }\n"
      + "}\n");
    String cp = System.getProperty("java.class.path");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, new java.io.ByteArrayOutputStream(), "-nowarn",
      "-d", cb.getPath(), applet.getPath()));
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, new java.io.ByteArrayOutputStream(), "-nowarn",
      "-d", dir.getPath(), "-cp", cp, script.getPath()));

    File out = tmp.newFile("out.txt");
    List<String> cmd = java("pritevel.javastar.multi.BehindLicence");
    cmd.addAll(Arrays.asList("-play", "-script", "demo.AppletClick", "-workdir", dir.getPath(), "-log", "a.log"));
    int rc = run(cmd, out, dir);
    String text = new String(java.nio.file.Files.readAllBytes(out.toPath()));
    String log = new String(java.nio.file.Files.readAllBytes(new File(dir, "a.log").toPath()));
    assertEquals(text + log, 0, rc);
    assertTrue(log, log.contains("\nMN 0.0.0.2.0\n"));
  }

  /**
   * "javastar -fserve" serves this machine's files; startstar (a FileServerApplet) in a page in
   * JSAppletViewer reaches it at the page's own host and plays its TARGET script, whose file and
   * log go through the server: they land in the server's directory.
   */
  @Test(timeout = 180000)
  public void startstarPlaysAScriptWithItsFilesOnTheFileServer() throws Exception
  {
    File dir = tmp.newFolder("page");
    File served = tmp.newFolder("served");
    File src = new File(dir, "FileWork.java");
    write(src, "package demo;\n"
      + "import pritevel.javastar.lib.*;\n"
      + "import pritevel.utils.file.PathFile;\n"
      + "public class FileWork extends Script {\n"
      + "  public String[] getAppArgs() { return new String[0]; }\n"
      + "  public String getAppClass() { return null; }\n"
      + "  public void run() { }\n"
      + "  public void play(String[] argv) throws Throwable {\n"
      + "    PathFile f = new PathFile(\"note.txt\");\n"
      + "    f.writeString(\"written by the applet\");\n"
      + "    JS.check(this, f.readText().equals(\"written by the applet\"), \"read back\");\n"
      + "  }\n"
      + "}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, new java.io.ByteArrayOutputStream(), "-nowarn",
      "-d", dir.getPath(), "-cp", System.getProperty("java.class.path"), src.getPath()));
    File page = new File(dir, "page.html");
    write(page, "<applet code=startstar width=300 height=200>\n"
      + "<param name=TARGET value=demo.FileWork>\n<param name=LOG value=fw.log>\n</applet>\n");

    File serverOut = tmp.newFile("server.txt");
    List<String> serve = java("javastar");
    serve.add("-fserve");
    Process server = new ProcessBuilder(serve).directory(served).redirectErrorStream(true)
      .redirectOutput(serverOut).start();
    server.getOutputStream().close();
    try {
      for (int tries = 0; ; tries++) {
        try {
          new java.net.Socket("localhost", 38803).close();
          break;
        } catch (java.io.IOException ex) {
          assertTrue(new String(java.nio.file.Files.readAllBytes(serverOut.toPath())), server.isAlive() && tries < 100);
          Thread.sleep(200);
        }
      }
      File out = tmp.newFile("viewer.txt");
      List<String> cmd = java(JSAppletViewer.class.getName());
      cmd.set(cmd.indexOf("-cp") + 1, cmd.get(cmd.indexOf("-cp") + 1) + File.pathSeparator + dir);
      cmd.add(page.getPath());
      int rc = run(cmd, out, dir);
      String text = new String(java.nio.file.Files.readAllBytes(out.toPath()));
      assertEquals(text, 0, rc);
      assertEquals("written by the applet", new String(java.nio.file.Files.readAllBytes(new File(served, "note.txt").toPath())));
      String log = new String(java.nio.file.Files.readAllBytes(new File(served, "fw.log").toPath()));
      assertTrue(log, log.contains("\nMN 0.0.0.1.0\n"));
      assertTrue(!new File(dir, "note.txt").exists());
    } finally {
      server.destroy();
      server.waitFor(10, TimeUnit.SECONDS);
    }
  }
}
