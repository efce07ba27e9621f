/*
 * Hour and minute editor built from two JSpinners over date models, with a colon label between
 * them. Each spinner holds a full Date but shows and steps only one field. setTime writes into
 * that field, and getHours2 and getMinutes2 read it back.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DefaultFormatterFactory;

public final class TimeSpinnerPanel extends JPanel
{

   private JSpinner hoursSpinner;
   private JSpinner minutesSpinner;

   public TimeSpinnerPanel()
   {
      hoursSpinner = createHoursSpinner();
      minutesSpinner = createMinutesSpinner();
      layoutComponents();
   }

   private void layoutComponents()
   {
      this.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      // One-pixel gaps around the colon, whose font is one point larger than the default label
      // font.
      c.insets = new Insets(0, 0, 0, 1);
      c.gridx = 0;
      c.gridy = 0;
      add(hoursSpinner, c);
      c.gridx++;
      c.insets = new Insets(0, 1, 0, 1);
      JLabel lbl = new JLabel(":");
      Font f = lbl.getFont();
      lbl.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 1));
      add(lbl, c);

      c.gridx++;
      c.insets = new Insets(0, 0, 0, 0);
      add(minutesSpinner, c);
      c.gridx++;
   }

   private static JSpinner createHoursSpinner()
   {
      // Starts at the current time, has no bounds, and steps by hour of day. The HH pattern shows
      // 00 to 23.
      JSpinner spinner = new JSpinner(new SpinnerDateModel(
              new Date(), null, null, Calendar.HOUR_OF_DAY));
      JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, "HH");
      spinner.setEditor(editor);
      JFormattedTextField textField = ((JSpinner.DefaultEditor)editor).getTextField();
      DefaultFormatterFactory formatterFactory =
              (DefaultFormatterFactory)textField.getFormatterFactory();
      formatterFactory.getDefaultFormatter();
      return spinner;
   }

   private static JSpinner createMinutesSpinner()
   {
      // Steps by minute. Only the minute is read back, so any hour carried by stepping past 59 is
      // ignored by getMinutes2.
      JSpinner spinner = new JSpinner(new SpinnerDateModel(
              new Date(), null, null, Calendar.MINUTE));
      JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, "mm");
      spinner.setEditor(editor);
      JFormattedTextField textField = ((JSpinner.DefaultEditor)editor).getTextField();
      DefaultFormatterFactory formatterFactory =
              (DefaultFormatterFactory)textField.getFormatterFactory();
      formatterFactory.getDefaultFormatter();
      return spinner;
   }

   /**
    * Null leaves both spinners unchanged. Only the hour goes to the first spinner and only the
    * minute to the second. A date at 14:05 makes them show 14 and 05, and getHours2 and
    * getMinutes2 then return 14 and 5.
    */
   public final void setTime(Date date)
   {
      if(date != null)
      {
         // The changed date is written back with setValue so the model takes the new value.
         Date original = (Date)hoursSpinner.getValue();
         original.setHours(date.getHours());
         hoursSpinner.setValue(original);

         original = (Date)minutesSpinner.getValue();
         original.setMinutes(date.getMinutes());
         minutesSpinner.setValue(original);
      }
   }

   public final int getHours2()
   {
      Date d = (Date)hoursSpinner.getValue();
      return d.getHours();
   }

   public final int getMinutes2()
   {
      Date d = (Date)minutesSpinner.getValue();
      return d.getMinutes();
   }
}
