/*
 * Draws a three-row calendar header over the diagram's time range: months on the top row, week
 * numbers on the second and day numbers on the third, each row 18 pixels tall. setDiagram must be
 * called before rebuild, because every row builder reads the diagram's start time, end time and
 * pixel conversions. setTop only changes where the rows are placed, so it takes effect at the next
 * rebuild. Each cell is a PatternRect whose width is the pixel distance from its period's start to
 * the next period's start, so cells in a row touch with no gaps.
 */
package ro.ixsanix.timeflow.gef2;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;

import ro.ixsanix.timeflow.gui.ConstraintsDiagram;
import ro.ixsanix.utils.DateUtils;

public final class TimeScaleFig extends FigGroup {

    /**
     * Source of the time range and of the time/pixel conversions; it is null until setDiagram is
     * called.
     */
    private ConstraintsDiagram diagram;

    private int rowHeight = 18;
    /**
     * Y coordinate of the month row; the week row sits at top + rowHeight and the day row at top +
     * 2 * rowHeight.
     */
    private int top = 0;

    /**
     * Months alternate between these two colours by month number, so even and odd months differ.
     */
    private static Color[] monthColors = new Color[] { Color.GREEN, Color.CYAN };
    /**
     * Weeks alternate between these two colours by week number, e.g. week 5 gets the second colour
     * and week 6 the first.
     */
    private static Color[] weekColors = new Color[] { new Color(255, 255, 102), new Color(153, 255, 204) };


    public final void setTop(int top) {
        this.top = top;
    }

    public final void rebuild() {
        // Clears the old cells first, so repeated rebuilds do not pile rows on top of each other;
        // damage then asks for the area to be repainted.
        removeAll();
        addMonths();
        addWeeks();
        addDays();
        damage();
    }

    public final void setDiagram(ConstraintsDiagram diagram) {
        this.diagram = diagram;
    }

    private void addMonths() {
        DateFormatSymbols monthSymb = new DateFormatSymbols();
        Date currentMonth;
        // Rows run to whichever is later, the diagram end time or diagram.toTime(2048), so the
        // header covers at least that much even when the range is short.
        long maxDate = Math.max(diagram.getEndTime(), diagram.toTime(2048));
        // Starting from the start of the month that holds the start time means the first cell can
        // begin left of the diagram start.
        currentMonth = DateUtils.getStartOfMonth(DateUtils.getStartOfDay(new Date(diagram.getStartTime())));
        while (currentMonth.getTime() < maxDate) {
            Date next = DateUtils.advanceOneMonth(currentMonth);
            PatternRect fig = new PatternRect(diagram.toPixel(currentMonth.getTime()),
                    top,
                    diagram.toPixel(next.getTime()) - diagram.toPixel(currentMonth.getTime()),
                    rowHeight);
            int month = DateUtils.getNrOfMonthOfYear(currentMonth);
            // The month number is used directly as an index into the default locale's month names.
            fig.setText(monthSymb.getMonths()[month] + " " + DateUtils.getYear(currentMonth));
            fig.setFillColor(monthColors[month % monthColors.length]);
            addFig(fig);
            currentMonth = next;
        }
    }

    private void addWeeks() {
        Date currentWeek;
        long maxDate = Math.max(diagram.getEndTime(), diagram.toTime(2048));
        // The first week cell starts at the beginning of the week holding the start day, so it too
        // can begin before the diagram start.
        currentWeek = DateUtils.getStartOfWeek(DateUtils.getStartOfDay(new Date(diagram.getStartTime())));
        while (currentWeek.getTime() < maxDate) {
            Date next = DateUtils.advanceOneWeek(currentWeek);
            PatternRect fig = new PatternRect(diagram.toPixel(currentWeek.getTime()),
                    top + rowHeight,
                    diagram.toPixel(next.getTime()) - diagram.toPixel(currentWeek.getTime()),
                    rowHeight);

            int week = DateUtils.getNrOfWeekOfYear(currentWeek);
            fig.setText(week + "");
            fig.setFillColor(weekColors[week % weekColors.length]);
            addFig(fig);
            currentWeek = next;
        }
    }

    private void addDays() {
        Date currentDay;
        long maxDate = Math.max(diagram.getEndTime(), diagram.toTime(2048));
        currentDay = DateUtils.getStartOfDay(new Date(diagram.getStartTime()));
        while (currentDay.getTime() < maxDate) {
            Date next = DateUtils.advanceOneDay(currentDay);
            PatternRect fig = new PatternRect(diagram.toPixel(currentDay.getTime()),
                    top + 2 * rowHeight,
                    diagram.toPixel(next.getTime()) - diagram.toPixel(currentDay.getTime()),
                    rowHeight);

            int day = DateUtils.getNrOfDayInMonth(currentDay);
            int dayInWeek = DateUtils.getNrOfDayInWeek(currentDay);
            fig.setText(day + "");
            // Day of week is compared with the Calendar constants: Saturday and Sunday are orange,
            // all other days green.
            if ((dayInWeek == Calendar.SATURDAY) || (dayInWeek == Calendar.SUNDAY)) {
                fig.setFillColor(Color.ORANGE);
            } else {
                fig.setFillColor(Color.GREEN);
            }
            addFig(fig);
            currentDay = next;
        }
    }

    /**
     * The requested x, y, w and h are not applied; bounds are recomputed from the child figures
     * and a bounds change is announced with the old and new rectangles.
     */
    @Override
    protected final void setBoundsImpl(int x, int y, int w, int h) {
        Rectangle oldBounds = getBounds();
        calcBounds();
        firePropChange("bounds", oldBounds, getBounds());
    }

    /**
     * Moves every child by dy only and never by dx, so the header can shift vertically but keeps
     * its horizontal alignment with the time axis.
     */
    protected final void translateImpl(int dx, int dy) {
        Rectangle oldBounds = getBounds();
        int size = getFigCount();
        for (int i = 0; i < size; i++) {
            Fig fi = getFigAt(i);
            fi.translate(0, dy);
        }
        _x += 0;
        _y += dy;
        firePropChange("bounds", oldBounds, getBounds());
    }

    @Override
    public final String toString() {
        return "";
    }
}
