/*
 * Draws a round table on the GEF canvas as a FigCircle, outlined with a 4-pixel stroke, with a
 * TableLabel centered on top. setName keeps tableName and the label text in step and enlarges the
 * circle to fit the text plus a margin. paint places the label again on every call, so it stays
 * centered after the table is moved or resized.
 */
package restaurant;

import gef.data.GraphContext;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.tigris.gef.presentation.FigCircle;

/**
 * A round named table, drawn with a thick border and its name centered inside.
 */
public final class CircleFig extends FigCircle implements Named
{
	private static final BasicStroke STROKE = new BasicStroke(4.0f);

	/** the caption of this table */
	protected TableLabel label;
	/** the name of this table */
	protected String tableName = "";

	/** A round table has no menu, so it keeps nothing of the graph context its callers pass. */
	public CircleFig(GraphContext model, int x, int y, int w, int h)
	{
		super(x, y, w, h);
		label = new TableLabel(x, y, w, h);
	}

	public final void paint(Object g)
	{
		// Draws on a copy of the Graphics so the thick stroke does not carry over into later
		// drawing; dispose frees the copy, and the label is then drawn with the caller's own
		// Graphics.
		Graphics2D g2 = (Graphics2D)((Graphics)g).create();
		g2.setStroke(STROKE);
		super.paint(g2);
		g2.dispose();
		Dimension aDim = label.getPreferredSize();
		// Centers by text size: a 60x60 circle at (100,100) with a 20x12 text puts the label at
		// (120,124).
		label.setLocation(getX() + (getWidth() - aDim.width) / 2, getY() + (getHeight() - aDim.height) / 2);
		label.paint(g);
	}

	public final String getName()
	{
		return tableName;
	}

	/**
	 * Sets the name of this table; the circle grows to hold it.
	 */
	public final void setName(String pName)
	{
		// A null name is stored as the empty string, so getName never returns null.
		if (pName == null)
			pName = "";
		tableName = pName;
		label.setText(pName);
		Dimension aDim = label.getPreferredSize();
		// The circle only grows: a 60x60 circle with a 70x14 text becomes 80x60, and a shorter
		// name later never shrinks it back.
		setSize(Math.max(aDim.width + 10, getWidth()), Math.max(aDim.height + 10, getHeight()));
	}
}//-- end of class
