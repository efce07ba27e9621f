/*
 * Combo-box-like control that shows the selected values of a list as one read-only, comma-joined
 * text, next to a button that draws a down arrow. Each value is wrapped in an inner Item holding a
 * selected flag, and changing a flag notifies the registered item listeners and rewrites the text.
 * Pressing the text or the button calls toggleDialog, which shows a popup whose content comes from
 * the subclass's createPopupContent. The constructor must wrap the items before building the text
 * field, because the field's first text comes from toString over items.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import ro.ixsanix.timeflow.utils.myUtils.LabelledPopupMenu;

public abstract class AbstractMultiSelectionBox extends JPanel
{

   private JTextField textField;
   private JButton toggleButton;
   /**
    * Holds Item wrappers, never raw values; getSelectedItems and getItems unwrap them.
    */
   protected Vector items;
   private JDialog dropDialog;
   /**
    * Listeners notified by fireItemStateChanged, kept apart from the panel's Swing listener lists.
    * Adding the same listener twice makes it notified twice.
    */
   private Vector itemListeners = new Vector();

   static
   {
      new LineBorder(Color.BLACK);
   }

   private final class Item
   {

      private Object value;
      private boolean selected = false;

      public final Object getValue()
      {
         return value;
      }

      public final void setValue(Object value)
      {
         this.value = value;
      }

      public final boolean isSelected()
      {
         return selected;
      }

      /**
       * Fires an event and refreshes the text on every call, even when the flag does not change.
       */
      public final void setSelected(boolean selected)
      {
         this.selected = selected;
         fireItemStateChanged(value, isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
         updateText();
      }

      public final String toString()
      {
         if(value != null)
         {
            return value.toString();
         }
         else
         {
            return "";
         }
      }
   }

   public AbstractMultiSelectionBox(Collection vec, int columns)
   {
      // items must be set before initComponents, whose text field reads toString(), and initLayout
      // needs the text field's border, so this order cannot change.
      items = wrapItems(vec);
      initComponents(columns);
      initLayout();
   }

   public AbstractMultiSelectionBox(Object[] arr, int columns)
   {
      this(toList(arr), columns);
   }

   /**
    * Copies the array in order into a new list, keeping duplicates and nulls.
    */
   public static ArrayList toList(Object[] arr)
   {
      ArrayList vec = new ArrayList();
      for(int i = 0; i < arr.length; ++i)
      {
         vec.add(arr[i]);
      }
      return vec;
   }

   protected final void initComponents(int columns)
   {
      // Non-focusable and non-editable, so the text changes only through updateText. The minimum
      // size is pinned to the preferred size for the given column count.
      textField = new JTextField(toString(), columns);
      textField.setFocusable(false);
      textField.setEditable(false);
      textField.setMinimumSize(textField.getPreferredSize());

      toggleButton = new JButton(" ")
      {

         protected final void paintChildren(Graphics g)
         {
            Graphics2D g2d = (Graphics2D)g;
            Dimension dim = getSize();

            // The arrow is 14 px wide and 7 px tall around the button's center. On a 20x20 button
            // the points are (3,6), (17,6) and (10,13).
            float y = 14;
            float dimX = y;
            float dimY = y / 2;

            // downward-pointing arrow centered on the button
            g2d.fillPolygon(
                    new int[]
                    {
                       (int)(dim.getWidth() / 2.0 - dimX / 2.0),
                       (int)(dim.getWidth() / 2.0 + dimX / 2.0),
                       (int)(dim.getWidth() / 2.0)
                    },
                    new int[]
                    {
                       (int)(dim.getHeight() / 2.0 - dimY / 2.0),
                       (int)(dim.getHeight() / 2.0 - dimY / 2.0),
                       (int)(dim.getHeight() / 2.0 + dimY / 2.0)
                    }, 3);
         }
      };
      toggleButton.setBorderPainted(false);
      toggleButton.setFocusable(false);
      MouseAdapter ml = new MouseAdapter()
      {
         public final void mousePressed(MouseEvent e)
         {
            toggleDialog();
         }
      };
      // The same listener on both parts makes a press anywhere in the box act like pressing the
      // arrow.
      toggleButton.addMouseListener(ml);
      textField.addMouseListener(ml);
   }

   private void toggleDialog()
   {
      // A null dropDialog selects showing; otherwise the held dialog is hidden.
      if(dropDialog == null)
      {
         showDialog();
      }
      else
      {
         hideDialog();
      }
   }

   protected final void showDialog()
   {
      if(dropDialog == null)
      {
         dropDialog = createDialog();
      }
      else
      {
         System.out.println("dialog is shown");
      }
   }

   protected final synchronized void hideDialog()
   {
      if(dropDialog != null)
      {
         dropDialog.setVisible(false);
         dropDialog.dispose();
      }
      // Cleared even when already null, so after this call the next toggle goes through
      // showDialog.
      dropDialog = null;
   }

   protected final void initLayout()
   {
      setLayout(new GridBagLayout());
      // Gives the whole panel the same border as the text field.
      setBorder(textField.getBorder());
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 0;
      c.gridy = 0;
      add(textField, c);
      // Only the text field grows; the arrow button keeps its preferred width.
      c.weightx = 0;
      c.gridx++;
      add(toggleButton, c);
   }

   /**
    * Demo frame with an empty list and a plain button as popup content.
    */
   public static void main(String[] args)
   {
      JFrame f = new JFrame();
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.add(new AbstractMultiSelectionBox(new Vector(), 1)
      {

         protected Component createPopupContent()
         {
            return new JButton("test");
         }
      });
      f.pack();
      f.setVisible(true);
   }

   protected abstract Component createPopupContent();

   public final void setItems(Collection items)
   {
      Vector vec = wrapItems(items);
      // Refills the existing vector instead of replacing it. All new Items start unselected, and
      // no item events fire for the dropped selection.
      this.items.clear();
      this.items.addAll(vec);
      if(dropDialog != null)
      {
         dropDialog.repaint();
      }
      updateText();
   }

   public final Vector getSelectedItems()
   {
      Vector vec = new Vector();
      for(Iterator it = items.iterator(); it.hasNext();)
      {
         Item item = (Item)it.next();
         if(item.isSelected())
         {
            vec.add(item.getValue());
         }
      }
      return vec;
   }

   public final void addItemListener2(ItemListener l)
   {
      if(l != null)
      {
         itemListeners.add(l);
      }
   }

   public final void removeItemListener2(ItemListener l)
   {
      if(l != null)
      {
         itemListeners.remove(l);
      }
   }

   public final void clearItemListeners()
   {
      itemListeners.clear();
   }

   /**
    * Marcheaza/demarcheaza item-ul <code>obj</code>.
    */
   public final void setItemSelected(Object obj, boolean b)
   {
      for(Iterator it = items.iterator(); it.hasNext();)
      {
         Item item = (Item)it.next();
         Object value = item.getValue();

         // A null value matches only a null obj. Every matching Item is changed, so duplicates in
         // the list all follow b.
         if(value == null)
         {
            if(obj == null)
            {
               item.setSelected(b);
            }
            continue;
         }
         else if(value.equals(obj))
         {
            item.setSelected(b);
         }
      }
   }

   public final void setItemsSelected(Collection objs, boolean b)
   {
      for(Iterator it = objs.iterator(); it.hasNext();)
      {
         setItemSelected(it.next(), b);
      }
   }

   /**
    * Null input gives an empty vector, and each value gets a fresh, unselected Item.
    */
   protected final Vector wrapItems(Collection items)
   {
      Vector vec = new Vector();
      if(items != null)
      {
         for(Iterator it = items.iterator(); it.hasNext();)
         {
            Item item = new Item();
            item.setValue(it.next());
            vec.add(item);
         }
      }
      return vec;
   }

   protected static String getSeparator()
   {
      return ",";
   }

   private void updateText()
   {
      textField.setText(toString());
   }

   protected final void fireItemStateChanged(Object item, int stateChange)
   {
      for(Iterator it = itemListeners.iterator(); it.hasNext();)
      {
         ItemListener il = (ItemListener)it.next();
         // Each event gets a new placeholder source with no selected objects and id 0, so
         // listeners should read getItem() and getStateChange().
         il.itemStateChanged(new ItemEvent(new ItemSelectable()
         {

            public final Object[] getSelectedObjects()
            {
               return new Object[0];
            }

            public final void addItemListener(ItemListener l)
            {
            }

            public final void removeItemListener(ItemListener l)
            {
            }
         },
                 0,
                 item, stateChange));
      }
   }

   /**
    * Each selected value is followed by the separator, so selecting A and B gives "A,B," and no
    * selection gives an empty string. A null value prints as "null".
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      for(Iterator it = items.iterator(); it.hasNext();)
      {
         Item item = (Item)it.next();
         if(item.isSelected())
         {
            sb.append(item.getValue()).append(getSeparator());
         }
      }
      return sb.toString();
   }

   protected final JDialog createDialog()
   {
      Component c = createPopupContent();

      // Shows the popup content in a LabelledPopupMenu at x 0 and y equal to this box's height,
      // relative to this box. The method returns null, so dropDialog stays null after showDialog.
      LabelledPopupMenu dialog = new LabelledPopupMenu(c, new Insets(0, 0, 0, 0));
      dialog.show(this, 0, (int)getSize().getHeight());
      return null;
   }

   protected final void attachFocusListener(Component c)
   {
      // Lets a subclass hide the popup when the given component, such as its popup content, loses
      // focus.
      c.addFocusListener(new FocusAdapter()
      {

         public final void focusLost(FocusEvent e)
         {
            System.out.println("focus lost");
            hideDialog();
         }
      });
   }

   /**
    * Every value of the list, selected or not, in order.
    */
   protected final Vector getItems()
   {
      Vector vec = new Vector();
      for(Iterator it = items.iterator(); it.hasNext();)
      {
         vec.add(((Item)it.next()).getValue());
      }
      return vec;
   }
}
