/*
 * Replaces mseries.ui.MChangeEvent of the mseries date field library, which no registry serves.
 * Type 0 means that the value of the field has changed.
 */
package mseries.ui;

import java.util.EventObject;

public class MChangeEvent extends EventObject {
	private int type;

	public MChangeEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
