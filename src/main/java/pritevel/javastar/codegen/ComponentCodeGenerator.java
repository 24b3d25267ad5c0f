/*
 * Turns one recorded AWT component or menu component into the source text of a static Java method
 * that returns a JSComponent or JSMenuComponent expression for it. A constructor fixes the target
 * and its root node, and the Menu flag records which kind it is. generateMethod then walks from
 * that node up through its parents, using the ComponentMap to find each ancestor and describe its
 * call, and joins the pieces with the outermost first. getDefaultName suggests a method name for
 * the same target.
 */
package pritevel.javastar.codegen;

import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.MenuItem;

import pritevel.javastar.internal.ComponentLocator3;
import pritevel.javastar.internal.ComponentNameChecker;
import pritevel.javastar.internal.ComponentTreeAdapter;
import pritevel.javastar.internal.ComponentTypeName;
import pritevel.javastar.internal.EventScriptGenerator;
import pritevel.javastar.internal.MenuComponentLocator;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.MenuComponentNode;
import pritevel.utils.base.LineConstants;
import pritevel.utils.collections.Set;
import pritevel.utils.gui.tree.AncestorFinder;
import pritevel.utils.gui.tree.ChildResolver;
import pritevel.utils.utils.StringUtils;

public class ComponentCodeGenerator{
   
   Component component;
   MenuComponent menuComponent;
   GuiComponent R;
   MenuComponentNode rootMenu;
   ComponentMap context;
   String indent;
   
   /**
    * Set only by the menu constructor; it decides whether menuComponent/rootMenu or component/R
    * are used by firstMatch, generateMethod and getDefaultName.
    */
   boolean Menu=false;
   
   public ComponentCodeGenerator(ComponentMap Container,Component C,String indent){
      context = Container;
      this.indent = indent;
      // The second argument is false; the root GuiComponent is taken from this locator's remote
      // node.
      ComponentLocator3 L = EventScriptGenerator.getRecorderFor(C, false);
      component = C;
      R = L.getRemote();
   }
   
   public ComponentCodeGenerator(ComponentMap Container,MenuComponent C,String indent){
      context = Container;
      this.indent = indent;
      MenuComponentLocator m = new MenuComponentLocator(C);
      menuComponent=C;
      rootMenu = (MenuComponentNode)m.R;
      Menu=true;
   }

   /**
    * Builds the expression recursively, so the result is ancestor text followed by this node's
    * text. The starting node (this_node true) uses its own parent and the evaluator's toString.
    * Ancestors ask the context for an unmapped parent and a call description relative to the
    * component chosen by firstMatch, so the recursion stops where the context returns null.
    */
   private String code(GuiComponent p,Object origin,boolean this_node){
      Component c= (Component)firstMatch(p.components);
      GuiComponent parent = null;
      if (this_node) parent = p.parent;
      else parent = context.unmappedFor(p,c);
      String s="";
      if (parent != null) s = code(parent,origin,false);
      String local=null;
      if (this_node) local = p.evaluator.toString();
      else local = context.describeCall(p.evaluator,c,origin);
      return s+local;          
   }
   
   /**
    * Same chain building for menu nodes, except that a parent may be a GuiComponent (a menu bar's
    * window) or another MenuComponentNode, and instanceof picks the overload.
    */
   private String code(MenuComponentNode p,Object origin,boolean this_node){
      MenuComponent c= (MenuComponent)firstMatch(p.components);
      Object parent = null;
      if (this_node) parent = p.parent;
      else parent = context.unmappedFor(p,c);
      String s="";
      if (parent != null) {
          if (parent instanceof GuiComponent) s = code(
                (GuiComponent) parent, origin, false);
          else s = code((MenuComponentNode)parent, origin, false);
      }
      String local=null;
      if (this_node) local = p.reloader.toString();
      else local = context.describeCall(p.reloader,c,origin);
      return s+local;          
   }
   
   /**
    * Ancestors of the target, computed on the first firstMatch call and reused for the whole
    * chain.
    */
   Set treeNodes = null;
   /**
    * Prefers an entry of array that is also an ancestor of the target; if none is, array[0] is
    * used, so an empty array throws here. When several entries match, the one returned is
    * whichever the set enumerates first.
    */
   private Object firstMatch(Object[] array){
      if (treeNodes==null) treeNodes = AncestorFinder.ancestors((Menu?(Object)menuComponent:(Object)component),(ChildResolver)ComponentTreeAdapter.it);  
      Set s1 = new Set(array);
      Set s2 = Set.intersection(treeNodes,s1);
      if (s2.isEmpty()) return array[0];
      return s2.enumerate().nextElement();
   }
   
   /**
    * Example: with name "okButton" on a non-menu target this yields a type comment line, then
    * "public static JSComponent okButton(){", a "return ...;" line with the chain text, and "}",
    * each line prefixed by indent.
    */
   public String generateMethod(String name,Object origin){
      String s,s2; 
      if (Menu) {
         s =indent+"/* "+ new ComponentTypeName(menuComponent)+" */"+LineConstants.LINE_SEPARATOR;
         s+=indent+"public static JSMenuComponent "+name+"(){"+LineConstants.LINE_SEPARATOR;
         s2=code(rootMenu,origin,true);
      }
      else {
         s =indent+"/* "+ new ComponentTypeName(component)+" */"+LineConstants.LINE_SEPARATOR;
         s+=indent+"public static JSComponent "+name+"(){"+LineConstants.LINE_SEPARATOR;          
         s2=code(R,origin,true);
      }
      s+=indent+"  return "+s2+";"+LineConstants.LINE_SEPARATOR;
      s+=indent+"}"+LineConstants.LINE_SEPARATOR;
      return s;
   }
   
   public String getDefaultName(){
      Object target = (Menu?(Object)menuComponent:(Object)component);
      // first check for a custom component name.
      if (ComponentNameChecker.isCustomNamed(target)) {
         return StringUtils.sanitizeIdentifier(ComponentNameChecker.getName(target));
      } 
      // Empty labels or texts fall through to the next test and finally to the class-name rule.
      if (target instanceof Button) {
         String s = ((Button)target).getLabel();
         if (s.length()>0) return StringUtils.sanitizeIdentifier(s);
      }
      if (target instanceof Label) {
         String s = ((Label)target).getText();
         if (s.length()>0) return StringUtils.sanitizeIdentifier(s);
      }
      if (target instanceof MenuItem){
         String s = ((MenuItem)target).getLabel();
         if (s.length()>0) return StringUtils.sanitizeIdentifier(s);
      }
      // else create the name from the class name with the case of its first letter swapped.
      String ClassName = target.getClass().getName();    
      // Drops the package, so "java.awt.Button" becomes "Button", and the swap below gives
      // "button". Only an ASCII first letter changes case.
      ClassName=ClassName.substring(1+ClassName.lastIndexOf('.'));
      char[] b = ClassName.toCharArray();
      char c = b[0];
      if (c>='A' && c<='Z') c=(char)(c-'A'+'a');  
      else if (c>='a' && c<='z') c=(char)(c-'a'+'A');  
      b[0]=c;
      return new String(b);
   }
      
   
}
