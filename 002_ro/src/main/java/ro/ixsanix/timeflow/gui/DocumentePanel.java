/*
 * Lists documents grouped by damage-type tag in a read-only table with three columns, and lets the
 * user add or edit them through dialogs. getData2 walks every tag from TaskService, fetches that
 * tag's documents, gives each the tag's colour and wraps it in a DocumentEntry. The table model
 * and both column renderers read those entries back by row index. The add dialog inserts a new
 * Category2 through TaskService and the edit dialog updates the existing one; each then calls
 * reload, so the table is rebuilt from getData2. The constructor calls initListPanel, which needs
 * listPanel's table to exist already.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.timeflow.Category2;
import ro.ixsanix.timeflow.DocumentEntry;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.Tag;
import ro.ixsanix.timeflow.utils.AbstractModificationPanel;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.utils.gui.table.TmInterface;

public class DocumentePanel extends AbstractModificationPanel
{
    public DocumentePanel()
    {
        initListPanel();
    }

    @Override
    public final String[] getColumnNames()
    {
        // Must stay aligned with getColumnTypes and with the case numbers in getValueAt.
        return new String[]{"Tip dauna", "Nume document", "Text"};
    }

    @Override
    public final Class[] getColumnTypes()
    {
        return new Class[]{String.class, String.class, String.class};
    }


    @Override
    public final TmInterface getTmInterface()
    {
        return new TmInterface()
        {

            public final void setValueAt(Object value, int i, int j, Vector data)
            {
            }


            public final boolean isCellEditable(int i, int j)
            {
                return false;
            }


            // Column 0 shows the tag's text and column 1 the Category2's toString. Column 2 shows
            // its name field, which the edit dialog puts under the label Text.
            public final Object getValueAt(int i, int j, Vector data)
            {
                DocumentEntry doc = (DocumentEntry) data.elementAt(i);
                switch (j)
                {
                    case 0:
                        return doc.getTag().toString();
                    case 1:
                        return doc.getTask().toString();
                    case 2:
                        return doc.getTask().getName();
                    default:
                        return null;
                }

            }
        };
    }

    /**
     * Rows come out grouped by tag, in the order getAllDamageTypes returns the tags. A tag with
     * no documents adds no rows. For example, tags with 3 and 0 documents give 3 rows.
     */
    @Override
    public final Vector getData2()
    {
        Vector retVal = new Vector();
        Tag tag;
        Category2 dc2;

        Vector types = TaskService.getInstance().getAllDamageTypes();
        Vector docs;
        for (Iterator it = types.iterator(); it.hasNext();)
        {
            tag = (Tag) it.next();
            docs = TaskService.getInstance().getDocumentsByDamageType(tag.getId());
            for (Iterator it2 = docs.iterator(); it2.hasNext();)
            {
                dc2 = (Category2) it2.next();
                // The tag's colour is written onto each document object before it is wrapped; the
                // renderers and the edit dialog later read colours from the tag itself.
                dc2.setColor(tag.getColor());
                DocumentEntry doc = new DocumentEntry();
                doc.setTask(dc2);
                doc.setTag(tag);
                retVal.add(doc);
            }
        }
        return retVal;
    }


    @Override
    public final JPopupMenu getPopupMenu()
    {
        return null;
    }

    @Override
    public final void insertObject(Object o)
    {
        // Inserting opens the edit dialog for the object, so o must be a DocumentEntry or the cast
        // in edit fails.
        edit(o);
    }

    @Override
    public final void addItem()
    {
        // A fresh add dialog is built on each call, so its fields start empty.
        initLayout().setVisible(true);
    }


    @Override
    public final void edit(Object o)
    {
        createEditDialog((DocumentEntry) o).setVisible(true);
    }


    @Override
    public final void delete()
    {
        JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Functie neimplementata !");
    }


    @Override
    public final void reload()
    {
        // Rebuilds the whole list from the service instead of patching single rows.
        refreshTable(getData2());
    }

    private void initListPanel()
    {
        DefaultTableCellRenderer docTypeRenderer = new DefaultTableCellRenderer()
        {
            @Override
            public final Component getTableCellRendererComponent(JTable table, Object o, boolean isS, boolean hasF, int row, int column)
            {
                super.getTableCellRendererComponent(table, o, isS, hasF, row, column);
                // The entry is looked up by the row index the table passes and supplies the tag
                // colour. The cell value o only feeds the superclass call that sets the text.
                DocumentEntry doc = (DocumentEntry) getTableModel().getData().elementAt(row);
                Font fn = getFont();
                // Damage-type cells are bold and one point larger than the table font, so size 12
                // becomes 13.
                setFont(new Font(fn.getName(), Font.BOLD, fn.getSize() + 1));
                setForeground(doc.getTag().getColor());
                return this;
            }
        };

        DefaultTableCellRenderer docNameRenderer = new DefaultTableCellRenderer()
        {
            @Override
            public final Component getTableCellRendererComponent(JTable table, Object o, boolean isS, boolean hasF, int row, int column)
            {
                super.getTableCellRendererComponent(table, o, isS, hasF, row, column);
                DocumentEntry doc = (DocumentEntry) getTableModel().getData().elementAt(row);
                setForeground(doc.getTag().getColor());
                return this;
            }
        };

        // Only the first two columns get the tag-coloured renderers; column 2 is left as it was.
        TableColumnModel cm = listPanel.getJTable().getColumnModel();
        cm.getColumn(0).setCellRenderer(docTypeRenderer);
        cm.getColumn(1).setCellRenderer(docNameRenderer);
    }

    private JDialog initLayout()
    {
        return BaseDialog.createDialogForOwner(true, createAddPanel(), (Window) SwingUtilities.getRoot(this),
            "Adaugare Document");
    }

    private JPanel createAddPanel()
    {
        final JPanel pan = new JPanel(new GridBagLayout());
        // The combo box holds the same tag list that getData2 groups by, fetched when the dialog
        // is built.
        final JComboBox typeCB = new JComboBox(TaskService.getInstance().getAllDamageTypes());

        final JTextField nameField = new JTextField(15);
        final JTextArea textArea = new JTextArea(20, 20);
        JButton add;
        add = new JButton("OK");
        add.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // With an empty tag list nothing is selected, and docType is null.
                Tag docType = (Tag) typeCB.getSelectedItem();
                int docTypeId = docType.getId();
                Category2 doc = new Category2();
                // The tag id is stored through setOrder; the new Category2 gets only that number,
                // no Tag object.
                doc.setOrder(docTypeId);
                doc.setCode(nameField.getText());
                doc.setName(textArea.getText());
                TaskService.getInstance().insertTelepatDocument(doc);
                ((Window) SwingUtilities.getRoot(pan)).dispose();
                // The dialog window is disposed before reload, so the table is rebuilt after the
                // dialog is gone.
                reload();
            }
        });
        JButton cancel;
        cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                ((Window) SwingUtilities.getRoot(pan)).dispose();
            }
        });
        JPanel buttonp = new JPanel();
        buttonp.add(add);
        buttonp.add(cancel);


        // One constraints object is reused for every row: each label goes in column 0 and its
        // field in column 1, and the button row then spans both columns.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(4, 4, 4, 4);

        gbc.gridx = 0;
        gbc.gridy = 0;
        pan.add(new JLabel("Tip Dauna"), gbc);
        ++gbc.gridx;
        pan.add(typeCB, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        pan.add(new JLabel("Nume"), gbc);
        ++gbc.gridx;
        pan.add(nameField, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        pan.add(new JLabel("Text"), gbc);
        ++gbc.gridx;
        pan.add(new JScrollPane(textArea), gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.gridwidth = 2;
        pan.add(buttonp, gbc);

        // Swing may refuse this focus request while the panel is not yet in a showing window.
        nameField.requestFocusInWindow();
        return pan;
    }

    private JDialog createEditDialog(final DocumentEntry doc)
    {
        return BaseDialog.createDialogForOwner(true, createEditPanel(doc), (Window) SwingUtilities.getRoot(this), "Editare Document");
    }

    private JPanel createEditPanel(final DocumentEntry doc)
    {
        final JPanel pan = new JPanel(new GridBagLayout());

        final JTextField nameField = new JTextField(15);
        nameField.setText(doc.getTask().getCode());
        // The current code is loaded and fully selected, so typing replaces it.
        nameField.select(0, nameField.getText().length());
        final JTextArea textArea = new JTextArea(20, 20);
        textArea.setText(doc.getTask().getName());
        JButton ok;
        ok = new JButton("OK");
        ok.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // The Category2 held by the entry is edited in place, and that same object is
                // passed to updateTelepatDocument.
                Category2 category = doc.getTask();
                category.setCode(nameField.getText());
                category.setName(textArea.getText());
                TaskService.getInstance().updateTelepatDocument(category);
                ((Window) SwingUtilities.getRoot(pan)).dispose();
                reload();
            }
        });
        JButton cancel;
        cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent ev)
            {
                ((Window) SwingUtilities.getRoot(pan)).dispose();
            }
        });
        JPanel buttonp = new JPanel();
        buttonp.add(ok);
        buttonp.add(cancel);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(4, 4, 4, 4);

        gbc.gridx = 0;
        gbc.gridy = 0;
        pan.add(new JLabel("Tip Dauna"), gbc);
        ++gbc.gridx;
        // The damage type is shown as a coloured label rather than a combo box, so editing cannot
        // move a document to another tag.
        JLabel dauna = new JLabel(doc.getTag().toString());
        dauna.setForeground(doc.getTag().getColor());
        pan.add(dauna, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        pan.add(new JLabel("Nume"), gbc);
        ++gbc.gridx;
        pan.add(nameField, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        pan.add(new JLabel("Text"), gbc);
        ++gbc.gridx;
        pan.add(new JScrollPane(textArea), gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.gridwidth = 2;
        pan.add(buttonp, gbc);
        return pan;
    }
}
