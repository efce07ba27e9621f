/*
 * Table of damage types, each held as a Tag, with add and edit dialogs, plugged into
 * AbstractModificationPanel through the column, model, data and action hooks it overrides. Rows
 * come from TaskService.getAllDamageTypes, and a renderer installed at construction draws each row
 * bold in its tag's own color. Adding and editing share one form. Its OK copies the name and the
 * chosen color into the Tag, and the dialog's callback then inserts or updates the Tag through
 * TaskService, disposes the dialog and reloads the table. Cancel only disposes and reloads, so the
 * Tag keeps its values.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.Tag;
import ro.ixsanix.timeflow.utils.AbstractModificationPanel;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * TipDauna Panel
 *
 */
public class TipDaunePanel extends AbstractModificationPanel {

    /**
     * Default constructor
     */
    public TipDaunePanel() {
        super();
        // initListPanel reads the table columns of the inherited listPanel, so they must exist
        // once super() returns; columns added later get no renderer.
        initListPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String[] getColumnNames() {
        return new String[] { "Tip dauna" };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Class[] getColumnTypes() {
        return new Class[] { String.class };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TmInterface getTmInterface() {
        // Read-only model: setValueAt ignores every value and no cell is editable.
        return new TmInterface() {
            public final void setValueAt(final Object value, final int row, final int col, final Vector data) {

            }
            public final boolean isCellEditable(final int row, final int col) {
                return false;
            }

            public final Object getValueAt(final int row, final int col, final Vector data) {
                // Each row is a Tag, and column 0 shows its name.
                final Tag f = (Tag) data.elementAt(row);
                switch(col) {
                    case 0: return f.getName();
                    case 1: return "";
                    default: return null;
                }
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Vector getData2() {
        // The list is fetched again from TaskService on every call, and reload passes it straight
        // to refreshTable.
        return TaskService.getInstance().getAllDamageTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void insertObject(final Object o) {
        // Inserting is handled exactly like editing the given object, so the object must be a Tag.
        edit(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addItem() {
        // A fresh Tag supplies the form's starting name and color, and it is inserted only if OK
        // is pressed.
        buildAddDialog(new Tag()).setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void edit(final Object o) {
        // The object is cast to Tag, so any other type fails with ClassCastException before a
        // dialog appears.
        buildEditDialog((Tag) o).setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void delete() {
        JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Functie neimplementata !");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void reload() {
        // All damage types are read again instead of patching rows, so the table shows whatever
        // the service stored.
        refreshTable(getData2());
    }

    /**
     * Installs on every column a bold renderer using the color of the row's item.
     */
    @SuppressWarnings("serial")
    private void initListPanel() {
        // One renderer instance is shared by all columns, and DefaultTableCellRenderer sets it up
        // again for every cell it paints.
        final DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
            @Override
            public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                // The super call sets the text and the selection colors, and the font and
                // foreground set below then override them for every cell.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The Tag is looked up by the row index the table passes, in the model's data
                // vector.
                final Tag f = (Tag) getTableModel().getData().elementAt(row);
                final Font font = getFont();
                // The font is bold and one point larger than the base font, so for example 12
                // becomes 13.
                setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
                // The tag color is applied even to selected rows, replacing the selection
                // foreground that super set.
                setForeground(f.getColor());
                return this;
            }
        };
        final Enumeration cols = listPanel.getJTable().getColumnModel().getColumns();
        while (cols.hasMoreElements()) {
            final TableColumn column = (TableColumn) cols.nextElement();
            column.setCellRenderer(tcr);
        }
    }

    private JDialog buildAddDialog(final Tag tag) {
        final JPanel content = new JPanel();
        final JDialog dialog = BaseDialog.createDialogForOwner(true, content, (Window) SwingUtilities.getRoot(this),
                "Adaugare Tip Dauna");
        // The Tag already holds the form values when this runs, because buildForm's OK listener
        // copies them before calling okAction.
        content.add(buildForm(tag, new SwitchToList() {
            public final void doAction() {
                TaskService.getInstance().insertDamageType(tag);
                dialog.dispose();
                reload();
            }
        }, new SwitchToList() {
            // Cancel also reloads, so the table is read again even when nothing changed.
            public final void doAction() {
                dialog.dispose();
                reload();
            }
        }));
        // pack sizes the dialog to the form's preferred size before centering it on this panel.
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        return dialog;
    }

    private JPanel buildForm(final Tag f, final SwitchToList okAction, final SwitchToList cancelAction) {
        final JPanel frm = new JPanel(new GridBagLayout());
        final JTextField nameField = new JTextField(15);
        nameField.setText(f.getName());
        // The whole name is preselected so that typing replaces it.
        nameField.select(0, nameField.getText().length());
        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                cancelAction.doAction();
            }
        });

        final JPanel colorPanel = new JPanel();
        // colorPanel both previews and holds the pending color, and the Tag changes only when OK
        // copies the color back.
        colorPanel.setBackground(f.getColor());
        colorPanel.setPreferredSize(new Dimension(20, 20));
        ok.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                // The color and name are set on the Tag before okAction runs, because okAction
                // stores the Tag as it is at that moment.
                f.setColor(colorPanel.getBackground());
                f.setName(nameField.getText());
                okAction.doAction();
            }
        });
        final JButton changeColor = new JButton("Schimba");
        changeColor.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                // The chooser starts from the Tag's stored color, not from the current preview.
                final Color color = JColorChooser.showDialog((Component) e.getSource(), "Modifica culoare", f
                        .getColor());
                // Cancelling the chooser returns null, which resets the preview to the Tag's
                // stored color, so an unsaved color picked earlier in the same dialog is lost.
                colorPanel.setBackground(color != null ? color : f.getColor());
            }
        });

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        frm.add(new JLabel("Nume"), gbc);
        gbc.gridx++;
        // The name field spans the two columns used below by the color preview and its button.
        gbc.gridwidth = 2;
        frm.add(nameField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        frm.add(new JLabel("Culoare"), gbc);
        gbc.gridx++;
        frm.add(colorPanel, gbc);
        gbc.gridx++;
        frm.add(changeColor, gbc);
        final JPanel confirm = new JPanel();
        confirm.add(ok);
        confirm.add(cancel);
        gbc.gridx = 0;
        gbc.gridy++;
        // The OK/Cancel row spans all three columns.
        gbc.gridwidth = 3;
        frm.add(confirm, gbc);
        return frm;
    }

    private JDialog buildEditDialog(final Tag f) {
        final JPanel content = new JPanel();
        final JDialog dialog = BaseDialog.createDialogForOwner(true, content, (Window) SwingUtilities.getRoot(this),
                "Editare Tip Dauna");
        content.add(buildForm(f, new SwitchToList() {
            public final void doAction() {
                // The Tag passed to edit is changed in place by the form's OK before
                // updateDamageType stores it.
                TaskService.getInstance().updateDamageType(f);
                dialog.dispose();
                reload();
            }
        }, new SwitchToList() {
            public final void doAction() {
                dialog.dispose();
                reload();
            }
        }));
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        return dialog;
    }
}
