/*
 * Acts as a SAX handler that turns every vanzare element into one callback call. The product
 * lookup and the price are fetched together inside one Sql.commit lambda per element. A missing
 * product shows an error dialog and skips only that element, and parsing goes on.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Reads a sales file, &lt;vanzari&gt;&lt;vanzare cod="101" cantitate="2" pret="12.50"/&gt;...,
 * and hands each sale to the callback: the product with that code, the quantity and the price
 * (the product's current price when the file gives none). An unknown code is reported on parent
 * and skipped.
 */
public class VanzariXmlHandler extends DefaultHandler {
  private final Component parent;
  private final AddSaleInterface callback;

  public VanzariXmlHandler(Component parent, AddSaleInterface callback) {
    this.parent = parent;
    this.callback = callback;
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // The match ignores case, so VANZARE counts as well; the root and all other elements fall
    // through here.
    if (!qName.equalsIgnoreCase("vanzare")) {
      return;
    }
    final String cod = attributes.getValue("cod");
    final String pret = attributes.getValue("pret");
    // The lambda's value comes back from Sql.commit as an array pairing the product with its
    // price, or null when no product has that code.
    Object[] found = (Object[]) Sql.commit(this, null, () -> {
      Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(Integer.parseInt(cod.trim()));
      // A pret attribute wins when present; otherwise the product's current price is read by id
      // within the same lambda.
      return p == null ? null : new Object[] {p, Float.valueOf(pret != null ? Float.parseFloat(pret) : RestLogic.getInstance().getPriceForProductNoCommit(p.getId()))};
    });
    // Null here means only an unknown code, since a found product always yields a two-element
    // array.
    if (found == null) {
      DialogUtils.errorDialog(parent, LangRoAll.produs + " " + cod, LangRoAll.eroare);
      return;
    }
    // The quantity goes on as the raw attribute string, unparsed, and is null when the element has
    // no cantitate attribute.
    callback.saleAdded((Product) found[0], attributes.getValue("cantitate"), ((Float) found[1]).floatValue());
  }
}
