/*
 * Decision node figure: a diamond with a centred label, plus a list of Port objects for its
 * branches. setBoundsImpl fits the diamond to the bounds, centres the label vertically, recomputes
 * bounds, fires the change and reroutes edges. The "Detalii" item hands a copy of the ports to the
 * configuration dialog. It replaces the list with the dialog's decisions only when the dialog
 * reports it was saved, so an unsaved edit leaves the list as it was. A port counts as linked when
 * it is highlighted, and the three query methods at the end rely on that flag.
 */
package ro.ixsanix.timeflow.gef.myui.figures;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.util.Localizer;

import ro.ixsanix.timeflow.gef.base.FrameHost;
import ro.ixsanix.timeflow.gef.gefModified.DiamondFig;
import ro.ixsanix.timeflow.gef.gefModified.TextFig;
import ro.ixsanix.timeflow.gef.gui.FigConfigurationDialog;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.ConfigurableFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

public final class DecisionFig extends BaseModelFig implements ConfigurableFig, FrameHost {
  /**
   * Every element is cast to Port when read, so anything else stored here makes the queries below
   * throw ClassCastException.
   */
  private Vector connections = new Vector(); // this is a collection of Ports

  public DecisionFig(final Object owner) {
    super(owner);
    labelFig = new TextFig(0, 0, 60, 70, Color.BLUE, new Font("Serif", Font.BOLD, 16));
    labelFig.setLabelText("DECISION");
    getFigData().setName(labelFig.getLabelText());
    final Dimension size = labelFig.getMinimumSize();
    shapeFig = new DiamondFig(0, 0, (int)size.getWidth(), (int)size.getHeight());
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
    // Centres the label exactly: with h = 40 and a label height of 20, lblY = y + 10.
    final int lblY = y + (h - labelFig.getHeight()) / 2;
    final int lblWidth = w;
    final int lblHeight = labelFig.getHeight();
    labelFig.setBounds(lblX, lblY, lblWidth, lblHeight);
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
        // A new Vector is passed, so changes the dialog makes to its list do not reach connections
        // unless they are saved.
        final FigConfigurationDialog dialog = new FigConfigurationDialog(frame, true, helpKey, "Configurare Decision", labelFig.getLabelText(), options, getFigData(), new Vector(getConnections()));
        if (dialog.isSaved()) {
          // The returned collection becomes the figure's list as is, without a copy.
          connections = dialog.getDecisions();
        }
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

  /**
   * Grows the figure to fit the new text but never shrinks it below its current size.
   */
  private void updateLabel(final String lbl) {
    labelFig.setLabelText(lbl);
    final Dimension dims = getMinimumSize();
    final int newWidth = Math.max(getWidth(), (int)dims.getWidth());
    final int newHeight = Math.max(getHeight(), (int)dims.getHeight());
    setBounds(getX(), getY(), newWidth, newHeight);
    damage();
  }

  /**
   * Returns the live list, so callers that modify it change this figure's ports.
   */
  public final Collection getConnections() {
    return this.connections;
  }

  /**
   * Collects the ports that are not highlighted, in list order; an empty list gives an empty
   * result.
   */
  public final Collection getUnlinkedPorts() {
    final Vector res = new Vector();
    for (Iterator i = this.connections.iterator(); i.hasNext();) {
      Port port = (Port)i.next();
      if (!port.isHighlighted()) {
        res.add(port);
      }
    }
    return res;
  }

  /**
   * Stops at the first port that is not highlighted; an empty list returns false.
   */
  public final boolean hasUnlinkedPort() {
    for (Iterator i = this.connections.iterator(); i.hasNext();) {
      Port port = (Port)i.next();
      if (!port.isHighlighted()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when some highlighted port's owner equals model. Ports without an owner and ports that
   * are not highlighted are skipped.
   */
  public final boolean isLinkedTo(final NodeModel model) {
    for (Iterator i = this.connections.iterator(); i.hasNext();) {
      Port port = (Port)i.next();
      if (port.isHighlighted()) {
        NodeModel owner = port.getOwner();
        if (owner != null && owner.equals(model)) {
          return true;
        }
      }
    }
    return false;
  }
}
