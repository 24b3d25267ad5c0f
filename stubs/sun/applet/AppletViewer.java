/*
 * Stand-in for the applet viewer the JDK shipped as sun.applet.AppletViewer until JDK 8 (JDK 9+
 * no longer has it). It lives in stubs/, the folder of small working replacements for outside
 * code that can't be had, and holds only what pritevel.javastar.applet.JSAppletViewer uses:
 * main reads the <applet> and <param> tags of each HTML page named on the command line, loads
 * each applet's class from its code base, gives it an AppletStub and an AppletContext, and runs
 * init and start in a Frame.
 */
package sun.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One viewer window per applet; the window is the applet's stub and context.
 */
public class AppletViewer
  extends    Frame
  implements AppletStub, AppletContext
{

  /** The open viewers, for getApplets and for ending the VM when the last one closes. */
  static Vector viewers = new Vector();

  /** Streams the applets of this VM share by key (setStream/getStream). */
  static Map streams = new HashMap();

  URL documentBase;
  URL codeBase;
  /** The tag's attributes and its params, by lower-case name (HTML names ignore case). */
  Map params;
  Applet applet;
  boolean active;
  Label status = new Label();

  AppletViewer(URL documentBase, Map params) throws Exception
  {
    super("Applet Viewer: " + params.get("code"));
    this.documentBase = documentBase;
    this.params = params;
    String base = (String) params.get("codebase");
    codeBase = new URL(documentBase, base == null ? "." : (base.endsWith("/") ? base : base + "/"));

    Vector urls = new Vector();
    urls.addElement(codeBase);
    String archive = (String) params.get("archive");
    if (archive != null)
      for (StringTokenizer t = new StringTokenizer(archive, ", "); t.hasMoreTokens();)
        urls.addElement(new URL(codeBase, t.nextToken()));
    Loader loader = new Loader((URL[]) urls.toArray(new URL[urls.size()]), codeBase);

    String code = (String) params.get("code");
    if (code.endsWith(".class"))
      code = code.substring(0, code.length() - 6);
    applet = (Applet) loader.loadClass(code.replace('/', '.')).getDeclaredConstructor().newInstance();
    applet.setStub(this);

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, applet);
    add(BorderLayout.SOUTH, status);
    applet.setSize(size("width", 200), size("height", 200));
    applet.setPreferredSize(applet.getSize());
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { close(); }
    });
  }

  int size(String name, int otherwise)
  {
    try {return Integer.parseInt(((String) params.get(name)).trim());
    } catch (Exception ex) {return otherwise;}
  }

  /** Runs the applet: init, then start in the shown window. */
  void run()
  {
    viewers.addElement(this);
    applet.init();
    pack();
    setVisible(true);
    active = true;
    applet.start();
    showStatus("Applet started.");
  }

  /** Stops and destroys the applet and closes its window; the last window ends the VM. */
  void close()
  {
    active = false;
    applet.stop();
    applet.destroy();
    dispose();
    viewers.removeElement(this);
    if (viewers.isEmpty())
      System.exit(0);
  }


  /**
   * Shows the applets of each page: an argument is a URL or a file name. Options (such as
   * -nosecurity: this viewer installs no security manager) are skipped.
   */
  public static void main(String[] args)
  {
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-"))
        continue;
      try {
        URL page;
        try {page = new URL(args[i]);
        } catch (MalformedURLException ex) {page = new File(args[i]).getAbsoluteFile().toURI().toURL();}
        Vector tags = readApplets(page);
        for (int j = 0; j < tags.size(); j++)
          new AppletViewer(page, (Map) tags.elementAt(j)).run();
      } catch (Exception ex) {
        System.err.println("AppletViewer: " + args[i] + ": " + ex);
        ex.printStackTrace();
      }
    }
  }

  /**
   * The <applet> tags of the page, each as a map of its attributes and its <param> names to
   * values, names in lower case.
   */
  static Vector readApplets(URL page) throws Exception
  {
    InputStream in = page.openStream();
    String text;
    try {text = new String(in.readAllBytes(), "ISO-8859-1");
    } finally {in.close();}

    Vector tags = new Vector();
    Map current = null;
    int at = 0;
    while ((at = text.indexOf('<', at)) >= 0) {
      int end = text.indexOf('>', at);
      if (end < 0)
        break;
      String tag = text.substring(at + 1, end).trim();
      at = end + 1;
      String name = tag.split("[\\s/]", 2)[0].toLowerCase();
      if (name.equals("applet"))
        tags.addElement(current = attributes(tag));
      else if (name.equals("/applet"))
        current = null;
      else if (name.equals("param") && current != null) {
        Map param = attributes(tag);
        if (param.get("name") != null)
          current.put(((String) param.get("name")).toLowerCase(), param.get("value"));
      }
    }
    return tags;
  }

  /** The attributes of a tag's text (without its brackets): name=value, the value quoted or not. */
  static Map attributes(String tag)
  {
    Map out = new HashMap();
    int i = tag.split("[\\s/]", 2)[0].length();
    int n = tag.length();
    while (i < n) {
      while (i < n && (Character.isWhitespace(tag.charAt(i)) || tag.charAt(i) == '/'))
        i++;
      int start = i;
      while (i < n && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i)))
        i++;
      String name = tag.substring(start, i).toLowerCase();
      while (i < n && Character.isWhitespace(tag.charAt(i)))
        i++;
      String value = "";
      if (i < n && tag.charAt(i) == '=') {
        i++;
        while (i < n && Character.isWhitespace(tag.charAt(i)))
          i++;
        if (i < n && (tag.charAt(i) == '"' || tag.charAt(i) == '\'')) {
          int close = tag.indexOf(tag.charAt(i), i + 1);
          if (close < 0)
            close = n;
          value = tag.substring(i + 1, close);
          i = close + 1;
        } else {
          start = i;
          while (i < n && !Character.isWhitespace(tag.charAt(i)))
            i++;
          value = tag.substring(start, i);
        }
      }
      if (name.length() > 0)
        out.put(name, value);
    }
    return out;
  }


  // AppletStub

  public boolean isActive() { return active; }

  public URL getDocumentBase() { return documentBase; }

  public URL getCodeBase() { return codeBase; }

  public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }

  public AppletContext getAppletContext() { return this; }

  public void appletResize(int width, int height)
  {
    applet.setPreferredSize(new Dimension(width, height));
    applet.setSize(width, height);
    pack();
  }


  // AppletContext: the applets of the same page

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public Applet getApplet(String name)
  {
    for (Enumeration e = pageViewers(); e.hasMoreElements();) {
      AppletViewer v = (AppletViewer) e.nextElement();
      if (name.equalsIgnoreCase((String) v.params.get("name")))
        return v.applet;
    }
    return null;
  }

  public Enumeration getApplets()
  {
    Vector out = new Vector();
    for (Enumeration e = pageViewers(); e.hasMoreElements();)
      out.addElement(((AppletViewer) e.nextElement()).applet);
    return out.elements();
  }

  Enumeration pageViewers()
  {
    Vector out = new Vector();
    for (int i = 0; i < viewers.size(); i++)
      if (((AppletViewer) viewers.elementAt(i)).documentBase.equals(documentBase))
        out.addElement(viewers.elementAt(i));
    return out.elements();
  }

  /** A viewer has no browser to show documents in; the request is shown in the status line. */
  public void showDocument(URL url) { showStatus("Document: " + url); }

  public void showDocument(URL url, String target) { showDocument(url); }

  public void showStatus(String text) { status.setText(text); }

  public void setStream(String key, InputStream stream)
  {
    synchronized (streams) {
      if (stream == null) streams.remove(key); else streams.put(key, stream);
    }
  }

  public InputStream getStream(String key)
  {
    synchronized (streams) {return (InputStream) streams.get(key);}
  }

  public Iterator getStreamKeys()
  {
    synchronized (streams) {return new Vector(streams.keySet()).iterator();}
  }


  /**
   * Loads an applet's classes from its code base (and archives). AppletSecurity knows applet code
   * by this loader and allows it the sandbox's permissions.
   */
  static class Loader
    extends URLClassLoader
  {
    URL codeBase;

    Loader(URL[] urls, URL codeBase)
    {
      super(urls);
      this.codeBase = codeBase;
    }

    /**
     * What the policy grants code from the code base, plus what URLClassLoader gives it: reading
     * its own files, connecting back to its own host.
     */
    PermissionCollection sandbox()
    {
      CodeSource source = new CodeSource(codeBase, (Certificate[]) null);
      PermissionCollection out = getPermissions(source);
      for (Enumeration e = Policy.getPolicy().getPermissions(source).elements(); e.hasMoreElements();)
        out.add((java.security.Permission) e.nextElement());
      return out;
    }
  }
}
