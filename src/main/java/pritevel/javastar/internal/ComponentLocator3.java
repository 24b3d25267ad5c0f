/*
 * Turns a live AWT component into a JSComponent query that selects it, preferring queries that
 * match fewer components. The main constructor tries, in order, a registry hit, a unique path of
 * custom names, and a direct top-level, dialog or applet lookup. Failing those, it builds a
 * locator for the parent recursively and searches from it, possibly climbing to the outermost
 * ancestor from which the component is still found uniquely. It forces the global JSRuntime.inited
 * and MappingConfig.mapping flags on while it works and restores them afterwards. resolveAmbiguity
 * can then narrow a query that still matches several components.
 */
package pritevel.javastar.internal;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TestTool;
import java.awt.Window;
import java.util.Vector;

import pritevel.javastar.registry.ComponentRegistry;
import pritevel.javastar.lib.AmbiguousGUIException;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.remote.ComponentFilter;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.MappingConfig;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.ComponentFinder;
import pritevel.javastar.remote.WindowFinder;
import pritevel.javastar.remote.ComponentFinder2;
import pritevel.javastar.remote.NamePath;
import pritevel.utils.utils.ObjectArrays;
import pritevel.utils.utils.VectorUtils;

/**
 * ComponentLocator3 takes the Component and returns a JSComponent which
 * points to it in minimal GUI space.
 */
public class ComponentLocator3 {
  /**
   * The query for component, set by either constructor and replaced by resolveAmbiguity.
   */
  JSComponent found; 
  Component component;
  /**
   * Empty until resolveAmbiguity picks an index, then holds the text of the call appended to the
   * query.
   */
  String differentiationSuffix = "";
  public ComponentLocator3(Component component) {
    // Saved so the finally block restores both global flags on an exception or early return,
    // including in the nested locators built for parents.
    boolean old_inited = JSRuntime.inited;
    boolean old_start_mapping = MappingConfig.mapping;
    try {
      JSRuntime.inited = true;
      MappingConfig.mapping = true;
      this.component = component;
      // try lookup to see whether the component is already in the registry
      if (ComponentRegistry.it != null) {
        this.found = ComponentRegistry.it.findComponent(component);
        if (found != null) return;
      }

      // The custom-name path is used only if unique() confirms it selects exactly one component,
      // otherwise locating continues below.
      if (Flags.componentNames && hasCustomName(component)) {
        // try x.y.z
        String uniquePath = unique(component);
        if (uniquePath != null) {
          this.found = JS.lookup(uniquePath);
          return;
        }
      }
      Container parent = TestTool.getRealParent(component);

      /* top level windows and components without a parent are located
       * directly; all others are located relative to their parent.
       */
      String cname = component.getClass().getName();
      // Frames are always located as top-level windows, even when they have a parent.
      if (parent == null || (component instanceof Frame)) {
        found = new ComponentLocator("T", component).find(null);
        if (Flags.deepSearch && component instanceof Frame) {
          Frame frame = (Frame) component;
          String title = frame.getTitle(); 
          if (Flags.regexTitle) {
            String pattern = WindowPatterns.buildTitlePattern(frame.getClass(), title);
            if (pattern != null) {
              found =  JS.findRE(cname, pattern);
              return;
            }
          }
          // The title query replaces the top-level query when it matches no more components, so a
          // tie goes to the title query.
          int nat = found.getAllValid().length;
          JSComponent nat2 = JS.frame(title);
          if (nat2.getAllValid().length <= nat)
            found = nat2;
        }
        return;
      }
      boolean border = (parent.getLayout() instanceof BorderLayout);
      if (component instanceof Dialog) {
        Dialog dialog = (Dialog) component;
        String myTitle = dialog.getTitle();
        if (Flags.regexTitle) {
          String pattern = WindowPatterns.buildTitlePattern(dialog.getClass(), myTitle);
          if (pattern != null) {
            found =  JS.dialogRE(cname, pattern);
            return;
          }
        }
        // Dialogs with a visible parent fall through and are searched from the parent below.
        if (!parent.isVisible()) {
          // the parent is not visible: look the dialog up directly
          found = JS.dialog(cname, myTitle);
          return;
        }
      }
      // try to find an applet
      if (Flags.appletSearch && component instanceof Applet) {
        Vector applets = WindowFinder.getApplets();
        applets = VectorUtils.filter(applets, new ComponentFilter(cname, true));
        Component[] components = ComponentFinder2.toComponents(applets);
        // The applet's position among the applets of the same class becomes its index, and if it
        // is not among them the search goes on.
        int index = ObjectArrays.find(components, component);
        if (index >= 0) {
          found = JS.applet(cname, index);
          return;
        }
      }
      
      // first get the parent
      ComponentLocator3 parentLocator = new ComponentLocator3(parent);
      if (component instanceof Window && !(component instanceof Dialog)) {
        found = parentLocator.found.window(cname);
        return;
      }

      // we prefer the shorter search paths
      String index = TestTool.relationship(parent, component);
      // The string from TestTool.relationship is passed to ComponentLocator as its index for a
      // search within the parent's query.
      found = new ComponentLocator(index, component).find(parentLocator.found);
      int nat = found.getAllValid().length;
      if (component instanceof Dialog) {
        Dialog dialog = (Dialog) component;
        if (!Flags.deepSearch) return;
        JSComponent nat2 = parentLocator.found.dialog(dialog.getTitle());
        if (nat2.getAllValid().length <= nat)
          found = nat2;
        return;
      }
      // find the outermost ancestor from which the component is still
      // found uniquely
      Container old = null;
      if (!(component instanceof Window)) {
        Container cont = parent;
        // Climbs while the component is still found uniquely from cont, stopping after a Window
        // or, with appletSearch, after the first Applet. old ends as the highest ancestor that
        // passed, or null if the parent itself failed.
        while (cont != null && isDescendant(component, cont)) {
          old = cont;
          if (Flags.appletSearch && cont instanceof Applet) {
            // stop at the first applet in the hierarchy
            cont = null;
          } else {
            cont = (cont instanceof Window ? null : TestTool.getRealParent(cont));
          }
        }
      }
      if (old != null) {
        ComponentLocator3 navigator = new ComponentLocator3(old);
        JSComponent nat2 = findComponent(navigator, component);
        int natCount = nat2.getAllValid().length;
        // The ancestor-based query is kept only if it matches no more components than the
        // parent-based one: 1 against 2 switches to it, while 3 against 2 keeps the parent-based
        // query.
        if (natCount > nat) return;
        found = nat2;
        if (Flags.deepSearch && (component instanceof Button)) {
          String label = ((Button) component).getLabel();
          JSComponent nat3 = navigator.found.button(label);
          if (nat3.getAllValid().length <= natCount)
            found = nat3;
          return;
        }
      } else if (!border) {
        Component[] comps = parentLocator.found.member(cname).getAll();
        int idx = ObjectArrays.find(comps, component);
        if (idx != -1) {
          found = parentLocator.found.member(cname, idx);
        }
      }
    } finally {
      JSRuntime.inited = old_inited;
      MappingConfig.mapping = old_start_mapping;
    }
  }
  /**
   * we have a container on which we have to search
   */
  public ComponentLocator3(Component component, JSComponent cont) {
    this.component = component;
    found = cont;
  }
  static JSComponent findComponent(ComponentLocator3 navigator, Component component) {
    return findComponent(navigator.found, component);
  }
  /**
   * Buttons and checkboxes are matched by label and labels by text, but any other component only
   * by class name, so the result may match several components.
   */
  static JSComponent findComponent(JSComponent cont, Component component) {
    String cname = component.getClass().getName();
    JSComponent nat;
    if (component instanceof Button) {
      nat = cont.member(cname, ((Button) component).getLabel());
      return nat;
    }
    if (component instanceof Label) {
      nat = cont.member(cname, ((Label) component).getText());
      return nat;
    }
    if (component instanceof Checkbox) {
      nat = cont.member(cname, ((Checkbox) component).getLabel());
      return nat;
    }
    // else we just return a simple member access
    nat = cont.member(cname);
    return nat;
  }
  public void resetWait() {
    ((GuiComponent) found).acceptingComponent(false);
  }
  public void setWait(boolean wait) {
    ((GuiComponent) found).acceptingComponent(wait);
  }
  public GuiComponent getRemote() {
    return (GuiComponent) found;
  } 
  public static boolean hasCustomName(Component component) {
    ComponentNameChecker nameChecker = new ComponentNameChecker(component);
    return nameChecker.hasCustomName();
  }
  /**
   * True only when exactly one component under cont matches and it is this very component, and any
   * exception counts as false.
   */
  static boolean isDescendant(Component component, Container cont) {
    try {
      Component[] cs = findComponent(GuiComponent.from(new Component[] { cont }), component).getAll();
      if (cs.length != 1) return false;
      return cs[0] == component;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * With recognize, a match found by ComponentFinder replaces the query first. Otherwise, unless
   * match is set, an AmbiguousGUIException is thrown. With match, the query is narrowed by the
   * component's position among the valid matches, so the second of three gives
   * ".ageDifferentiation(1, 3)". If the component is not among them, an internal error is thrown.
   */
  public void resolveAmbiguity(boolean recognize, boolean match) {
    if (recognize) {
      GuiComponent found_ = ComponentFinder.findMatch((GuiComponent) this.found, this.component);
      if (found_ != null) {
        this.found = found_;
        return;
      }
    }
    if (!match) 
      throw new AmbiguousGUIException(found.toString());
    Component[] comps = found.getAllValid();
    for (int i=0; i<comps.length; i++) {
      if (comps[i] == this.component) {
        differentiationSuffix  = (".ageDifferentiation(" + i + ", " + comps.length + ")");
        this.found = found.ageDifferentiation(i, comps.length);
        return;
      }
    }
    throw new JavaStarInternalError("failed to locate self");
  }
  public String toString() {
    return found.toString();
  }
  /**
   * Returns the escaped name if it alone is unique. Otherwise it prefixes the escaped names of
   * custom-named ancestors up to and including the first Frame, so "ok" under panel "main" in
   * frame "win" gives "win.main.ok". Returns null when that path is still not unique.
   */
  static String unique(Component comp) {
    String name = NamePath.escapeName(comp.getName());
    JSComponent lookup = JS.lookup(name);
    if (lookup.getAll().length == 1) return name;
    Container parent = TestTool.getRealParent(comp);
    while (parent != null) {
      if (hasCustomName(parent)) {
        name = NamePath.escapeName(parent.getName()) + "." + name;
      } 
      parent = ((parent instanceof Frame) ? null : TestTool.getRealParent(parent));
    }
    lookup = JS.lookup(name);
    if (lookup.getAll().length == 1) return name;
    return null;
  }
}
