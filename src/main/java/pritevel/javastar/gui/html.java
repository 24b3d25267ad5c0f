/*
 * Writes a simple HTML page to a FilterOutput one line per call: startPage opens the document with
 * a title heading, startList and endList wrap a bulleted list, writeEntry adds one item, and
 * endPage closes the body and document, so calls must follow that nesting order.
 */
package pritevel.javastar.gui;

public class html {

	public static void endList(pritevel.utils.io.FilterOutput o) {
		o.println("</UL>");
	}
	public static void endItem(pritevel.utils.io.FilterOutput o) {
		o.println("</LI>");
	}
	public static void startItem(pritevel.utils.io.FilterOutput o) {
		o.println("<LI>");
	}
	/**
	 * With level1 2 and level2 5 the item is anchored as l2n5tree and links to #l2n5sum.
	 */
	public static void writeEntry(
		pritevel.utils.io.FilterOutput o,
		String title,
		String description,
		int level1,
		int level2) {
		startItem(o);
		o.println("<A NAME=\"" + "l" + level1 + "n" + level2 + "tree\"></A>");
		o.println("<A HREF=#" + "l" + level1 + "n" + level2 + "sum>");
		o.println(title);
		o.println("</A><br>");
		o.println(description + "<br>");
		endItem(o);
	}

	public static void startList(pritevel.utils.io.FilterOutput o) {
		o.println("<UL>");
	}
	public static void endPage(pritevel.utils.io.FilterOutput o) {
		o.println("</BODY>");
		o.println("</HTML>");
	}
	public static void startPage(pritevel.utils.io.FilterOutput o, String title) {
		o.println("<HTML>");
		o.println("<HEAD><TITLE>" + title + "</TITLE></HEAD>");
		o.println("<BODY>");
		o.println("<H1>" + title + "</H1>");
	}
	String title;
}
