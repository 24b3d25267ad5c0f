package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;

/** Click, type, select in a Checkbox, List and Choice, and choose a menu and a popup item. */
public class InputTest {
    Frame frame;
    Checkbox agree;
    List list;
    Choice choice;
    TextField focused, other;
    final Vector actions = new Vector();

    class InputScript extends Playback.AppScript {
        public void run() {
            ActionListener note = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actions.addElement(e.getActionCommand());
                }
            };
            frame = new Frame("Input Test");
            frame.setLayout(new FlowLayout());
            Button go = new Button("Go");
            go.addActionListener(note);
            agree = new Checkbox("Agree");
            list = new List(3);
            list.add("a");
            list.add("b");
            list.add("c");
            choice = new Choice();
            choice.add("x");
            choice.add("y");
            choice.add("z");
            frame.add(go);
            frame.add(agree);
            frame.add(list);
            frame.add(choice);
            focused = new TextField(8);
            other = new TextField(8);
            frame.add(focused);
            frame.add(other);
            Panel pad = new Panel();
            pad.setName("pad");
            PopupMenu edit = new PopupMenu("Edit");
            MenuItem copy = new MenuItem("Copy");
            copy.addActionListener(note);
            edit.add(copy);
            pad.add(edit);
            frame.add(pad);
            MenuBar bar = new MenuBar();
            Menu file = new Menu("File");
            MenuItem open = new MenuItem("Open");
            open.addActionListener(note);
            file.add(open);
            bar.add(file);
            frame.setMenuBar(bar);
            frame.pack();
            frame.setVisible(true);
        }

        public void play(String[] args) {
            JSComponent f = JS.frame("Input Test");
            f.button("Go").buttonPress();
            assertTrue(actions.contains("Go"));
            f.member("java.awt.Checkbox").select();
            f.member("java.awt.List").select("b");
            f.member("java.awt.Choice").select("z");
            JS.flushEventQueue();
            assertTrue(agree.getState());
            assertEquals(1, list.getSelectedIndex());
            assertEquals("z", choice.getSelectedItem());
            f.menubar().menu("File").item("Open").action();
            assertTrue(actions.contains("Open"));
            f.lookup("pad").popup("Edit").item("Copy").action();
            assertTrue(actions.contains("Copy"));
            focused.requestFocus();
            f.member("java.awt.TextField", 0).typeString("hi");
            f.member("java.awt.TextField", 1).typeString("ok");
            assertEquals("hi", focused.getText());
            assertEquals("ok", other.getText());
        }
    }

    class OffsetButtonScript extends Playback.AppScript {
        public void run() {
            frame = new Frame("Offset Test");
            frame.setLayout(null);
            Button far = new Button("Far");
            far.setBounds(200, 120, 60, 30);
            far.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    actions.addElement(e.getX() + "," + e.getY());
                }
            });
            frame.add(far);
            frame.setSize(300, 200);
            frame.setVisible(true);
        }

        public void play(String[] args) {
            JS.frame("Offset Test").button("Far").buttonPress();
            JS.flushEventQueue();
            assertEquals("30,15", actions.lastElement());
        }
    }

    @Test(timeout = 60000)
    public void buttonPressClicksTheMiddleOfAButtonAwayFromItsParentsOrigin() throws Throwable {
        Playback.init(3);
        Playback.play(new OffsetButtonScript());
    }

    @After
    public void tearDown() throws Exception {
        Playback.dispose(frame);
    }

    @Test(timeout = 60000)
    public void actsOnAwtComponentsAndMenus() throws Throwable {
        Playback.init(3);
        Playback.play(new InputScript());
    }
}
