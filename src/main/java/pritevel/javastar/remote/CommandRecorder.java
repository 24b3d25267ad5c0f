/*
 * Turns recorded GUI actions into script text and prints it to JSRuntime.log, in one of two forms
 * chosen by mode: single indented expressions, or lines that bind component chains to numbered
 * C[n] variables and menu paths to M[n] variables and then act on them. Successive calls are
 * linked through static state. componentCache maps targets to GuiComponents, num and methodCounter
 * are the last C and M indices, and prev is the last target described, so a repeat action on it
 * reuses C[num]. describeRecord and describeNode write the binding lines from the root down. The
 * output overloads pick the GuiComponent and print what stringValue or the format methods build,
 * and the formatting and output methods synchronize on the class because all of this state is
 * static.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuComponent;
import java.awt.MenuItem;

import pritevel.javastar.internal.ComponentTypeName;
import pritevel.javastar.internal.EventScriptGenerator;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.utils.base.LineConstants;
import pritevel.utils.codegen2.Literals;
import pritevel.utils.collections.SmallMap;

/** Records GUI actions as script lines, using C[n] variables for components and M[n] variables for menu paths. */
public class CommandRecorder {
    /**
     * When true, the output overloads take a fresh GuiComponent from EventScriptGenerator whenever
     * the target differs from prev, and the menu overload prints through formatActionWithArg
     * instead of stringValue.
     */
    public static boolean enabled= false;

    public static String separator= LineConstants.LINE_SEPARATOR;
    /**
     * Maps each target Component to the GuiComponent last given to stringValue for it; stringValue
     * falls back on it when called with a null GuiComponent.
     */
    private static SmallMap componentCache= new SmallMap(3);

    // index of the last C[n] variable
    private static int num= 0;
    // index of the last M[n] variable
    private static int methodCounter= 0;
    // the previous component we have seen.
    private static Component prev= null;

    // when true, actions are written as plain expressions without C[n]/M[n] variables.
    private static boolean mode= true;

    public static final String INDENT = "    ";

    /**
     * Restarts C and M numbering and forgets prev, so the next stringValue re-describes its
     * target; the component cache is kept.
     */
    public static void clear() {
        num= 0;
        methodCounter= 0;
        prev= null;
    }

    public static boolean getMode() { return mode; }

    public static String joinStrings( String[] ss ) {
        return Literals.arrayLiteral( ss );
    }

    /**
     * A cached GuiComponent is re-performed and its toString returned only if it still resolves to
     * target; otherwise the whole cache is dropped and null returned. An uncached target yields
     * C[num] only when it is prev.
     */
    public static synchronized String describeComponent( Component target ) {

        Object gui= componentCache.get( target );

        if( gui != null ) {
            GuiComponent g= (GuiComponent)gui;
            // if we can find the window involved...
            boolean t= MappingConfig.mapping;
            try {
                // Mapping is forced on just for this re-evaluation and restored from t on every
                // way out, including after a Throwable.
                MappingConfig.mapping= true;
                g.perform();
                if (g.getComponent() == target) {
                    MappingConfig.mapping= t;
                    return g.toString();
                }
            }
            catch( Throwable e ) { }              // ok, we've tried

            MappingConfig.mapping= t;
        // otherwise..
            resetCache();
            return null;
        }
        else {
            if (target == prev) {
                return "C[" + num + "]";
            }
            else {
                return null;
            }
        }
    }
    public static void resetCache() {
        componentCache.clear();
        prev = null;
    }

    /**
     * The parent is described first, so num holds its variable when the child takes next(): a root
     * gives C[1] = <evaluator>, its child C[2] = C[1]<evaluator>, each line ending in a comment
     * with the first component's type name. For an AgeDifferentiator the parent gets no variable;
     * its evaluator and the child's share one line against the grandparent.
     */
    private static synchronized String describeRecord(GuiComponent compInfo) {
        String toReturn= ";   /* " + new ComponentTypeName(compInfo.components[0]) + " */"+separator;
        if( compInfo.evaluator instanceof AgeDifferentiator ) {
            GuiComponent current= compInfo.parent;
            if( current.parent != null ) {
                String pre= describeRecord(current.parent);
                // num is the variable the recursive call just bound to the parent.
                int v1 = num;
                int v2 =  next();    // get our component next, it is always one greater than the other.
                return pre+"C["+v2+"] = C["+v1+"]"+current.evaluator + compInfo.evaluator + toReturn ;
            }
            // this is the "root" element .

            return "C["+next()+"] = "+
                current.evaluator + compInfo.evaluator+ toReturn;
        }
        else if( compInfo.parent != null ) {
            String pre= describeRecord(compInfo.parent);
            // output the line, being "var = prev" with the parent
            // used for the value.
            int v1 = num;
            int v2 = next();    // get our component next, it is always one greater than the other.
            return pre+"C["+v2+"] = C["+v1+"]"+compInfo.evaluator + toReturn;
        }
        else {
            // this is the "root" element
            return "C["+next()+"] = "+
                compInfo.evaluator+ toReturn;
        }
    }
    /**
     * Walks up from menuComp through parent menu nodes, prepending each node's reloader text,
     * until a GuiComponent is reached, then roots the path at C[num] and binds it to a new M
     * index. For two menu levels under C[4] the result is M[k] = C[4] followed by both reloaders,
     * outer first.
     */
    private static synchronized String describeNode(MenuComponentNode menuComp, boolean atCurrentContext ) {

        // this should give us something like M[24] = C[40].mi("hey");

        boolean end= false;
        MenuComponentNode temp= menuComp;
        String toReturn= temp.reloader+";"+separator;

        while( !end ) {
            Action temp2= temp.parent;
            // ok, we either have a menu, or have the root menu
            if( temp2 instanceof MenuComponentNode ) {
                MenuComponentNode temp3= (MenuComponentNode)temp2;
                temp= temp3;
                toReturn= temp.reloader + toReturn;
            }
            else  {         // we have the gui component
                GuiComponent temp3= (GuiComponent)temp2;

                // output the component path unless it is the current context
                if( !atCurrentContext )
                output(temp3);
                // output(temp3) advances num, so C[num] names the variable it just printed; with
                // atCurrentContext the current C[num] is taken to hold the component already.
                toReturn= "C["+num+"]"+toReturn;
                end= true;          // get out of while loop
            }
        }

        // M indices cycle through 0..99, starting at 1 after clear.
        methodCounter++;
        if( methodCounter > 99  )
        methodCounter= 0;

        toReturn= "M["+methodCounter+"] = "+toReturn;

        return toReturn;
    }
    // follows the menu nodes up to the gui component they start from
    private static GuiComponent findRecord(MenuComponentNode menuComp ) {

        // Same upward walk as describeNode, without printing, returning the GuiComponent at the
        // top of the menu chain.
        MenuComponentNode temp= menuComp;

        while( true ) {
            Action temp2= temp.parent;
            // ok, we either have a menu, or have the root menu
            if( temp2 instanceof MenuComponentNode ) {
                MenuComponentNode temp3= (MenuComponentNode)temp2;

                temp= temp3;
            }
            else  {         // we have the gui component
                return (GuiComponent)temp2;

            }
        }
    }
    public static synchronized String formatAction( GuiComponent gc, Component target, String uid ) {
        return formatActionWithArg( gc, target, uid, ".action()" );
    }

    public static synchronized String formatActionWithArg( GuiComponent gc, Component target, String uid, String fullArg ) {
        if( mode ) {
            return INDENT + gc + uid + fullArg + ";"+separator;
        }
        // A null uid makes stringValue print only the component's binding lines and set prev. A
        // fresh M variable is then bound to C[num]+uid and fullArg applied to it, giving M[5] =
        // C[3]<uid>; then M[5].action();.
        String componentOutput = CommandRecorder.stringValue( gc,
                                                              target,
                                                              null );
        methodCounter++;
        if( methodCounter > 99 )
            methodCounter= 0;
        String var= "M["+methodCounter+"]";
        // prep variables as required
        componentOutput += var+" = C["+num+"]"+uid+";"+separator;
        // set var
        componentOutput += var+fullArg+";"+separator;

        return componentOutput;
    }
    public static synchronized String formatNodeAction( MenuComponentNode node,
                                                        String uid ) {
        if( mode ) {
            return "    "+node+uid+";"+separator;
        }
        // else record the menuitem based context

        GuiComponent tCompInfo = node.root();

        String outputPrefix = "";
        if( tCompInfo != null ) {
            outputPrefix = stringValue( tCompInfo, tCompInfo.components[0], null );
        }
        methodCounter++;
        if( methodCounter > 99 )
            methodCounter= 0;
        String var= "M["+methodCounter+"]";
        // With no root GuiComponent the M variable is bound to the node path alone, without a C
        // prefix or component lines.
        String componentOutput = outputPrefix
            + var+" = "
            + (tCompInfo != null ? "C["+num+"]" : "")
            + node.getPath() + ";"+separator;

        // set var
        componentOutput += var+uid+";"+separator;

        return componentOutput;
    }

    /**
     * C indices cycle through 1..999 and then 0; the first value after clear is 1.
     */
    private static synchronized int next() {
        num++;
        if( num == 1000 ) {
            num = 0;
        }
        return num;
    }
    private static synchronized void output( GuiComponent gc ) {
        JSRuntime.log.print( describeRecord(gc) );
    }


    public static synchronized void output( GuiComponent gc,
                                Component target,
                                String uid ) {
        output( gc, target, uid, true );
    }
    public static synchronized void output( GuiComponent gc,
                                Component target,
                                String uid,
                                String fullArg ) {
        output( gc, target, uid, fullArg, true );
    }

    public static synchronized void output( GuiComponent gc,
                                Component target,
                                String uid,
                                String fullArg,
                                boolean nodeless ) {
        // The given GuiComponent is used unless recording is enabled and target is not prev. In
        // that case it is replaced by the remote of the recorder EventScriptGenerator returns, via
        // getRecorderFor when nodeless and getRecorder otherwise.
        GuiComponent tCompInfo= gc;
        if( enabled )
        if( target != prev ) {
            tCompInfo= nodeless ?
                EventScriptGenerator.getRecorderFor(target).getRemote() :
                EventScriptGenerator.getRecorder(target).getRemote();
        }

        JSRuntime.log.print( stringValue( tCompInfo,
                             target,
                             uid,
                             fullArg ) );
    }

    public static synchronized void output( GuiComponent gc,
                                Component target,
                                String uid,
                                boolean nodeless ) {
        GuiComponent tCompInfo= gc;


        if( enabled ) {
            if( target != prev ) {
                tCompInfo= nodeless ?
                    EventScriptGenerator.getRecorderFor(target).getRemote() :
                    EventScriptGenerator.getRecorder(target).getRemote();
            }
        }
        JSRuntime.log.print( stringValue( tCompInfo,
                             target,
                             uid ) );
    }
    public static synchronized void output( MenuComponentNode menuComp, MenuComponent launchPoint ) {
        output( menuComp, launchPoint, ".action()" );
    }

    public static synchronized void output( MenuComponentNode menuComp, MenuComponent launchPoint, String fullArg ) {
        if( enabled ) {
            // When enabled, the GuiComponent at the top of menuComp's chain is used unless the
            // launch point's frame is not prev, and launchPoint must be a MenuItem for the
            // menu-path cast. When disabled, fullArg reaches stringValue as the uid.
            Frame parentFrame = MenuComponentNode.frame( launchPoint );
            GuiComponent gComp = findRecord( menuComp );
            if( parentFrame != prev ) {
                gComp = EventScriptGenerator.getRecorderFor(parentFrame).getRemote();
            }

            JSRuntime.log.print( formatActionWithArg( gComp,
                                         parentFrame,
                                         EventScriptGenerator.menuPath( (MenuItem)launchPoint ),
                                         fullArg ) );
        }
        else {
            JSRuntime.log.print( stringValue( menuComp,
                                 launchPoint,
                                 fullArg ) );

        }
    }

    private static synchronized void output( MenuComponentNode menuComp, boolean atCurrentContext ) {
        JSRuntime.log.print( describeNode( menuComp, atCurrentContext ) );
    }

    public static synchronized void setMode( boolean b ) {
        mode = b;
        // Only switching plain mode on restarts numbering; switching it off keeps the counters.
        if( mode )clear();
    }
    /** Returns a String representing the string literal for s. */
    public static String str(String s) {
        return Literals.str(s);
    }

    public static synchronized String stringValue( GuiComponent gc,
                                       Component target,
                                       String uid ) {
        return stringValue( gc, target, uid, null );
    }

    public static synchronized String stringValue( GuiComponent gc,
                                       Component target,
                                       String uid,
                                       String fullArg ) {
        return stringValue( gc, target,  uid, fullArg, false );
    }

    public static synchronized String stringValue( GuiComponent gc,
                                       Component target,
                                       String uid,
                                       String fullArg,
                                       boolean atCurrentContext ) {

        String r;

        // A null gc relies on a GuiComponent cached by an earlier call for the same target; any
        // other gc refreshes the cache entry, even in plain mode.
        if( gc == null ) {
            // check the cache
            Object componentInf= componentCache.get( target );
            if( componentInf== null ) {
                throw new JavaStarInternalError( "Error with cache" );
            }
            gc= (GuiComponent)componentInf;
        }
        else {
            componentCache.put( target, gc );
        }
        String trailingArg= "";
        int v= num;
        if( fullArg != null ) {
            // fullArg goes after the statement's semicolon, two spaces in, not inside the call.
            trailingArg= "  "+fullArg;
        }
        if( mode ) {
            if( uid == null ) {
                return "    "+gc.toString();
            }
            else {
                return "    " + gc + uid + ";" + trailingArg + separator;

            }
        }

        r = "";

        // Only a target other than prev is re-described; repeating the same target reuses C[num]
        // from the previous call.
        if( target != prev ) {
            r= describeRecord(gc);
        }
        if( uid != null ) {
            r += "C[" + num + "]"+uid+";"+trailingArg+separator;
        }
        // In the current context the C variables just bound are released by restoring num and prev
        // is left as is; otherwise target becomes prev for the next call.
        if( atCurrentContext ) {
            num = v;
        }
        else {
            prev = target;
        }
        return r;
    }
    public static synchronized String stringValue( MenuComponentNode menuComp,
                                       MenuComponent launchPoint ) {
        return stringValue( menuComp, launchPoint, ".action()" );
    }

    public static synchronized String stringValue( MenuComponentNode menuComp,
                                       MenuComponent launchPoint,
                                       String uid ) {

        if( mode )
            return "    "+menuComp+uid+";"+separator;
        else {
            // boolean value tells us whether we are tracking from the current context or from the target context
            String nodeLines =
                describeNode( menuComp,
                              MenuComponentNode.frame(launchPoint) == prev );
            return nodeLines+"M["+methodCounter+"]"+uid+";"+separator;
        }
    }
}
