package pritevel.javastar.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TestTool;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.registry.ComponentRegistry;
import pritevel.utils.io.FilterOutput;

/**
 * The engine inside the played program, registered as the program registers it
 * (StarToolImpl.init), on small AWT frames. Events "from the user" are posted to the system
 * queue, as the native layer posts them.
 */
public class EngineTest {
	Frame frame;
	ByteArrayOutputStream script = new ByteArrayOutputStream();

	@Before
	public void register() {
		StarToolImpl.init();
	}

	@After
	public void reset() throws Exception {
		EventSpy.setEventHandler(null);
		EventSpy.setPlaybackMode(false, null);
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
	}

	Frame show(String title, Component... children) throws Exception {
		frame = new Frame(title);
		frame.setLayout(new FlowLayout());
		for (Component c : children)
			frame.add(c);
		frame.setBounds(40, 40, 420, 200);
		EventQueue.invokeAndWait(() -> frame.setVisible(true));
		waitFor(() -> frame.isShowing() && EventSpy.allWindows().length > 0);
		return frame;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static void post(java.awt.AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	static void focus(Component c) throws Exception {
		EventQueue.invokeAndWait(c::requestFocus);
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == c);
	}

	EventRecorder record() {
		EventRecorder recorder = new EventRecorder(new FilterOutput(script, true), 766);
		EventSpy.setEventHandler(recorder);
		return recorder;
	}

	@Test(timeout = 30000)
	public void recordsAClickTypingAndAMenuChoiceAsScriptLines() throws Exception {
		Button ok = new Button("OK");
		TextField field = new TextField(12);
		MenuBar bar = new MenuBar();
		Menu file = new Menu("File");
		MenuItem open = new MenuItem("Open");
		file.add(open);
		bar.add(file);
		PopupMenu edit = new PopupMenu("Edit");
		MenuItem copy = new MenuItem("Copy");
		edit.add(copy);
		field.add(edit);
		AtomicInteger actions = new AtomicInteger();
		ok.addActionListener(e -> actions.incrementAndGet());
		open.addActionListener(e -> actions.addAndGet(10));
		copy.addActionListener(e -> actions.addAndGet(100));
		record();
		show("Record", ok, field).setMenuBar(bar);
		long t = System.currentTimeMillis();
		post(new MouseEvent(ok, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		post(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, t, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		post(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, t, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		waitFor(() -> actions.get() == 1);
		focus(field);
		// the native layer posts keys on the focused window; the focus manager gives them to the field
		for (char c : "hi".toCharArray()) {
			post(new KeyEvent(frame, KeyEvent.KEY_PRESSED, t, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			post(new KeyEvent(frame, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, c));
		}
		waitFor(() -> field.getText().equals("hi"));
		post(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, "Open"));
		post(new ActionEvent(copy, ActionEvent.ACTION_PERFORMED, "Copy"));
		waitFor(() -> actions.get() == 111 && script.toString().contains(".item(\"Copy\").action()"));
		String lines = script.toString();
		assertTrue(lines, lines.contains("JS.frame(\"Record\").button(\"OK\").buttonPress();"));
		assertTrue(lines, lines.contains("JS.frame(\"Record\").member(\"java.awt.TextField\").typeString(\"hi\""));
		assertTrue(lines, lines.contains("JS.frame(\"Record\").menubar().menu(\"File\").item(\"Open\").action();"));
		assertTrue(lines, lines.contains("JS.frame(\"Record\").member(\"java.awt.TextField\").popup(\"Edit\").item(\"Copy\").action();"));
	}

	@Test(timeout = 30000)
	public void playedEventsReachTheProgram() throws Exception {
		Button ok = new Button("OK");
		TextField field = new TextField(12);
		Checkbox bold = new Checkbox("Bold");
		Choice colour = new Choice();
		colour.add("red");
		colour.add("green");
		List list = new List(3);
		list.add("one");
		list.add("two");
		AtomicInteger actions = new AtomicInteger();
		ok.addActionListener(e -> actions.incrementAndGet());
		EventSpy.setPlaybackMode(true, null);
		show("Play", ok, field, bold, colour, list);
		EventPoster.postEvent(ok, new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
		focus(field);
		EventPoster.postKeyAndWait(field, new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x'), 0, 0);
		EventPoster.postEvent(bold, new ItemEvent(bold, ItemEvent.ITEM_STATE_CHANGED, "Bold", ItemEvent.SELECTED));
		EventPoster.postEvent(colour, new ItemEvent(colour, ItemEvent.ITEM_STATE_CHANGED, "green", ItemEvent.SELECTED));
		EventPoster.postEvent(list, new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(1), ItemEvent.SELECTED));
		PlaybackQueue.post(null);
		EventQueueFlusher.flushEventQueue();
		assertEquals(1, actions.get());
		assertEquals("x", field.getText());
		assertTrue(bold.getState());
		assertEquals("green", colour.getSelectedItem());
		assertEquals(1, list.getSelectedIndex());
	}

	@Test(timeout = 30000)
	public void waitsReturnOnceTheQueueHasDrained() throws Exception {
		Button ok = new Button("OK");
		AtomicInteger presses = new AtomicInteger();
		ok.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				presses.incrementAndGet();
			}
		});
		show("Wait", ok);
		boolean[] slowDone = { false };
		EventQueue.invokeLater(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			slowDone[0] = true;
		});
		EventQueueFlusher.flushEventQueue();
		assertTrue(slowDone[0]);
		EventWaiter.postAndWait(new MouseEvent(ok, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false),
				Toolkit.getDefaultToolkit().getSystemEventQueue());
		assertEquals(1, presses.get());
	}

	@Test(timeout = 30000)
	public void theToolsOwnEventsAreNotRecorded() throws Exception {
		Button ok = new Button("OK");
		AtomicInteger actions = new AtomicInteger();
		ok.addActionListener(e -> actions.incrementAndGet());
		record();
		show("Own", ok);
		EventSpy.postSpyEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "spy"));
		post(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "user"));
		waitFor(() -> actions.get() == 2 && script.toString().contains(".action()"));
		RecordQueue.post(null);
		String lines = script.toString();
		assertEquals(lines, lines.indexOf(".action()"), lines.lastIndexOf(".action()"));
	}

	@Test(timeout = 30000)
	public void aTitlePatternMatchesTitlesWithRegexCharacters() throws Exception {
		Frame other = new Frame("Sum (b)");
		Flags.regexTitle = true;
		try {
			EventQueue.invokeAndWait(() -> other.setVisible(true));
			show("Sum (a)");
			waitFor(() -> EventSpy.allWindows().length == 2);
			assertEquals("JS.findRE(\"java.awt.Frame\", \"Sum \\\\(a.*\")",
					EventScriptGenerator.getRecorder(frame).toString());
		} finally {
			Flags.regexTitle = false;
			EventQueue.invokeAndWait(other::dispose);
		}
	}

	/** A declaration class, as the registry loads them. */
	public static class Declarations {
		public static JSComponent okButton() {
			return JS.frame("Registry").button("OK");
		}
	}

	@Test(timeout = 30000)
	public void aDeclarationClassNamesItsComponents() throws Exception {
		Button ok = new Button("OK"), cancel = new Button("Cancel");
		show("Registry", ok, cancel);
		String[] unloadable = ComponentRegistry.loadClasses(new String[] { Declarations.class.getName() });
		try {
			assertEquals(0, unloadable.length);
			assertEquals(Declarations.class.getName() + ".okButton()",
					EventScriptGenerator.getRecorder(ok).toString());
			assertEquals("JS.frame(\"Registry\").button(\"Cancel\")",
					EventScriptGenerator.getRecorder(cancel).toString());
		} finally {
			ComponentRegistry.it = null;
		}
	}

	@Test(timeout = 30000)
	public void everyCallerWaitingForTheQueueToDrainGoesOn() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		RecordQueue.post(new EventRequest(e -> {
			try {
				release.await();
			} catch (InterruptedException stop) {
			}
			return true;
		}, new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "slow"), null));
		Thread[] drains = { new Thread(() -> RecordQueue.post(null)), new Thread(() -> RecordQueue.post(null)) };
		for (Thread t : drains) t.start();
		for (Thread t : drains) waitFor(() -> t.getState() == Thread.State.WAITING);
		release.countDown();
		for (Thread t : drains) {
			t.join(5000);
			assertTrue(!t.isAlive());
		}
	}

	@Test
	public void borderSlotsAndIndexesNameChildrenBothWays() throws Exception {
		Panel border = new Panel(new BorderLayout());
		Button north = new Button("n"), centre = new Button("c");
		border.add(centre, BorderLayout.CENTER);
		border.add(north, BorderLayout.PAGE_START);
		assertEquals("N", TestTool.relationship(border, north));
		assertEquals("C", TestTool.relationship(border, centre));
		assertEquals(north, TestTool.relative(border, "N"));
		Panel flow = new Panel();
		Button first = new Button("1"), second = new Button("2");
		flow.add(first);
		flow.add(second);
		assertEquals("1", TestTool.relationship(flow, second));
		assertEquals(second, TestTool.relative(flow, "1"));
		try {
			TestTool.relative(border, "S");
			assertTrue("an empty slot throws", false);
		} catch (IllegalArgumentException expected) {
		}
	}
}
