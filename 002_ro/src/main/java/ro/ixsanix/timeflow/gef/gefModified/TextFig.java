/*
 * Label figure with no border and centred text; setLabelText resizes it to fit the text.
 */
package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import org.tigris.gef.presentation.FigText;

/**
 * The centred, borderless label of a node figure. Setting its text sizes it to the text.
 */
public final class TextFig extends FigText
{
    public TextFig(int x, int y, int w, int h, Color textColor, Font font)
    {
        super(x, y, w, h, textColor, font);
        setLineWidth(0);
        setJustification(JUSTIFY_CENTER);
    }

    public void setLabelText(String text)
    {
        setText(text);
        Dimension d = getMinimumSize();
        // Keeps the top-left corner and takes the minimum size, so a longer text widens the figure
        // to the right.
        setBounds(getX(), getY(), d.width, d.height);
    }

    public String getLabelText()
    {
        return getText();
    }
}
