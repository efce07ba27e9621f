/*
 * Date entry field that starts at the current date, cannot be typed into, uses fixed pull-down
 * calendar constraints, and takes its initial preferred size as its minimum size.
 */
package ro.ixsanix.timeflow.utils;

import java.util.Date;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

public class DateField
    extends MDateEntryField
{

    public DateField()
    {
        MDefaultPullDownConstraints c = new MDefaultPullDownConstraints();
        c.firstDay = 2;
        c.changerStyle = 3;
        setConstraints(c);
        setEditable(false);
        setValue(new Date());
        setMinimumSize(getPreferredSize());
    }
}
