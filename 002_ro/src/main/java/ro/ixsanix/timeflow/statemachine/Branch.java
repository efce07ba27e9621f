/*
 * Holds no data; TaskRunner creates one for each edge that leaves a figure.
 */
package ro.ixsanix.timeflow.statemachine;

public final class Branch {
}
