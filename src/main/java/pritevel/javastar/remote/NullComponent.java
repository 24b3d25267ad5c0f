/*
 * Acts as a component object that wraps nothing, so script calls can run against it without
 * effect. Action methods have empty bodies. Lookups returning JSComponent or JSNonComponent hand
 * back this same object, and menu lookups hand back the shared NullMenuItem.it. Queries return
 * empty arrays, null, a zero point or an empty string, isUnique and isValidUnique are false, and
 * each verify method reports true. A chain of calls made on it therefore keeps going and
 * dispatches no event.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Point;

import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.lib.JSNonComponent;
import pritevel.javastar.lib.Script;

public class NullComponent extends GuiComponent implements JSComponent, JSNonComponent {
    public NullComponent() {
        // A zero-length array means the instance wraps no component, so nothing in the superclass
        // has a target to act on.
        super(new Component[0]);
    }

    /**
     * Each action method from here on has an empty body: no event is built, dispatched or
     * recorded, so a script step aimed at this object does nothing.
     */
    public void absolute(int pos) {}
    public void action() {}
    public void action(String name) {}
    /**
     * Each lookup that returns JSComponent returns this, so a chain such as
     * window(...).member(...).select() stays on this object instead of yielding null partway
     * through.
     */
    public JSComponent ageDifferentiation(int differentiation, int sortCol) {
        return this;
    }
    public JSComponent button(String label) {
        return this;
    }
    public void buttonPress() {}
    public JSComponent buttonRE(String label) {
        return this;
    }
    public JSComponent buttonRX(String regexp) {
        return this;
    }
    public JSComponent center(String compType, String name) {
        return this;
    }
    public JSComponent child(int posn, String compType, String name) {
        return this;
    }
    public void choosefile(String file, String directory) {}
    public void deiconify() {}
    public void deselect() {}
    public void deselect(int item) {}
    public void deselect(int item, String name) {}
    public void deselect(String item) {}
    public void destroy() {}
    public JSComponent dialog(String label) {
        return this;
    }
    public JSComponent dialog(String label, String type) {
        return this;
    }
    public JSComponent dialogRE(String label) {
        return this;
    }
    public JSComponent dialogRE(String label, String compType) {
        return this;
    }
    public JSComponent dialogRX(String label) {
        return this;
    }
    public JSComponent dialogRX(String label, String compType) {
        return this;
    }
    public JSComponent east(String compType, String name) {
        return this;
    }
    public void fkey(int keyCode, int mods) {}
    public void fkeyUp(int keyCode, int mods) {}
    /**
     * These are fresh zero-length arrays, not null, so callers can loop over the result without a
     * null check.
     */
    public Component[] getAll() {
        return new Component[0];
    }
    public Component[] getAllValid() {
        return new Component[0];
    }
    public Object getAnyField(String name) {
        return null;
    }
    public Object getAnyMethod(String methodname) {
        return null;
    }
    /**
     * Returns this as a JSNonComponent, which works because the class implements both interfaces.
     */
    public JSNonComponent getNonComponent(String methodName, String cmd) {
        return this;
    }
    /**
     * With no component there is no position to report, so the offset is the origin.
     */
    public Point getOffset() {
        return new Point(0, 0);
    }
    public Object getReference() {
        return null;
    }
    /**
     * Unlike the lookups, these return null, because their return type is Component and there is
     * no component to give back.
     */
    public Component getUnique() {
        return null;
    }
    public Component getValidUnique() {
        return null;
    }
    public void gotFocus() {}
    public JSComponent hasMember(String name) {
        return this;
    }
    public JSComponent hasMember(String compType, String label) {
        return this;
    }
    public JSComponent hasMemberRE(String compType, String label) {
        return this;
    }
    public JSComponent hasMemberRX(String type, String namePattern) {
        return this;
    }
    public void iconify() {}
    /**
     * isUnique and isValidUnique are both false, since this object holds no component.
     */
    public boolean isUnique() {
        return false;
    }
    public boolean isValidUnique() {
        return false;
    }
    public void key(int keyCode, int mods) {}
    public void key(int keyChar, int mods, int hold, int delay) {}
    public void keyPressed(int keyCode, char keyChar, int mods) {}
    public void keyReleased(int keyCode, char keyChar, int mods) {}
    public void keyTyped(char keyChar) {}
    public void keyTyped(int keyCode, int mods) {}
    public void keyUp(int keyCode, int mods) {}
    public void lineDown(int amount) {}
    public void lineUp(int amount) {}
    public JSComponent lookup(String compType) {
        return this;
    }
    public void lostFocus() {}
    public JSComponent member(String label) {
        return this;
    }
    public JSComponent member(String uniquename, int index) {
        return this;
    }
    public JSComponent member(String compType, String label) {
        return this;
    }
    public JSComponent member(String compType, String label, int index) {
        return this;
    }
    public JSComponent memberRE(String compType, String label) {
        return this;
    }
    public JSComponent memberRX(String compType, String nameRegexp) {
        return this;
    }
    /**
     * Menu lookups return the shared NullMenuItem.it, so menu chains also continue without a
     * component behind them.
     */
    public JSMenuComponent menubar() {
        return NullMenuItem.it;
    }
    public void mouseClick(int x, int y, int mods) {}
    public void mouseClicked(int x, int y, int mods) {}
    public void mouseDown(int x, int y, int mods) {}
    public void mouseDrag(int x, int y, int mods) {}
    public void mouseDragged(int x, int y, int mods) {}
    public void mouseEnter(int x, int y) {}
    public void mouseEntered(int x, int y) {}
    public void mouseExit(int x, int y) {}
    public void mouseExited(int x, int y) {}
    public void mouseMove(int x, int y, int mods) {}
    public void mouseMoved(int x, int y, int mods) {}
    public void mousePressed(int x, int y, int mods) {}
    public void mouseReleased(int x, int y, int mods) {}
    public void mouseUp(int x, int y, int mods) {}
    public void multiClick(int x, int y, int clickCount, int mods) {}
    public JSComponent north(String compType, String name) {
        return this;
    }
    public JSComponent orphan(String compType) {
        return this;
    }
    public void pageDown(int amount) {}
    public void pageUp(int amount) {}
    /**
     * Both popup overloads ignore the path and modifiers and return that same shared item.
     */
    public JSMenuComponent popup(String path) {
        return NullMenuItem.it;
    }
    public JSMenuComponent popup(String path, int mods) {
        return NullMenuItem.it;
    }
    public void popupTrigger(int x, int y) {}
    /**
     * Returns an empty string rather than null, so callers can compare or concatenate the result
     * directly.
     */
    public String readString() {
        return "";
    }
    public void relativefile(String file, String directory) {}
    public void select() {}
    public void select(int index) {}
    public void select(int index, String label) {}
    public void select(String label) {}
    public JSComponent south(String compType, String name) {
        return this;
    }
    /**
     * Returns at once without comparing anything, since there is no component state to wait on.
     */
    public void synchronize(Script from, String v1, String v2) {}
    public void typeString(String s) {}
    public void typeString(String s, int holdTime, int delay) {}
    /**
     * Each verify overload returns true without checking its arguments, so a verify step on this
     * object does not report a failure.
     */
    public boolean verify(Script from, String v1, String v2) {
        return true;
    }
    public boolean verify(Script from, boolean hasExpected, String expected) {
        return true;
    }
    public boolean verifyAnyField(Script from, boolean v1, boolean v2, String v3, Object v4, String v5) {
        return true;
    }
    public boolean verifyAnyMethod(Script from, boolean v1, boolean v2, String v3, Object v4, String v5) {
        return true;
    }
    public boolean verifyWithFile(Script from, String v1, String v2) {
        return true;
    }
    /**
     * The waitFor overloads return at once, because there is no component to wait for.
     */
    public void waitFor(String label) {}
    public void waitFor(String label, String compType) {}
    public void waitFor(boolean exact, String name) {}
    public JSComponent west(String compType, String name) {
        return this;
    }
    /**
     * The window lookup also returns this, so even a top-level lookup started here stays on this
     * object.
     */
    public JSComponent window(String title) {
        return this;
    }
    /**
     * Ignores the new bounds, like the other window actions iconify, deiconify and destroy above.
     */
    public void windowMoved(int x, int y, int width, int height) {}
}
