package pritevel.javastar.internal;

import java.awt.Dialog;
import java.awt.Frame;

import pritevel.utils.base.ObjectFormatter;

/**
 * Returns the title of the window (dialog or frame respectively).
 */
class WindowTitleMapping implements ObjectFormatter {

    static WindowTitleMapping instance = new WindowTitleMapping();
    
    public String toString(Object o) {
		if (o  instanceof Dialog)
			return ((Dialog)o).getTitle();
		if (o  instanceof Frame)
			return ((Frame)o).getTitle();
        // Other windows give null, which buildTitlePattern drops before comparing titles.
        return null;
    }
}
