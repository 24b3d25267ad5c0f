/*
 * Builds a JSComponent path that can find a given AWT component again. findJSComponent takes the
 * chain from the component up to its root Window or Applet and shortens it at the nearest ancestor
 * known to the ComponentRegistry or carrying a unique custom name. If neither is found, it locates
 * the root with locateWindow. The subtree under the chain's top is copied into ComponentNode
 * objects and matched against signatures of the chain members, and buildPath uses the resulting
 * counts to pick which ancestors to name and with what index.
 */
package pritevel.javastar.internal;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TestTool;
import java.awt.Window;
import java.util.Vector;

import pritevel.javastar.registry.ComponentRegistry;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.remote.ComponentFilter;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.MappingConfig;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.WindowFinder;
import pritevel.javastar.remote.ComponentFinder2;
import pritevel.javastar.remote.NamePath;
import pritevel.utils.intcollections.IntVector;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.ObjectArrays;
import pritevel.utils.utils.VectorUtils;

/**
 * implements complex part of location algorithm for {@link
 * ComponentLocator3}.
 *
 *  @see ComponentLocator3
 */

public class ComponentTreeLocator
{

    /**
     * Get a String 'identifying' (probably the text displayed by)
     * <code>Component</code> for diagnostic purposes.
     *  @param c the component to describe
     */

    public static String getString(Component c)
    {
        return ComponentTextReader.getString(c);
    }


    /**
     * get list of containers in path from Component to top-level
     * Window or Applet. First element is <code>ci</code> and last is
     * a root.
     */

    static Component[] getParentChain(Component ci)
    {
        // The chain always starts with ci and ends at the first ancestor isRoot accepts; when ci
        // is itself a root the result has one element.
        Vector parentChain = new Vector();
        parentChain.addElement(ci);
        Component c = ci;
        while (! isRoot(c))
        {
            c = TestTool.getRealParent(c);
            parentChain.addElement(c);
        }

        Component[] parents = new Component[parentChain.size()];
        parentChain.copyInto(parents);

        return parents;
    }

    /**
     * Create a {@link ComponentNode Node} for specified Component,
     * searching <code>levels</code> deep.
     */

    static ComponentNode buildNode(Component c, int levels)
    {
        ComponentNode node;
        // The copy is made while holding the AWT tree lock, so no child can be added or removed
        // partway through.
        synchronized (c.getTreeLock())
        {
            node = buildTree(c, levels);
        }
        return node;
    }

    public static boolean isUsableComponent(Component comp)
    {
        return ComponentTextReader.checkTextComponent(comp);
    }

    /**
     * find the number of components preceding the last element of
     * <code>nodes</code> (within the first <code>level</code>
     * elements).
     */

    static int countLeadingItems(ComponentNode[] nodes, int level, int index)
    {
        // Counts matches of signature index that lie ahead of the path element at index under
        // nodes[level]. Each step adds the total() entry for index of every earlier sibling of
        // nodes[i], plus 1 when an intermediate path node itself matched. Example with level 2 and
        // index 0: nodes[1] is the third child of nodes[2], whose first two children report 2 and
        // 1, and nodes[1] matched; nodes[0] is the second child of nodes[1], whose first child
        // reports 1; the result is 2+1+1+1 = 5.
        int sum = 0;

        for (int i = level-1; i >= index; --i)
        {
            ComponentNode node = nodes[i];
            ComponentNode[] children = nodes[i+1].children;
            int pos = ObjectArrays.find(children, node);

            for (int j = 0; j < pos; ++j)
                sum += children[j].total()[index];


            if (i > index && node.matched[index])
                ++sum;
        }

        return sum;
    }

    /**
     * return true if c is the root of a component branch (Window (or
     * subclass) or Applet
     */

    static boolean isRoot(Component c)
    {
        if (c instanceof Window)
            return true;
        // Applets end the chain only when appletSearch is set; otherwise the walk continues to
        // the enclosing Window.
        if (Flags.appletSearch && c instanceof Applet)
            return true;
        return false;
    }

    /**
     * Return a {@link JSComponent} representing <code>c</code>.
     *  @see JS
     */

    public static JSComponent findJSComponent(Component ci)
    {
        Component[] parents = getParentChain(ci);

        JSComponent js = null;

        /*
         * Try the component registry first.
         */

        if (ComponentRegistry.it != null)
        {
            // The scan runs from ci upward and stops at the first hit, so the nearest registered
            // chain member wins; the chain is then cut just after it, and later steps only
            // describe what lies beneath it.
            boolean again = true;
            GuiComponent c;

            for (int i = 0; again && i < parents.length; i++)
            {
                Component p = parents[i];
                if ((c = ComponentRegistry.it.findComponent(p)) != null)
                {
                    js = c;
                    again = false;

                    parents = truncatePath(parents, i);

                }
            }

            // The chain shrinks to one element only when ci itself was registered, and the
            // registry entry is then the whole answer; otherwise the name search below may still
            // find a nearer anchor.
            if (js != null && parents.length == 1)
                return js;
        }

        // A chain member counts only if no other cached component shares its custom name. The
        // nearest such member replaces js and shortens the chain again, so the path starts from
        // its escaped name.
        if (Flags.componentNames)
        {
            Component[] comps = null;
            int n = 0;
            String[] names = null;
            boolean again = true;

            for (int i = 0; again && i < parents.length; i++)
            {
                Component p = parents[i];
                if (ComponentLocator3.hasCustomName(p))
                {

                    if (comps == null)
                    {

                        comps = EventSpy.getCachedComponents();
                        n = comps.length;
                        names = new String[n];
                        for (int j = 0; j < n; ++j)
                            names[j] = comps[j].getName();
                    }

                    String name = p.getName();
                    boolean found = true;
                    // compare p agains all others, except for p itself.
                    for (int j = 0; found && j < n; ++j)
                    {
                        if (name.equals(names[j]) && comps[j] != p)
                            found = false;
                    }

                    if (found)
                    {
                        again = false;

                        parents = truncatePath(parents, i);
                        js = JS.lookup(NamePath.escapeName(name));
                    }

                }
            }
        }

        // If neither lookup found an anchor, js is still null and the chain still ends at the real
        // root, which locateWindow addresses.
        int nparents = parents.length;

        /*
         * locate js representing top level Window or Applet.
         */

        if (js == null)
            js = locateWindow(parents[nparents-1]);

        if (nparents < 2)
            return js;

        // The tree starts at the last chain member, which is either the root or the anchor found
        // above; the signatures cover every other member, with signatures[0] describing ci itself.
        ComponentNode b = buildNode(parents[nparents-1], nparents-1);

        ComponentSignature[] signatures = new ComponentSignature[nparents-1];

        for (int i = 0; i < signatures.length; i++)
        {
            signatures[i] = ComponentSignature.from(parents[i]);
        }

        annotateTree(b, signatures);

        if (Debug.flag)
            Debug.println(b.dump("tree"));

        return buildPath(js, b, parents, signatures);
    }

    static JSComponent locateWindow(Component c)
    {
        String type = c.getClass().getName();
        JSComponent js;
        if (c instanceof Frame)
        {
            // For a Frame, the candidate t comes from a ComponentLocator keyed "T". With
            // deepSearch set, a WindowPatterns title pattern is returned at once under regexTitle
            // when one is built. Otherwise the plain title form is chosen when it matches no more
            // components than t does: 1 against 2 picks the title, 3 against 2 keeps t.
            JSComponent t = new ComponentLocator("T", c).find(null);

            if (Flags.deepSearch && c instanceof Frame)
            {
                Frame f = (Frame) c;
                String title = f.getTitle();

                if (Flags.regexTitle)
                {

                    String localizedTitle =
                        WindowPatterns.buildTitlePattern(f.getClass(), title);

                    if (localizedTitle != null)
                        return JS.findRE(type, localizedTitle);
                }

                int nt = t.getAllValid().length;

                js = JS.frame(title);
                int nf = js.getAllValid().length;

                if (nf <= nt)
                {
                    return js;
                }
            }

            return t;
        }
        else if (c instanceof Applet)
        {
            // figure out which one it is
            int index = -1;
            // The applet is addressed by its position among the applets whose class matches type;
            // -1 means it is not in that list and ends in JavaStarInternalError.
            index = ObjectArrays.find(
                ComponentFinder2.toComponents(
                    VectorUtils.filter(WindowFinder.getApplets(),
                                       new ComponentFilter(type, true) ) ),
                c);
            if (index >= 0)
                return JS.applet(type, index);

            else
            {
                throw new JavaStarInternalError("failed to locate self");
            }
        }
        else
        {
            // Any other window is addressed from its parent, whose JSComponent comes from a
            // recursive findJSComponent call. A Dialog is named by type and title: under the
            // parent's path while the parent is visible, and straight from JS otherwise. Any other
            // window becomes js.window(type).
            Component pc = TestTool.getRealParent(c);
            js = findJSComponent(pc);
            if (c instanceof Dialog)
            {
                Dialog d = ((Dialog)c);
                String title = d.getTitle();


                if (Flags.regexTitle)
                {
                    String localizedTitle =
                        WindowPatterns.buildTitlePattern(d.getClass(), title);

                    if (localizedTitle != null)
                        return JS.dialogRE(type, localizedTitle);
                }


                return pc.isVisible()
                    ? js.dialog(type, title)
                    : JS.dialog(type, title);
            }
            else
            {
                return js.window(type);
            }
        }
    }

    /**
     * Recurse down containment tree of <code>c</code>, building a
     * node for every component.
     *
     * @param c node to search rooted at
     * @param levels number of levels to search
     *
     */

    static ComponentNode buildTree(Component c, int levels)
    {
        Component[] children = null;

        boolean hasChildren = false;
        int nchildren = 0;

        // Only a Container with at least one real child gets child nodes; every other component
        // becomes a leaf built with hasChildren false, and setChildren is not called for it.
        if (c instanceof Container)
        {
            Container cont = (Container) c;
            children = TestTool.getRealComponents(cont);

            nchildren = children.length;

            if (nchildren > 0)
                hasChildren = true;
        }

        ComponentNode node = new ComponentNode(c, levels, hasChildren);

        if (hasChildren)
        {
            ComponentNode[] chNodes = new ComponentNode[nchildren];
            for (int i = 0; i < nchildren; ++i)
            {
                ComponentNode ni = buildTree(children[i], levels);
                chNodes[i] = ni;
            }

            node.setChildren(chNodes);

        }

        return node;
    }

    /**
     * return an array of indices to follow from the last element of
     * <code>node_path</code> down to the first. The cheapest way
     * to reach each node through a nearer node is computed using
     * Dynamic Programming over the node counts.
     */

    static int[] computeParentIndices(ComponentNode[] node_path)
    {
        // Dynamic programming from ci upward: cost[j] is the fewest extra candidates met on the
        // way to ci from node_path[j]. Going directly costs counts[0] - 1, and going through a
        // nearer k costs counts[k] - 1 + cost[k]; branch[j] records the chosen next index. The
        // walk then starts at the root and follows branch down to 0, so a path of two or more
        // elements always yields indices ending with 0.
        int last = node_path.length;

        IntVector order = new IntVector(node_path.length);

        int[] cost = new int[last], branch = new int[last];

        for (int child = 1; child < last; ++child)
        {
            int[] counts = node_path[child].counts;

            int mincost = counts[0] - 1;
            int parent = 0;

            for (int cost_i = 1; cost_i < child; ++cost_i)
            {
                boolean swap = false;

                int n = counts[cost_i];
                int c = n - 1 + cost[cost_i];
                // On a tie, the route through k is still taken when k has exactly one candidate,
                // since that step needs no index; the mincost > 0 test leaves a zero-cost direct
                // route alone.
                if (c < mincost)
                    swap = true;
                else if (c == mincost && mincost > 0 && counts[cost_i] == 1)
                {
                    swap = true;
                }

                if (swap)
                {
                    mincost = c;
                    parent = cost_i;
                }
            }

            cost[child] = mincost;
            branch[child] = parent;
        }

        // Example with three elements: if node_path[1] holds 2 matches of ci, cost[1] is 1. If the
        // root holds 4 matches of ci but only 1 of node_path[1], going through 1 costs 0 + 1 = 1
        // against 3, so branch[2] is 1 and the result is [1, 0].
        int branch_i = last-1;

        while (branch_i != 0)
        {

            branch_i = branch[branch_i];
            order.addElement(branch_i);
        }

        return order.toArray();
    }

    /**
     * return an array of indices, stepping from the last element of
     * <code>node_path</code> each time to the nearer index with the
     * smallest count.
     */

    static int[] computeSiblingOrder(ComponentNode[] node_path)
    {
        IntVector order = new IntVector(node_path.length);

        // Greedy variant: from each element it moves to the nearer index with the strictly
        // smallest count, starting from 0, so ties keep the lower index. The indices strictly
        // fall, so the walk ends on 0, and a one-element path gives an empty array.
        int mincost_i;
        for (int child = node_path.length-1; child > 0; child = mincost_i)
        {
            int mincost;
            mincost_i = 0;

            mincost = node_path[child].counts[0];

            int[] counts = node_path[child].counts;

            for (int cost_i = 1; cost_i < child; ++cost_i)
            {
                int n = counts[cost_i];
                if (n < mincost)
                {
                    mincost = n;
                    mincost_i = cost_i;
                }
            }

            order.addElement(mincost_i);
        }

        return order.toArray();

    }


    /**
     * match the signatures against every node of the tree rooted at
     * <code>top</code> and compute counts for nodes with children.
     */

    static void annotateTree(ComponentNode top, ComponentSignature[] sig)
    {

        // computeCounts runs only after every child has been annotated, so it sees their results.
        top.matchAll(sig);

        ComponentNode[] children = top.children;
        if (children != null)
        {
            for (int i = 0; i < children.length; ++i)
            {
                annotateTree(children[i], sig);
            }
            top.computeCounts();
        }
    }



    /**
     * <code>locateComponent</code> returns an instance of
     * {@link ComponentLocator3}.
     *
     *  @param ci component to locate.
     */

    public static ComponentLocator3 locateComponent(Component ci)
    {

        // Both static flags are forced on for the lookup and restored in finally, even when
        // findJSComponent throws.
        boolean saved_initialized = JSRuntime.inited;
        boolean saved_mapping = MappingConfig.mapping;

        try
        {
            JSRuntime.inited = true;
            MappingConfig.mapping = true;

            JSComponent js = findJSComponent(ci);
            return new ComponentLocator3(ci, js);
        }
        finally
        {
            JSRuntime.inited = saved_initialized;
            MappingConfig.mapping = saved_mapping;
        }
    }

    /**
     * build a JSComponent to locate Component represented by
     * final node.
     */

    static JSComponent buildPath(JSComponent js, ComponentNode node,
                                 Component[] parents,
                                 ComponentSignature[] sig)
    {
        int nparents = parents.length;

        // node_path[i] is the node for parents[i]. The walk descends from node, which stands for
        // the last chain member, and at each step picks the child whose component is parents[i-1]
        // by identity.
        ComponentNode[] node_path = new ComponentNode[nparents];
        ComponentNode parent_node = node;

        // convert parent chain array to node path.

        for (int i = nparents-1; i >= 0; --i)
        {
            node_path[i] = parent_node;
            if (i > 0)
            {
                Component parent = parents[i-1];

                // find parent among children by identity

                ComponentNode[] children = parent_node.children;
                int nchild = children.length;

                boolean found = false;

                for (int j = 0; ! found && j < nchild; ++j)
                {
                    if (children[j].component == parent)
                    {
                        parent_node = children[j];
                        found = true;
                    }
                }
            }
        }

        // locate last node

        int last = nparents-1;
        JSComponent base = js;

        // node_order lists the chain indices to name, ending at 0 for ci; last tracks the index
        // already addressed by base, starting at the tree root.
        int[] node_order = computeParentIndices(node_path);

        for (int order_i = 0; order_i < node_order.length; ++order_i)
        {

            // This is the number of matches for the signature under the node already addressed; 1
            // means the component can be named without an index.
            int sibling_index =
                node_path[last].counts[node_order[order_i]];

            ComponentSignature t = sig[node_order[order_i]];

            if (sibling_index == 1)
            {
                // only one candidate at this level

                boolean compact = false;

                // When ci itself is a Button with text and is the only button with that text under
                // the current node, the shorter button(text) form is used.
                if (t.hasText
                    && node_order[order_i] == 0
                    && parents[node_order[order_i]] instanceof Button
                    && t.text != null)
                {
                    int buttons = node_path[last].buttons(t.text);

                    if (buttons == 1)
                    {
                        base = base.button(t.text);
                        compact = true;
                    }
                }

                if (! compact)
                {
                    base = t.hasText
                        ? base.member(t.Type, t.text)
                        : base.member(t.Type);
                }
            }

            else
            {
                /* Check for border layout */
                boolean border = false;

                // The BorderLayout form is tried only for a direct child of the node already
                // addressed. When the position string from TestTool.relationship starts with a
                // letter from 'C' to 'W', that string addresses the child through
                // ComponentLocator.
                if (last - node_order[order_i] == 1)
                {
                    Container cont = (Container) parents[last];
                    if (cont.getLayout() instanceof BorderLayout)
                    {
                        String pos = TestTool.relationship(cont,
                                                           parents[node_order[order_i]]);
                        char ch0 = pos.charAt(0);
                        if (ch0 >= 'C' && ch0 <= 'W')
                        {
                            border = true;

                            base = new ComponentLocator(pos,
                                                        parents[node_order[order_i]]
                                                        ).find(base);

                        }
                    }
                }
                if (! border)
                {
                    // Otherwise the index is the number of matching components ahead of the target
                    // under the current node, as counted by countLeadingItems.
                    int leading = countLeadingItems(node_path, last,
                                                    node_order[order_i]);

                    base = t.hasText
                        ? base.member(t.Type, t.text, leading)
                        : base.member(t.Type, leading);
                }
            }

            last = node_order[order_i];
        }
        return base;
    }

    static Component[] truncatePath(Component[] parents, int depth)
    {
        // Keeps parents[0..depth], so five elements and depth 2 give three; the same array comes
        // back when nothing would be dropped.
        if (depth + 1 == parents.length)
            return parents;

        Component[] path2 = new Component[depth+1];
        System.arraycopy(parents, 0, path2, 0, depth+1);
        return path2;
    }

}
