/*
 * Draws small labelled symbols for node, restart, normal, except and root, either through static
 * helpers onto any Graphics or as the single symbol this canvas paints. Layout sizes and fonts are
 * static, and every constructor call rewrites them from the settings' default font size. The
 * static draw methods therefore use whatever the most recently built canvas chose. The Right
 * variants rely on step, rightX, rightWidth and rightHeight, which stay zero until a canvas has
 * been constructed.
 */
package pritevel.javastar.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class NodeSymbolCanvas extends Canvas {
    /**
     * Symbol codes accepted by drawKind and by kind; any other value draws nothing.
     */
    public static int  NODE = 0;
    public static int  NORMAL = 2;
    public static int  EXCEPT = 3;
    public static int  RESTART = 4;
    public static int  ROOT = 5;
   
    /**
     * Geometry of the small symbols; these defaults stay in force for any size level other than 0
     * and 2, which the constructor overwrites.
     */
    private static int PREFERRED_WIDTH = 30;
    private static int PREFERRED_HEIGHT = 30;
    private static int BOX_WIDTH = 15;
    private static int BOX_HEIGHT = 15;
    private static int CELL_PAD = 10;
    private static int TOP_TEXT_Y = 25;
    private static int LABEL_GAP = 18;
    private static int BOTTOM_TEXT_Y = 38;   
    /**
     * Geometry of the larger Right symbols, derived from the size level in the constructor; until
     * then all four are zero.
     */
    private static int rightX ;
    private static int step ;
    private static int rightWidth ;
    private static int rightHeight ;   
   
   
    private AppSettings settings = new AppSettings();
    /**
     * Read once per instance from AppSettings; the constructor branches on 0 and 2 only.
     */
    private int sizeLevel = settings.getDefaultFontSize();
    private static Font SMALL_FONT = new Font("Dialog", Font.PLAIN, 9);
    private static Font MEDIUM_FONT = new Font("Dialog", Font.BOLD, 10);
    private static Font LARGE_FONT = new Font("Dialog", Font.BOLD, 22);
    /**
     * Static, so it is shared by every canvas: changing it changes what all instances paint on
     * their next repaint.
     */
    public static int kind = NODE;
   
    public NodeSymbolCanvas() {
      // Replaces the shared fonts and small-symbol geometry; because the fields are static, this
      // affects every canvas and every static draw call made afterwards.
      if ( sizeLevel == 0 ) {
        SMALL_FONT = new Font("Dialog", Font.PLAIN, 6);
        MEDIUM_FONT = new Font("Dialog", Font.BOLD, 8);
        LARGE_FONT = new Font("Dialog", Font.BOLD, 16);
        PREFERRED_WIDTH = 25;
        PREFERRED_HEIGHT = 25;
        BOX_WIDTH = 12;
        BOX_HEIGHT = 12;
        CELL_PAD = 7;
        TOP_TEXT_Y = 20;
        LABEL_GAP = 14;
        BOTTOM_TEXT_Y = 24;
       
      } else if ( sizeLevel == 2 ) {
        SMALL_FONT = new Font("Dialog", Font.PLAIN, 11);
        MEDIUM_FONT = new Font("Dialog", Font.BOLD, 14);
        LARGE_FONT = new Font("Dialog", Font.BOLD, 26);
        PREFERRED_WIDTH = 35;
        PREFERRED_HEIGHT = 35;
        BOX_WIDTH = 18;
        BOX_HEIGHT = 18;
        CELL_PAD = 12;
        TOP_TEXT_Y = 28;
        LABEL_GAP = 21;
        BOTTOM_TEXT_Y = 43;
       
      } 
      // Right geometry scales linearly with the level: level 1 gives step 2, rightX 4, rightWidth
      // 18 and rightHeight 16; level 0 gives 1, 2, 9 and 8; level 2 gives 3, 6, 27 and 24.
      step = sizeLevel+1;
      rightX = step*2;
      rightWidth = step * 9;
      rightHeight = rightWidth - step;

      setSize(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }
  /**
   * Minimum and preferred sizes both report the same square size, read at call time from the
   * shared static fields.
   */
  public Dimension getMinimumSize() {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }
   
    public Dimension getPreferredSize() {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }  
   
  /**
   * Blue outline with a blue label, since the color is not reset before the text; the caller's
   * font is restored but its color is left blue.
   */
  public static void drawRoot(Graphics g, int x, int y) {
      g.setColor(Color.blue);
      g.drawRect(x, y, BOX_WIDTH, BOX_HEIGHT);
      Font f = g.getFont();
      g.setFont(SMALL_FONT);
      g.drawString("Root", x+1, y+TOP_TEXT_Y);
      g.setFont(f);
  }

   public static void drawRestart(Graphics g, int x, int y) {
        g.setColor(Color.red);
        g.drawRect(x, y, BOX_WIDTH, BOX_HEIGHT);
        Font f = g.getFont();
        g.setFont(SMALL_FONT);
        g.setColor(Color.black);
        g.drawString("Restart", x+1, y+TOP_TEXT_Y);
        g.setFont(f); 
    }

   /**
    * Dispatches a kind code to its small drawing method, the same choice paint makes for the
    * shared kind.
    */
   public static void drawKind(int k, Graphics g, int x, int y) {
        if ( k == NODE ) drawNode(g,x,y);
        else if ( k == RESTART ) drawRestart(g,x,y);
        else if ( k == NORMAL ) drawNormal(g,x,y);
        else if ( k == EXCEPT ) drawExcept(g,x,y);
        else if ( k == ROOT ) drawRoot(g,x,y);
    }

    /**
     * Green diagonal from the top right of the right-hand box area to its bottom left, labelled
     * underneath in the medium font at BOTTOM_TEXT_Y.
     */
    public static void drawRightNormal(Graphics g, int x, int y) {
        g.setColor(Color.green);
        g.drawLine(x+rightWidth, step+y, x+rightX, y+rightHeight);
        Font f = g.getFont();
        g.setFont(MEDIUM_FONT);
        g.setColor(Color.black);
        g.drawString("Normal", x+1, y+BOTTOM_TEXT_Y);
        g.setFont(f);  
    }

    /**
     * Red diagonal from the top left to the bottom right of a BOX_WIDTH by BOX_HEIGHT area, with a
     * black label; the Graphics color is left black.
     */
    public static void drawExcept(Graphics g, int x, int y) {
        g.setColor(Color.red);
        g.drawLine(x, y, x+BOX_WIDTH, y+BOX_HEIGHT);
        Font f = g.getFont();
        g.setFont(SMALL_FONT);
        g.setColor(Color.black);
        g.drawString("Except", x+1, y+TOP_TEXT_Y);
        g.setFont(f);
    }
   
    /**
     * Black outline box with its label at TOP_TEXT_Y, which lies below the box because it exceeds
     * BOX_HEIGHT (25 against 15 by default).
     */
    public static void drawNode(Graphics g, int x, int y) {
        g.setColor(Color.black);
        g.drawRect(x, y, BOX_WIDTH, BOX_HEIGHT);
        Font f = g.getFont();
        g.setFont(SMALL_FONT);
        g.drawString("Node", x+1, y+TOP_TEXT_Y);
        g.setFont(f);
    }
   
   
  /**
   * Clears the clipped area, then draws the symbol for the shared kind at a one-pixel inset.
   */
  public void paint(Graphics g) {
         Rectangle r = g.getClipBounds();
         g.clearRect(r.x, r.y, r.width, r.height);
         int x = 1;
         int y = 1;
         if ( kind == NODE ) drawNode(g,x,y);
         else if ( kind == RESTART ) drawRestart(g,x,y);
         else if ( kind == NORMAL ) drawNormal(g,x,y);
         else if ( kind == EXCEPT ) drawExcept(g,x,y);
         else if ( kind == ROOT ) drawRoot(g,x,y);         
    }
    
    /**
     * Red outline offset by rightX and step and sized rightWidth by rightHeight; at level 1 it
     * spans x+4 to x+22 and y+2 to y+18.
     */
    public static void drawRightRestart(Graphics g, int x,int y) {
        g.setColor(Color.red);
        g.drawRect(x+rightX, step+y, rightWidth, rightHeight);
        Font f = g.getFont();
        g.setFont(MEDIUM_FONT);
        g.setColor(Color.black);
        g.drawString("Restart", x+1, y+BOTTOM_TEXT_Y);
        g.setFont(f);  
    }

    public static void drawRightExcept(Graphics g,int x,int y) {
        g.setColor(Color.red);
        g.drawLine(x+rightX, step+y, x+rightWidth, y+rightHeight);
        Font f = g.getFont();
        g.setFont(MEDIUM_FONT);
        g.setColor(Color.black);
        g.drawString("Except", x+1, y+BOTTOM_TEXT_Y);
        g.setFont(f);  
    }
   
    /**
     * Unlike the restart, except and normal variants, node and root start their label at x+rightX,
     * aligned with the box's left edge.
     */
    public static void drawRightNode(Graphics g,int x, int y) {
        g.setColor(Color.black);
        g.drawRect(x+rightX, step+y, rightWidth, rightHeight);
        Font f = g.getFont();
        g.setFont(MEDIUM_FONT);
        g.drawString("Node", x+rightX, y+BOTTOM_TEXT_Y);
        g.setFont(f);  
    }

    public static void drawRightRoot(Graphics g,int x, int y) {
        g.setColor(Color.blue);
        g.drawRect(x+rightX, step+y, rightWidth, rightHeight);
        Font f = g.getFont();
        g.setFont(MEDIUM_FONT);
        g.drawString("Root", x+rightX, y+BOTTOM_TEXT_Y);
        g.setFont(f);  
    }

   /**
    * Mirror of drawExcept: a green diagonal from the top right to the bottom left.
    */
   public static void drawNormal(Graphics g, int x, int y) {
        g.setColor(Color.green);
        g.drawLine(x+BOX_WIDTH, y, x, y+BOX_HEIGHT);
        Font f = g.getFont();
        g.setFont(SMALL_FONT);
        g.setColor(Color.black);
        g.drawString("Normal", x+1, y+TOP_TEXT_Y);
        g.setFont(f);  
    }

    /**
     * Paints directly, without the default background fill; paint already clears its clip area.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
