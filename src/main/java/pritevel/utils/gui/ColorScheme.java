/*
 * Holds application-wide fonts and colors as public static fields that are not final, so any code
 * can reassign them. Readers such as BoldLabel fetch the field when they run, so labels created
 * after a reassignment pick up the new value. Several fields start out as the same standard AWT
 * color.
 */
package pritevel.utils.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * Accessible default color scheme
 * of GUI application parts.
 * Can be used by applications for
 * own color schemes support.
 */
public class ColorScheme {
    /**
     * Both fonts use the logical Dialog family at 12 points and differ only in style.
     */
    public static Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font Bold      = new Font("Dialog", Font.BOLD,  12);
    
    public static Color lightGrayTone  = Color.lightGray;
    public static Color blackTone      = Color.black;
    public static Color grayTone       = Color.gray;
    public static Color yellowTone     = Color.yellow;
    public static Color grayTone2      = Color.gray;
    public static Color yellowTone2    = Color.yellow;
    public static Color yellowTone3    = Color.yellow;
    public static Color lightGrayTone2 = Color.lightGray;
    public static Color yellowTone4    = Color.yellow;
    /**
     * darker() and brighter() run once, during class initialization.
     */
    public static Color pinkDarker     = Color.pink.darker();
    public static Color darkGrayBrighter = Color.darkGray.brighter();
    public static Color greenTone      = Color.green;
    public static Color lightGrayTone3 = Color.lightGray;
    public static Color redDarker      = Color.red.darker();

    public static Color darkGrayBrighter2 = Color.darkGray.brighter();
    public static Color greenTone2        = Color.green;
}
