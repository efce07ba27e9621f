package ro.ixsanix.restaurant.gui.touch2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.orders.MouseOrderTableModel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * The touch order screen of one table: product buttons per section, the preorder (products not yet
 * sent), the order (what marcaj sent to the sections), the bill (nota), the payments by payment
 * type and the closing of the order.
 */
public class TouchOrder2 extends JPanel {
  public RestLogic logic;
  protected TouchMain2 main;
  public VpConfig config;
  public Order order;
  public User waiter;
  public Table table;
  protected MouseOrderTableModel orderTm = new MouseOrderTableModel();
  protected Vector preSales = new Vector();
  /** -1 all seats, 0 the products of no seat, n seat n */
  public int clientFilter1 = -1;
  protected JTabbedPane tabs = new JTabbedPane();
  protected JButton mare;
  protected JButton marcaj = new JButton("Marcaj");
  protected JButton incasat = new JButton("Incasat");
  /** the printer a note goes to; null for the table's own */
  protected String forcedPrinter;
  private MouseOrderTableModel preTm = new MouseOrderTableModel();
  private JTable preTable = new JTable(preTm);
  private Vector sectii;
  private boolean autoMarcaj, deleteAllPlateau;
  private JLabel tableText = new JLabel(), clientText = new JLabel(), promotionText = new JLabel();
  private JLabel totalOrder = new JLabel(), totalPreorder = new JLabel();
  private JPanel productsPanel = new JPanel(new GridLayout(0, 4, 4, 4));
  private TipPlataPanelNew platiPanel;
  private PlatiCallback plati = new PlatiCallback();

  /**
   * sectii: the names of the sections whose products this screen sells (all when empty);
   * autoMarcaj: each product goes to the sections at once; deleteAllPlateau: the delete button
   * empties the whole preorder instead of one line.
   */
  public TouchOrder2(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
    this.logic = logic;
    this.main = main;
    this.config = config;
    this.sectii = sectii;
    this.autoMarcaj = autoMarcaj;
    this.deleteAllPlateau = deleteAllPlateau;
    setLayout(new BorderLayout(4, 4));
    Font font = new Font(null, Font.BOLD, config.touchSelectorFontSize);

    JPanel north = new JPanel(new GridLayout(1, 3));
    north.add(tableText);
    north.add(clientText);
    north.add(promotionText);
    add(north, BorderLayout.NORTH);

    JTable orderTable = new JTable(orderTm);
    GuiUtils.updateJTableRowSize(orderTable, config.touchTableFontSize);
    GuiUtils.updateJTableRowSize(preTable, config.touchTableFontSize);
    tabs.addTab("Precomanda", withTotal(preTable, totalPreorder));
    tabs.addTab("Comanda", withTotal(orderTable, totalOrder));
    JPanel center = new JPanel(new GridLayout(1, 2, 4, 4));
    center.add(tabs);
    JPanel right = new JPanel(new BorderLayout());
    right.add(getSectiiPanel(font), BorderLayout.NORTH);
    JPanel top = new JPanel(new BorderLayout());
    top.add(productsPanel, BorderLayout.NORTH);
    right.add(new JScrollPane(top), BorderLayout.CENTER);
    center.add(right);
    add(center, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new GridLayout(0, 6, 4, 4));
    buttons.add(button(marcaj, font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        marcaj();
      }
    }));
    buttons.add(button(new JButton("Nota"), font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!preSales.isEmpty() && !marcaj()) {
          return;
        }
        nota(true, e);
      }
    }));
    buttons.add(button(getVerificaNotaButton(), font, null));
    buttons.add(button(new JButton("Fidelitate"), font, new FidelitateCardListener(this, this)));
    buttons.add(button(new JButton("Import"), font, new ImportXmlListener(this, this)));
    buttons.add(button(new JButton(LangRoAll.sterge), font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stergePrecomanda();
      }
    }));
    buttons.add(button(incasat, font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        incaseaza(e);
      }
    }));
    buttons.add(button(new JButton("Plan"), font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        main.plan(order);
      }
    }));
    buttons.add(button(new JButton("Iesire"), font, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        logout();
      }
    }));
    platiPanel = new TipPlataPanelNew(plati, TipPlataProvider.getInstance().getTipPlata(), this);
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttons, BorderLayout.CENTER);
    south.add(platiPanel, BorderLayout.SOUTH);
    add(south, BorderLayout.SOUTH);
  }

  private static JPanel withTotal(JTable t, JLabel total) {
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JScrollPane(t), BorderLayout.CENTER);
    p.add(total, BorderLayout.SOUTH);
    return p;
  }

  private static JButton button(JButton b, Font font, ActionListener l) {
    b.setFont(font);
    b.setFocusable(false);
    if (l != null) {
      b.addActionListener(l);
    }
    return b;
  }

  /** One button per section; a section shows its products. */
  private JPanel getSectiiPanel(final Font font) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Vector all = NomeclaturaLogic.getInstance().getAllSectii();
    for (Iterator i = all.iterator(); i.hasNext();) {
      final Sectie s = (Sectie) i.next();
      if (sectii != null && !sectii.isEmpty() && !sectii.contains(s.getName()) && !sectii.contains(s)) {
        continue;
      }
      p.add(button(new JButton(s.getName()), font, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showProducts(s, font);
        }
      }));
    }
    return p;
  }

  private void showProducts(Sectie s, Font font) {
    productsPanel.removeAll();
    Vector products = NomeclaturaLogic.getInstance().getProductsForSectie(s);
    for (Iterator i = products.iterator(); i.hasNext();) {
      final Product p = (Product) i.next();
      productsPanel.add(button(new JButton("<html><center>" + p.getName() + "</center></html>"), font, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addLaPrecomanda(p, 1, price(p), TouchOrder2.this, "");
        }
      }));
    }
    productsPanel.revalidate();
    productsPanel.repaint();
  }

  private float price(Product p) {
    return ((Float) Sql.commit(this, Float.valueOf(0), () -> Float.valueOf(logic.getPriceForProductNoCommit(p.getId())))).floatValue();
  }

  /** The table opened by the waiter, with its open order (or none). */
  public void setTable(Table table, User waiter, Order order) {
    this.order = order;
    clientFilter1 = -1;
    preSales.clear();
    setFields(table, waiter);
  }

  public Order getOrder() {
    return order;
  }

  public void setFields(Table table, User waiter) {
    this.table = table;
    this.waiter = waiter;
    if (order != null) {
      order = logic.getOrderById(order.getId());
    }
    tableText.setText("<html>" + table.getLabel() + "<br>" + waiter.getLogin() + "</html>");
    boolean laPlata = order != null && order.isLaPlata();
    marcaj.setEnabled(!laPlata || config.allowMarcajAfterNota);
    incasat.setEnabled(laPlata);
    setScaunButtonText();
    refreshOrderSales();
    updateOrderTotal();
    refreshPreOrderSales();
    updateTotalPreorder();
    setClientText();
    setPromotionText();
    tabs.setSelectedIndex(order == null || !preSales.isEmpty() ? 0 : 1);
  }

  public void createOrderIfNull() {
    if (order == null) {
      order = (Order) Sql.commit(this, null, () -> logic.newOrderNoCommit(table.getId(), waiter.getId(), false));
    }
  }

  /** Puts a product in the preorder, for the seat chosen; with autoMarcaj it goes out at once. */
  public void addLaPrecomanda(Product p, float quantity, float price, JPanel panel, String modPreparare) {
    if (order != null && order.isLaPlata() && !config.allowMarcajAfterNota) {
      DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
      return;
    }
    Sale s = logic.buildSaleNoCommit(p, 0, quantity, modPreparare, -1, -1, clientFilter1, -1, -1, System.currentTimeMillis(), price, "");
    preSales.add(s);
    if (autoMarcaj) {
      marcaj();
    } else {
      refreshPreOrderSales();
      updateTotalPreorder();
      tabs.setSelectedIndex(0);
    }
  }

  /** Sends the preorder to the sections: the sales join the order. False when nothing went. */
  protected boolean marcaj() {
    if (preSales.isEmpty()) {
      return false;
    }
    createOrderIfNull();
    logic.productsSold(preSales, order, table, null, true, forcedPrinter);
    preSales.clear();
    setFields(table, waiter);
    tabs.setSelectedIndex(1);
    return true;
  }

  private void stergePrecomanda() {
    int row = preTable.getSelectedRow();
    if (deleteAllPlateau) {
      golestePreorder();
    } else if (preSales.size() > 0) {
      preSales.remove(row >= 0 ? row : preSales.size() - 1);
      refreshPreOrderSales();
      updateTotalPreorder();
    }
  }

  public void golestePreorder() {
    preSales.clear();
    refreshPreOrderSales();
    updateTotalPreorder();
  }

  /** The preorder of the seat chosen. */
  public void refreshPreOrderSales() {
    Vector v = new Vector();
    for (Iterator i = preSales.iterator(); i.hasNext();) {
      Sale s = (Sale) i.next();
      if (clientFilter1 == -1 || s.getClientIndex() == clientFilter1) {
        v.add(s);
      }
    }
    preTm.updateTable(v);
  }

  public void updateTotalPreorder() {
    totalPreorder.setText(LangRoAll.total + ": " + Utils.getString2Decimals(RestLogic.computeTotalForSales(preTm.getAllSales())));
  }

  /** The order's sales of the seat chosen. */
  public void refreshOrderSales() {
    orderTm.updateTable(order == null ? new Vector() : logic.getSales(order.getId(), true, clientFilter1, new ScreenSaleInterface()));
  }

  public void updateOrderTotal() {
    totalOrder.setText(LangRoAll.total + ": " + Utils.getString2Decimals(RestLogic.computeTotalForSales(orderTm.getAllSales())));
    platiPanel.updatePlatiLabels(plati.getExistingPlati(), order == null ? 0 : logic.getTotal(order, clientFilter1));
  }

  public void setClientText() {
    int id = order == null ? -1 : order.getIdClient();
    Client c = id > 0 ? ClientLogic.getInstance().getClientById(id) : null;
    clientText.setText(id > 0 ? LangRoAll.client + ": " + (c == null ? "" + id : c.toString()) : "");
  }

  public void setPromotionText() {
    int id = order == null ? -1 : order.getIdPromotie();
    Promotion p = id > 0 ? PromotionLogic.getInstance().getPromotionById(id) : null;
    promotionText.setText(p != null ? LangRoAll.promotie + ": " + p : "");
  }

  /** The button beside the bill: the read-only list of the order's sales. */
  protected JButton getVerificaNotaButton() {
    JButton b = new JButton(LangRoAll.verificareNota);
    b.addActionListener(new VerificareNotaListener(this));
    return b;
  }

  /** Shows which seat is chosen; this screen has no seats. */
  protected void setScaunButtonText() {
  }

  /**
   * The bill: the order goes to payment (la plata) and its note is printed. printBonFiscal true
   * returns to the table plan afterwards, false stays on the order.
   */
  protected boolean nota(boolean printBonFiscal, ActionEvent event) {
    if (order == null) {
      return false;
    }
    boolean printF = !config.bonFiscalAtNota || GuiUtilsRest.getF(event);
    logic.laPlataOrder(order, table, printF, forcedPrinter, false, -1);
    if (config.bonFiscalAtNota) {
      logic.printBonFiscalSeparat(order, printF);
    }
    if (printBonFiscal) {
      main.nota(order);
      if (config.logoutAtNota) {
        logout();
      }
    } else {
      setFields(table, waiter);
    }
    return true;
  }

  /**
   * Closes the order: the fiscal receipt is printed (unless it was at the bill), what the payments
   * leave unpaid is paid with the default payment type and the table is free again.
   */
  private void incaseaza(ActionEvent e) {
    if (order == null || !order.isLaPlata()) {
      return;
    }
    if (!config.bonFiscalAtNota) {
      logic.printBonFiscal(order, GuiUtilsRest.getF(e));
    }
    logic.closeOrder(order);
    Order closed = order;
    order = null;
    main.plan(closed);
  }

  public void logout() {
    golestePreorder();
    main.logout(order);
  }

  /** The payment-type buttons: after the bill, each pays a sum of the order with its type. */
  private class PlatiCallback implements TipPlataPanelInterface {
    public void editSuma(TipPlata tipPlata, Component parent) {
      String s = DialogUtils.inputDialog(parent, Utils.getString2Decimals(getValueForPlata(tipPlata)), tipPlata.getLabel());
      if (Validators.correctFloat(s)) {
        addPlataToOrder(tipPlata, Float.parseFloat(s), "");
        afterEditSuma();
      }
    }

    public int getMargins() {
      return 8;
    }

    public boolean showLabels() {
      return true;
    }

    public int getFontSize() {
      return config.touchSelectorFontSize;
    }

    public boolean allowTipPlata(TipPlata tipPlata) {
      return true;
    }

    public boolean canEditSuma() {
      return order != null && order.isLaPlata();
    }

    public void afterEditSuma() {
      updateOrderTotal();
    }

    public int getIdClient() {
      return order == null ? -1 : order.getIdClient();
    }

    public Vector getExistingPlati() {
      return order == null ? new Vector() : logic.getPlatiForOrder(order, clientFilter1);
    }

    /** What the seat chosen still has to pay. */
    public float getValueForPlata(TipPlata tipPlata) {
      float total = logic.getTotal(order, clientFilter1);
      return logic.getSumaForPlata(order, tipPlata.getId(), total, -1, clientFilter1);
    }

    public void addPlataToOrder(TipPlata tp, float suma, String nrDocument) {
      int cp = Math.max(clientFilter1, 0);
      logic.addPlataToOrder(order, new Plata(tp.getId(), suma, tp.getEcrMapping(), tp.getLabel(), nrDocument, cp), cp);
    }
  }
}
