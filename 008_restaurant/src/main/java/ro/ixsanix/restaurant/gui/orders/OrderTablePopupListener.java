/*
 * Shows a context menu when a row of the current slot's order table is pressed. The menu offers to
 * delete that row's sale (sterge) or to take it back for re-entry (modifica). No menu appears
 * while the order's isLaPlata is true, or when the press misses every row. Both actions can demand
 * an admin login when passwordForStergereRetur is on. Each then calls decrementSale on the current
 * order, reloads the order table from the logic layer and refreshes the totals.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderTablePopupListener implements MouseListener {
    final KeysTouchMain main;
    OrderTablePopupListener(KeysTouchMain m) {
        main = m;
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseClicked(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
        // An order whose isLaPlata is true gets no menu, so its lines cannot be deleted or
        // modified from here.
        if (main.getOrder(
            main._currentSlot)
            .isLaPlata()) {
            return;
        }
        int rowAtPoint =
            main._orderTable
                .rowAtPoint(e.getPoint());

        if (rowAtPoint == -1) {
            return; // no row under the click
        }
        // One bold 25-point font is shared by both menu items.
        Font font = new Font(
            null,
            Font.BOLD,
            25);
        JPopupMenu menu = new JPopupMenu();
        
        JMenuItem mi = new JMenuItem(LangRoAll.sterge);
        mi.setFocusable(false);
        mi.setFont(font);
        mi.addActionListener(new ActionListener() {
            // The row index is copied when the menu is built and read again on click, so
            // getEntryAtRow returns whatever sale sits at that index when the item is chosen.
            final int row;
            {
                row = rowAtPoint;
            }
            public void actionPerformed(ActionEvent evt) {
                Sale _selected =
                    main._orderTableModel
                        .getEntryAtRow(row);

                // verify permission
                User waiter =
                    UsersLogic.getInstance()
                        .getUserById(
                        main.getOrder(
                                main._currentSlot)
                                     .getUser());
                // The waiter starts as the user who owns the order. It is replaced by the admin
                // login result only when passwordForStergereRetur is set and the table is not
                // virtual.
                VpConfig config = VpConfig.getInstance();
                Table position = main.getTable(main._currentSlot);
                boolean isVirtuala = position.isVirtuala();
                if (config.passwordForStergereRetur && !isVirtuala) {
                    waiter =
                        UsersLogic.getInstance()
                            .requestAdminLogin(
                                GuiUtils
                                    .currentFrame,
                                VpConfig.getInstance().allowPasswords,
                                true);
                }
                // A login that returns null aborts the deletion. With the password rule off, or on
                // a virtual table, this check never aborts, even if waiter is null.
                if (waiter == null
                    && config.passwordForStergereRetur && !isVirtuala) {
                    return;
                }

                // The line's whole marked quantity is passed. The last argument, !isVirtuala, is
                // only given here; the modifica call uses the nine-argument form without it.
                main.logic
                    .decrementSale(
                        main.getOrder(
                            main._currentSlot),
                            _selected,
                            waiter,
                            "",
                            _selected.getCantitateMarcata(),
                            position,
                            null,
                            !isVirtuala);

                // The table is reloaded using the sale's own order id, and updateTotals is then
                // called so the totals match the new lines.
                main._orderTableModel
                    .updateTable(
                main.logic
                    .getSales(
                    _selected.getIdOrder(),
                        main.cumulateSales,
                    -1,
                    new ScreenSaleInterface()));
                main.updateTotals();
            } // actionperformed
        });
        menu.add(mi);
        mi =
            new JMenuItem(
                LangRoAll.modifica);
        mi.setFocusable(false);
        mi.setFont(font);
        mi.addActionListener(new ActionListener() {
            final int row;
            {
                row = rowAtPoint;
            }
            public void actionPerformed(ActionEvent evt) {
                Sale _selected =
                    main._orderTableModel
                        .getEntryAtRow(row);

                // verify permission
                User waiter =
                    UsersLogic.getInstance()
                        .getUserById(
                        main.getOrder(
                                main._currentSlot)
                                     .getUser());
                VpConfig config = VpConfig.getInstance();
                // Here the admin login is asked whenever passwordForStergereRetur is on, even for
                // virtual tables. The admin only gates the action: the decrement is still recorded
                // with the order's waiter.
                User admin = null;
                if (config.passwordForStergereRetur) {
                    admin =
                        UsersLogic.getInstance()
                            .requestAdminLogin(
                                GuiUtils
                                    .currentFrame,
                                VpConfig.getInstance().allowPasswords,
                                true);
                }
                if (admin == null
                    && config.passwordForStergereRetur) {
                    return;
                }

                int productId =
                    _selected.getIdProduct();

                // The product's barcode is written into codValue and committed, and the keypad is
                // set to the line's marked quantity. This leaves the entry fields holding the same
                // product and amount once the line is removed below.
                String codBare =
                    NomeclaturaLogic
                        .getInstance()
                        .getProductById(
                            productId)
                        .getCodBare();
                main.codValue.setText(codBare);
                
                main.updateProductTextCommit();
                
                float quantity = 
                    _selected.getCantitateMarcata();
                main.kp.setNumber(quantity);
                                              

                // As with sterge, the whole marked quantity is removed.
                main.logic
                    .decrementSale(
                        main.getOrder(
                            main._currentSlot),
                            _selected,
                            waiter,
                            "",
                            _selected.getCantitateMarcata(),
                            main.getTable(
                            main._currentSlot),
                            null);
                main._orderTableModel
                    .updateTable(
                main.logic
                    .getSales(
                    _selected.getIdOrder(),
                        main.cumulateSales,
                    -1,
                    new ScreenSaleInterface()));
                main.updateTotals();
            } // actionperformed
        });
        menu.add(mi);

        // setInvoker ties the menu to the order table, while show places it at the click point
        // relative to the component that got the event.
        menu.setInvoker(main._orderTable);
        menu
            .show(
                e.getComponent(),
                e.getX(),
                e.getY());
    } // method
}
