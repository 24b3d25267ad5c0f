/*
 * Panel that shows text containing newlines as one Label per line, stacked in a single-column
 * GridLayout. The constructor splits the text on '\n'. It then passes each piece through
 * createLine, which trims a trailing '\r', and through label, which picks a bold or plain label.
 * Subclasses can override either step.
 */
package pritevel.utils.gui;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

public class MultiLineLabel extends Panel {
    protected boolean Bold;
    protected int alignment = Label.LEFT;

    public MultiLineLabel(String text) {
        this(text, true);
    }

    public MultiLineLabel(String text, boolean bold) {
        this(text, Label.LEFT, bold);
    }

    public MultiLineLabel(String text, int alignment, boolean bold) {
        Vector lines = new Vector();
        // Both fields are set before the split loop because label() reads them for every line.
        this.alignment = alignment;
        this.Bold = bold;
        int from = 0;
        int index = text.indexOf('\n');
        while (index != -1) {
            lines.addElement(createLine(text.substring(from, index)));
            from = index + 1;
            index = text.indexOf('\n', from);
        }
        // The text after the last newline is always added, so "a\nb\n" gives three rows, the last
        // one empty.
        lines.addElement(createLine(text.substring(from)));
        setLayout(new GridLayout(lines.size(), 1));
        for (int i = 0; i < lines.size(); i++) {
            add((Label) lines.elementAt(i));
        }
    }

    protected Label createLine(String text) {
        String val = text;
        if (val.endsWith("\r")) {
            val = val.substring(0, val.length() - 1);
        }
        return label(val);
    }

    protected Label label(String text) {
        return Bold
                ? (Label) new BoldLabel(text, alignment)
                : new Label(text, alignment);
    }
}
