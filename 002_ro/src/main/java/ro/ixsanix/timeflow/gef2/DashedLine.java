/*
 * Locked, dashed, one-pixel line figure that cannot be resized or moved and offers no popup
 * actions. Its toString is an empty string.
 */
package ro.ixsanix.timeflow.gef2;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.tigris.gef.presentation.FigLine;

public final class DashedLine extends FigLine {
	
	private static final float dashes[] = { 3, 10 };
	
	public DashedLine(final int x1, final int y1, final int x2, final int y2) {
		super(x1, y1, x2, y2);

		this.setDashed(true);
		this.setLineWidth(1);
		this.setResizable(false);
		this.setMovable(false);
		this.setLocked(true);
	}
	
	public final Vector getPopUpActions(final MouseEvent me) {
		return new Vector();
	}
	
	protected final void setBoundsImpl(final int x, final int y, final int w, final int h) {
		super.setBoundsImpl(x, y, w, h);
	}

	/**
	 * Drags are ignored: the translation is forwarded as zero in both axes, so the line keeps its
	 * position.
	 */
	protected final void translateImpl(final int dx, final int dy) {
		super.translateImpl(0, 0);
	}

	public final String toString() {
		return "";
	}
}
