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

import org.junit.After;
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
  public static List<String> java(String main, String... args) throws Exception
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
    cmd.addAll(Arrays.asList(args));
    return cmd;
  }

  /** Runs the command in dir to its end; its output goes to the file. */
  static int run(List<String> cmd, File out, File dir) throws Exception
  {
    return end(new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start());
  }

  /** Waits for the process to end; -1 if it has not in 120 s. */
  static int end(Process p) throws Exception
  {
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
    String text = read(out);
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
    String text = read(out);
    String log = read(new File(dir, "a.log"));
    assertEquals(text + log, 0, rc);
    assertTrue(log, log.contains("\nMN 0.0.0.2.0\n"));
  }

  /** The file server of the test, if it started one. */
  Process server;

  @After
  public void stopServer() throws Exception
  {
    if (server != null) {
      server.destroy();
      server.waitFor(10, TimeUnit.SECONDS);
    }
  }

  /** Starts "javastar -fserve" in the directory and waits until it takes connections. */
  void serve(File served) throws Exception
  {
    File serverOut = tmp.newFile();
    server = new ProcessBuilder(java("javastar", "-fserve")).directory(served).redirectErrorStream(true)
      .redirectOutput(serverOut).start();
    server.getOutputStream().close();
    for (int tries = 0; ; tries++) {
      try {
        new java.net.Socket("localhost", pritevel.utils.file.Server.DEFAULT_PORT).close();
        return;
      } catch (java.io.IOException ex) {
        assertTrue(read(serverOut), server.isAlive() && tries < 100);
        Thread.sleep(200);
      }
    }
  }

  /** Starts JSAppletViewer on the page in dir, with dir on its class path. */
  static Process view(File dir, String page, File out) throws Exception
  {
    List<String> cmd = java(JSAppletViewer.class.getName(), page);
    cmd.set(cmd.indexOf("-cp") + 1, cmd.get(cmd.indexOf("-cp") + 1) + File.pathSeparator + dir);
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
  }

  /** A page in dir with startstar playing the target to the log; more is put after its tag. */
  static String startstar(File dir, String target, String log, String more) throws Exception
  {
    write(new File(dir, "page.html"), "<applet code=startstar width=300 height=200>\n<param name=TARGET value="
      + target + ">\n<param name=LOG value=" + log + ">\n</applet>\n" + more);
    return "page.html";
  }

  static void compile(File dir, File src, String text) throws Exception
  {
    write(src, text);
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, new java.io.ByteArrayOutputStream(), "-nowarn",
      "-d", dir.getPath(), "-cp", System.getProperty("java.class.path"), src.getPath()));
  }

  static String read(File f) throws Exception
  {
    return new String(java.nio.file.Files.readAllBytes(f.toPath()));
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
    compile(dir, new File(dir, "FileWork.java"), "package demo;\n"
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
    serve(served);
    File out = tmp.newFile("viewer.txt");
    int rc = end(view(dir, startstar(dir, "demo.FileWork", "fw.log", ""), out));
    assertEquals(read(out), 0, rc);
    assertEquals("written by the applet", read(new File(served, "note.txt")));
    String log = read(new File(served, "fw.log"));
    assertTrue(log, log.contains("\nMN 0.0.0.1.0\n"));
    assertTrue(!new File(dir, "note.txt").exists());
  }

  /** A TARGET script only in the served directory: the one played is the one whose run() started the program. */
  @Test(timeout = 180000)
  public void startstarStartsTheProgramOfAServedScript() throws Exception
  {
    File dir = tmp.newFolder("page");
    File served = tmp.newFolder("served");
    compile(served, new File(dir, "Starts.java"), "package demo;\n"
      + "public class Starts extends pritevel.javastar.lib.Script {\n"
      + "  public String[] getAppArgs() { return new String[0]; }\n"
      + "  public String getAppClass() { return null; }\n"
      + "  public void run() { new java.awt.Frame(\"Started\").setVisible(true); }\n"
      + "  public void play(String[] argv) { pritevel.javastar.lib.JS.frame(\"Started\"); }\n"
      + "}\n");
    serve(served);
    File out = tmp.newFile("viewer.txt");
    int rc = end(view(dir, startstar(dir, "demo.Starts", "st.log", ""), out));
    assertEquals(read(out) + read(new File(served, "st.log")), 0, rc);
  }

  /**
   * startstar started before the file server shows Try Again (an applet beside it tells where);
   * pressed once the server runs, it plays the target to its end.
   */
  @Test(timeout = 180000)
  public void tryAgainPlaysOnceTheServerRuns() throws Exception
  {
    File dir = tmp.newFolder("page");
    File served = tmp.newFolder("served");
    compile(dir, new File(dir, "Press.java"), "package demo;\n"
      + "public class Press extends pritevel.javastar.lib.Script {\n"
      + "  public String[] getAppArgs() { return new String[0]; }\n"
      + "  public String getAppClass() { return null; }\n"
      + "  public void run() { java.awt.Frame f = new java.awt.Frame(\"Press\"); f.add(new java.awt.Button(\"Push\")); f.pack(); f.setVisible(true); }\n"
      + "  public void play(String[] argv) { pritevel.javastar.lib.JS.frame(\"Press\").button(\"Push\").action(); }\n"
      + "}\n");
    compile(dir, new File(dir, "Beside.java"), "public class Beside extends java.applet.Applet {\n"
      + "  public void start() {\n"
      + "    getParent().setLocation(400, 400);\n"
      + "    java.awt.Component b = ((java.awt.Container) getAppletContext().getApplets().nextElement()).getComponent(1);\n"
      + "    System.out.println(\"Try Again at \" + (b.getLocationOnScreen().x + 20) + \" \" + (b.getLocationOnScreen().y + 10));\n"
      + "  }\n"
      + "}\n");
    File out = tmp.newFile("viewer.txt");
    Process viewer = view(dir, startstar(dir, "demo.Press", "p.log", "<applet code=Beside width=100 height=50></applet>\n"), out);
    for (int tries = 0; !read(out).contains("Try Again at "); tries++) {
      assertTrue(read(out), viewer.isAlive() && tries < 100);
      Thread.sleep(200);
    }
    serve(served);
    String[] at = read(out).split("Try Again at ")[1].trim().split("\\s+");
    java.awt.Robot robot = new java.awt.Robot();
    robot.mouseMove(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
    robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
    int rc = end(viewer);
    assertEquals(read(out) + read(new File(served, "p.log")), 0, rc);
  }

  /** startstar with a TARGET that names no class: the error is in the served log. */
  @Test(timeout = 180000)
  public void aWrongTargetIsInTheServedLog() throws Exception
  {
    File dir = tmp.newFolder("page");
    File served = tmp.newFolder("served");
    serve(served);
    File out = tmp.newFile("viewer.txt");
    assertEquals(read(out), 255, end(view(dir, startstar(dir, "demo.NoSuch", "ns.log", ""), out)));
    String log = read(new File(served, "ns.log"));
    assertTrue(log, log.contains("Class demo.NoSuch not found"));
  }
}
