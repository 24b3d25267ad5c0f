/*
 * A waiting condition that is met once a text component holds at least minLength characters.
 */
package pritevel.javastar.remote;

import java.awt.TextComponent;

import pritevel.javastar.lib.Waiting;

class TextLengthWaiter implements Waiting {
    TextComponent component;
    int minLength;
    TextLengthWaiter(TextComponent component, int minLength) {
        this.component=component;
        this.minLength=minLength;
    }
    public boolean getState() {
        // Any exception while reading the text counts as the condition not yet being met.
        try {
            int length=component.getText().length();
            return minLength<=length;
        } catch (Exception e) {
            return false;
        }
    }    
}
