/*
 * Holds one test result's name and counts, and paints them as a name strip with a row of coloured
 * count badges underneath. loadResult fills the fields from a ParentedNode whose target is the
 * name and whose value wraps a ProcessResult. draw only reads those fields, so before loadResult
 * it paints an empty name and no badges.
 */
package pritevel.javastar.gui.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import pritevel.javastar.result.ProcessResult;
import pritevel.utils.tree2.ParentedNode;

public class TestResultNode implements Renderable
{
	final static Color errorColor = Color.red;
	final static Color exceptionColor = Color.red;

	final static Color processColor = Color.red;
	
	private static Font titleFont = new Font("Times", Font.BOLD, 12);
	private static Font detailFont = new Font("Times", Font.ITALIC, 10);
	public TestResultNode parent = null;
	public ParentedNode result = null;
	public String name = "";
	public String data = "";
	public String summary = "";
	boolean flag = false;
	public int err = 0;
	public int exc = 0;
	public int processCount = 0;

	public void draw(Graphics g, int x, int y)
	{
		draw(g, x, y, Color.white, Color.darkGray);
	}

	/**
	 * The name strip is as wide as the title text but at least 40 pixels, and its baseline sits 5
	 * above y. Badges go below y, one for each nonzero count. Each badge moves xPos by a fixed
	 * step (60 after failures, 80 after exceptions), whatever the length of its text.
	 */
	public void draw(Graphics g, int x, int y, Color bgColor, Color fgColor)
	{
		FontMetrics fm = g.getFontMetrics(titleFont);
		int height = fm.getHeight();
		int width = fm.stringWidth(name);
		int boxHeight = 15;
		
		if (width < 40)
		{
			width = 40;
		}
        
		// The caller's colour is restored once the strip and name are drawn, before the badges
		// choose their own colours.
		Color color = g.getColor();
		
		int indent = 15;
		
		g.setFont(titleFont);

		g.setColor(bgColor);
		g.fillRect(x + indent, y - 18, width, boxHeight);

		g.setColor(fgColor);
		g.drawString(name, x + indent, y - 5);

		g.setColor(color);
		
		String dataStr = "";
		
		int xPos = x + indent + 2;	// 2 shifts it over a bit
		
		g.setFont(detailFont);
		
		// A badge is an 8 pixel dot just below y, with its label starting 7 pixels to the right of
		// the dot, at baseline y + 9.
		if (err != 0)
		{
			dataStr = new String(" failures:"+ err);
			g.setColor(errorColor);
			g.fillOval(xPos, y - 1, 8, 8);
			
			g.setColor(errorColor);
			g.drawString(dataStr, xPos + 7, y + 9);
			
			xPos += 60;
		}
		
		if (exc != 0)
		{
			dataStr = new String(" exceptions:"+ exc);
			g.setColor(Color.lightGray);
			g.fillOval(xPos, y - 1, 8, 8);
			
			g.setColor(Color.darkGray);
			g.drawString(dataStr, xPos + 7, y + 9);
			
			xPos += 80;
		}
		
		if (processCount != 0)
		{
			dataStr = new String(" processes:"+ processCount);
			
			g.setColor(Color.lightGray);
			g.fillOval(xPos, y - 1, 8, 8);
			
			g.setColor(Color.darkGray);
			g.drawString(dataStr, xPos + 7, y + 9);
		}

	}

	public int getExceptionCount()
	{
		return exc;
	}

	public int getErrorCount()
	{
		return err;
	}
	
	public void loadResult(ParentedNode resultNode)
	{
		result = resultNode;
		
		// The casts require the target to be a String and the wrapped object to be a
		// ProcessResult; any other type throws ClassCastException.
		name = (String)result.getTarget();
		
		ProcessResult pResult = (ProcessResult)result.value().getObject();
		
		// Failures combine check and verify failures; for example, 2 check failures and 1 verify
		// failure give err 3.
		err = pResult.checkFailedCount + pResult.verifyFailedCount;
		
		exc = pResult.exceptionCount;
		
		processCount = pResult.processCount;
	}

	public void setParent(TestResultNode pnode)
	{
		parent = pnode;
	}

}
