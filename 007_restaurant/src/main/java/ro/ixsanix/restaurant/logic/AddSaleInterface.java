package ro.ixsanix.restaurant.logic;

import ro.ixsanix.nomenclatura.Product;

/**
 * Receives each sale read by VanzariXmlHandler: the product, the quantity as written in the file
 * and the unit price.
 */
public interface AddSaleInterface {
  public void saleAdded(Product product, String quantity, float price);
}
