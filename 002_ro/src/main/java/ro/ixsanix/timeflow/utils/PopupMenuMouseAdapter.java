/*
 * Mouse adapter that shows the popup menu built by a subclass's createPopupMenu at the pointer, or
 * nothing when that method returns null.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public abstract class PopupMenuMouseAdapter extends MouseAdapter
{

   /**
    * Both press and release are checked because platforms differ in which one is the popup
    * trigger.
    */
   public void mousePressed(MouseEvent e)
   {
      showPopup(e);
   }

   public void mouseReleased(MouseEvent e)
   {
      showPopup(e);
   }

   protected final void showPopup(final MouseEvent e)
   {
      if(e.isPopupTrigger())
      {
         final JPopupMenu pm = createPopupMenu(e);
         if(pm != null)
         {
            Object source = e.getSource();
            Component comp = source instanceof Component ? (Component)source : null;
            pm.show(comp, e.getX(), e.getY());
         }
      }
   }

   public abstract JPopupMenu createPopupMenu(MouseEvent e);
}
