package pritevel.javastar.applet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sun.applet.AppletSecurity;

import pritevel.javastar.internal.Flags;
import pritevel.utils.classloader.FileClassLoader;
import pritevel.utils.utils.StringArrays;

//==============================================================================

public class  JSAppletViewer
  extends    AppletSecurity
{

  SecurityManager  child;


  public JSAppletViewer(SecurityManager child)
  {
    this.child = child;
  }

  public void checkAccept(String host, int port)
    {if (isTrustedCaller()) return; child.checkAccept(host, port); }

  public void checkAccess(Thread t)
    {if (isTrustedCaller()) return; child.checkAccess(t); }

  public void checkAccess(ThreadGroup t)
    {if (isTrustedCaller()) return; child.checkAccess(t); }

  public void checkAwtEventQueueAccess()
    {if (isTrustedCaller()) return; child.checkPermission(new java.awt.AWTPermission("accessEventQueue")); }

  public void checkConnect(String host, int port)
    {if (isTrustedCaller()) return; child.checkConnect(host, port); }

  public void checkConnect(String host, int port, Object context)
    {if (isTrustedCaller()) return; child.checkConnect(host, port, context); }

  public void checkCreateClassLoader()
    {if (isTrustedCaller()) return; child.checkCreateClassLoader(); }

  public void checkDelete(String file)
    {if (isTrustedCaller()) return; child.checkDelete(file); }

  public void checkExec(String cmd)
    {if (isTrustedCaller()) return; child.checkExec(cmd); }

  public void checkExit(int status)
    {if (isTrustedCaller()) return; child.checkExit(status); }

  public void checkLink(String lib)
    {if (isTrustedCaller()) return; child.checkLink(lib); }

  public void checkListen(int port)
    {if (isTrustedCaller()) return; child.checkListen(port); }

  public void checkMemberAccess(Class clazz, int which)
    {if (isTrustedCaller()) return; if (which != java.lang.reflect.Member.PUBLIC) child.checkPermission(new RuntimePermission("accessDeclaredMembers")); }

  public void checkMulticast(java.net.InetAddress maddr)
    {if (isTrustedCaller()) return; child.checkMulticast(maddr); }

  public void checkMulticast(java.net.InetAddress maddr, byte ttl)
    {if (isTrustedCaller()) return; child.checkMulticast(maddr, ttl); }

  public void checkPackageAccess(String pkg)
    {if (isTrustedCaller()) return; child.checkPackageAccess(pkg); }

  public void checkPackageDefinition(String pkg)
    {if (isTrustedCaller()) return; child.checkPackageDefinition(pkg); }

  public void checkPrintJobAccess()
    {if (isTrustedCaller()) return; child.checkPrintJobAccess(); }

  public void checkPropertiesAccess()
    {if (isTrustedCaller()) return; child.checkPropertiesAccess(); }

  public void checkPropertyAccess(String key)
    {if (isTrustedCaller()) return; child.checkPropertyAccess(key); }

  public void checkRead(java.io.FileDescriptor fd)
    {if (isTrustedCaller()) return; child.checkRead(fd); }

  public void checkRead(String file)
    {if (isTrustedCaller()) return; child.checkRead(file); }

  public void checkRead(String file, Object context)
    {if (isTrustedCaller()) return; child.checkRead(file, context); }

  public void checkSecurityAccess(String target)
    {if (isTrustedCaller()) return; child.checkSecurityAccess(target); }

  public void checkSetFactory()
    {if (isTrustedCaller()) return; child.checkSetFactory(); }

  public void checkSystemClipboardAccess()
    {if (isTrustedCaller()) return; child.checkPermission(new java.awt.AWTPermission("accessClipboard")); }

  public boolean checkTopLevelWindow(Object window)
    {if (isTrustedCaller()) return true; try {child.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner")); return true;} catch (SecurityException ex) {return false;} }

  public void checkWrite(java.io.FileDescriptor fd)
    {if (isTrustedCaller()) return; child.checkWrite(fd); }

  public void checkWrite(String file)
    {if (isTrustedCaller()) return; child.checkWrite(file); }

  static Class classForName(String name) {
    try {return Class.forName(name);
    } catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
  }

  public boolean getInCheck() {
    return false; // JDK 17's SecurityManager keeps no in-check flag
  }

  static Class appletViewerClass;

  public static void main(String[] args)
  {
    Flags.securityDisabled = true;
    if (System.getProperty("java.version").startsWith("1.2"))
      sun.applet.AppletViewer.main(StringArrays.concat("-nosecurity", args));
    else {
      JSAppletViewer securityManager = new JSAppletViewer(new AppletSecurity());
      securityManager.script(); FileClassLoader.class.getName(); // JDK 17 checks package access as a class links: link the checks' own classes first
      System.setSecurityManager(securityManager);
      try {
        Method mainInit = (appletViewerClass != null ? appletViewerClass : (appletViewerClass = classForName("sun.applet.AppletViewer"))).getMethod("mainInit", new Class[0]);
        mainInit.invoke(null, new Object[0]);
      } catch (NoSuchMethodException ex) {
      } catch(IllegalAccessException ex) {
      } catch (InvocationTargetException ex) {
      }
      securityManager.reset();
      sun.applet.AppletViewer.main(args);
    }
  }


  // Callers from the tool's own packages, AWT, or classes loaded by the script loader skip the checks.
  boolean isTrustedCaller() {
    Class[] ctx = getClassContext();
    if (foreignOnStack(ctx)) return false;
    for (int i = 2; i < Math.min(6, ctx.length); i++) {
      if (ctx[i].getName().startsWith("pritevel.javastar")) return true;
      if (ctx[i].getName().startsWith("pritevel.utils")) return true;
      if (ctx[i].getName().startsWith("java.awt.")) return true;
    }
    return script();
  }


  // True when the nearest class loaded by neither the JDK nor the class path is not a script class.
  private boolean foreignOnStack(Class[] ctx) {
    for (int i = 0; i < ctx.length; i++)
      if (!ctx[i].getModule().isNamed() && ctx[i].getClassLoader() != ClassLoader.getSystemClassLoader()) return !(ctx[i].getClassLoader() instanceof FileClassLoader);
    return false;
  }


  boolean script() {
    Class[] ctx = getClassContext(); // the nearest class loaded by neither the JDK nor the class path
    for (int i = 0; i < ctx.length; i++)
      if (!ctx[i].getModule().isNamed() && ctx[i].getClassLoader() != ClassLoader.getSystemClassLoader()) return ctx[i].getClassLoader() instanceof FileClassLoader;
    return false;
  }


}


//eof
