package pritevel.javastar.remote;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponent;
import pritevel.javastar.lib.JSNonComponentLocator;
import pritevel.javastar.lib.Script;
import pritevel.utils.reflect.MemberIntrospector;

/**
 * An item found inside a component by a JSNonComponentLocator. Mouse calls are given relative to
 * the item and go to the owning component; fields and getters are read from the item's object.
 */
public class LookupResult implements JSNonComponent, MemberAccessor {
    GuiComponent owner;
    JSNonComponentLocator locator;
    JSNCLData data;

    LookupResult(GuiComponent owner, JSNonComponentLocator locator, JSNCLData data) {
        this.owner = owner;
        this.locator = locator;
        this.data = data;
    }

    public Object getAnyField(String name) throws NoSuchFieldException, IllegalAccessException {
        return MemberIntrospector.getFieldValue(data.Ref, name);
    }

    public Object getAnyMethod(String name) throws NoSuchMethodException, IllegalAccessException,
    InvocationTargetException {
        return MemberIntrospector.invokeGetter(data.Ref, name);
    }

    public Point getOffset() {
        return data.P;
    }

    public Object getReference() {
        return data.Ref;
    }

    public void mouseClicked(int x, int y, int modifiers) {
        owner.mouseClicked(data.P.x + x, data.P.y + y, modifiers);
    }

    public void mouseDragged(int x, int y, int modifiers) {
        owner.mouseDragged(data.P.x + x, data.P.y + y, modifiers);
    }

    public void mouseMoved(int x, int y, int modifiers) {
        owner.mouseMoved(data.P.x + x, data.P.y + y, modifiers);
    }

    public void mousePressed(int x, int y, int modifiers) {
        owner.mousePressed(data.P.x + x, data.P.y + y, modifiers);
    }

    public void mouseReleased(int x, int y, int modifiers) {
        owner.mouseReleased(data.P.x + x, data.P.y + y, modifiers);
    }

    public void multiClick(int x, int y, int modifiers, int count) {
        owner.multiClick(data.P.x + x, data.P.y + y, modifiers, count);
    }

    /**
     * Same rules as GuiComponent.verifyAnyField, applied to the item's object.
     */
    public boolean verifyAnyField(Script script, boolean logResult, boolean positive,
      String name, Object value, String purpose) {
        if ((! logResult) && RemoteFlags.noVerify) return true;
        boolean result = JSRuntime.waitForValue(positive, data.Ref, name, value, false);
        MemberVerifier.verifyField(this, result, script, logResult, positive, name, value, purpose);
        return result;
    }

    public boolean verifyAnyMethod(Script script, boolean logResult, boolean positive,
      String name, Object value, String purpose) {
        if ((! logResult) && RemoteFlags.noVerify) return true;
        boolean result = JSRuntime.waitForValue(positive, data.Ref, name, value, true);
        MemberVerifier.verifyMethod(this, result, script, logResult, positive, name, value, purpose);
        return result;
    }

    public String toString() {
        return String.valueOf(owner) + NonComponentLocators.tail(locator, data);
    }
}
