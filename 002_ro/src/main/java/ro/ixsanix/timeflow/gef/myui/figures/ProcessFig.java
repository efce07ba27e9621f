/*
 * Process node figure: a rectangle whose label covers the same area, sized to the label's minimum
 * size plus 5 pixels of height. Its pop-up menu has only the "Detalii" item, which opens the
 * configuration dialog and then reloads the label from FigData. Every label change goes through
 * updateLabel and resizes the figure to exactly its minimum size. setBoundsImpl gives rectangle
 * and label the same bounds before notifying listeners and edges.
 */
package ro.ixsanix.timeflow.gef.myui.figures;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

import ro.ixsanix.timeflow.gef.base.FrameHost;
import ro.ixsanix.timeflow.gef.gefModified.RectFig;
import ro.ixsanix.timeflow.gef.gefModified.TextFig;
import ro.ixsanix.timeflow.gef.gui.FigConfigurationDialog;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

public final class ProcessFig extends BaseModelFig implements FrameHost {
  public ProcessFig(final Object owner) {
    super(owner);
    labelFig = new TextFig(0, 0, 60, 70, Color.BLUE, new Font("Serif", Font.BOLD, 16));
    labelFig.setLabelText("----------------");
    getFigData().setName(labelFig.getLabelText());
    final Dimension size = labelFig.getMinimumSize();
    shapeFig = new RectFig(0, 0, (int)size.getWidth(), (int)size.getHeight() + 5);
    addFig(shapeFig);
    addFig(labelFig);
    setOwner(owner);
  }

  @Override
  public final Dimension getMinimumSize() {
    final Dimension res = labelFig.getMinimumSize();
    res.setSize(res.getWidth(), res.getHeight() + 5);
    return res;
  }

  @Override
  public final void setBoundsImpl(final int x, final int y, final int w, final int h) {
    final Rectangle oldBounds = getBounds();
    shapeFig.setBounds(x, y, w, h);
    // The label receives the full rectangle rather than a centred strip, so its text is laid out
    // over the whole shape.
    labelFig.setBounds(x, y, w, h);
    calcBounds();
    firePropChange("bounds", oldBounds, getBounds());
    updateEdges();
  }

  public final Vector getPopUpActions(final MouseEvent me) {
    Vector res = new Vector();
    final JMenuItem configurationMenuItem = new JMenuItem("Detalii");
    configurationMenuItem.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent event) {
        new FigConfigurationDialog(frame, true, helpKey, "Configurare Process", labelFig.getLabelText(), options, getFigData());
        // Reads the name back from FigData after the dialog constructor returns, so edits made
        // there appear on the label.
        updateLabel(getFigData().getName());
      }
    });

    res.add(configurationMenuItem);
    return res;
  }

  @Override
  public final void setLabel(final String lbl) {
    final FigData data = getFigData();
    if (data != null) {
      getFigData().setName(lbl);
    }
    updateLabel(lbl);
  }

  private void updateLabel(final String lbl) {
    labelFig.setLabelText(lbl);
    final Dimension dims = getMinimumSize();
    // Uses the minimum size directly, so a shorter label also shrinks the rectangle.
    setBounds(getX(), getY(), (int)dims.getWidth(), (int)dims.getHeight());
    damage();
  }

  /**
   * Only a single click is handled, by writing a message to standard output; other click counts do
   * nothing.
   */
  public final void mouseClicked(final MouseEvent me) {
    if (me.getClickCount() == 1) {
      System.out.println("pressed");
    }
  }
}
