package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.TestTool;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.PaintEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowEvent;
import java.awt.peer.ComponentPeer;
import java.io.PrintStream;
import java.util.Stack;
import java.util.Vector;

import pritevel.javastar.listener.DialogHandler;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.EventHandler;
import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.multi.WatchdogThread;
import pritevel.utils.gc.ClassRegistry;
import pritevel.utils.threads.ComponentUtils;
import pritevel.utils.collections.SmallMap;
import pritevel.utils.utils.Debug;

/**
 *  Class which contains static data and static methods
 * that are necessary to act as glue between JavaSTAR classes and internal
 * guts.
 */

public class EventSpy {

	/**
	 * Set to true to enable logging of paint events. There's no get/set method.
	 */
	public static boolean logPaintEvents = false;

	/**
	 *  the set of all java.awt.Component's being tracked
	 */
	static Vector components = new Vector();

	/**
	 *  the set of all windows that have been shown
	 */
	static Vector shownWindows = new Vector();

	/**
	 *  a set of all menu components that have been created
	 */
	static Vector menuComponents = new Vector();

	/**
	 *  the stack of every modal dialog (including FileDialogs) which is
	 * currently being displayed.
	 */
	static Stack modalStack = new Stack();

	/**
	 *  delay execution of events until the EventQueue's main loop.  Ignored in playback mode
	 */
	static boolean postToEventQueue = true;

	/**
	 *  an EventFilter that handles all input events
	 */
	static EventFilter eventHandler = null;

	/**
	 *  true while a script is being played back
	 */
	static boolean playbackMode = false;

	/**
	 *  an event filter consulted in playback mode; events it accepts
	 * are dispatched to their peers
	 */
	static EventFilter playbackFilter = null;

	/**
	 *  ignore events for components whose class name starts with this
	 * if it is not null.
	 */
	static String ignoredPrefix = "pritevel.javastar.gui.";

	/**
	 *  where error messages are written
	 */
	static PrintStream logStream = System.err;

	/**
	 *  the system event queue
	 */
	static EventQueue systemEventQueue = null;

	/**
	 *  lock for the system EventQueue
	 */
	static final Object eqLock = new Object();

	/**
	 *  the EventQueue used for events of ignored components
	 */
	public static EventQueue spyEventQueue = new EventQueue();

	/**
	 * Set whenever components changes. getCachedComponents rebuilds its snapshot only while this
	 * is true, and a rebuild also sets windowsDirty.
	 */
	static boolean componentsDirty = true;

	/**
	 * Set whenever menuComponents changes, so getAllMenuComponents rebuilds its snapshot on the
	 * next call.
	 */
	static boolean menusDirty = true;

	/**
	 * Set when the component snapshot is rebuilt, so allWindows filters the windows again from the
	 * new array.
	 */
	static boolean windowsDirty = true;

	/**
	 *  just one big ol' set of components
	 */
	static Component[] cachedComponents = null;

	/**
	 *  same with menu components
	 */
	static MenuComponent[] cachedMenuComponents = null;

	/**
	 *  and windows <i>yada yada</i>
	 */
	static Window[] cachedWindows = null;

	/**
	 *  the set of all internal events that have been posted to the
	 * system EventQueue that have yet to be dispatched
	 */
	private static Vector pendingEvents = new Vector();

	/**
	 *  The set of events that have been reposted through the EventQueue
	 * using repostEvent
	 */
	private static Vector repostedEvents = new Vector();

	/**
	 *  the current event being dispatched
	 */
	private static AWTEvent currentEvent = null;

	/**
	 *  the info about this current event
	 */
	private static EventWaiter currentEventInfo = null;

	/**
	 *  becomes true when the current event has been consumed by the
	 * nested event queue loop
	 */
	private static boolean currentEventConsumed = false;

	/**
	 *  the actual external EventQueue that will be spied on
	 */
	private static EventQueue currentEventQueue = null;

	/**
	 *  a lookup table for popups components owners to actual popups
	 */
	private static SmallMap popupMenus = new SmallMap(5);

	/**
	 *  lock used when building the cached window list
	 */
	private static Object windowLock = new Object();

	/**
	 * Creates a new EventSpy object and registers its class.
	 */
	public EventSpy() {
		ClassRegistry.register(EventSpy.class);
	} // end constructor

	/**
	 * Called when any component is to be run through the internals.
	 */
	public static void add(Component comp) {
		// Components whose class name starts with ignoredPrefix are never tracked. A null prefix
		// turns this check off.
		if ((ignoredPrefix != null) && comp.getClass().getName().startsWith(ignoredPrefix))
			return;
		// File Dialogs are handled when they are shown
		if (comp instanceof FileDialog)
			return;
		
		// This is the same lock getCachedComponents takes, so the list and the dirty flag always
		// change together.
		synchronized (components) {
			components.addElement(comp);
			componentsDirty = true;
		}
	} // end add

	/**
	 * Called when any menu component is to run through the internals
	 */
	public static void add(MenuComponent comp) {
		if ((ignoredPrefix != null) && comp.getClass().getName().startsWith(ignoredPrefix))
			return;
		synchronized (menuComponents) {
			menuComponents.addElement(comp);
			menusDirty = true;
		}
	} // end add

	/**
	 * Returns all tracked windows.
	 */
	public static Window[] allWindows() {
		// windowLock only serialises window rebuilds. getCachedComponents takes the components
		// lock inside it.
		synchronized (windowLock) {
			// componentsDirty is tested as well because getCachedComponents, which clears it and
			// sets windowsDirty, is only called in this branch.
			if (componentsDirty || windowsDirty) {
				Component[] comps = getCachedComponents();
				Vector windows = new Vector();
				for (int i = 0; i < comps.length; i++) {
					if (comps[i] instanceof Window)
						windows.addElement(comps[i]);
				}
				// Callers share this cached array until the next rebuild, so it must not be
				// modified.
				cachedWindows = new Window[windows.size()];
				windows.copyInto(cachedWindows);
				windowsDirty = false;
				return cachedWindows;
			} else
				return cachedWindows;
		}
	} // end allWindows

	/**
	 * Opens an artificial file dialog to be manipulated.
	 */
	private static boolean runArtificialFileDialog(FileDialog target) {
		// The artificial dialog is created, flushed and disposed between startDT and stopDT.
		// stopDT gets back the value startDT returned.
		Object stack = TestTool.startDT();
		Dialog artificial = createArtificialFileDialog(target);
		flushComponent(target);
		artificial.dispose();
		// The real dialog is already up on JDK 17: it closes once FileChooser has set its file.
		target.setVisible(false);
		TestTool.stopDT(stack);
		// This always returns true, so windowShow pops and untracks the FileDialog as soon as this
		// returns.
		return true;
	} // end runArtificialFileDialog

	/**
	 * Called for a tracked window that is disposed without having been shown; does nothing.
	 */
	static void onWindowHidden(Window win) {
	} // end onWindowHidden

	/**
	 * A popup is stored only in playback mode, keyed by its real parent, so getPopupMenu can find
	 * it. In record mode nothing is stored and false is returned.
	 */
	public static boolean recordPopupMenu(PopupMenu menu, Component origin, int x, int y) {
		Debug.dumpTrace();
		Debug.println("PlaybackMode=" + playbackMode);
		if (playbackMode) {
			Component library = (Component) TestTool.getRealParent(menu);
			popupMenus.put(library, menu);
			return true;
		} else
			return false;
	} // end recordPopupMenu

	public static boolean isPlaybackMode() {
		return playbackMode;
	} // end isPlaybackMode

	/**
	 * Called when a component dispatches an event; handles text keys and
	 * releases any nested wait on the current event.
	 */
	public static void dispatchComponentEvent(Component source, AWTEvent event) {
		// Key events reach handleTextKey before the waiter is released, so the text change happens
		// before a nested wait resumes.
		if (event instanceof KeyEvent)
			handleTextKey(source, (KeyEvent) event);
		// a spy event is pending only until it has been dispatched
		pendingEvents.removeElement(event);
		// Only the event registered through setCurrentEvent releases its waiter. Other events pass
		// through untouched.
		if ((event == currentEvent) && (currentEventInfo != null)) {
			// this will unblock any nested calls
			currentEventInfo.markDone();
		} // end if
	} // end dispatchComponentEvent

	/**
	 * Delivers an intercepted event, consumed first. A peer takes no events by handleEvent on
	 * JDK 17, so a Component's event goes back through the system queue once; its dispatch reaches
	 * the component and its peer, which leaves a consumed input event alone (a click that picks a
	 * component does not act on it).
	 */
	public static void dispatchToPeer(AWTEvent event) {
		// mark the event as consumed before handing it to the peer
		TestTool.consume(event);
		Object srcComp = event.getSource();
		if (srcComp instanceof Component)
			repostEvent(event);
	} // end dispatchToPeer

	/**
	 * Resetting currentEventConsumed lets dispatchNested fake exactly one nested event for this
	 * current event.
	 */
	public static void setCurrentEvent(AWTEvent event, EventWaiter info, EventQueue eq) {
		EventSpy.currentEvent = event;
		EventSpy.currentEventInfo = info;
		currentEventConsumed = false;
		EventSpy.currentEventQueue = eq;
	} // end setCurrentEvent

	/**
	 * The system queue is taken from the toolkit if filterEvent has not set it yet.
	 */
	public static void repostEvent(AWTEvent e) {
		ensureEventQueue();
		repostEvent(systemEventQueue, e);
	} // end repostEvent

	public static void repostEvent(EventQueue system, AWTEvent e) {
		if (Debug.flag)
			Debug.println("repost: " + e);
		// The event is recorded before posting so that filterEvent lets it through once. Each pass
		// removes one entry.
		repostedEvents.addElement(e);
		system.postEvent(e);
	} // end repostEvent

	/**
	 * A window is blocked whenever a modal dialog is open and the window is not the topmost one.
	 * With an empty stack nothing is blocked.
	 */
	public static boolean isBlockedByModal(Window w) {
		if (modalStack.empty())
			return false;
		else if (w == modalStack.peek())
			return false;
		else
			return true;
	} // end isBlockedByModal

	public static boolean isSpyPosted(AWTEvent e) {
		return (pendingEvents.indexOf(e) != -1);
	} // end isSpyPosted

	public static MenuComponent[] getAllMenuComponents() {
		synchronized (menuComponents) {
			// This returns the shared cached array, rebuilt only after an add or a remove.
			if (menusDirty) {
				MenuComponent[] all = new MenuComponent[menuComponents.size()];
				menuComponents.copyInto(all);
				cachedMenuComponents = all;
				menusDirty = false;
				return all;
			} else
				return cachedMenuComponents;
		}
	} // end getAllMenuComponents

	/**
	 * dispatchNested
	 */
	public static void dispatchNested(AWTEvent current, AWTEvent e) {
		// if this event is not the one being dispatched right now,
		// then don't bother trying to fake it; just try and dispatch it.
		if ((currentEvent != current) || (currentEventConsumed)) {
			((Component) e.getSource()).dispatchEvent(e);
			return;
		}
		// Only the first nested event for the current event gets this far. Setting
		// currentEventConsumed sends later ones down the direct path above. Events whose source is
		// not a Component are dropped.
		Object es = e.getSource();
		if (!(es instanceof Component))
			return;
		// discount the current event as having established state
		// required by the peer
		currentEventConsumed = true;
		// pass in the real external event queue
		dispatchOrPost(currentEventQueue, e, true);
	} // end dispatchNested

	/**
	 * Posts an internal event to the system event queue and remembers it as pending.
	 */
	public static void postSpyEvent(AWTEvent e) {
		// The event is added to pendingEvents before it is posted, so it already counts as
		// spy-posted when the queue delivers it.
		WatchdogThread.ping();
		pendingEvents.addElement(e);
		ensureEventQueue();
		systemEventQueue.postEvent(e);
	} // end postSpyEvent

	/**
	 * A null filter makes dispatchOrPost accept every event that was not posted by this class.
	 */
	public static void setPlaybackMode(boolean value, EventFilter ignoreEvents) {
		playbackMode = value;
		playbackFilter = ignoreEvents;
	} // end setPlaybackMode

	public static void setLogStream(PrintStream s) {
		logStream = s;
	} // end setLogStream

	public static PopupMenu getPopupMenu(Component owner) {
		return (PopupMenu) popupMenus.get(owner);
	} // end getPopupMenu

	/**
	 * Logs a window shown while it was not tracked.
	 */
	static void logShownAfterDispose(Window p) {
		Debug.println("shownAfterDispose: " + p);
	} // end logShownAfterDispose

	public static void setEventHandler(EventFilter filter) {
		eventHandler = filter;
		// Installing a handler turns posting on, and clearing it turns posting off.
		// setPostToEventQueue can still override this afterwards.
		postToEventQueue = (filter != null);
	} // end setEventHandler

	public static void setPostToEventQueue(boolean value) {
		postToEventQueue = value;
	} // end setPostToEventQueue

	public static boolean dispatchOrPost(EventQueue system, AWTEvent event) {
		return dispatchOrPost(system, event, false);
	} // end dispatchOrPost

	/**
	 * Returns true when the event was handled here, including a null event. Returns false when it
	 * was left alone.
	 */
	public static boolean dispatchOrPost(EventQueue system, AWTEvent event, boolean neverPost) {
		if (event == null)
			return true;
		Object source = event.getSource();
		if (source == null)
			return false;
		// used to rule out tests on components created internally
		if (ignoredPrefix != null) {
			if (source.getClass().getName().startsWith(ignoredPrefix))
				return false;
		} // end if
		// Set for events this class posted itself through postSpyEvent.
		boolean repostException = false;
		// search for this particular event...
		synchronized (pendingEvents) {
			// get its position in the pending events
			int pos = pendingEvents.indexOf(event);
			// During playback, key events stay in pendingEvents so handleTextKey can still find
			// them when the component dispatches them.
			if (pos != -1) {
				repostException = true;
				// key events stay pending while playing back
				if (playbackMode && (event instanceof KeyEvent)) {
				} else // remove this Spy event from the pending list
					pendingEvents.removeElementAt(pos);
			} // end if
		} // end synch
		// In playback, only events that pass the filter and were not posted by this class reach
		// the peer.
		if (playbackMode) {
			if (!repostException && ((playbackFilter == null || playbackFilter.accepts(event))))
				dispatchToPeer(event);
			else
				return false;
		} else if (eventHandler instanceof EventHandler) {
			((EventHandler) eventHandler).handleEvent(event);
			// The EventHandler sees the event first. The event then always goes to the peer.
			dispatchToPeer(event);
		} else {
			// Recording needs both posting enabled and a handler. With neverPost the event is
			// processed at once instead of queued, as dispatchNested requires.
			if (!postToEventQueue)
				return false;
			else if (eventHandler == null)
				return false;
			if (!neverPost)
				RecordQueue.post(eventHandler, event, system);
			else
				RecordQueue.processImmediate(eventHandler, event, system);
		} // end else
		return true;
	} // end dispatchOrPost

	/**
	 * Rebuilding also sets windowsDirty, so the next allWindows call filters the windows again.
	 */
	public static Component[] getCachedComponents() {
		synchronized (components) {
			if (componentsDirty) {
				Component[] all = new Component[components.size()];
				components.copyInto(all);
				cachedComponents = all;
				windowsDirty = true;
				componentsDirty = false;
				return cachedComponents;
			} else
				return cachedComponents;
		}
	} // end getCachedComponents

	/**
	 * Passing null turns off all prefix-based filtering.
	 */
	public static void ignore(String prefix) {
		ignoredPrefix = prefix;
	} // end ignore

	private static void handleTextKey(Component source, KeyEvent event) {
		if (!(source instanceof TextComponent))
			return;
		// In playback, only key events posted by this class are handled, each once, because it is
		// removed here. A pending event that is not KEY_PRESSED is removed but not applied. While
		// recording, only KEY_PRESSED is recorded.
		if (playbackMode) {
			synchronized (pendingEvents) {
				int pos = pendingEvents.indexOf(event);
				if (pos == -1)
					return;
				pendingEvents.removeElementAt(pos);
			} // end synch
			// apply a pending KEY_PRESSED event to the text component
			if (event.getID() == KeyEvent.KEY_PRESSED)
				ComponentEventHandler.applyTextKeyEvent((TextComponent) source, event);
		} else if (event.getID() == KeyEvent.KEY_PRESSED)
			RecordQueue.recordEvent(event);
	} // end handleTextKey

	/**
	 * The parent's peer is created before the window's, both under the tree lock, and the window
	 * is laid out before it is shown.
	 */
	public static void showWindow(Window w) {
		// make sure the parent and the window have peers
		synchronized (w.getTreeLock()) {
			Container library = TestTool.getRealParent(w);
			if ((library != null) && (TestTool.getPeer(library) == null))
				library.addNotify();
			if (TestTool.getPeer(w) == null)
				w.addNotify();
		}
		w.validate();
		// now that we know the peer and parent are loaded...
		if (TestTool.realIsVisible(w))
			w.toFront();
		else {
			// An already visible window is only brought to the front. Otherwise the visible flag
			// is set directly and the peer is shown with startDT given spyEventQueue.
			TestTool.realSetVisible(w, true);
			Object stack = TestTool.startDT(spyEventQueue);
			// show the window through its peer
			TestTool.getPeer(w).setVisible(true);
			TestTool.stopDT(stack);
		} // end else
	} // end showWindow

	private static void ensureEventQueue() {
		ensureEventQueue(null);
	} // end ensureEventQueue

	/**
	 * The unlocked test skips locking once the queue is known. The locked test stops two threads
	 * from both assigning it. The first queue set wins, and later ones are ignored.
	 */
	private static void ensureEventQueue(EventQueue eq) {
		if (systemEventQueue == null) {
			// only need to block if we _really_ have to
			synchronized (eqLock) {
				if (systemEventQueue == null) {
					// if no event queue was passed in, get it the regular way
					if (eq == null)
						systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
					else
						systemEventQueue = eq;
				} // end if
			} // end synch
		} // end if
	} // end ensureEventQueue

	/**
	 * Adds or removes a component and all its children (and a frame's menu bar) from the tracked set.
	 */
	static void trackComponentTree(Component comp, boolean include) {
		// Adding happens only if the component is absent. Removing takes out one occurrence.
		if (include) {
			if (!components.contains(comp)) {
				components.addElement(comp);
				componentsDirty = true;
			} // end if
		} else {
			components.removeElement(comp);
			componentsDirty = true;
		} // end else
		if (!(comp instanceof Container))
			return;
		// A Frame's menu bar is not among its children, so it is walked separately.
		if (comp instanceof Frame) {
			MenuBar mb = TestTool.getRealMenuBar((Frame) comp);
			if (mb != null)
				trackMenuTree(mb, include);
		} // end if
		// maintain this library's registry of children
		Container library = (Container) comp;
		Component[] list = TestTool.getRealComponents(library);
		for (int i = 0; i < list.length; ++i)
			trackComponentTree(list[i], include);
	} // end trackComponentTree

	/**
	 * Adds or removes a menu component and all its items from the tracked set.
	 */
	private static void trackMenuTree(MenuComponent comp, boolean include) {
		if (include) {
			if (!menuComponents.contains(comp)) {
				menuComponents.addElement(comp);
				menusDirty = true;
			} // end if
		} else {
			menuComponents.removeElement(comp);
			menusDirty = true;
		} // end else
		// A Menu or a MenuBar recurses into its items. Other menu components stop here.
		if (comp instanceof Menu) {
			Menu library = (Menu) comp;
			for (int i = 0; i < library.getItemCount(); ++i)
				trackMenuTree(library.getItem(i), include);
		} // end if
		if (!(comp instanceof MenuBar))
			return;
		MenuBar library = (MenuBar) comp;
		for (int i = 0; i < library.getMenuCount(); ++i)
			trackMenuTree(library.getMenu(i), include);
	} // end trackMenuTree

	/**
	 * Matches only windows whose real parent is exactly f, not windows owned further down the
	 * chain.
	 */
	public static Window[] getWindowsOwnedBy(Frame f) {
		Window[] windows = allWindows();
		Vector matched = new Vector();
		for (int i = 0; i < windows.length; ++i)
			if (TestTool.getRealParent(windows[i]) == f)
				matched.addElement(windows[i]);
		Window[] result = new Window[matched.size()];
		matched.copyInto(result);
		return result;
	} // end getWindowsOwnedBy

	public static EventFilter[] getEventHandlers() {
		// Always two entries, playback filter first. Either may be null.
		return new EventFilter[] { playbackFilter, eventHandler };
	} // end getEventHandlers

	public static boolean isCurrentEventConsumed() {
		return currentEventConsumed;
	} // end isCurrentEventConsumed

	/**
	 * Events still pending from postSpyEvent never reach the peer here.
	 */
	public static void dispatchToPeerIfNotReposted(ComponentPeer peer, AWTEvent e) {
		if (pendingEvents.indexOf(e) == -1)
			peer.handleEvent(e);
	} // end dispatchToPeerIfNotReposted

	static void onWindowDisposed(Window win) {
	} // end onWindowDisposed

	private static void flushComponent(Component target) {
		ComponentUtils.receive(target);
	} // end flushComponent

	/**
	 * The real parent of base is the owner window, a Frame or a Dialog. The dialog is non-modal
	 * and is resized to 200 by 200 after pack.
	 */
	private static Dialog createArtificialFileDialog(Window base) {
		Window parent = (Window) (TestTool.getRealParent(base));
		Dialog artificial = new Dialog(parent, "FileDialog", Dialog.ModalityType.MODELESS);
		artificial.setLayout(new BorderLayout());
		artificial.add(BorderLayout.CENTER, new Label("Artificial File Dialog", Label.CENTER));
		artificial.pack();
		artificial.setSize(200, 200);
		artificial.show();
		return artificial;
	} // end createArtificialFileDialog

	/**
	 * With ignoreModalDialog set, only being showing counts. Otherwise the component must also be
	 * enabled, and its window must not be blocked.
	 */
	public static boolean isComponentVisible(Component base, boolean ignoreModalDialog) {
		if ((!ignoreModalDialog && !TestTool.compShowingEnabled(base)) || (ignoreModalDialog && !TestTool.compShowing(base)))
			return false;
		else if (ignoreModalDialog)
			return true;
		// A component with no enclosing window counts as blocked whenever any modal dialog is
		// open.
		return !isBlockedByModal(window(base)); // not visible if a modal dialog blocks its window
	} // end isComponentVisible

	/**
	 * True means the event was redirected to the spy queue or handled by dispatchOrPost.
	 */
	public static boolean filterEvent(EventQueue queue, AWTEvent event) {
		// don't do any event posting from the special event queue
		if (queue == spyEventQueue)
			return false;
		// The first non-null queue seen becomes the system queue. A null queue falls back to it.
		ensureEventQueue(queue);
		if (queue == null)
			queue = systemEventQueue;
		if (event == null) {
			Debug.println("SpyGuts: someone posted a null AWTEvent to the EventQueue.");
			Debug.dumpTrace();
			Debug.println("");
			return false;
		} // end if
		// events reposted by repostEvent are let through untouched
		if (repostedEvents.removeElement(event))
			return false;
		// events of components with the ignored prefix go to the spy queue, all but window events
		// other than WINDOW_CLOSING: the focus manager handles window focus and activation in one
		// sequence on the program's dispatch thread, and without them no window becomes active.
		// Key events are dispatched there too, untouched: a text field's peer edits a Swing field
		// whose caret moves only on that thread
		if ((event.getSource() != null) && (ignoredPrefix != null) && (event.getSource().getClass().getName().startsWith(ignoredPrefix))
				&& !(event instanceof WindowEvent && event.getID() != WindowEvent.WINDOW_CLOSING)) {
			if (event instanceof KeyEvent)
				return false;
			spyEventQueue.postEvent(event);
			return true;
		} // end if
		// While recording, a ScriptCommand handler may swallow an event, and it then goes no
		// further here.
		if (!playbackMode && (eventHandler instanceof ScriptCommand) &&
		    ((ScriptCommand) eventHandler).consumeEvent(event)) {
			return false;
		} // end if
		// Text, container, active and paint events, and window events other than WINDOW_CLOSING,
		// are never intercepted.
		if (event instanceof TextEvent) {
			return false;
		} // end if
		if (event instanceof ContainerEvent) {
			return false;
		} else if (event instanceof ActiveEvent) {
			return false;
		} else if (event instanceof PaintEvent) {
			if (Debug.flag && logPaintEvents) {
				Component painted = ((PaintEvent) event).getComponent();
				if (painted != null && ((ignoredPrefix == null) || !painted.getClass().getName().startsWith(ignoredPrefix)))
					Debug.println(event);
			} // end if
			return false;
		} else if (event instanceof WindowEvent) {
			// only window closing events are handled
			if (event.getID() != WindowEvent.WINDOW_CLOSING)
				return false;
		} // end else if
		if (!EventStackChecker.isEventFromSunAwt(event))
			return false;
		// JDK 17 posts a key event on the focused window, and its focus manager hands it to the
		// focus owner inside that window only as it dispatches it: the event names that owner from
		// here on
		if (event instanceof KeyEvent) {
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (owner != null && javax.swing.SwingUtilities.isDescendingFrom(owner, (Component) event.getSource()))
				TestTool.setSource(event, owner);
		} // end if
		// Any failure during dispatch is logged, and the event is left to the queue.
		try {
			return dispatchOrPost(queue, event);
		} catch (Throwable t) {
			Debug.printThrowable(t);
		} // end catch
		return false;
	} // end filterEvent

	public static void remove(Component c) {
		synchronized (components) {
			components.removeElement(c);
			componentsDirty = true;
		} // end synch
	} // end remove

	public static void remove(MenuComponent c) {
		synchronized (menuComponents) {
			menuComponents.removeElement(c);
			menusDirty = true;
		} // end synch
	} // end remove

	public static void signal(Component c) {
		ComponentUtils.send(c);
	} // end signal

	/**
	 * Returns the window that contains the given leaf.
	 */
	private static Window window(Component leaf) {
		Component p = leaf;
		do {
			if (p instanceof Window)
				return (Window)p;
			p = TestTool.getRealParent(p);
		} while (p != null);
		return null;
	} // end window

	public static void windowDispose(Window c) {
		if ((ignoredPrefix != null) && c.getClass().getName().startsWith(ignoredPrefix))
			return;
		if (!shownWindows.contains(c)) {
			if (!components.contains(c))
				onWindowDisposed(c);
			else
				onWindowHidden(c);
		} // end if
		// get rid of all the subcomponents we know he has
		modalStack.removeElement(c);
		// Removes the window and all its descendants, and a frame's menus from menuComponents as
		// well.
		synchronized (components) {
			trackComponentTree(c, false);
		} // end synch
		shownWindows.removeElement(c);
	} // end windowDispose

	/**
	 * Returns true when the show was done or replaced here, and false when the normal show should
	 * go ahead.
	 */
	public static boolean windowShow(Window source) {
		if ((ignoredPrefix != null) && source.getClass().getName().startsWith(ignoredPrefix)) {
			// internal modal dialogs shown from the spy queue are shown here
			if (source instanceof Dialog && ((Dialog) source).isModal() && (TestTool.theQueue() == spyEventQueue))
				showWindow(source);
			else
				return false;
			return true;
		} // end if
		// in playback, a FileDialog is replaced by an artificial dialog
		if (playbackMode && (source instanceof FileDialog)) {
			// In playback the real FileDialog is never shown. It is tracked and pushed as the
			// topmost modal only while the artificial dialog exists.
			boolean rejected;
			if (!components.contains(source)) {
				components.addElement(source);
				componentsDirty = true;
			} // end if
			// Push this filedialog as the topmost modal dialog....
			modalStack.push(source);
			rejected = runArtificialFileDialog((FileDialog) source);
			if (rejected) {
				modalStack.removeElement(source);
				components.removeElement(source);
				componentsDirty = true;
			} // end if
			return true;
		} // end if
		// track windows that are shown for the first time
		if (!shownWindows.contains(source)) {
			// A window shown while untracked is logged, and its whole tree is then tracked.
			if (!components.contains(source)) {
				logShownAfterDispose(source);
				synchronized (components) {
					trackComponentTree(source, true);
				} // end synch
			} // end if
			shownWindows.addElement(source);
		} // end if
		if (source instanceof Dialog) {
			Dialog d = (Dialog) source;
			// While recording with a DialogHandler, a FileDialog is dismissed as soon as it is
			// shown.
			if ((d instanceof FileDialog) && postToEventQueue) {
				if (eventHandler instanceof DialogHandler)
					((DialogHandler) eventHandler).dismissDialog();
			} // end if
			// Other windows count as blocked until windowShowEnd or windowDispose removes this
			// dialog.
			if (d.isModal()) {
				modalStack.push(d);
			} // end if
		} // end if
		return false;
	} // end windowShow

	/**
	 * Called when showing a window has finished.
	 */
	public static void windowShowEnd(Window win) {
		// Removes the window wherever it sits in the stack, not only from the top.
		modalStack.removeElement(win);
		// A FileDialog seen while recording is tracked and posted to the DialogHandler. Without a
		// DialogHandler it is untracked.
		if (win instanceof FileDialog && postToEventQueue) {
			if (!components.contains(win)) {
				components.addElement(win);
				componentsDirty = true;
			} // end if
			if (eventHandler instanceof DialogHandler)
				RecordQueue.post(eventHandler, (FileDialog) win);
			else
				remove(win);
		} // end if
	} // end windowShowEnd
} // end EventSpy
