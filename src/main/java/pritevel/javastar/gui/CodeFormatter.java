package pritevel.javastar.gui;

import java.awt.Component;

import pritevel.javastar.internal.ComponentLocator3;
import pritevel.javastar.internal.EventScriptGenerator;
import pritevel.javastar.remote.CommandRecorder;
import pritevel.utils.base.LineConstants;
import pritevel.utils.utils.StringUtils;

/**
 * Formats the recorded script of a component as indented code.
 */
public class CodeFormatter {

    /**
     * Returns the indented script that builds the given component.
     */

    public static String buildCodeBlock(Component c,
        String fatherReference){
        ComponentLocator3 rec = EventScriptGenerator.getRecorderFor(c, true, true);
		String codeBlock = CommandRecorder.stringValue(rec.getRemote(), c, fatherReference, "", true);

		//convert newLine string
		codeBlock = StringUtils.replace(codeBlock, LineConstants.LINE_SEPARATOR, "\n");
		// trim drops leading and trailing whitespace, line breaks included, so only the first line
		// gets the four-space indent.
		codeBlock = "    " + codeBlock.trim();
        if (codeBlock.endsWith("\n\n")){
            codeBlock = codeBlock.substring(codeBlock.length()-1);

        }

		return codeBlock;
    }

    /**
     * The two parts are joined with no separator, e.g. "a" and ".add(b)" give "    a.add(b);\n".
     */
    public static String indentStatement(String reference, String newReference){
        return "    " + reference + newReference + ";\n";
    }
}
