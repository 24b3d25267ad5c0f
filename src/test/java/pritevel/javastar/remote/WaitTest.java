package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.SyncException;
import pritevel.javastar.lib.Waiting;

/** JS.waitFor and the implicit retry of lookups, until the component comes or time runs out. */
public class WaitTest {
    Frame frame;
    volatile Button late;

    class WaitScript extends Playback.AppScript {
        public void run() {
            frame = new Frame("Wait Test");
            frame.setLayout(new FlowLayout());
            frame.add(new Button("Early"));
            frame.setSize(300, 100);
            frame.setVisible(true);
            Timer timer = new Timer(700, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Button b = new Button("Late");
                    b.setName("late");
                    frame.add(b);
                    frame.validate();
                    late = b;
                }
            });
            timer.setRepeats(false);
            timer.start();
        }

        public void play(String[] args) {
            JS.setTimeout(3);
            JSComponent f = JS.frame("Wait Test");
            // not there yet: the name-path step waits for it
            JSComponent lateButton = f.lookup("late");
            assertEquals("Late", ((Button) lateButton.getUnique()).getLabel());
            lateButton.waitFor("Late");
            JS.waitFor(new Waiting() {
                public boolean getState() {
                    return late != null && late.isShowing();
                }
            });
            JS.setTimeout(1);
            long start = System.currentTimeMillis();
            try {
                f.button("Never");
                fail("a button that never appears was found");
            } catch (GUINotFoundException e) {
            }
            assertTrue(System.currentTimeMillis() - start >= 1000);
            try {
                lateButton.waitFor("Other");
                fail("waited for a text the button never shows");
            } catch (SyncException e) {
            }
            try {
                JS.waitFor(new Waiting() {
                    public boolean getState() {
                        return false;
                    }
                });
                fail("a condition that never holds was met");
            } catch (SyncException e) {
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        Playback.dispose(frame);
    }

    @Test(timeout = 60000)
    public void waitsForLateComponentsAndTimesOut() throws Throwable {
        Playback.init(3);
        Playback.play(new WaitScript());
    }
}
