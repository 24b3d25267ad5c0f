package pritevel.javastar.codegen;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.internal.StarToolImpl;
import pritevel.utils.io.FilterOutput;

/**
 * Accessor names of a declarations class: equal labels get numbered names, and a label that is a
 * Java keyword still gives a legal method name.
 */
public class ComponentMapTest {

    Frame frame;

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test(timeout = 30000)
    public void namesAreUniqueLegalIdentifiers() throws Exception {
        StarToolImpl.init();
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("Names");
            frame.setLayout(new FlowLayout());
            frame.add(new Button("OK"));
            frame.add(new Button("OK"));
            frame.add(new Label("do"));
            frame.pack();
            frame.setVisible(true);
        });
        while (!frame.isShowing())
            Thread.sleep(50);
        EventQueue.invokeAndWait(() -> { });
        ComponentMap map = new ComponentMap();
        map.mapComponent(frame, "Decl");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FilterOutput out = new FilterOutput(bytes);
        map.dumpPackagedMap(out, "p");
        out.flush();
        String source = bytes.toString();
        assertTrue(source, source.startsWith("package p;"));
        assertTrue(source, source.contains("public class Decl {"));
        assertTrue(source, source.contains("public static JSComponent OK(){"));
        assertTrue(source, source.contains("public static JSComponent OK2(){"));
        assertTrue(source, source.contains("public static JSComponent _do(){"));
        assertTrue(source, source.contains("return frame().member(\"java.awt.Button\", \"OK\", 1);"));
    }
}
