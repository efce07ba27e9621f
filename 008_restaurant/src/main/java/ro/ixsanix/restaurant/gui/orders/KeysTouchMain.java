/*
 * Runs a keyboard-driven sales screen over every table of every location. doStuff flattens the
 * tables into a list whose index, the slot, matches the combo box entries. _currentSlot picks one
 * slot, and each action fetches that table's open order from RestLogic again rather than caching
 * it. A sale goes through bonComanda, which logs a waiter in on first use, creates the order when
 * the table has none and records the sale; refresh then reloads the inherited sales table and the
 * total. F8 bills, prints and closes the order in one step.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.keypad.NumberKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The keyboard order screen: a table (slot) is chosen, products are typed by code or bar code
 * (Enter sells the quantity of the keypad, 1 when empty) and go to the sections at once; F2 the
 * bill, F4 the order's details, F6 a sales file, F8 collects the bill and frees the table. A click
 * on a line deletes or modifies it, a press on the total prints the bill without fiscal receipt.
 */
public class KeysTouchMain extends OrderPanel {
    protected RestLogic logic = RestLogic.getInstance();
    /**
     * Index into tables, equal to the combo box's selected index; it starts at 0, which is also
     * the combo's first entry.
     */
    protected int _currentSlot;
    protected JTextField codValue = new JTextField(12);
    protected NumberKeypad kp;
    /**
     * Passed to logic.getSales on every refresh.
     */
    protected boolean cumulateSales = true;
    /**
     * Set by updateProductTextCommit; null when the typed text matches no product.
     */
    protected Product identified;
    /**
     * Null until a login succeeds; bonComanda asks for one then, and createOrderIfNullCommit needs
     * it non-null.
     */
    protected User waiter;
    /**
     * Filled once by doStuff, in step with the combo labels.
     */
    private Vector tables = new Vector();
    private JLabel productText = new JLabel(" "), waiterText = new JLabel(), totalText = new JLabel();

    public void doStuff() {
        Font font = new Font(null, Font.BOLD, config.touchSelectorFontSize);
        kp = new NumberKeypad(config.touchSelectorFontSize);
        Vector labels = new Vector();
        // E.g. location Terasa with tables 1 and 2 gives slots 0 and 1, labelled Terasa - 1 and
        // Terasa - 2; locations come first, and tables are sorted by name within each location.
        for (Iterator i = logic.getLocations().iterator(); i.hasNext();) {
            Location l = (Location) i.next();
            for (Iterator j = logic.getTablesByLocationSortedByName(l.getId()).iterator(); j.hasNext();) {
                Table t = (Table) j.next();
                tables.add(t);
                labels.add(l.getName() + " - " + t.getLabel());
            }
        }
        final JComboBox slots = new JComboBox(labels);
        slots.setFont(font);
        slots.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _currentSlot = slots.getSelectedIndex();
                refresh();
            }
        });
        codValue.setFont(font);
        codValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The lookup runs first; when nothing matches, nothing is sold and the typed code
                // stays so it can be corrected.
                updateProductTextCommit();
                if (identified != null) {
                    bonComanda(identified, kp.getValue());
                    // The keypad and code are cleared only after a sale, so the next product
                    // starts from the default quantity.
                    kp.reset();
                    codValue.setText("");
                }
            }
        });
        setLayout(new BorderLayout(4, 4));
        JPanel north = new JPanel(new GridLayout(2, 3, 4, 4));
        north.add(slots);
        north.add(waiterText);
        north.add(totalText);
        north.add(codValue);
        north.add(productText);
        add(north, BorderLayout.NORTH);
        GuiUtils.updateJTableRowSize(_orderTable, 20);
        GuiUtils.updateJTableColumns(_orderTable, orderCellRender);
        _orderTable.addMouseListener(new OrderTablePopupListener(this));
        add(new JScrollPane(_orderTable), BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(kp, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(key("F2 Nota", KeyEvent.VK_F2, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                notaDePlata(true);
            }
        }));
        south.add(key("F4 " + LangRoAll.detalii, KeyEvent.VK_F4, new OrderDetailsAction(this)));
        south.add(key("F6 Import", KeyEvent.VK_F6, new ImportSalesAction(this, this)));
        south.add(key("F8 Incasat", KeyEvent.VK_F8, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                incaseaza();
            }
        }));
        add(south, BorderLayout.SOUTH);
        totalText.setFont(font);
        totalText.addMouseListener(new LabelFlashListener(this, totalText));
        new ColumnSizeThread(this).start();
        // Shows slot 0's order as soon as the screen is built.
        refresh();
    }

    /** A button that its function key presses too. */
    private JButton key(String text, int keyCode, final ActionListener l) {
        final JButton b = new JButton(text);
        // A click leaves the keyboard focus where it was, e.g. in the code field, so typing can go
        // on.
        b.setFocusable(false);
        b.addActionListener(l);
        // The button text is the action key, so two buttons with the same text would share one
        // binding; the stroke has no modifiers and works anywhere in the window.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), text);
        getActionMap().put(text, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // doClick runs the same listener as a mouse click.
                b.doClick();
            }
        });
        return b;
    }

    public Table getTable(int slot) {
        // The slot must be in 0..tables.size()-1, otherwise elementAt throws.
        return (Table) tables.elementAt(slot);
    }

    /** The open order of the slot's table, or null. */
    public Order getOrder(int slot) {
        return logic.getOpenOrderAtTable(getTable(slot));
    }

    public void loginUser() {
        waiter = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, config.allowPasswords, true);
        waiterText.setText(waiter == null ? "" : LangRoAll.operator + ": " + waiter.getLogin());
    }

    public void createOrderIfNullCommit(int slot) {
        if (getOrder(slot) == null) {
            // The order is created in its own transaction, carrying the logged-in waiter's id.
            Sql.commit(this, null, () -> logic.newOrderNoCommit(getTable(slot).getId(), waiter.getId(), false));
        }
    }

    /** The product whose bar code, else code, is typed, with its price; null when none. */
    public void updateProductTextCommit() {
        String cod = codValue.getText().trim();
        identified = NomeclaturaLogic.getInstance().getProductByCodBare(cod);
        productText.setText(identified == null ? " " : identified.getName() + " " + Utils.getString2Decimals(price(identified)));
    }

    private float price(Product p) {
        // 0 is the default value handed to Sql.commit.
        return ((Float) Sql.commit(this, Float.valueOf(0), () -> Float.valueOf(logic.getPriceForProductNoCommit(p.getId())))).floatValue();
    }

    /** Sells the product on the slot's order: it goes to its section at once. */
    public void bonComanda(Product p, float quantity) {
        if (waiter == null) {
            loginUser();
        }
        // Checked again because the login may be cancelled or fail, which leaves waiter null.
        if (waiter == null) {
            return;
        }
        createOrderIfNullCommit(_currentSlot);
        Order o = getOrder(_currentSlot);
        Vector sales = new Vector();
        // The price is read again at the moment of sale, and the sale is stamped with the current
        // time.
        sales.add(logic.buildSaleNoCommit(p, 0, quantity, "", -1, -1, -1, -1, -1, System.currentTimeMillis(), price(p), ""));
        logic.productsSold(sales, o, getTable(_currentSlot), null, true, null);
        refresh();
    }

    private void refresh() {
        // With no tables there is no slot, so getOrder is skipped; a table with no open order
        // shows an empty list.
        Order o = tables.isEmpty() ? null : getOrder(_currentSlot);
        _orderTableModel.updateTable(o == null ? new Vector() : logic.getSales(o.getId(), cumulateSales, -1, new ScreenSaleInterface()));
        updateTotals();
    }

    public void updateTotals() {
        // The total sums the rows shown, so it follows the cumulateSales view rather than a
        // separate query.
        totalText.setText(LangRoAll.total + ": " + Utils.getString2Decimals(RestLogic.computeTotalForSales(_orderTableModel.getAllSales())));
    }

    /** The bill of the slot's order, with or without fiscal receipt. */
    public void notaDePlata(boolean fiscal) {
        Order o = getOrder(_currentSlot);
        if (o != null) {
            logic.laPlataOrder(o, getTable(_currentSlot), fiscal, null, false, -1);
        }
    }

    /** Prints the fiscal receipt, pays it with the default payment type and closes the order. */
    private void incaseaza() {
        Order o = getOrder(_currentSlot);
        if (o == null) {
            return;
        }
        // The bill is issued only when the order is not already at payment, so it is not issued
        // twice before the receipt.
        if (!o.isLaPlata()) {
            notaDePlata(true);
        }
        logic.printBonFiscal(o, true);
        // After closing, refresh finds no open order and shows an empty table.
        logic.closeOrder(o);
        refresh();
    }
}
