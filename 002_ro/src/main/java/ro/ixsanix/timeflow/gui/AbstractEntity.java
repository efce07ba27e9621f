package ro.ixsanix.timeflow.gui;

/**
 * Base class for entities.
 *
 */
public abstract class AbstractEntity {
}
