/*
 * A TransientData implementation with two constructors, one taking a Vector and one taking none.
 */
package ro.ixsanix.timeflow.gef.gui.data;

import java.util.Vector;

public final class VectorHolder implements TransientData {

	public VectorHolder(Vector vect) {
	}

	public VectorHolder() {
		new Vector();
	}
}
