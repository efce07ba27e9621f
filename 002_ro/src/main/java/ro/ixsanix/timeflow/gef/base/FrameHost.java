/*
 * Lets an implementer be attached to a Swing frame or an AWT component.
 */
package ro.ixsanix.timeflow.gef.base;

import java.awt.Component;

import javax.swing.JFrame;

public interface FrameHost
{
    void attachToFrame (JFrame frame);
    void attachToComponent (Component c);
}
