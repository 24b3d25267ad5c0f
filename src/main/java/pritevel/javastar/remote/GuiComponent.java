/*
 * Wraps the AWT components matched by one lookup step of a GUI test script, and finds, drives and
 * verifies them. Each lookup method (button, member, hasMember, window, orphan, popup, lookup)
 * first tries to match right away. On success it links the new wrapper to this one as parent and
 * attaches an evaluator that describes the step. On failure createDerived retries through GuiRetry
 * until the step matches, and redoChain can re-run the steps from the root down. Actions resolve
 * one visible component, record the call with CommandRecorder, post synthetic events through
 * EventPoster and then flush. Verifications wait for a condition, log the outcome and store result
 * codes (0 pass, 1 fail, 2 error) in TestResults.
 */
package pritevel.javastar.remote;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TestTool;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.Vector;

import pritevel.javastar.internal.KeyEventText;
import pritevel.javastar.internal.RecordedEvent;
import pritevel.javastar.internal.LineBreak;
import pritevel.javastar.internal.EventPoster;
import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.lib.AmbiguousGUIException;
import pritevel.javastar.lib.GUINotAcceptingException;
import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.GUITypeException;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.lib.JSNonComponent;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.lib.Script;
import pritevel.javastar.lib.SyncException;
import pritevel.javastar.lib.Waiting;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.awtsnapshot.PropertiesComparer;
import pritevel.javastar.awtsnapshot.ComponentSnapshot;
import pritevel.utils.filter.CountFilter;
import pritevel.utils.base.ObjectFilter;
import pritevel.utils.threads.ThreadProperties;
import pritevel.utils.collections.Set;
import pritevel.utils.reflect.MemberIntrospector;
import pritevel.utils.utils.Debug;

/**
 * Serves as the script-facing component, as a retry Action (perform), and as an ObjectFilter whose
 * accept succeeds only once this lookup resolves to one visible component.
 */
public class GuiComponent extends RemoteComponent implements JSComponent, Action, ObjectFilter, Waiting, MemberAccessor {
    /**
     * The components this step matched. The array is empty in a placeholder built by
     * createDerived, and holds several entries when the step is ambiguous; acceptingComponent
     * decides which one is usable.
     */
    public Component[] components;
    /**
     * The wrapper this lookup started from. redoChain re-resolves it first, and toString prefixes
     * its text.
     */
    public GuiComponent parent = null;
    /**
     * The step that rebuilds this lookup from its parent. redo runs it, and toString uses its text
     * as this lookup's name.
     */
    public ComponentEvaluator evaluator;
    /**
     * Locator of the non-component item under the last recorded mouse event. getCode uses its
     * point to make coordinates relative, and pointerItemChanged compares against it.
     */
    protected LocatorPair lastMouse = null;
    /**
     * When set, toString returns this text instead of the parent/evaluator chain.
     */
    private String description = null;
    
    public GuiComponent(Component [] components) {
        this.components = components;
    }

    /**
     * The argument is ignored, so the test is on this lookup alone: acceptingComponent throws
     * while there is no single visible component, and that exception is the "not yet" signal for
     * the waiter.
     */
    public boolean accept(Object obj) {
        acceptingComponent(true);
        return true;
    }
    
    /**
     * Base version of a type-specific operation. It and the other throwing methods below raise
     * GUITypeException naming this lookup, so calling them on an unsuitable component fails at
     * once instead of posting events.
     */
    public void action() {
        throw new GUITypeException("action only applies to Button and TextField. Not " + this);
    }

    /**
     * Chooses by position among the visible components, and works only when exactly ageCount of
     * them are visible. For example, with three visible dialogs, ageCount 3 and ageIndex 1 select
     * the second. A mismatch makes findByPosition throw, and createDerived then waits until the
     * same step matches.
     */
    public JSComponent ageDifferentiation(int ageIndex, int ageCount) {
        try {
            GuiComponent found = findByPosition(ageIndex, ageCount);
            found.setParent(this);
            found.setEvaluator(new AgeDifferentiator(ageIndex, ageCount));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new AgeDifferentiator(ageIndex, ageCount));
        }
    }
    
    /**
     * Exact label mode 0. buttonRE and buttonRX pass modes 1 and 2, which go unchanged to the
     * label filter.
     */
    public JSComponent button(String label) {
        return buttonInternal(label, 0);
    }

    /**
     * Aims at the midpoint of the component's own area, e.g. width=80 gives x=40, and posts a
     * single click.
     */
    public void buttonPress() {
        // getComponent waits until one visible component exists, so the click never targets a
        // hidden candidate.
        Component ac = getComponent();
        Rectangle rect = ac.getBounds();
        int x1 = rect.width / 2;
        int y1 = rect.height / 2;
        // The call is recorded before any event is posted, so the log shows the intent even if
        // posting fails.
        CommandRecorder.output(this, ac, ".buttonPress()");
        postClickSequence(ac, x1, y1, 0, 1);
    }
    
    public JSComponent buttonRE(String label) {
        return buttonInternal(label, 1);
    }

    public JSComponent buttonRX(String label) {
        return buttonInternal(label, 2);
    }

    public JSComponent center(String title, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }

    public JSComponent child(int index, String type, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }

    public void choosefile(String buttonLabel, String filename) {
        throw new GUITypeException("choosefile only applies to FileDialog. Not " + this);
    }

    public void deselect() {
        throw new GUITypeException("deselect only valid for Checkboxes. Not " + this);
    }

    public void deselect(int index) {
        throw new GUITypeException("deselect only valid for Lists. Not " + this);
    }

    public void deselect(int beginIndex, final String expectedValue) {
        throw new GUITypeException("deselect only valid for Lists. Not " + this);
    }

    public void deselect(String label) {
        throw new GUITypeException("deselect only valid for Lists. Not " + this);
    }

    public JSComponent dialog(String buttonLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent dialog(String buttonLabel, String dialogLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent dialogRE(String buttonLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent dialogRE(String buttonLabel, String dialogLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent dialogRX(String buttonLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent dialogRX(String buttonLabel, String dialogLabel) {
        throw new GUITypeException("Only frames have dialogs. Not " + this);
    }

    public JSComponent east(String type, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }
    
    /**
     * Only the first component decides the wrapper type. Subclasses must be tested before their
     * AWT supertypes: FileDialog before Dialog, Dialog before Window, and Panel and ScrollPane
     * before Container. An empty array raises ArrayIndexOutOfBoundsException.
     */
    public static GuiComponent from(Component comp[]) {
        if (comp[0] instanceof Frame) {
            return new FrameComponent(comp);
        } else if (comp[0] instanceof FileDialog) {
            return new FileDialogComponent(comp);
        } else if (comp[0] instanceof Dialog) {
            return new DialogTarget(comp);
        } else if (comp[0] instanceof Window) {
            return new WindowRef(comp);
        } else if (comp[0] instanceof Panel) {
            return new PanelRef(comp);
        } else if (comp[0] instanceof ScrollPane) {
            return new ScrollPaneRef(comp);
        } else if (comp[0] instanceof Canvas) {
            return new CanvasComponent(comp);
        } else if (comp[0] instanceof Button) {
            return new ButtonAction(comp);
        } else if (comp[0] instanceof Choice) {
            return new ChoiceRef(comp);
        } else if (comp[0] instanceof List) {
            return new ListComponentTarget(comp);
        } else if (comp[0] instanceof Label) {
            return new LabelComponent(comp);
        } else if (comp[0] instanceof Checkbox) {
            return new CheckboxComponent(comp);
        } else if (comp[0] instanceof TextField) {
            return new TextFieldComponent(comp);
        } else if (comp[0] instanceof TextArea) {
            return new TextAreaRef(comp);
        } else if (comp[0] instanceof Scrollbar) {
            return new ScrollbarContext(comp);
        } else if (comp[0] instanceof Container) {
            return new ContainerComponent(comp);
        } else {
            return new GuiComponent(comp);
        }
    }
    
    /**
     * The same dispatch as from(Component[]), plus a link to the parent. The evaluator is left
     * unset for the caller.
     */
    public static GuiComponent from(Component comp[], JSComponent parent) {
        GuiComponent result = from(comp);
        result.setParent(parent);
        return result;
    }
    
    public Component [] getAll() {
        // Returns a copy, so callers cannot reorder or replace this lookup's own array.
        Component result[] = new Component[components.length];
        System.arraycopy(components, 0, result, 0, components.length);
        return result;
    }
    
    /**
     * Keeps the original order and only components that EventSpy counts as visible. findByPosition
     * relies on this order for its index.
     */
    public Component[] getAllValid() {
        Vector cv = new Vector();
        for (int i=0; i<components.length; i++) {
            if (EventSpy.isComponentVisible(components[i], true)) {
                cv.addElement(components[i]);
            }
        }
        Component [] result = new Component[cv.size()];
        cv.copyInto(result);
        return result;
    }
    
    public Object getAnyField(String name) throws NoSuchFieldException, IllegalAccessException {
        // Waits, like every getAccepting caller, until one visible component exists before it
        // reads the field by reflection.
        Component c = getAccepting();
        return MemberIntrospector.getFieldValue(c, name);
    }
    
    /**
     * Prefers the single matched component even when it is hidden. Only when the match count is
     * not one does it fall back to waiting for a single visible component.
     */
    public Object getAnyMethod(String name) throws NoSuchMethodException, IllegalAccessException,
    InvocationTargetException {
        Object result = null;
        Component c;
        try {
            c = getUnique();
        } catch (Throwable t) {
            c = getAccepting();
        }
        result = MemberIntrospector.invokeGetter(c, name);
        return result;
    }
    
    /**
     * Turns a recorded event into script code. Enter and exit events are coded as they are. For
     * other mouse events, when the pointer lies over a non-component item that has a reference
     * point, the coordinates are shifted by that point and the item's locator tail comes first.
     * For example, a press at (120, 45) over an item whose point is (100, 40) is coded as (20, 5).
     */
    public String getCode(AWTEvent e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            int id = me.getID();
            if ((id == MouseEvent.MOUSE_ENTERED) || (id == MouseEvent.MOUSE_EXITED)) {
                return RemoteComponent.code(e);
            }
            // recordMouse swallows its failures, so lastMouse may still hold the item found for an
            // earlier event.
            recordMouse(me);
            if (lastMouse != null) {
                Point pt = lastMouse.data.P;
                if (pt != null) {
                    String tail = NonComponentLocators.tail(lastMouse.locator, lastMouse.data);
                    String code = RemoteComponent.code(new MouseEvent(me.getComponent(), id,
                      me.getWhen(), me.getModifiers(), me.getX() - pt.x, me.getY() - pt.y,
                      me.getClickCount(), me.isPopupTrigger()));
                    return tail + code;
                }
            }
        }
        return RemoteComponent.code(e);
    }
    
    /**
     * Tries the non-component lookup once on the visible component. If that fails, it polls a
     * ComponentLookup through GuiRetry until the runtime wait timeout.
     */
    public JSNonComponent getNonComponent(String type, String text) {
        try {
            return NonComponentLocators.lookup(this, type, getValidUnique(), text);
        } catch (Throwable t) {
            // An aborting script gets an inert NullComponent instead of waiting out the timeout.
            if (JSRuntime.abortFlag) {
                return new NullComponent();
            }
            ComponentLookup lookup = new ComponentLookup(this, type, text);
            GuiRetry.waitFor(lookup, true, JSRuntime.getWaitTimeout(), 250L);
            return lookup.getLookup();
        }
    }
    
    public Component getSource() {
        return getSourceComponent(true);
    }
    
    /**
     * Waits for a usable component only when shouldRecord accepts the event type. Ignored types
     * such as MOUSE_EXITED take the non-waiting path.
     */
    public Component getSource(int id) {
        return getSourceComponent(shouldRecord(id, 0, false));
    }
    
    /**
     * The line-break exclusion applies only when this wrapper is a TextFieldComponent.
     */
    public Component getSource(int id, int keyChar) {
        return getSourceComponent(shouldRecord(id, keyChar, this instanceof TextFieldComponent));
    }
    
    /**
     * Reports, without waiting, whether exactly one component is visible right now, or whether the
     * abort fallback supplies one.
     */
    public boolean getState() {
        try {
            acceptingComponent(false);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
	/**
	 * Counts all matches, visible or not. Zero matches also raise AmbiguousGUIException.
	 */
	public Component getUnique() {
        if (components.length != 1) throw new AmbiguousGUIException(toString());
        return components[0];
    }
    
    public Component getValidUnique() {
        return getComponent();
    }
    
    /**
     * Chains three filters over this lookup's components: exact type, label in mode 0, and
     * CountFilter(count). A result that does not pass all of them raises GUINotFoundException, and
     * the caller must set the parent and evaluator.
     */
    GuiComponent findByTypeAndLabel(String type, String label, int count) {
        ObjectFilter filters[] = new ObjectFilter[] {
            new ComponentFilter(type, true),
            new ComponentFilter2(label, 0),
            new CountFilter(count)
        };
        Component out[] = ComponentFilter3.applyFilters(components, filters);
        if (out.length < 1) throw new GUINotFoundException(toString() + " - insufficient members of type " + type + " with label " + label);
        return from(out);
    }
    
    /**
     * Posts one MOUSE_MOVED with click count 0, then a press, release and click for each click,
     * with counts 1, 2, and so on. A double click therefore posts 7 events, with counts 0, 1, 1,
     * 1, 2, 2, 2. The hook runs after each click, and the queue is flushed once at the end.
     */
    private void postClickSequence(Component ac, int x1, int y1, int mod, int count) {
        EventPoster.postEventNoDelay(ac, createMouseEvent(ac, MouseEvent.MOUSE_MOVED, mod, x1, y1, 0));
        for (int i=0; i<count; i++) {
            EventPoster.postEventNoDelay(ac, createMouseEvent(ac, MouseEvent.MOUSE_PRESSED, mod, x1, y1, i + 1));
            EventPoster.postEventNoDelay(ac, createMouseEvent(ac, MouseEvent.MOUSE_RELEASED, mod, x1, y1, i + 1));
            EventPoster.postEventNoDelay(ac, createMouseEvent(ac, MouseEvent.MOUSE_CLICKED, mod, x1, y1, i + 1));
            onComponentEvent(ac);
        }
        JSRuntime.flushEvents();        
    }

    public Component getComponentNoWait() {
        return getSourceComponent(false);
    }
    
    /**
     * Tries once. If there is no single visible component, it retries through GuiRetry with this
     * object as both the re-resolving action and the filter, then tries again; a second failure
     * propagates. An aborting script gets null instead.
     */
    public Component getComponent() {
        try {
            return acceptingComponent(false);
        } catch (Exception ex) {
            if (JSRuntime.abortFlag) {
                return null;
            }
            GuiRetry.waitFor(this, true, JSRuntime.getWaitTimeout(), 250L, this);
            return acceptingComponent(false);
        }
    }
    
    /**
     * An empty lookup is an internal error. Without waiting, it returns the first component that
     * isShowing, or else the first component at all, so a result is always returned even when
     * nothing is on screen.
     */
    public Component getSourceComponent(boolean wait) {
        if (components.length < 1) {
            throw new JavaStarInternalError(String.valueOf(this) + " was not found!");
        }
        if (wait) {
            return getComponent();
        }
        Component enabled[] = filterShowing(components);
        if (enabled.length > 0) return enabled[0];
        return components[0];
    }
    
    public void setEvaluator(ComponentEvaluator evaluator) {
        this.evaluator = evaluator;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * The hasMember family selects those of this lookup's own components that contain a matching
     * member. It does not select the member itself; see findMembers.
     */
    JSComponent lookupMember(String type, boolean checkLabel, String label, int matchMode) {
        try {
            GuiComponent found = findMembers(type, checkLabel, label, matchMode);
            found.setParent(this);
            found.setEvaluator(new HasMemberSelector(type, checkLabel, label, matchMode));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new HasMemberSelector(type, checkLabel, label, matchMode));
        }        
    }
    
    /**
     * The same once, retry, retry-again pattern as getComponent, with the flag set to true.
     */
    public Component getAccepting() {
        try {
            return acceptingComponent(true);
        } catch (Exception ex) {
            if (JSRuntime.abortFlag) {
                return null;
            }
            GuiRetry.waitFor(this, true, JSRuntime.getWaitTimeout(), 250L, this);
            return acceptingComponent(true);
        }
    }
    
	/**
	 * Resolves one segment of a lookup path against this lookup's components. Segments after the
	 * first get a disabled LookupCommand as their evaluator.
	 */
	GuiComponent resolveStep(String name, boolean recursive) {
        LookupCommand cmd = new LookupCommand(name);
        if (recursive) cmd.disable();
        try {
            GuiComponent found = ComponentFinder2.desc(components, name);
            found.setParent(this);
            found.setEvaluator(cmd);
            return found;
        } catch (Exception ex) {
            return createDerived(this, cmd);
        }
    }

    /**
     * True only when exactly one component is visible and its enabled state equals prop. Under
     * abort, the fallback component must also match prop.
     */
    boolean tryAccept(boolean prop) {
        try {
            acceptingComponentEnabled(prop);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Hook called after each click that postClickSequence posts. The base version does nothing.
     */
    protected void onComponentEvent(Component ac) {
    }

    /**
     * Records the event first, then posts it to its own source with the delaying postEvent instead
     * of postEventNoDelay, then flushes.
     */
    public void dispatch(AWTEvent event) {
        Component source = (Component) event.getSource();
        log(source, event);
        EventPoster.postEvent(source, event);
        JSRuntime.flushEvents();
    }
    
    /**
     * Works only when exactly one component is matched; every failure is swallowed and the
     * previous lastMouse is kept.
     */
    public void recordMouse(MouseEvent me) {
        try {
            lastMouse = NonComponentLocators.findNonComponent(getUnique(), me);
        } catch (Throwable t) {
        }
    }
    
    /**
     * Compares a property snapshot of the visible component with a properties file.
     * producingOutput selects synchronize behaviour: a match returns true, and a mismatch ends in
     * SyncException. logResult chooses between recording against the script and recording as the
     * current result; both callers pass true.
     */
    private boolean runComparison(Script script, boolean logResult, String filename, String purpose, boolean producingOutput) {
        boolean result = false;
        // These thread properties stay set while the snapshot code runs, and the finally block
        // clears them even after SyncException.
        ThreadProperties.set("comp.sc", script);
        ThreadProperties.set("comp.fn", filename);
        try {
            JSRuntime.setRunnerEnabled(true);
            Component c = getAccepting();
            Properties p;
            // For example, verifyWithFile with file "a.props" and purpose "p" logs
            // .verifyWithFile("a.props", "p").
            String logCall = producingOutput ? ".synchronize" : ".verifyWithFile";
            if (purpose == null) {
                logCall += "(\"" + filename + "\")";
            } else {
                logCall += "(\"" + filename + "\", \"" + purpose + "\")";
            }
            CommandRecorder.output(this, c, logCall);
            try {
                p = FileAccess.loadProperties(filename);
                // Image files named in the properties resolve against the directory of the file,
                // or against "." when the filename has no directory part.
                String parent = new File(filename).getParent();
                File cd = new File(parent != null ? parent : ".");
                boolean firstCheck = true;
                long timeout = System.currentTimeMillis() + JSRuntime.getWaitMillis();
                boolean equal = false;
                Throwable t = null;
                Properties real = null;
                // The first check always runs. Later checks follow 250 ms sleeps until they match
                // or the runtime wait time passes. An exception during a snapshot is kept in t and
                // retried, so only the error from the last attempt is reported.
                while ((! equal) && (firstCheck || (System.currentTimeMillis() < timeout))) {
                    if (! firstCheck) {
                        try {
                            Thread.sleep(250L);
                        } catch (Exception ex1) {
                        }
                    }
                    firstCheck = false;
                    try {
                        t = null;
                        real = ComponentSnapshot.componentProperties(c,
                          false, ComponentSnapshot.checkImage(p),
                            ComponentSnapshot.hasMarkerProperty(p));
                        equal = PropertiesComparer.compare(p, real, cd);
                    } catch (Throwable t1) {
                        t = t1;
                    }
                }
                //finished comparing.
                JSRuntime.indentLog();
                if (! equal) {
                    PropertiesComparer.saveImages(real);
                }
                // A successful synchronize returns early and records no result. The finally block
                // still clears the thread properties.
                if (producingOutput && equal) {
                    JSRuntime.setRunnerEnabled(false);
                    return true;
                }
                // An error in the last snapshot attempt is recorded as code 2, even in synchronize
                // mode.
                if (t != null) {
                    JSRuntime.logError(t);
                    if ((purpose != null) && (purpose.length() > 0)) {
                        JS.log.println("Purpose of the Comparison: " + purpose);
                    }
                    JS.log.println(filename + " Comparison had an ERROR!");
                    if (logResult) {
                        TestResults.addResult(script, 2);
                    } else {
                        TestResults.addCurrentResult(2);
                    }
                    result = false;
                } else {
                    if (! equal) {
                        PropertiesComparer.printDifference(p, real, JS.log);
                    }
                    if ((purpose != null) && (purpose.length() > 0)) {
                        JS.log.println("Purpose of the Comparison: " + purpose);
                    }
                    JS.log.println(filename + " Comparison " + (equal ? "PASSED." : "FAILED!"));
                    JS.log.println("Component is: " + this);
                    JS.log.println("Called from:");
                    JSRuntime.logCaller();
                    result = equal;
                    // In synchronize mode a pass or fail is logged but not recorded. Only
                    // verifyWithFile stores codes 0 and 1.
                    if (! producingOutput) {
                        if (logResult) {
                            TestResults.addResult(script, equal ? 0 : 1);
                        } else {
                            TestResults.addCurrentResult(equal ? 0 : 1);
                        }
                    }
                    if (! equal) {
                        JSRuntime.reportFailedComparison(this, c, script, filename, p, real);
                    }
                }
            } catch (Throwable t) {
                JSRuntime.logError(t);
                if ((purpose != null) && (purpose.length() > 0)) {
                    JS.log.println("Purpose of the Comparison: " + purpose);
                }
                JS.log.println(filename + " Comparison had an ERROR!");
                // A failure outside the snapshot loop, such as an unreadable file, is recorded as
                // code 2 only when not synchronizing.
                if (! producingOutput) {
                    if (logResult) {
                        TestResults.addResult(script, 2);
                    } else {
                        TestResults.addCurrentResult(2);
                    }
                }
            }
            JSRuntime.setRunnerEnabled(false);
            // Reaching this point in synchronize mode means no match, so the script is stopped
            // with the logged call text.
            if (producingOutput) {
                throw new SyncException(String.valueOf(this) + logCall);
            }
        } finally {
            ThreadProperties.set("comp.sc", null);
            ThreadProperties.set("comp.fn", null);
        }
        return result;
    }  //runComparison
    
    /**
     * Shared by button, buttonRE and buttonRX, which differ only in matchMode.
     */
    JSComponent buttonInternal(String label, int matchMode) {
        try {
            GuiComponent found = findButtonByLabel(label, matchMode);
            found.setParent(this);
            found.setEvaluator(new ButtonStep(label, matchMode));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new ButtonStep(label, matchMode));
        }
    }
    
    /**
     * Decides whether an event should be recorded; getSource(id) also uses it to decide whether to
     * wait for a usable component. Focus loss, mouse click, enter and exit, key release, and
     * component move and resize events are excluded. For a text field, a press or typed event
     * whose char LineBreak treats as a line break is excluded too. A KEY_PRESSED of 'a' returns
     * true.
     */
    public static boolean shouldRecord(int id, int keyChar, boolean requireTextComponent) {
        if (id == FocusEvent.FOCUS_LOST) {
            return false;
        }
        if (id == MouseEvent.MOUSE_CLICKED) {
            return false;
        }
        if (id == MouseEvent.MOUSE_EXITED) {
            return false;
        }
        if (id == MouseEvent.MOUSE_ENTERED) {
            return false;
        }
        if (id == KeyEvent.KEY_RELEASED) {
            return false;
        }
        if (id == ComponentEvent.COMPONENT_MOVED) {
            return false;
        }
        if (id == ComponentEvent.COMPONENT_RESIZED) {
            return false;
        }
        if (requireTextComponent) {
            if ((LineBreak.isLineBreak(keyChar)) && (id == KeyEvent.KEY_TYPED || id == KeyEvent.KEY_PRESSED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key char is 0 for non-key events. The text-field rule here depends on the event source
     * being an AWT TextField, not on the wrapper type.
     */
    public static boolean shouldRecord(AWTEvent event) {
        char keyChar = 0;
        if (event instanceof KeyEvent) {
            keyChar = ((KeyEvent) event).getKeyChar();
        }
        return shouldRecord(event.getID(), keyChar, event.getSource() instanceof TextField);
    }
    
    /**
     * Keeps each own component whose tree holds an exact-type member, and, when checkLabel is set,
     * one whose label matches in matchMode. The containers are returned in their original order.
     */
    GuiComponent findMembers(String type, boolean checkLabel, String label, int matchMode) {
        Vector out = new Vector();
        for (int i=0; i<components.length; i++) {
            Component filtered[] = ComponentFilter.filterTree(components[i], type, true);
            if (filtered.length > 0) {
                boolean include = (! checkLabel);
                if (! include) {
                    Component filteredByLabel[] = ComponentFilter2.filter(filtered, label, matchMode);
                    if (filteredByLabel.length > 0) {
                        include = true;
                    }
                }
                if (include) {
                    out.addElement(components[i]);
                }
            }
        }
        
        Component out2[] = new Component[out.size()];
        out.copyInto(out2);
        if (out2.length == 0) throw new GUINotFoundException(String.valueOf(this) + "" + new HasMemberSelector(type, checkLabel, label, matchMode));
        GuiComponent result = from(out2);
        //setParent must be called by caller.
        //setEvaluator must be called by caller.
        return result;
    }

    /**
     * Shared by member(type, label), memberRE and memberRX, which pass label modes 0, 1 and 2.
     */
    JSComponent typedMemberByLabel(String type, String label, int matchMode) {
        try {
            GuiComponent found = findByTypeLabel(type, label, matchMode);
            found.setParent(this);
            found.setEvaluator(new MemberStep(type, label, matchMode));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new MemberStep(type, label, matchMode));
        }
    }

    /**
     * Searches the component trees for exact java.awt.Button instances. Separate messages tell "no
     * buttons at all" apart from "no button with that label".
     */
    GuiComponent findButtonByLabel(String label, final int matchMode) {
        Component buttons[] = ComponentFilter.filterTree(components, "java.awt.Button", false);
        if (buttons.length == 0) throw new GUINotFoundException(String.valueOf(this) + " - No button members");
        Component out[] = ComponentFilter2.filter(buttons, label, matchMode);
        if (out.length == 0) throw new GUINotFoundException(String.valueOf(this) + " - No button with label " + label);
        return from(out);
    }

    /**
     * With checkLabel false, the null label is never passed to the label filter.
     */
    public JSComponent hasMember(String type) {
        return lookupMember(type, false, null, 0);
    }

    public JSComponent hasMember(String type, String label) {
        return lookupMember(type, true, label, 0);
    }

    public JSComponent hasMemberRE(String type, String label) {
        return lookupMember(type, true, label, 1);
    }

    public JSComponent hasMemberRX(String type, String label) {
        return lookupMember(type, true, label, 2);
    }

    public boolean isUnique() {
        return components.length == 1;
    }

    /**
     * Goes through getComponent, so it can block for the full wait timeout before it returns
     * false.
     */
    public boolean isValidUnique() {
        try {
            getValidUnique();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void key(int keyCode, int modifiers, int keyChar, int type) {
        throw new GUITypeException("key only applies to TextComponent. Not " + this);
    }

    /**
     * Writes the event's script form, with a key-event comment from KeyEventText, to the recorder.
     */
    public void log(Component ac, AWTEvent event) {
        CommandRecorder.output(this, ac, new RecordedEvent(event).toString(),
           KeyEventText.getComment(event), false);
    }

    public void log(Window w, int x, int y, int width, int height) {
        CommandRecorder.output(this, w, ".windowMoved(" + x + "," + y + "," + width + "," + height + ")");
    }
    
    /**
     * Splits the description into segments. The first segment resolves from this lookup and
     * carries the whole description as its alias, and each later segment resolves from the
     * previous result.
     */
    public JSComponent lookup(String desc) {
        if (desc == null) throw new NullPointerException();
        String segments[] = NamePath.divide(desc);
        GuiComponent current = resolveStep(segments[0], false);
        LookupCommand firstStep = (LookupCommand) current.evaluator;
        firstStep.setAlias(desc);
        for (int i=1; i<segments.length; i++) {
            String next = segments[i];
            current = current.resolveStep(next, true);
        }
        return current;
    }

    public JSComponent member(String type) {
        return memberByType(type, true);
    }
    
    /**
     * A negative index is rejected before it becomes the CountFilter count.
     */
    public JSComponent member(String type, int index) {
        if (index < 0) throw new IllegalArgumentException(index + " < 0");
        return memberByIndex(type, index, true);
    }

    public JSComponent member(String type, String label) {
        return typedMemberByLabel(type, label, 0);
    }

    /**
     * Only negative counts are rejected; the value goes unchanged to CountFilter.
     */
    public JSComponent member(String type, String label, int countFromOne) {
        if (countFromOne < 0) throw new IllegalArgumentException(countFromOne + " < 0");
        return memberWithTypeLabel(type, label, countFromOne);
    }

    public JSComponent memberRE(String type, String label) {
        return typedMemberByLabel(type, label, 1);
    }

    public JSComponent memberRX(String type, String label) {
        return typedMemberByLabel(type, label, 2);
    }
    
    public JSMenuComponent menubar() {
        throw new GUITypeException("Only frames have menubars. Not " + this);
    }

    /**
     * Posts a move and a press with click count 1 but no release, so the component is left in the
     * pressed state. mousePressed posts the same events and differs only in the recorded name.
     */
    public void mouseDown(int x, int y, int modifiers) {
        Component source = getSourceComponent(true);
        CommandRecorder.output(this, source, ".mouseDown(" + x + "," + y + "," + modifiers + ")");
        EventPoster.postEventNoDelay(source, createMouseEvent(source, MouseEvent.MOUSE_MOVED, modifiers, x, y, 0));
        EventPoster.postEventNoDelay(source, createMouseEvent(source, MouseEvent.MOUSE_PRESSED, modifiers, x, y, 1));
        JSRuntime.flushEvents();
    }

    public void mousePressed(int x, int y, int modifiers) {
        Component source = getSourceComponent(true);
        CommandRecorder.output(this, source, ".mousePressed(" + x + "," + y + "," + modifiers + ")");
        EventPoster.postEventNoDelay(source, createMouseEvent(source, MouseEvent.MOUSE_MOVED, modifiers, x, y, 0));
        EventPoster.postEventNoDelay(source, createMouseEvent(source, MouseEvent.MOUSE_PRESSED, modifiers, x, y, 1));
        JSRuntime.flushEvents();
    }

    /**
     * Coordinates are relative to the component, and count sets how many press/release/click
     * triples postClickSequence posts.
     */
    public void multiClick(int x, int y, int modifiers, int count) {
        Component source = getSourceComponent(true);
        CommandRecorder.output(this, source, ".multiClick(" + x + "," + y + "," +
          modifiers + "," + count + ")");
        postClickSequence(source, x, y, modifiers, count);
    }

    public JSComponent north(String type, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }

    /**
     * Finds components of the type anywhere in the application whose ancestor chain contains one
     * of this lookup's components; see findOrphanByType.
     */
    public JSComponent orphan(String type) {
        try {
            GuiComponent found = findOrphanByType(type);
            found.setParent(this);
            found.setEvaluator(new OrphanCommand(type));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new OrphanCommand(type));
        }
    }
    
    /**
     * An occurrence of -1 selects every popup with the label.
     */
    public JSMenuComponent popup(String popupLabel) {
        return popup(popupLabel, -1);
    }
    
    /**
     * The occurrence index is counted per component, because findPopupMenu restarts its match
     * counter for each component.
     */
    public JSMenuComponent popup(String popupLabel, int occurenceFromZero) {
        try {
            MenuComponentNode result = findPopupMenu(popupLabel, occurenceFromZero);
            result.setParent(this);
            result.setReloader(new PopupStep(popupLabel, occurenceFromZero));
            return result;
        } catch (Exception ex) {
            return MenuComponentNode.createNode(this, new PopupStep(popupLabel, occurenceFromZero));
        }
    }
    
    /**
     * Posts only the event from createPressEvent, then flushes. No move or release is added.
     */
    public void popupTrigger(int x, int y) {
        Component source = getSourceComponent(true);
        CommandRecorder.output(this, source, ".popupTrigger(" + x + "," + y + ")");
        EventPoster.postEventNoDelay(source, createPressEvent(source, x, y));
        JSRuntime.flushEvents();        
    }

    /**
     * Used by member(type, label, count); the evaluator keeps the same three arguments for
     * retries.
     */
    GuiComponent memberWithTypeLabel(String type, String label, int count) {
        try {
            GuiComponent found = findByTypeAndLabel(type, label, count);
            found.setParent(this);
            found.setEvaluator(new MemberLookup2(type, label, count));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new MemberLookup2(type, label, count));
        }
    }
    
    /**
     * Prints the component, then each real ancestor with two more spaces of indentation per level,
     * up to the top.
     */
    public static void dumpHierarchy(Component com) {
        Debug.println("on " + com);
        Container parent = TestTool.getRealParent(com);
        String spaces = "     ";
        while (parent != null) {
            Debug.println(spaces + parent);
            spaces = "  " + spaces;
            parent = TestTool.getRealParent(parent);
        }
    }
    
    /**
     * When no component is visible and the script is aborting, the last component is returned so
     * that callers can finish without an exception. Otherwise the result is null, and the caller
     * throws.
     */
    private Component fallbackComponent(Component result) {
        if (result != null) return result;
        if (JSRuntime.abortFlag) {
            return components[components.length - 1];
        }
        return null;
    }

    private boolean checkValue(boolean positive, String name, Object value, boolean isMethod) {
        // The accepting component is resolved first, which may wait, and is then polled by
        // JSRuntime for the field or method value.
        return JSRuntime.waitForValue(positive, getAccepting(), name, value, isMethod);
    }
    
    /**
     * True when the ReadyWaiter condition holds before ComponentWaiter gives up. The timeout
     * exception and its message are swallowed.
     */
    private boolean waitForCondition(boolean enabled) {
        boolean result = false;
        try {
            ComponentWaiter.wait(new ReadyWaiter(this, enabled), "bogus");
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }
    
    /**
     * Compares the item under this event with lastMouse without updating it. Any failure,
     * including a non-unique match, yields false.
     */
    public boolean pointerItemChanged(MouseEvent me) {
        boolean result = false;
        try {
            LocatorPair newMouse = NonComponentLocators.findNonComponent(getUnique(), me);
            result = ! NonComponentLocators.sameLocator(lastMouse, newMouse);
        } catch (Throwable t) {
        }
        return result;
    }
    
    /**
     * A null array gives null. Null entries are skipped, and visibility here means
     * Component.isShowing, not the EventSpy check.
     */
    public static Component [] filterShowing(Component a[]) {
        if (a == null) return null;
        int len = a.length;
        Vector out = new Vector(len);
        for (int i=0; i<len; i++) {
            Component com = a[i];
            if (com == null) continue;
            if (com.isShowing()) {
                out.addElement(com);
            }
        }
        Component result[] = new Component[out.size()];
        out.copyInto(result);
        return result;
    }
    
    GuiComponent findWindowByType(String type) {
        // The candidate windows come from WindowFinder for this lookup and are then filtered by
        // exact type.
        Component windows[] = WindowFinder.findWindows(this);
        Component filtered[] = ComponentFilter.filter(windows, type, true);
        if (filtered.length == 0) {
            throw new GUINotFoundException(String.valueOf(this)  + " - No window of type " + type);
        }
        GuiComponent result = from(filtered);
        //setParent must be called by caller.
        //setEvaluator must be called by caller.
        return result;
    }
    
    GuiComponent findByType(String type, int count, boolean exactly) {
        ObjectFilter filters[] = new ObjectFilter[] {
            new ComponentFilter(type, exactly),
            new CountFilter(count)
        };
        // CountFilter(count) narrows the exact or inexact type matches. A result that passes no
        // filter raises GUINotFoundException.
        Component out[] = ComponentFilter3.applyFilters(components, filters);
        if (out.length < 1) throw new GUINotFoundException(toString() + " - insufficient members of type " + type);
        return from(out);
    }

    GuiComponent findByTypeLabel(String type, String label, int matchMode) {
        // Searches the component trees for the exact type, then applies the label in matchMode.
        // The two failure points have separate messages.
        Component filtered[] = ComponentFilter.filterTree(components, type, true);
        if (filtered.length == 0) {
            throw new GUINotFoundException(String.valueOf(this) + " - No member of type " + type);
        }
        Component filteredByLabel[] = ComponentFilter2.filter(filtered, label, matchMode);
        if (filteredByLabel.length == 0) {
            throw new GUINotFoundException(String.valueOf(this) + " - No member with label " + label);
        }
        return from(filteredByLabel);
    }

    GuiComponent findByType(String type, boolean exactly) {
        Component filtered[] = ComponentFilter.filterTree(components, type, exactly);
        if (filtered.length == 0) {
            throw new GUINotFoundException(toString()  + " - no members of type " + type);
        }
        GuiComponent result = from(filtered);
        //setParent must be called by caller.
        //setEvaluator must be called by caller.
        return result;
    }
    
    /**
     * Exactly one component that EventSpy counts as visible is the answer. For example, with three
     * matches where only the second is visible, the second is returned. A second visible match
     * throws AmbiguousGUIException at once. With none visible, the abort fallback applies;
     * otherwise, in debug mode, every candidate's ancestry is dumped before
     * GUINotAcceptingException.
     */
    public Component acceptingComponent(boolean wait) {
        Component ac = null;
        for (int i=0; i<components.length; i++) {
            if (EventSpy.isComponentVisible(components[i], true)) {
                if (ac != null) throw new AmbiguousGUIException(toString());
                ac = components[i];
            }
        }
        Component result = fallbackComponent(ac);
        if (result != null) {
            return result;
        }
        if (Debug.flag) {
            Debug.println("GUINotAcceptingException");
            Debug.dumpTrace();
            for (int i=0; i<components.length; i++) {
                dumpHierarchy(components[i]);
            }
        }
        throw new GUINotAcceptingException(toString());
    }
    
	/**
	 * Requires the number of visible components to equal count exactly, and a position from 0 to
	 * count - 1. Both failures raise AmbiguousGUIException, so the caller retries.
	 */
	GuiComponent findByPosition(int zeroRelativeAge, int count) {
        Component all[] = getAllValid();
        if (all.length != count) throw new AmbiguousGUIException("Total differs. Expected: " + count + ", Current: " + all.length);
        if ((zeroRelativeAge < 0) || (zeroRelativeAge >= all.length)) throw new AmbiguousGUIException("Invalid position: " + zeroRelativeAge + "/" + count);
        Component single[] = new Component[1];
        single[0] = all[zeroRelativeAge];
        return from(single, this);
    }

    /**
     * The focus owner of the window holding this component; the component itself when that
     * window has none.
     */
    public Component getFocusComponent() {
        Component c = getSource();
        Component w = c;
        // Climbs getParent links until the first Window; a component that is not in a window keeps
        // w null.
        while ((w != null) && !(w instanceof Window)) {
            w = w.getParent();
        }
        Component focus = (w != null) ? ((Window) w).getFocusOwner() : null;
        return (focus != null) ? focus : c;
    }

    /**
     * Re-resolves the whole lookup chain, as GuiRetry and the registry expect of an Action.
     */
    public void perform() {
        redoChain();
    }

    /**
     * The parent is resolved first, so each evaluator runs against a freshly rebuilt parent, from
     * the root of the chain down to this lookup.
     */
    public void redoChain() {
        if (parent != null) {
            parent.redoChain();
        }
        redo();
    }

    /**
     * The same visibility rule as acceptingComponent, with the added condition that isEnabled
     * equals prop.
     */
    private Component acceptingComponentEnabled(boolean prop) {
        Component ac = null;
        for (int i=0; i<components.length; i++) {
            if (EventSpy.isComponentVisible(components[i], true)) {
                if (ac != null) throw new AmbiguousGUIException(toString());
                ac = components[i];
            }
        }
        Component result = fallbackComponent(ac);
        if ((result != null) && (result.isEnabled() == prop)) return result;
        throw new GUINotAcceptingException(toString());
    }
    
    /**
     * The index is passed to findByType as the CountFilter count, and the evaluator keeps both the
     * index and exactly for retries.
     */
    JSComponent memberByIndex(String type, final int index, boolean exactly) {
        try {
            GuiComponent found = findByType(type, index, exactly);
            found.setParent(this);
            found.setEvaluator(new MemberByName(type, index, exactly));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new MemberByName(type, index, exactly));
        }
    }
    
    JSComponent memberByType(String type, boolean exactly) {
        try {
            GuiComponent found = findByType(type, exactly);
            found.setParent(this);
            found.setEvaluator(new MemberByName(type, exactly));
            return found;
        } catch (Exception ex) {
            return createDerived(this, new MemberByName(type, exactly));
        }
    }
    
    /**
     * Every component of the exact type in the application is a candidate. Each one's real-parent
     * chain is walked to the top, and a candidate is kept whenever an ancestor is one of this
     * lookup's components.
     */
    GuiComponent findOrphanByType(String type) {
        boolean exact = true;
        Component windows[] = ComponentFilter.filterAllComponents(type, exact);
        if (windows.length == 0) {
            throw new GUINotFoundException(toString());
        }
        Vector out = new Vector();
        Set mine = new Set(components);
        for (int i=0; i<windows.length; i++) {
            Component child = windows[i];
            Container parent = TestTool.getRealParent(child);
            while (parent != null) {
                if (mine.isMember(parent)) {
                    out.addElement(child);
                }
                parent = TestTool.getRealParent(parent);
            }
        }
        if (out.size() == 0) {
            throw new GUINotFoundException(toString());
        }
        Component out2[] = new Component[out.size()];
        out.copyInto(out2);
        GuiComponent result = from(out2);
        //setParent must be called by caller.
        //setEvaluator must be called by caller.
        return result;
    }
    
    /**
     * The cast requires a GuiComponent; any other JSComponent raises ClassCastException.
     */
    public void setParent(JSComponent parent) {
        this.parent = (GuiComponent) parent;
    }
    
    MenuRef findPopupMenu(String label, int count) {
        Vector out = new Vector();
        for (int i=0; i<components.length; i++) {
            PopupMenu popups[] = TestTool.getPopups(components[i]);
            int matchCount = 0;
            for (int j=0; j<popups.length; j++) {
                if (popups[j].getLabel().equals(label)) {
                    // A count of -1 accepts every popup with this label. Otherwise only the popup
                    // whose zero-based position among this component's same-label popups equals
                    // count is accepted.
                    if ((count == -1) || (count == matchCount)) {
                        out.addElement(popups[j]);
                        // No JDK 17 hook reports PopupMenu.show (popupMenuShow), so in playback
                        // the popup the script names is shown here, the tool's way.
                        EventSpy.recordPopupMenu(popups[j], components[i], 0, 0);
                    }
                    matchCount++;
                }
            }
        }
        // Components with no matching popups add nothing. A failure only arises when no component
        // had one.
        if (out.size() == 0) throw new GUINotFoundException(String.valueOf(this) + "" + new PopupStep(label, count));
        PopupMenu popups[] = new PopupMenu[out.size()];
        out.copyInto(popups);
        return new MenuRef(popups);
    }
    
    /**
     * Can block for the full wait timeout, because getAccepting retries before it gives up.
     */
    public boolean isAccepting() {
        try {
            getAccepting();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Builds an empty placeholder that carries the parent and evaluator, and lets GuiRetry.waitFor
     * drive it until the step matches. The components it then holds are wrapped by from into the
     * right subclass. The evaluator is attached again, because from only sets the parent. An
     * aborting script gets a NullComponent instead.
     */
    public static GuiComponent createDerived(JSComponent parent, ComponentEvaluator evaluator) {
        if (JSRuntime.abortFlag) {
            return new NullComponent();
        }
        GuiComponent derived = new GuiComponent( new Component[] {});
        derived.parent = (GuiComponent) parent;
        derived.evaluator = evaluator;
        GuiRetry.waitFor(derived, true, JSRuntime.getWaitTimeout(), 250L);
        GuiComponent result = from(derived.components, parent);
        result.setEvaluator(evaluator);
        return result;
    }

    public String readString() {
        // Waits for a usable component, then reads its text through TextWaiting.
        return TextWaiting.getValue(getAccepting());
    }

    void redo() {
        if (evaluator != null) {
            evaluator.eval(this);
        }
    }

    public void relativefile(String buttonLabel, String filename) {
        throw new GUITypeException("relativefile only applies to FileDialog. Not " + this);
    }
    
    public void reload(JSComponent other) {
        // Shares the other wrapper's array instead of copying it; the argument must be a
        // GuiComponent.
        this.components = ((GuiComponent) other).components;
    }

    public void select() {
        throw new GUITypeException("select only valid for Checkboxes. Not " + this);
    }

    public void select(int beginIndex) {
        throw new GUITypeException("select only valid for Lists. Not " + this);
    }

    public void select(int beginIndex, String expectedValue) {
        throw new GUITypeException("select only valid for Lists. Not " + this);
    }

    public void select(final String label) {
        throw new GUITypeException("select only valid for Lists and Choices. Not " + this);
    }

    public JSComponent south(String type, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }
    
    /**
     * Ends normally only when the snapshot matches the file; otherwise runComparison throws
     * SyncException.
     */
    public void synchronize(Script script, String filename, String purpose) {
        runComparison(script, true, filename, purpose, true);
    }
    
    public String toString() {
        if (description != null) return description;
        // Builds a readable path from the root, with each evaluator's text after its parent's.
        // Without an evaluator, the first component appears in braces.
        return (parent != null ? parent.toString() : "") + (evaluator != null ? evaluator.toString() : "{" + components[0] + "}");
    }

    /**
     * Each character is sent as a press carrying the CharKey code and modifiers, then a typed
     * event with code 0 and no modifiers (as AWT requires for KEY_TYPED), then a release. Sleeps
     * of pressDelay and releaseDelay pace the keys, and interrupts during them are ignored. The
     * queue is flushed once after the whole string.
     */
    public void typeString(String stringToType) {
        Component source = getSourceComponent(true);
        String log = ".typeString(" + CommandRecorder.str(stringToType) + ")";
        int mod = 0;
        char chars[] = stringToType.toCharArray();
        CommandRecorder.output(this, source, log);
        for (int i=0; i<chars.length; i++) {
            char ch = chars[i];
            CharKey ck = new CharKey(ch);
            mod = ck.modifiers;
            int kc = ck.keyCode;
            EventPoster.postEventNoDelay(source, new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mod, kc, ch));
            EventPoster.postEventNoDelay(source, new KeyEvent(source, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, ch));
            try {
                Thread.sleep(KeyDelays.pressDelay);
            } catch (Exception ex) {
            }
            EventPoster.postEventNoDelay(source, new KeyEvent(source, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), mod, kc, ch));
            try {
                Thread.sleep(KeyDelays.releaseDelay);
            } catch (Exception ex) {
            }
        }
        JSRuntime.flushEvents();
    }

    public void typeString(String initialString, int maxType, int fieldWidth) {
        throw new GUITypeException("typeString only applies to TextComponent. Not " + this);
    }
    
    public boolean verify(Script script, String goal, String purpose) {
        // With noVerify set, the check is skipped, and nothing is logged or recorded.
        if (RemoteFlags.noVerify) return true;
        boolean result = false;
        try {
            // waitFor throws on timeout. That exception is swallowed here and turned into a
            // recorded fail, code 1.
            waitFor(goal, purpose);
            result = true;
        } catch (Throwable t) {}
        JSRuntime.indentLog();
        if ((purpose != null) && (purpose.length() > 0)) {
            JS.log.println("Purpose of the Comparison: " + purpose);
        }
        JS.log.println(String.valueOf(this) + ".verify(" + CommandRecorder.str(goal) + ") " + (result ? "passed." : "failed."));
        if (! result) {
            String last = null;
            try {
                // On failure the current text is read again for the log. That read can wait, and
                // its own failure is ignored.
                last = TextWaiting.getValue(getComponent());
                JS.log.println("Actual value: " + CommandRecorder.str(last));
            } catch (Exception ex) {
            }
            JS.log.println("Called from:");
            JSRuntime.logCaller();
        }
        if (script != null) {
            TestResults.addResult(script, result ? 0 : 1);
        } else {
            TestResults.addCurrentResult(result ? 0 : 1);
        }
        return result;
    }

    public boolean verify(Script script, boolean goal, String purpose) {
        if (RemoteFlags.noVerify) return true;
        // waitForCondition returns false instead of throwing, so a timeout becomes fail code 1.
        boolean result = waitForCondition(goal);
        JSRuntime.indentLog();
        if ((purpose != null) && (purpose.length() > 0)) {
            JS.log.println("Purpose of the Comparison: " + purpose);
        }        
        JS.log.println(String.valueOf(this) + ".verify(" + goal + ") " + (result ? "passed." : "failed."));
        if (! result) {
            JS.log.println("Called from:");
            JSRuntime.logCaller();
        }
        if (script != null) {
            TestResults.addResult(script, result ? 0 : 1);
        } else {
            TestResults.addCurrentResult(result ? 0 : 1);
        }
        return result;
    }
    
    public boolean verifyAnyField(Script script, boolean logResult, boolean positive,
      String name, Object value, String purpose) {
        // noVerify skips the check only when logResult is false. Calls that record their result
        // still run the check.
        if ((! logResult) && RemoteFlags.noVerify) return true;
        boolean result = checkValue(positive, name, value, false);
        MemberVerifier.verifyField(this, result, script, logResult, positive, name, value, purpose);
        return result;
    }
    
    public boolean verifyAnyMethod(Script script, boolean logResult, boolean positive,
      String name, Object value, String purpose) {
        // The same skip rule as verifyAnyField; here the name refers to a method instead of a
        // field.
        if ((! logResult) && RemoteFlags.noVerify) return true;
        boolean result = checkValue(positive, name, value, true);
        MemberVerifier.verifyMethod(this, result, script, logResult, positive, name, value, purpose);
        return result;
    }
    
    public boolean verifyWithFile(Script script, String filename, String purpose) {
        if (RemoteFlags.noVerify) return true;
        // The result is recorded against the script, with codes 0, 1 or 2, and a mismatch never
        // throws here.
        return runComparison(script, true, filename, purpose, false);
    }

    public void waitFor(String target) {
        waitFor(target, null);
    }

    public void waitFor(String target, String purpose) {
        // The component is resolved before the text wait starts, so both waits can use up the
        // runtime timeout in turn.
        Component ac = getComponent();
        ComponentWaiter.wait(new TextWaiting(ac, target), String.valueOf(this) + ".waitFor(" + CommandRecorder.str(target) + ", " +
          CommandRecorder.str(purpose) + ") timed out.");
    }
    
    public void waitFor(boolean definite, String statement) {
        // ReadyWaiter checks this lookup against definite, and a timeout throws with the statement
        // text in its message.
        ComponentWaiter.wait(new ReadyWaiter(this, definite), String.valueOf(this) + ".waitFor(" + definite + ", " +
          CommandRecorder.str(statement) + ") timed out.");
    }
    
    public JSComponent west(String type, String label) {
        throw new GUITypeException("Only containers have children. Not " + this);
    }
    
    public JSComponent window(String type) {
        // One selector serves both the immediate match and the createDerived retry, so both
        // resolve the window in the same way.
        WindowSelector ws = new WindowSelector(type);
        try {
            GuiComponent found = findWindowByType(type);
            found.setParent(this);
            found.setEvaluator(ws);
            return found;
        } catch (Exception ex) {
            return createDerived(this, ws);
        }
    }

    public void windowMoved(int x, int y, int width, int height) {
        throw new GUITypeException("windowMoved only applies to Window. Not " + this);
    }
}
