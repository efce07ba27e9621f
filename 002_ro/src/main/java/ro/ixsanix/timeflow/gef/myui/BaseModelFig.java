/*
 * Base of the workflow node figures: subclasses build labelFig and shapeFig, then set the owner so
 * that setOwner can bind it as the port of the shape. setTransientData, attachToFrame and
 * attachToComponent store the options, owning frame and parent component that the figure's dialogs
 * need.
 */
package ro.ixsanix.timeflow.gef.myui;

import java.awt.Component;

import javax.swing.JFrame;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.base.FrameHost;
import ro.ixsanix.timeflow.gef.gefModified.TextFig;
import ro.ixsanix.timeflow.gef.gui.data.ConfigData;
import ro.ixsanix.timeflow.gef.gui.data.TransientData;
import ro.ixsanix.timeflow.gef.gui.data.VectorHolder;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

/**
 * A workflow node figure: a shape with a label, whose model node is its only port. It keeps the
 * node's FigData and what its "Detalii" dialog needs (parent component, owner frame, options).
 */
public abstract class BaseModelFig extends FigNode implements ConfigurableFig, FigInfo, FrameHost {
	protected TextFig labelFig;
	protected Fig shapeFig;
	/** the component the dialogs are placed on */
	protected Component frame;
	/** the frame that owns the dialogs */
	protected JFrame helpKey;
	protected VectorHolder options;
	private FigData figData = new FigData();

	public BaseModelFig(Object owner) {
		super(owner);
	}

	/**
	 * The subclasses set the owner once the shape exists; the owner becomes the port bound to the
	 * shape, so edges attach to the whole node.
	 */
	public void setOwner(Object owner) {
		super.setOwner(owner);
		// Binding waits until both exist; a call made before shapeFig is set only records the
		// owner.
		if (shapeFig != null && owner != null) {
			bindPort(owner, shapeFig);
		}
	}

	public final FigData getFigData() {
		return figData;
	}

	public final void setConfigData(ConfigData data) {
		// A null ConfigData leaves the current label.
		if (data != null) {
			setLabel(data.getName());
		}
	}

	public final void setTransientData(TransientData data) {
		// Any TransientData other than a VectorHolder fails this cast.
		options = (VectorHolder)data;
	}

	public final void attachToFrame(JFrame frame) {
		helpKey = frame;
	}

	public final void attachToComponent(Component c) {
		frame = c;
	}
}
