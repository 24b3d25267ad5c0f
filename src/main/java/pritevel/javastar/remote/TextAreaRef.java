package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.TextArea;

public class TextAreaRef extends TextComponentTyper {
    public TextAreaRef(Component[] all) {
        super(all);
        if (!(all[0] instanceof TextArea)) {
            throw new IllegalArgumentException(all[0] + " is not TextArea");
        }
    }
}
