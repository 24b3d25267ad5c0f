/*
 * A Panel that can opt out of hit tests, override its insets and, when current, paint a raised
 * yellow triangle in its left inset. Setting any inset turns the override on, and clearInsets
 * turns it off again.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class MarkerPanel extends Panel
{
	public boolean ignoreHits = false;
	public boolean current = false;
	/**
	 * -1 means unset. getInsets and paint test only leftInset, so the other three take effect only
	 * while leftInset is set.
	 */
	int leftInset = -1, rightInset = -1;
	int topInset = -1, bottomInset = -1;
	
	public Color fillColor = Color.lightGray;
	/**
	 * When set, paint fills the panel with fillColor rather than clearing it to the background.
	 */
	public boolean opaque = false;

	public MarkerPanel()
	{
		this(true);
	}

	public MarkerPanel(boolean addColor)
	{
		super();
		if (addColor)
			setBackground(Color.lightGray);
	}


	public boolean contains (int a, int b)
	{
		// With ignoreHits set, the panel reports no point inside it, so hit tests pass over it.
		if (ignoreHits) return false;
		
		getLocation ();
		Dimension dim   = getSize     ();
		// a and b are in the panel's own coordinates.
		boolean result = a >= 0 && b >= 0 && a < dim.width  && b < dim.height;
		
		if (BooleanDefaults.alwaysFalse()) {
			System.err.println ("jsPanel:"+this);
			System.err.println ("Contains at:"+a+","+b);
			System.err.println ("Dimension:"+dim);
			System.err.println ("returns:"+result);
		}
		return result;
	}

	public Component getComponentAt (int a, int b)
	{
		Component result = super.getComponentAt (a,b);
		
		if (BooleanDefaults.alwaysFalse()) {
			System.err.println ("jsPanel:"+this);
			System.err.println ("getComonent at:"+a+","+b);
			System.err.println ("returns:"+result);
		}
		return result;
	}

	
	public Insets getInsets () {
		if (leftInset == -1)
			return super.getInsets ();
		else
			return new Insets (topInset, leftInset, bottomInset, rightInset);
	}
	
	public void refreshLayout () {
		validate ();
	}
	
	public void paint (Graphics g) {
		Dimension size = getSize ();
		Color c = g.getColor ();
		
	// Background
		g.setColor (fillColor);
		// fillRect uses fillColor; clearRect instead clears to the background color.
		if (opaque)
			g.fillRect (0,0,size.width,size.height);
		else
			g.clearRect (0,0,size.width,size.height);
		
	// Triangle
		if (leftInset != -1 && current) {
			// Example: leftInset 12 and height 20 give the points (2,2), (2,16) and (8,8), a
			// triangle pointing right; white upper edges and black lower edges make it look
			// raised.
			int X[] = {2, 2, leftInset -4};
			int Y[] = {2, size.height -4, (size.height -4)/2};
			g.setColor (Color.yellow);
			g.fillPolygon (X, Y, 3);
			g.setColor (Color.white);
			g.drawLine (0,0,0,size.height);
			g.drawLine (0,0,leftInset,size.height/2);
			g.drawLine (1,1,1,size.height-2);
			g.drawLine (1,1,leftInset-2,(size.height-2)/2);
			g.setColor (Color.black);
			g.drawLine (0,size.height,leftInset,size.height/2);
			g.drawLine (1,size.height-2,leftInset-2,(size.height-2)/2);
		}		
		// The caller's color is restored before the children paint.
		g.setColor (c);
	
		super.paint (g);		
	}
	
	public void clearInsets () {
		leftInset = -1;
		rightInset = -1;
		topInset = -1;
		bottomInset = -1;
	}
	
	public void setInsets (int top, int left, int bottom, int right) {
		leftInset = left;
		rightInset = right;
		topInset = top;
		bottomInset = bottom;
	}
}
