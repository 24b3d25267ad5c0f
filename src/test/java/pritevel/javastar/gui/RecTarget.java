package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;

/**
 * The small AWT program the recorder tests run: a button that counts its clicks, a text field and
 * a File menu whose Open item counts its choices.
 */
public class RecTarget {

    public static Frame frame;
    public static Button button;
    public static TextField field;
    public static MenuItem open;
    public static volatile int clicks, opens;

    public static void main(String[] args) {
        frame = new Frame("Target");
        button = new Button("Press");
        button.addActionListener(e -> clicks++);
        field = new TextField(12);
        MenuBar bar = new MenuBar();
        Menu file = new Menu("File");
        open = new MenuItem("Open");
        open.addActionListener(e -> opens++);
        file.add(open);
        bar.add(file);
        frame.setMenuBar(bar);
        frame.add(button, BorderLayout.NORTH);
        frame.add(field, BorderLayout.SOUTH);
        frame.setBounds(700, 60, 240, 120);
        frame.setVisible(true);
    }
}
