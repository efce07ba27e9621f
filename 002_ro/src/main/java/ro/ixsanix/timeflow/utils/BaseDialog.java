/*
 * Dialog helpers. BaseDialog is a JDialog that Escape closes, and its static methods wrap a
 * component in a packed dialog owned by the window of another component. createDialogRelativeTo
 * finds the owner window, createDialogForOwner picks the dialog type, and layoutDialog fills,
 * packs and places the dialog. pickDate builds a modal date and time picker on top of these and
 * returns the value the user confirmed.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class BaseDialog extends JDialog
{

   protected boolean closable = true;

   public BaseDialog(boolean modal, Frame owner, String title)
   {
      super(owner, title, modal);
   }

   /**
    * JDialog's constructor asks for the root pane, so this override gives every BaseDialog an
    * Escape binding. The binding works anywhere in the window and disposes the dialog.
    */
   protected JRootPane createRootPane()
   {
      JRootPane rp = new JRootPane();
      KeyStroke escapeStroke = KeyStroke.getKeyStroke("ESCAPE");
      Action dispatchClose = new AbstractAction()
      {
         public final void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      };

      InputMap inputMap = rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      inputMap.put(escapeStroke, "ESCAPE");
      rp.getActionMap().put("ESCAPE", dispatchClose);

      return rp;
   }

   public final boolean isClosable()
   {
      return closable;
   }

   /**
    * Binds Enter press and release to the button's own pressed and released actions in its focused
    * input map, so Enter clicks a focused button the way Space does.
    */
   protected static JButton createPressButton(String name)
   {
      JButton b = new JButton(name);
      InputMap inputMap = b.getInputMap();
      if(inputMap != null)
      {
         KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
         inputMap.put(ks, "pressed");

         ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
         inputMap.put(ks, "released");
      }
      return b;
   }

   public static JDialog createDialogForOwner(boolean modal, Component comp, Window owner, String title)
   {
      JDialog dialog;
      // A Frame or Dialog owner gets a plain JDialog without the Escape binding, and any other
      // kind of Window gives null. Only with no owner is a BaseDialog made, and that path is
      // always modal whatever modal says.
      if(owner != null)
      {
         if(owner instanceof Frame)
         {
            dialog = new JDialog((Frame)owner, title, modal);
         }
         else if(owner instanceof Dialog)
         {
            dialog = new JDialog((Dialog)owner, title, modal);
         }
         else
         {
            return null;
         }
      }
      else
      {
         dialog = createDialogWithTitle(comp, title);
      }
      BaseDialog.layoutDialog(dialog, comp, owner);
      return dialog;
   }

   public static JDialog createDialogWithTitle(Component comp, String title)
   {
      BaseDialog dialog = new BaseDialog(true, null, title);
      dialog.setTitle(title);
      BaseDialog.layoutDialog(dialog, comp, null);
      return dialog;
   }

   public static JDialog createDialogRelativeTo(Component comp, Component comp2, String title)
   {
      Component o = SwingUtilities.getRoot(comp);
      Window w;
      if(o instanceof Window)
      {
         w = (Window)o;
      }
      else
      {
         w = null;
      }

      // Always modal. If comp's root is not a Window, the dialog has no owner.
      return createDialogForOwner(true, comp2, w, title);
   }

   public static void showDialog(Component comp, Component comp2, String title)
   {
      createDialogRelativeTo(comp, comp2, title).setVisible(true);
   }

   private static void layoutDialog(JDialog dialog, Component comp, Component relativeTo)
   {
      dialog.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(2, 2, 2, 2);
      c.weightx = 1;
      c.weighty = 1;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.CENTER;
      c.gridy = 0;
      c.gridx = 0;
      dialog.add(comp, c);
      dialog.pack();

      // Centers on relativeTo, or on the screen when it is null.
      dialog.setLocationRelativeTo(relativeTo);
   }

   public static Date pickDate(Component parent, Date date)
   {
      JPanel dialogPanel = new JPanel(new GridBagLayout());
      // The panel is still empty when layoutDialog packs the dialog, so the dialog is packed and
      // placed again below once it is filled.
      final JDialog dialog = BaseDialog.createDialogRelativeTo(parent, dialogPanel, "Input date");

      final DateTimeChooser chooser = new DateTimeChooser(date);
      // The one-element array lets the OK listener hand the chosen date back out of the anonymous
      // class.
      final Date[] result = new Date[1];
      JButton okButton = new JButton("OK");
      okButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            result[0] = chooser.getDateTime();
            dialog.dispose();
         }
      });

      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent e)
         {
            dialog.dispose();
         }
      });

      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(2, 2, 2, 2);
      c.weightx = 1;
      c.weighty = 1;
      c.gridx = 0;
      c.gridy = 0;
      dialogPanel.add(chooser.getDatePanel(), c);
      c.gridx++;
      dialogPanel.add(chooser.getTimePanel(), c);
      c.gridx = 0;
      c.gridy++;
      c.gridwidth = 2;
      JPanel panelButtons = new JPanel();
      panelButtons.add(okButton);
      panelButtons.add(cancelButton);
      dialogPanel.add(panelButtons, c);

      dialog.pack();
      dialog.setLocationRelativeTo(parent);
      dialog.setResizable(false);
      // The dialog is modal, so this blocks until OK or Cancel disposes it or the window is
      // closed. Cancel or closing leaves result[0] null.
      dialog.setVisible(true);
      Date res = result[0];
      return res;
   }
}
