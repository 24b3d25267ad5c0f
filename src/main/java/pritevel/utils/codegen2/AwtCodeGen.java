package pritevel.utils.codegen2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import pritevel.utils.collections.StringPair;
import pritevel.utils.reflect.MemberIntrospector;

/**
 * Provides a way to generate Java code for some but not all of the
 * classes belonging to java.awt.  Not intended to be an exhaustive
 * method.  Feel free to add routines to this class, or to make it
 * into a package if it gets too large for one file.
 *
* */

public class AwtCodeGen {

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can run inside the
     * static array initializer.
     */
    static Class classForName(String name) {
	try {return Class.forName(name);}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public final static String prefix = "java.awt.";

    /**
     * This runs during class initialization, while the fields declared below still hold null. Each
     * lookup therefore runs once and stores its Class. The order of this array is the order shown
     * in the code() error message and passed to MemberIntrospector in main().
     */
    public static final Class[] classes =
    {
	AwtCodeGen.dimensionClass != null?  AwtCodeGen.dimensionClass
	: (AwtCodeGen.dimensionClass = classForName(prefix+"Dimension")),
	AwtCodeGen.pointClass != null?  AwtCodeGen.pointClass
        : (AwtCodeGen.pointClass = classForName(prefix+"Point")),
	AwtCodeGen.rectangleClass != null? AwtCodeGen.rectangleClass
        : (AwtCodeGen.rectangleClass = classForName(prefix+"Rectangle")),
	AwtCodeGen.colorClass != null? AwtCodeGen.colorClass
        : (AwtCodeGen.colorClass = classForName(prefix+"Color")),
	AwtCodeGen.fontClass != null? AwtCodeGen.fontClass
        : (AwtCodeGen.fontClass = classForName(prefix+"Font")),
    };

    static Class dimensionClass, pointClass, rectangleClass,
    colorClass, fontClass;

    /**
     * Returns a String that, when complied by a Java compiler,
     * will equal <i>o</i>.  Will call the particular tool for <i>o</i>
     * based on <i>o</i>'s class.  Cannot handle all AWT classes :(. This
     * routine will handle the following classes only:<ul>
     * <li> Dimension
     * <li> Point
     * <li> Rectangle
     * <li> Color
     * <li> Font
     * </ul></p>
     * @exception IllegalArgumentException if <i>o</i> does not belong
     * to one of the classes that this method identifies.
     */
    public static String code(Object o) throws IllegalArgumentException {
    	// A null value gives "null" here, and valueCode() relies on this for null input.
    	if (o == null)
    	    return "null";
    	if (o instanceof Dimension)
    	    return dimension((Dimension) o);
    	if (o instanceof Point)
    	    return pointCode((Point) o);
    	if (o instanceof Rectangle)
    	    return rectangleCode((Rectangle) o);
    	if (o instanceof Color)
    	    return color((Color) o);
    	if (o instanceof Font)
    	    return font((Font) o);
    	// Any other type, including other java.awt classes, ends here.
    	throw new IllegalArgumentException("only recognizes "
					   + java.util.Arrays.asList(classes));
    }

    /**
     * Provide the code for <i>d</i>.  This method calls the constructor.
     * Returns "null" if <i>d</i> is null.
     * */
      public static String dimension(Dimension d) {
    	if (d == null)
    	    return "null";
    	return "new java.awt.Dimension(" + d.width + ", " + d.height + ")";
    }

    /**
     * Provide the code that represents a java.awt.Color.  For example,
     * <tt>Color.red</tt> would return "java.awt.Color.red".
     * Returns "null" if <i>c</i> is null.
     * */
    public static String color(Color c) {
    	if (c == null)
    	    return "null";
    	String prefix = "java.awt.Color.";
    	// equals() compares the RGB value, so new Color(255, 0, 0) also prints as
    	// "java.awt.Color.red".
    	if (c.equals(Color.white)) return prefix + "white";
    	if (c.equals(Color.lightGray)) return prefix + "lightGray";
    	if (c.equals(Color.gray)) return prefix + "gray";
    	if (c.equals(Color.darkGray)) return prefix + "darkGray";
    	if (c.equals(Color.black)) return prefix + "black";
    	if (c.equals(Color.red)) return prefix + "red";
    	if (c.equals(Color.pink)) return prefix + "pink";
    	if (c.equals(Color.orange)) return prefix + "orange";
    	if (c.equals(Color.yellow)) return prefix + "yellow";
    	if (c.equals(Color.green)) return prefix + "green";
    	if (c.equals(Color.magenta)) return prefix + "magenta";
    	if (c.equals(Color.cyan)) return prefix + "cyan";
    	if (c.equals(Color.blue)) return prefix + "blue";
    	// Only red, green and blue are emitted, so the generated Color is opaque.
    	return "new java.awt.Color(" + c.getRed() + ", " + c.getGreen() + ", "
		+ c.getBlue() + ")";
    }

    /**
     * Provides code to generate the Font <i>f</i>.
     * Returns "null" if <i>f</i> is null.
     * */
    public static String font(Font f) {
    	if (f == null)
    	    return "null";
    	// The font name goes through Literals.str, so it is quoted and escaped like any string
    	// literal.
    	String name = Literals.str(f.getName());
    	int style = f.getStyle();
    	int size = f.getSize();
    	// A style that matches none of the cases below is emitted as its plain integer.
    	String style2 = String.valueOf(style);
    	String prefix = "java.awt.Font";
    	switch (style) {
    	case Font.PLAIN:
    	    style2 = prefix + ".PLAIN";
    	    break;
    	case Font.ITALIC:
    	    style2 = prefix + ".ITALIC";
    	    break;
    	case Font.BOLD:
    	    style2 = prefix + ".BOLD";
    	    break;
    	// BOLD and ITALIC are separate bits, so both together come out as
    	// "java.awt.Font.BOLD|java.awt.Font.ITALIC".
    	case (Font.BOLD | Font.ITALIC):
    	    style2 = prefix + ".BOLD|" + prefix + ".ITALIC";
    	    break;
    	}
    	return "new " + prefix + "(" + name +", "+ style2 +", " + size
	    + ")";
    }

    /**
     * Removes the "java.awt." prefix
     */
    public static String stripAwtPrefix(String s) {
    	// This uses the class field "java.awt.", not the local prefixes in color() and font(). For
    	// example, "java.awt.Color" becomes "Color" and "java.awt.event.X" becomes "event.X".
    	if (s.startsWith(prefix))
    	    return s.substring(prefix.length());
    	return s;
    }

    /**
     * Provides the code for Point <i>p</i>. Result will call the constructor.
     * Returns "null" if <i>p</i> is null.
     * */
    public static String pointCode(Point p) {
    	if (p == null)
    	    return "null";
    	return "new java.awt.Point(" + p.x + ", " + p.y + ")";
    }

    /**
     * Provides the code for Rectangle <i>r</i>, which calls the constructor.
     * Returns "null" if <i>r</i> is null.
     * */
    public static String rectangleCode(Rectangle r) {
    	if (r == null)
    	    return "null";
    	return "new java.awt.Rectangle(" + r.x + ", " + r.y + ", " +
	    r.width + ", " + r.height + ")";
    }

    /**
     * Prints each getter of a TextField together with the code generated for its current value.
     */
    public static void main(String[] bogus) {
    	java.awt.TextField t = new java.awt.TextField();
    	t.setEchoChar('*');
    	MemberIntrospector mg = new MemberIntrospector(t.getClass(),
    		classes);
    	StringPair[] sp = mg.getMethods();
    	for (int i = 0; i < sp.length; i++) {
    	    String type = AwtCodeGen.stripAwtPrefix(sp[i].getFirst());
    	    String name = sp[i].getSecond2();
    	    System.err.println("type: " + type);
    	    System.err.println("name: " + name);
    	    Object value;
    	    try {
    		value = MemberIntrospector.invokeGetter(t,name);
    		String code = AwtCodeGen.valueCode(value);
    		System.err.println("code: " + code);
    	    }
    	    catch (Throwable e) {
    		e.printStackTrace();
    	    }
    	}
    }

    /**
     * Will generate code for <i>o</i> by calling one of the other methods
     * and classes defined by this class.  Strings become string literals,
     * boxed values are handled by WrapperCode, everything else by code().
     */
    public static String valueCode(Object o) throws IllegalArgumentException {
    	// null is not a String and isBoxedValue(null) is false, so null reaches code() and comes
    	// out as "null".
    	if (o instanceof String)
    	    return Literals.str((String) o);
    	if (WrapperCode.isBoxedValue(o))
    	    return WrapperCode.code(o);
    	return code(o);
    }
}
