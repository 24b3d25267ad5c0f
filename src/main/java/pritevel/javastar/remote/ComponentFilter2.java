package pritevel.javastar.remote;

import java.awt.Component;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import pritevel.javastar.internal.ComponentLocator;
import pritevel.javastar.lib.BadRegularExpressionError;
import pritevel.utils.base.ObjectFilter;
import pritevel.utils.regex.RegexGenerator;
import pritevel.utils.utils.VectorUtils;

/**
 * Filters components by their text: the title of a window, the label of a button or checkbox,
 * the text of a label, or the text the installed text mappings give. Mode 0 compares the text
 * with equals, mode 1 (the RE calls) matches a java.util.regex pattern against the whole text,
 * and mode 2 (the RX calls) matches a pritevel.utils.regex pattern.
 */
public class ComponentFilter2 implements ObjectFilter {
    private String label;
    private int matchMode;
    private Pattern pattern = null;
    private RegexGenerator generator = null;

    /**
     * A pattern that does not compile throws BadRegularExpressionError.
     */
    public ComponentFilter2(String label, int matchMode) {
        this.label = label;
        this.matchMode = matchMode;
        try {
            if (matchMode == 1) {
                pattern = Pattern.compile(label);
            } else if (matchMode == 2) {
                generator = new RegexGenerator(label);
            }
        } catch (PatternSyntaxException ex) {
            throw new BadRegularExpressionError(label + ": " + ex.getDescription());
        } catch (RuntimeException ex) {
            throw new BadRegularExpressionError(label + ": " + ex.getMessage());
        }
    }

    public boolean accept(Object o) {
        if (!(o instanceof Component)) {
            return false;
        }
        String text = ComponentLocator.getComponentText((Component) o);
        if (text == null) {
            return false;
        }
        if (matchMode == 1) {
            return pattern.matcher(text).matches();
        } else if (matchMode == 2) {
            return generator.match(text);
        }
        return text.equals(label);
    }

    public static Component[] filter(Component[] comps, String label, int matchMode) {
        return ComponentFinder2.toComponents(VectorUtils.filter(comps, new ComponentFilter2(label, matchMode)));
    }
}
