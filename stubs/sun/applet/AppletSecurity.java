/*
 * Stand-in for the applet security manager the JDK shipped as sun.applet.AppletSecurity until
 * JDK 8 (JDK 9+ no longer has it). It lives in stubs/, the folder of small working replacements
 * for outside code that can't be had, and holds only what pritevel.javastar.applet.JSAppletViewer
 * uses: it is a SecurityManager (constructor, reset, the inherited checks). Code that the applet
 * viewer (AppletViewer) loaded is held to the sandbox: what the policy grants its code base, plus
 * reading its own files and connecting back to its own host. Everything else may do anything.
 * The JDK still runs it when the VM allows it (-Djava.security.manager=allow).
 */
package sun.applet;

import java.security.AccessController;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Map;
import java.util.WeakHashMap;

public class AppletSecurity
  extends SecurityManager
{

  /** The sandbox of each applet class loader, worked out at its first check. */
  private Map sandboxes = new WeakHashMap();

  /**
   * Set while this thread is in a check (of any AppletSecurity), so that the checks' own calls
   * are not checked again (JDK 17 checks package access whenever a class links).
   */
  private static ThreadLocal inCheck = new ThreadLocal();

  public AppletSecurity()
  {
  }

  /** Forgets the sandboxes worked out so far; the next checks work them out again. */
  public void reset()
  {
    synchronized (sandboxes) {sandboxes.clear();}
  }

  /**
   * Fails when applet code is on the stack and its sandbox lacks the permission. Trusted code that
   * applet code calls may act on its own authority through AccessController.doPrivileged.
   */
  public void checkPermission(Permission perm)
  {
    if (inCheck.get() != null)
      return;
    inCheck.set(this);
    try {
      Class[] ctx = getClassContext();
      for (int i = 0; i < ctx.length; i++) {
        ClassLoader loader = ctx[i].getClassLoader();
        if (loader instanceof AppletViewer.Loader) {
          if (!sandbox((AppletViewer.Loader) loader).implies(perm))
            throw new SecurityException("applet " + ctx[i].getName() + " may not: " + perm);
          return;
        }
        if (ctx[i] == AccessController.class) {
          while (i + 1 < ctx.length && ctx[i + 1] == AccessController.class)
            i++;
          if (i + 1 < ctx.length && !(ctx[i + 1].getClassLoader() instanceof AppletViewer.Loader))
            return;
        }
      }
    } finally {
      inCheck.set(null);
    }
  }

  /** The context of another thread is not kept: the check is made on this thread's stack. */
  public void checkPermission(Permission perm, Object context)
  {
    checkPermission(perm);
  }

  PermissionCollection sandbox(AppletViewer.Loader loader)
  {
    synchronized (sandboxes) {
      PermissionCollection out = (PermissionCollection) sandboxes.get(loader);
      if (out == null)
        sandboxes.put(loader, out = loader.sandbox());
      return out;
    }
  }
}
