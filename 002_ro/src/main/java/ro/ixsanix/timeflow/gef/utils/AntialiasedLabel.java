/*
 * Label that paints its text antialiased by drawing through a copy of the graphics context, so the
 * hint and stroke never leak into the caller's context.
 */
package ro.ixsanix.timeflow.gef.utils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public final class AntialiasedLabel extends JLabel {
	
	public AntialiasedLabel(String text) {
		super(text);
	}
	
	@Override
	public final void paintComponent(Graphics gr) {
	    final Graphics2D gr2 = (Graphics2D) gr.create();

	    gr2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                         RenderingHints.VALUE_ANTIALIAS_ON);
	    gr2.setStroke( new BasicStroke(1) );

	    super.paintComponent( gr2 );
	    // Releases the copy; the original context passed in stays untouched.
	    gr2.dispose();
	}
}// end class
