/*
 * An empty tagging interface, implemented by LinkSlotElement.
 */
package ro.ixsanix.timeflow.gef.mymodel.elements;

public interface LinkSlotMarker {
}
