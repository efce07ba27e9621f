package ro.ixsanix.restaurant.gui.touch2;

/**
 * The bill check of VerificareNotaActionListener: the read-only list of the order's sales.
 */
class VerificareNotaPanel extends TouchOrderSalesPanel {
  VerificareNotaPanel(VerificareNotaActionListener listener) {
    super(listener.touchOrder);
  }
}
