package ro.ixsanix.utils;

/**
 * A module could not be started.
 */
public class ModuleInstantiationException extends Exception {
}
