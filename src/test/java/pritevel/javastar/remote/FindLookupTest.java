package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.lib.BadRegularExpressionError;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;

/** Frames by title (plain, RE, RX), components by name path and by relation. */
public class FindLookupTest {
    Frame frame;
    Panel top;
    Button ok, cancel;
    TextField field;

    class LookupScript extends Playback.AppScript {
        public void run() {
            frame = new Frame("Lookup Test");
            top = new Panel();
            top.setName("top");
            ok = new Button("OK");
            ok.setName("ok");
            top.add(ok);
            top.add(new Label("Name"));
            field = new TextField(10);
            field.setName("in.put");
            cancel = new Button("Cancel");
            frame.add(top, BorderLayout.NORTH);
            frame.add(field, BorderLayout.CENTER);
            frame.add(cancel, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
        }

        public void play(String[] args) {
            assertSame(frame, JS.frame("Lookup Test").getUnique());
            assertSame(frame, JS.frameRE("Look.* T[a-z]+").getUnique());
            assertSame(frame, JS.frameRX("Lookup*").getUnique());
            JSComponent path = JS.lookup("top.ok");
            assertSame(ok, path.getUnique());
            assertEquals("JS.lookup(\"top.ok\")", path.toString());
            assertSame(field, JS.frame("Lookup Test").lookup("in\\.put").getUnique());
            assertSame(cancel, JS.find("java.awt.Button", "Cancel").getUnique());
            JSComponent f = JS.frame("Lookup Test");
            assertSame(ok, f.button("OK").getUnique());
            assertSame(cancel, f.member("java.awt.Button", "Cancel").getUnique());
            assertSame(ok, f.member("java.awt.Button", 0).getUnique());
            assertSame(frame, f.hasMember("java.awt.Label", "Name").getUnique());
            assertSame(ok, f.north("java.awt.Panel", "").child(0, "java.awt.Button", "OK").getUnique());
            assertSame(cancel, f.south("java.awt.Button", "Cancel").getUnique());
            try {
                JS.frameRE("Look(");
                fail("bad pattern accepted");
            } catch (BadRegularExpressionError e) {
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        Playback.dispose(frame);
    }

    @Test(timeout = 60000)
    public void findsFramesAndComponentsTheWayARecordedScriptDoes() throws Throwable {
        Playback.init(2);
        Playback.play(new LookupScript());
    }
}
