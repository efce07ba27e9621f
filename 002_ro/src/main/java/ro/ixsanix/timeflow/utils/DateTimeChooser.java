/*
 * Pairs an mseries date field with a TimeSpinnerPanel to edit one Date. The date part comes from
 * the field and the hour and minute from the spinners, and getDateTime merges them. Each panel
 * getter wraps the same shared component in a fresh panel.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JPanel;

import mseries.ui.MDateEntryField;

public final class DateTimeChooser
{

   protected MDateEntryField dateField;
   protected TimeSpinnerPanel timePanel;

   public DateTimeChooser(Date date)
   {
      dateField = new DateField();
      dateField.setValue(date);

      timePanel = new TimeSpinnerPanel();
      timePanel.setTime(date);
   }

   /**
    * Each call builds a new wrapper around the same dateField. A Swing component has one parent,
    * so adding it here moves it out of any earlier wrapper.
    */
   public final JPanel getDatePanel()
   {
      JPanel pnl = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 0;
      c.gridy = 0;

      pnl.add(dateField, c);
      return pnl;
   }

   public final JPanel getTimePanel()
   {
      JPanel pnl = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 0;
      c.gridy = 0;

      pnl.add(timePanel, c);
      return pnl;
   }

   public final void setDateTime(Date dt)
   {
      if(dt != null)
      {
         dateField.setValue(dt);
         timePanel.setTime(dt);
      }
   }

   /**
    * If the field fails to parse, the current moment is used instead. Hours and minutes then come
    * from the spinners, while seconds and milliseconds stay from the field. A field value at 00:00
    * with spinners at 9 and 30 yields 09:30 that day.
    */
   public final Date getDateTime()
   {
      Date date = new Date();
      try
      {
         date = dateField.getValue();
      }
      catch(ParseException ex)
      {
         ex.printStackTrace();
      }
      date.setHours(timePanel.getHours2());
      date.setMinutes(timePanel.getMinutes2());
      return date;
   }

   /**
    * Depth-first: children are switched before the container itself.
    */
   private void setEnabledRecursive(Component comp, boolean b)
   {
      if(comp instanceof Container)
      {
         Container cont = (Container)comp;
         Component[] comps = cont.getComponents();
         for(int i = 0; i < comps.length; ++i)
         {
            setEnabledRecursive(comps[i], b);
         }
      }
      comp.setEnabled(b);
   }

   public final void setPanelEnabled(boolean b)
   {
      setEnabledRecursive(dateField, b);
      setEnabledRecursive(timePanel, b);
   }
}
