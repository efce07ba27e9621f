/*
 * An empty tagging interface, implemented by SingleSlotElement.
 */
package ro.ixsanix.timeflow.gef.mymodel.elements;

public interface SingleSlotMarker {
}
