/*
 * Connector node figure: a thick circle with a vertically centred text label, whose name is kept
 * in the FigData from BaseModelFig. The constructor sizes the circle to the label's minimum size.
 * setBoundsImpl keeps shape and label in step on every bounds change and then reroutes edges. The
 * pop-up menu offers ordering commands plus a "Detalii" item that opens the configuration dialog
 * and afterwards reloads the label from FigData. Both that item and setLabel go through
 * updateLabel, which grows the figure but never shrinks it.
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
import ro.ixsanix.timeflow.gef.gefModified.ThickCircleFig;
import ro.ixsanix.timeflow.gef.gefModified.TextFig;
import ro.ixsanix.timeflow.gef.gui.FigConfigurationDialog;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.ConfigurableFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

public final class ConnectorFig extends BaseModelFig implements ConfigurableFig, FrameHost {
  public ConnectorFig(final Object owner) {
    super(owner);
    labelFig = new TextFig(0, 0, 60, 70, Color.BLUE, new Font("Serif", Font.BOLD, 16));
    labelFig.setLabelText("---------------");
    // Seeds the data name from the placeholder text so FigData and the label start out equal.
    getFigData().setName(labelFig.getLabelText());
    final Dimension size = labelFig.getMinimumSize();
    shapeFig = new ThickCircleFig(0, 0, (int)size.getWidth(), (int)size.getHeight());
    addFig(shapeFig);
    addFig(labelFig);
    setOwner(owner);
  }

  @Override
  public final Dimension getMinimumSize() {
    final Dimension res = labelFig.getMinimumSize();
    res.setSize(res.getWidth(), res.getHeight());
    return res;
  }

  @Override
  public final void setBoundsImpl(final int x, final int y, final int w, final int h) {
    final Rectangle oldBounds = getBounds();
    shapeFig.setBounds(x, y, w, h);
    final int lblX = x;
    // Centres the label in the height and shifts it one pixel lower: with h = 40 and a label
    // height of 20, lblY = y + 11.
    final int lblY = y + (h - labelFig.getHeight()) / 2 + 1;
    final int lblWidth = w;
    final int lblHeight = labelFig.getHeight();
    labelFig.setBounds(lblX, lblY, lblWidth, lblHeight);
    // The group bounds are recomputed from the parts before the old and new bounds are fired;
    // updateEdges then moves the attached edges to the new outline.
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
        // updateLabel runs once the dialog constructor returns, reading the name back from FigData
        // so edits made in the dialog show on the figure.
        new FigConfigurationDialog(frame, true, helpKey, "Configurare Connector", labelFig.getLabelText(), options, getFigData());
        updateLabel(getFigData().getName());
      }
    });

    res.add(configurationMenuItem);
    return res;
  }

  @Override
  public final void setLabel(final String lbl) {
    final FigData data = getFigData();
    // The name is stored only when a FigData exists, but the visible text changes either way.
    if (data != null) {
      getFigData().setName(lbl);
    }
    updateLabel(lbl);
  }

  private void updateLabel(final String lbl) {
    labelFig.setLabelText(lbl);
    final Dimension dims = getMinimumSize();
    // Grow-only sizing: a width of 120 with a minimum of 90 stays 120, while a width of 60 becomes
    // 90.
    final int newWidth = Math.max(getWidth(), (int)dims.getWidth());
    final int newHeight = Math.max(getHeight(), (int)dims.getHeight());
    setBounds(getX(), getY(), newWidth, newHeight);
    damage();
  }
}
