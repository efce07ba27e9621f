/*
 * Borderless GEF text used as a caption. Its font size is changed by deriving a new font, and its
 * preferred size is the measured size of its current text, which CircleFig uses to center the
 * caption and to fit itself around it.
 */
package restaurant;

import java.awt.Dimension;

import org.tigris.gef.presentation.FigText;

/**
 * The caption of a table or of a text box: a borderless text whose font size can change.
 */
public final class TableLabel extends FigText
{
	public TableLabel(int x, int y, int w, int h)
	{
		super(x, y, w, h);
		// A line width of 0 removes the text box's outline.
		setLineWidth(0);
	}

	public final void setFontSize(int pSize)
	{
		// deriveFont(float) keeps the font's family and style and changes only the point size.
		setFont(getFont().deriveFont((float)pSize));
	}

	public final int getFontSize()
	{
		return getFont().getSize();
	}

	/**
	 * @return the size the text takes
	 */
	public final Dimension getPreferredSize()
	{
		return getTextSize();
	}
}//-- end of class
