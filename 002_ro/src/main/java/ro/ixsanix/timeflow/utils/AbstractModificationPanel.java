/*
 * Base panel for editing a list of objects in a table. A subclass supplies the column names and
 * types, a table-model hook, the rows, and the add, edit, delete and reload actions. This class
 * builds an AbstractListPanel whose hooks call back into those methods, lets it fill the whole
 * panel, and puts a row of four buttons under the table. The constructor sets up the list panel
 * first and only then lays it out.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class AbstractModificationPanel extends ReflectedJPanel
{

   /**
    * Created once in the constructor. Every hook of the anonymous subclass below forwards to this
    * panel's abstract methods.
    */
   protected AbstractListPanel listPanel;

   public AbstractModificationPanel()
   {
      // Must run before initLayout, which adds listPanel and would get null otherwise.
      // listPanel.doStuff() runs here, so any subclass hook it reaches runs before the subclass's
      // own constructor body. Those hooks must not rely on fields the subclass sets there.
      initListPanel();

      initLayout();
   }

   private void initListPanel()
   {
      listPanel = new AbstractListPanel()
      {
         public final AbstractTM buildTableModel()
         {
            return new AbstractTM(getColumnNames(), getColumnTypes(), getTmInterface());
         }

         public final JPanel getBottomPanel()
         {
            return createButtonPanel();
         }

         public final Vector buildData()
         {
            return getData2();
         }

         public final String[] buildColumns()
         {
            return getColumnNames();
         }

         public final Class[] buildTypes()
         {
            return getColumnTypes();
         }

         public final void doStuff()
         {
            display();

            // The table listener is attached after display() has run, and it receives both the
            // list panel and this outer panel.
            table.addMouseListener(new TablePopupListener(this, AbstractModificationPanel.this));
         }
      };
      listPanel.doStuff();
   }

   private void initLayout()
   {
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      // Weights of 1 and BOTH fill let the list panel take all the space this panel gets.
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(0, 0, 0, 0);
      this.add(listPanel, c);
   }

   /**
    * Empty hook a subclass may override. Unlike listPanel.doStuff(), nothing here calls it.
    */
   public void doStuff()
   {
   }

   public final AbstractTM getTableModel()
   {
      return listPanel.getTm();
   }

   /**
    * Goes through getTableModel(), so it reaches listPanel's current model on each call.
    */
   public final void refreshTable(Vector list)
   {
      getTableModel().refresh(list);
   }

   public abstract String[] getColumnNames();

   public abstract Class[] getColumnTypes();

   public abstract TmInterface getTmInterface();

   public abstract Vector getData2();

   public abstract JPopupMenu getPopupMenu();

   public abstract void insertObject(Object obj);

   public abstract void addItem();

   public abstract void edit(Object o);

   public abstract void delete();

   public abstract void reload();

   /**
    * Builds the button row and wires each button to an abstract action. It needs listPanel and its
    * table already set, because it adds a selection listener to the table right away.
    */
   public final JPanel createButtonPanel()
   {
      JPanel pnl = new JPanel(new GridBagLayout());
      JButton insertButton = new JButton("Adauga");
      insertButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            addItem();
         }
      });

      final JButton deleteButton = new JButton("Sterge");
      deleteButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            // The delete() hook takes no argument, so the subclass must read the selected row
            // itself. With no selection (-1) nothing happens.
            int i = listPanel.getJTable().getSelectedRow();
            if(i != -1)
            {
               listPanel.getTm().getObjectAt(i);
               delete();
            }
         }
      });
      // Edit and delete start disabled and are enabled only by the selection listener below.
      deleteButton.setEnabled(false);

      JButton b = new JButton("Reincarca");
      b.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            reload();
         }
      });

      final JButton editButton = new JButton("Editeaza");
      editButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            int i = listPanel.getJTable().getSelectedRow();
            if(i != -1)
            {
               // The selected row index goes straight to the model to fetch the object handed to
               // edit().
               Object o = listPanel.getTm().getObjectAt(i);
               edit(o);
            }
         }
      });
      editButton.setEnabled(false);

      insertButton.setMnemonic('A');
      deleteButton.setMnemonic('S');
      editButton.setMnemonic('E');
      b.setMnemonic('R');

      listPanel.getJTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public final void valueChanged(ListSelectionEvent e)
         {
            // Reads the event's first changed index, not the current selection, so any event with
            // an index other than -1 enables both buttons. The buttons' own handlers recheck
            // getSelectedRow, so a press with no row selected does nothing.
            int i = e.getFirstIndex();
            if(i == -1)
            {
               deleteButton.setEnabled(false);
               editButton.setEnabled(false);
            }
            else
            {
               deleteButton.setEnabled(true);
               editButton.setEnabled(true);
            }
         }
      });

      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 0;
      c.weighty = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(2, 2, 2, 2);
      // Buttons sit in one row, left to right: add, edit, delete, reload. Each keeps its natural
      // size and has a 2-pixel margin.
      c.gridx = 0;
      c.gridy = 0;
      pnl.add(insertButton, c);
      c.gridx++;
      pnl.add(editButton, c);
      c.gridx++;
      pnl.add(deleteButton, c);
      c.gridx++;
      pnl.add(b, c);

      return pnl;
   }
}
