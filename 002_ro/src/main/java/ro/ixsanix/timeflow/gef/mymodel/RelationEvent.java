/*
 * An EventObject that carries its source and can only be built from within this package.
 */
package ro.ixsanix.timeflow.gef.mymodel;

import java.util.EventObject;

public final class RelationEvent extends EventObject {

	RelationEvent(Object source, RelationHolder holder) {
		super(source);
	}
}
