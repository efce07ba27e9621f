/* Small replacement of Tigris GEF's FigText for this project: a box showing one or more lines of text. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Unlike GEF's own FigText, which the user can edit in place, this stub only draws its text and
 * takes no keyboard input.
 */
public class FigText extends Fig
{
	private static final long serialVersionUID = 1L;

	public static final int JUSTIFY_LEFT = 0;
	public static final int JUSTIFY_RIGHT = 1;
	public static final int JUSTIFY_CENTER = 2;
	/** space between the box and the text */
	protected static final int MARGIN = 2;
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	protected String _text = "";
	protected Font _font;
	protected Color _textColor;
	protected int _justification = JUSTIFY_LEFT;

	public FigText(int x, int y, int w, int h, Color textColor, Font font)
	{
		super(x, y, w, h);
		_textColor = textColor;
		_font = font;
		_filled = false;
	}

	public FigText(int x, int y, int w, int h)
	{
		this(x, y, w, h, Color.black, new Font("Dialog", Font.PLAIN, 12));
	}

	public String getText() { return _text; }
	public void setText(String s) { _text = s == null ? "" : s; damage(); }
	public Color getTextColor() { return _textColor; }
	public void setTextColor(Color c) { _textColor = c; damage(); }
	public Font getFont() { return _font; }
	public void setFont(Font f) { _font = f; damage(); }
	public void setJustification(int j) { _justification = j; damage(); }

	/** The lines of the text. */
	protected String[] lines()
	{
		return _text.split("\n", -1);
	}

	/** The size the text takes, without the margins. */
	public Dimension getTextSize()
	{
		String[] ls = lines();
		double w = 0;
		for (int i = 0; i < ls.length; i++)
		{
			Rectangle2D r = _font.getStringBounds(ls[i], FRC);
			w = Math.max(w, r.getWidth());
		}
		double lh = _font.getLineMetrics("Ag", FRC).getHeight();
		return new Dimension((int)Math.ceil(w), (int)Math.ceil(lh * ls.length));
	}

	public Dimension getMinimumSize()
	{
		Dimension d = getTextSize();
		return new Dimension(d.width + 2 * MARGIN + 2, d.height + 2 * MARGIN);
	}

	public void paint(Object g)
	{
		Graphics2D g2 = lineGraphics(g);
		paintShape(g2, new Rectangle(_x, _y, _w, _h),
				new Rectangle(_x, _y, Math.max(_w - 1, 0), Math.max(_h - 1, 0)));
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(_font);
		g2.setColor(_textColor == null ? Color.black : _textColor);
		FontMetrics fm = g2.getFontMetrics();
		String[] ls = lines();
		int y = _y + MARGIN + fm.getAscent();
		for (int i = 0; i < ls.length; i++)
		{
			int sw = fm.stringWidth(ls[i]);
			int x = _x + MARGIN;
			if (_justification == JUSTIFY_RIGHT)
				x = _x + _w - MARGIN - sw;
			else if (_justification == JUSTIFY_CENTER)
				x = _x + (_w - sw) / 2;
			g2.drawString(ls[i], x, y);
			y += fm.getHeight();
		}
		g2.dispose();
	}
}
