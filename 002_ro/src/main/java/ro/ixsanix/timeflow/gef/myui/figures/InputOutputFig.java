/*
 * Input/output node figure: a parallelogram with its label placed in the middle three fifths. The
 * shape is made about 1.67 times as wide as the label and 5 pixels taller. getMinimumSize uses the
 * same ratios, so resizing through updateLabel keeps the text clear of the slanted sides.
 * updateLabel sets the figure to exactly its minimum size, so a shorter label also shrinks a
 * widened figure.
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.util.Localizer;

import ro.ixsanix.timeflow.gef.base.FrameHost;
import ro.ixsanix.timeflow.gef.gefModified.ParallelogramFig;
import ro.ixsanix.timeflow.gef.gefModified.TextFig;
import ro.ixsanix.timeflow.gef.gui.FigConfigurationDialog;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.ConfigurableFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

public final class InputOutputFig extends BaseModelFig implements ConfigurableFig, FrameHost {
  public InputOutputFig(final Object owner) {
    super(owner);
    labelFig = new TextFig(0, 0, 0, 0, Color.MAGENTA, new Font("Serif", Font.BOLD, 16));
    labelFig.setLabelText("INPUT/OUTPUT");
    getFigData().setName(labelFig.getLabelText());
    final Dimension size = labelFig.getMinimumSize();
    shapeFig = new ParallelogramFig(0, 0, (int)(size.getWidth() * 1.6666), (int)size.getHeight() + 5);
    // Starts the label one fifth of the shape's width in, past the slanted left edge.
    labelFig.setLocation(shapeFig.getWidth() / 5, 0);
    addFig(shapeFig);
    addFig(labelFig);
    setOwner(owner);
  }

  @Override
  public final Dimension getMinimumSize() {
    final Dimension res = labelFig.getMinimumSize();
    // Dimension.setSize with doubles rounds up, so a 120x20 label gives a minimum of 200x25.
    res.setSize(res.getWidth() * 1.6666, res.getHeight() + 5);
    return res;
  }

  @Override
  public final void setBoundsImpl(final int x, final int y, final int w, final int h) {
    final Rectangle oldBounds = getBounds();
    shapeFig.setBounds(x, y, w, h);
    // The label spans from w/5 to w/5 + 0.6w at full height: w = 200 places it at x + 40 with a
    // width of 120.
    labelFig.setBounds(x + w / 5, y, (int)(w * 0.6), h);
    calcBounds();
    firePropChange("bounds", oldBounds, getBounds());
    updateEdges();
  }

  public final Vector getPopUpActions(final MouseEvent me) {
    final Vector res = new Vector();
    final JMenu showMenu = new JMenu(Localizer.localize("PresentationGef", "Ordering"));
    showMenu.setMnemonic('O');
    showMenu.add(CmdReorder.BringForward);
    showMenu.add(CmdReorder.SendBackward);
    showMenu.add(CmdReorder.BringToFront);
    showMenu.add(CmdReorder.SendToBack);
    res.addElement(showMenu);

    final JMenuItem configurationMenuItem = new JMenuItem("Detalii");
    configurationMenuItem.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent event) {
        new FigConfigurationDialog(frame, true, helpKey, "Configurare Input/Output", labelFig.getLabelText(), options, getFigData());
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
    // Sets exactly the minimum size, so the figure shrinks as well as grows when the text changes.
    setBounds(getX(), getY(), (int)dims.getWidth(), (int)dims.getHeight());
    damage();
  }
}
