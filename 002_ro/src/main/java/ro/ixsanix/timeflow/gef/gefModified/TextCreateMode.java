/*
 * Palette mode that creates a FigText at the snapped click point and, once the mouse is released,
 * asks for its text in a dialog.
 */
package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/**
 * Draws a free text on the diagram (the look ManualFigAdder.addText gives loaded texts) and asks
 * for its words once it is placed.
 */
public final class TextCreateMode extends ModeCreate
{
    public Fig createNewItem(MouseEvent me, int snapX, int snapY)
    {
        // The text is 100 by 25 at the snapped point, Serif 15 in dark green with a brown line;
        // "Text" stays if the dialog is cancelled.
        FigText text = new FigText(snapX, snapY, 100, 25, new Color(4, 75, 14), new Font("Serif", Font.PLAIN, 15));
        text.setLineColor(new Color(133, 75, 6));
        text.setText("Text");
        return text;
    }

    public void mouseReleased(MouseEvent me)
    {
        // Read before the superclass handles the release, so the new figure is kept whatever that
        // call does with _newItem.
        FigText text = (FigText)_newItem;
        super.mouseReleased(me);
        if (text != null)
        {
            String words = JOptionPane.showInputDialog(editor.getJComponent(), "Text", text.getText());
            if (words != null)
                text.setText(words);
        }
    }
}
