package pritevel.javastar.gui;

/**
 * Names the tool shows its user.
 */
public class GuiConstants {
   /** The class the user starts the tool with: "java javastar ...". */
   public static final String mainClassName = "javastar";
}
