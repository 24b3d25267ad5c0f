package pritevel.javastar.codegen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.TestTool;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.MenuComponentNode;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.io.TextPrinter;

/**
 * Maps the components and menu components of windows to accessor names, and writes them as a
 * declarations class: one public static method per component, written by ComponentCodeGenerator,
 * that returns its JSComponent (JSMenuComponent for menus). An accessor whose ancestor is also
 * mapped starts from that ancestor's method instead of repeating its lookup.
 */
public class ComponentMap {

   /** The name of the declarations class; dump() writes the class under it. */
   public String declarationsClass = null;

   static final String INDENT = "  ";

   /** Mapped components and menu components, in mapping order. */
   Vector targets = new Vector();
   /** Target to accessor name, and accessor name to target. */
   Hashtable names = new Hashtable();
   Hashtable used = new Hashtable();
   Hashtable generators = new Hashtable();

   /**
    * Maps the window and everything in it. The class is named after the first window mapped.
    */
   public void mapComponent(Component window) {
      mapTree(window);
      if (declarationsClass == null) declarationsClass = (String) names.get(window);
   }

   /**
    * Maps the window and everything in it, for a class of the given name.
    */
   public void mapComponent(Component window, String className) {
      declarationsClass = className;
      mapTree(window);
   }

   private void mapTree(Component c) {
      map(c, new ComponentCodeGenerator(this, c, INDENT));
      if (c instanceof Frame) {
         MenuBar bar = TestTool.getRealMenuBar((Frame) c);
         if (bar != null) mapMenu(bar);
      }
      PopupMenu[] popups = TestTool.getPopups(c);
      for (int i = 0; i < popups.length; i++) mapMenu(popups[i]);
      if (c instanceof Container) {
         Component[] children = TestTool.getRealComponents((Container) c);
         for (int i = 0; i < children.length; i++) mapTree(children[i]);
      }
   }

   private void mapMenu(MenuComponent m) {
      map(m, new ComponentCodeGenerator(this, m, INDENT));
      if (m instanceof MenuBar) {
         MenuBar bar = (MenuBar) m;
         for (int i = 0; i < bar.getMenuCount(); i++) mapMenu(bar.getMenu(i));
      } else if (m instanceof Menu) {
         Menu menu = (Menu) m;
         for (int i = 0; i < menu.getItemCount(); i++) mapMenu(menu.getItem(i));
      }
   }

   /**
    * Gives the target its default name, made a legal identifier and unique in this map by a
    * number: two buttons labelled "OK" become OK and OK2. A target already mapped keeps its name.
    */
   private void map(Object target, ComponentCodeGenerator generator) {
      if (names.containsKey(target)) return;
      String base = generator.getDefaultName();
      if (!NameChecker.isIdentifier(base)) base = "_" + base;
      String name = base;
      for (int n = 2; used.containsKey(name); n++) name = base + n;
      names.put(target, name);
      used.put(name, target);
      generators.put(target, generator);
      targets.addElement(target);
   }

   /**
    * The parent to continue the lookup with, or null when the ancestor c has its own accessor.
    */
   public GuiComponent unmappedFor(GuiComponent p, Component c) {
      return names.containsKey(c) ? null : p.parent;
   }

   public Object unmappedFor(MenuComponentNode p, MenuComponent c) {
      return names.containsKey(c) ? null : p.parent;
   }

   /**
    * The code for ancestor c in the accessor of origin: a call of c's accessor when c is mapped,
    * else c's own lookup step.
    */
   public String describeCall(Object evaluator, Object c, Object origin) {
      String name = (String) names.get(c);
      if (name != null && c != origin) return name + "()";
      return evaluator.toString();
   }

   /**
    * Writes the declarations class with no package line.
    */
   public void dump(TextPrinter out) {
      out.println("import pritevel.javastar.lib.*;");
      out.println();
      out.println("public class " + declarationsClass + " {");
      for (int i = 0; i < targets.size(); i++) {
         Object target = targets.elementAt(i);
         ComponentCodeGenerator generator = (ComponentCodeGenerator) generators.get(target);
         out.println();
         out.print(generator.generateMethod((String) names.get(target), target));
      }
      out.println("}");
   }

   /**
    * Writes the declarations class in the given package (none when it is null or empty).
    */
   public void dumpPackagedMap(TextPrinter out, String pkg) {
      if (pkg != null && !pkg.equals("")) {
         out.println("package " + pkg + ";");
         out.println();
      }
      dump(out);
   }
}
