/*
 * Rectangle figure for one constraint in a ConstraintsDiagram, identified by constraintId. Moves
 * and resizes are horizontal only. Each proposed position is passed to the diagram's moveTask, and
 * the figure changes only if that call accepts it; while the diagram is laying out, bounds are
 * applied as given. The diagram's read-only flag is raised around each moveTask call, so placement
 * checks reached during that call return true instead of calling moveTask again. toString builds
 * HTML text with the label and the start and stop times from the diagram.
 */
package ro.ixsanix.timeflow.gef2;

import restaurant.TableLabel;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import org.tigris.gef.presentation.FigRect;

import ro.ixsanix.timeflow.gui.ConstraintsDiagram;
import ro.ixsanix.utils.Formatters;

public final class TimeSpanRect extends FigRect {

	private ConstraintsDiagram diagram; 

	private int constraintId;
	
	private String label;
	
	public TimeSpanRect(final int x, final int y, final int w, final int h) {
		super(x, y, w, h);
		new TableLabel(0, 0, 0, 0);
		new TableLabel(0, 0, 0, 0);
	}

	public final void paint(final Object o) {
		final Graphics2D g2 = (Graphics2D) ((Graphics) o).create();
		super.paint(o);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	    BasicStroke thick = new BasicStroke(5, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND); // width 5
	    g2.setStroke(thick);
	    // The label is drawn 4 pixels above the top edge, outside the figure's bounds; setLabel
	    // must be called before painting, because drawString rejects null.
	    g2.drawString(label, this.getX(), this.getY() - 4);

		g2.dispose();
	}

	public final void setDiagram(final ConstraintsDiagram cd) {
		diagram = cd;
	}

	public final int getConstraintId() {
		return constraintId;
	}

	public final void setConstraintId(final int cId) {
		constraintId = cId;
	}

	public final void setLabel(final String s) {
		this.label = s;
	}
	
	public final Vector getPopUpActions(MouseEvent me) {
		return new Vector();
	}

	@Override
	public final void translateImpl(final int dx, final int dy) {
		// The vertical component is dropped; e.g. a drag by (12, 30) proposes x+12 at the same y.
		// A rejected move becomes a zero translation.
		if (isValidPlacement(new Rectangle(this.getX() + dx, this.getY() + 0, this.getWidth(),
				this.getHeight()), this.getBounds())) {
			super.translateImpl(dx, 0);
		} else {
			super.translateImpl(0, 0);
		}
	}

	@Override
	protected final void setBoundsImpl(final int x, final int y, final int w, final int h) {
		// setDiagram must have been called before any bounds change, since this dereferences the
		// diagram.
		if(diagram.isLayingOut()) {
			super.setBoundsImpl(x, y, w, h);
			return;
		}
		
		final Rectangle rect = this.getBounds();
		final int newY = rect.y;
		final int newH = rect.height;
		// Only x and width come from the request; y and height stay as they were.
		if (isValidPlacement(new Rectangle(x, newY, w, newH), rect)) {
			super.setBoundsImpl(x, newY, w, newH);
		} else { //keep the old bounds
			super.setBoundsImpl(rect.x, rect.y, rect.width, rect.height);
		}
		
		System.out.println("figbounds = " + getBounds());
	}

	private boolean isValidPlacement(final Rectangle rect, final Rectangle oldPos) {
		if (diagram.isReadOnly()) {
			return true;
		}
		// finally clears the read-only flag even if moveTask throws; the exception is printed and
		// the placement counts as invalid.
		try {
			diagram.setReadOnly(true);
			return diagram.moveTask(this.constraintId, rect, oldPos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			diagram.setReadOnly(false);
		}
		return false;
	}

	/**
	 * The diagram's start and end values are treated as epoch milliseconds when building the Date
	 * objects.
	 */
	public final String toString() {
		return "<html>" + label + 
			"<br>start: " + Formatters.DATE_AND_TIME_FORMAT.format(new Date(diagram.getStart(constraintId))) + 
			"<br>stop:  " + Formatters.DATE_AND_TIME_FORMAT.format(new Date(diagram.getEnd(constraintId))) + 
			"</html>";
	}
}
