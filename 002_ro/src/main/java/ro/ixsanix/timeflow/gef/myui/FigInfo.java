/*
 * Lets a renderer pass TransientData to a figure it creates; BaseModelFig implements it.
 */
package ro.ixsanix.timeflow.gef.myui;

import ro.ixsanix.timeflow.gef.gui.data.TransientData;

/**
 * A figure that receives the renderer's transient data.
 */
public interface FigInfo {
	void setTransientData(TransientData data);
}
