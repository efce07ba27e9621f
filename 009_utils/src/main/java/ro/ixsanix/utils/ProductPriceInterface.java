package ro.ixsanix.utils;

/**
 * What gives the products' prices to the accounting exports (the restaurant's RestLogic).
 */
public interface ProductPriceInterface {
}
