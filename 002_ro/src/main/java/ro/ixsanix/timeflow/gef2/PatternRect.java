/*
 * Rectangle figure that draws a label over its interior and repeats it across wide rectangles.
 */
package ro.ixsanix.timeflow.gef2;

import restaurant.TableLabel;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.FigRect;

public final class PatternRect extends FigRect {
	protected TableLabel text = new TableLabel(0, 0, 0, 0);

	public PatternRect(final int x, final int y, final int w, final int h) {
		super(x, y, w, h);
	}

	public final void paint(final Object o) {
		super.paint(o);
		final Graphics g = (Graphics) o;

		// Drawing on a copy of the Graphics keeps the antialiasing and stroke changes out of later
		// painting; the copy is disposed at the end.
		final Graphics2D g2 = (Graphics2D) ((Graphics) g).create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		final BasicStroke narrow = new BasicStroke(1); // width 1
		g2.setStroke(narrow);

		final Dimension d = text.getTextSize();
		// One copy fits per 350-pixel gap plus label width; e.g. width 1000 with a 50-pixel label
		// gives count 2, with copies at x+350 and x+750. With one fit or none, the label is
		// centred once.
		final int count = _w / (350 + d.width);
		if (count > 1) {
			int curX = _x;
			final int curY = _y + (_h - d.height) / 2;
			for (int i = 0; i < count; i++) {
				curX += 350;
				text.setLocation(curX, curY);
				text.paint(g2);
				curX += d.width;
			}
		} else {
			final int curX = _x + (_w - d.width) / 2;
			final int curY = _y + (_h - d.height) / 2;
			text.setLocation(curX, curY);
			text.paint(g2);
		}

		g2.dispose();
	}

	public final void setText(final String s) {
		text.setText(s);
	}
}
