/*
 * Edge figure that always ends in an ArrowHeadGreater arrowhead at its destination and offers a
 * right-click menu for changing drawing order. Deleting it still removes its owner from the model
 * through ModelEdgeFig. Both FrameHost methods are empty, so attaching a frame or component has no
 * effect on this edge.
 */
package ro.ixsanix.timeflow.gef.myui.figures;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import ro.ixsanix.timeflow.gef.base.FrameHost;
import ro.ixsanix.timeflow.gef.myui.ModelEdgeFig;

public final class ArrowEdgeFig extends ModelEdgeFig implements FrameHost {
  private ArrowHead arrowHead = new ArrowHeadGreater();

  public ArrowEdgeFig(final Object owner, final Layer layer) {
    super(owner, layer);
    setDestArrowHead(arrowHead);
  }

  @Override
  public final void setFig(final Fig f) {
    super.setFig(f);
  }

  /**
   * Builds a new menu on each call: one Ordering submenu, with 'O' as its mnemonic, holding the
   * four shared CmdReorder actions. The returned Vector has a single element.
   */
  public final Vector getPopUpActions(final MouseEvent me) {
    final Vector res = new Vector();
    final JMenu showMenu = new JMenu(Localizer.localize("PresentationGef", "Ordering"));
    showMenu.setMnemonic('O');
    showMenu.add(CmdReorder.BringForward);
    showMenu.add(CmdReorder.SendBackward);
    showMenu.add(CmdReorder.BringToFront);
    showMenu.add(CmdReorder.SendToBack);
		res.addElement(showMenu);

    return res;
  }

  public final void attachToFrame(final JFrame frame) { }

  public final void attachToComponent(final Component component) { }
}
