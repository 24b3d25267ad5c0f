package pritevel.javastar.map.jfc;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import pritevel.javastar.lib.JSTextMapping;

/**
 * return the names of various components 
 */
public class JfcTm implements JSTextMapping{
    
    /**
     * Buttons use their text, then tooltip, then action command;
     * labels their text; other JComponents their tooltip.
     */    
    public String computeText(Component comp){
        // Null and empty text both count as missing, so an icon-only button with no text is named
        // by its tooltip, then its action command.
        if (comp instanceof AbstractButton){
            AbstractButton ab = (AbstractButton)comp;
            String s = ab.getText();
            if (s == null || s.length() == 0){
                s = ab.getToolTipText();
                if (s == null || s.length() == 0){
                    s = ab.getActionCommand();
                }
            }
            return s;
        }
        if (comp instanceof JLabel){
            return ((JLabel)comp).getText();
        }
        
        // This must stay after the JLabel check, because JLabel is also a JComponent and would
        // otherwise be named by its tooltip.
        if (comp instanceof JComponent){
            return ((JComponent)comp).getToolTipText();
        }
        
        // Plain AWT components get no name.
        return null;
    }
    
}
