/*
 * Opens a child shell that lists logic's locations in a two-column table, two per row, in
 * iteration order. While filling the rows it records each location under a "row_column" key. A
 * mouse-down handler maps the click to a cell, looks up that key, stores the location via
 * setLocatie, opens a TablesPanel and closes this shell. Row height comes from Config3.meseRowSize
 * and font height from Config3.selectorFontSize.
 */
package ro.ixsanix.vp_pda.v4;

import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class LocationsPanel {

    public LocationsPanel(final Shell parentShell, final PdaLogic3 logic) {
        // With closeMode the shell gets close and resize trim; otherwise style 0 gives none.
        final int close = Config3.closeMode ? SWT.CLOSE | SWT.RESIZE : 0;
        final Shell locationsShell = new Shell(parentShell, close);
        final Iterator loc = logic.getLocations().iterator();

        final Table table = new Table(locationsShell, SWT.BORDER | SWT.V_SCROLL);
        table.setLinesVisible(true);

        final int columnCount = 2;
        for (int i = 0; i < columnCount; i++) {

            final TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText("________");

        }
        
        int i = 0;
        
        // keyed by "row_column"
        final Hashtable positions = new Hashtable();

            // Each pass creates a row, then fills up to columnCount cells; when the iterator runs
            // out mid-row, stop ends the loop. With five locations, rows 0 and 1 hold keys 0_0
            // through 1_1, and row 2 holds only 2_0, leaving 2_1 blank.
            boolean stop = false;
            while (loc.hasNext()) {
                final TableItem item = new TableItem(table, SWT.NONE);

                final Font initialFont = item.getFont();
                final FontData[] fontData = initialFont.getFontData();
                for (int k = 0; k < fontData.length; k++) {
                    fontData[k].setHeight(Config3.selectorFontSize);
                }
                // Each row gets its own Font at the configured height, and SWT fonts the program
                // creates must be disposed, so the Dispose listener frees the font together with
                // its row.
                final Font newFont = new Font(parentShell.getDisplay(), fontData);

                item.setFont(newFont);
                item.addListener(SWT.Dispose, new Listener() {
                    public void handleEvent(final Event event) {
                        newFont.dispose();
                    }
                });

                for (int j = 0; j < columnCount; j++) {
                    if (!loc.hasNext()) {
                        stop = true;
                        break;
                    }
                    final Location3 loco = (Location3) loc.next();
                    item.setText(j, loco.getLabel());

                    positions.put(new StringBuffer().append(i).append("_").append(j).toString(), loco);

                }
                if (stop)
                    break;

                i++;
            }

        for (i = 0; i < columnCount; i++) {
            table.getColumn(i).pack();
        }

        table.pack();
        
        // These fixed bounds override the size pack computed, placing the table 21 pixels down in
        // a 240-pixel-wide area.
        table.setBounds(0, 21, 240, 280);
        
        table.addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(final Event event) {
                final Rectangle clientArea = table.getClientArea();
                final Point pt = new Point(event.x, event.y);
                // Scans rows from the first visible one and tests the point against each cell's
                // bounds. The scan returns once a row has no cell intersecting the client area,
                // since rows below it are off-screen as well.
                int index = table.getTopIndex();
                boolean stop = false;
                while (!stop && index < table.getItemCount()) {
                    boolean visible = false;
                    final TableItem item = table.getItem(index);
                    for (int i = 0; i < columnCount; i++) {
                        final Rectangle rect = item.getBounds(i);
                        if (rect.contains(pt)) {
                            final Location3 loco = (Location3) positions
                                    .get(new StringBuffer().append(index).append("_").append(i)
                                            .toString());
                            // A blank cell has no key in positions, so a click on it does nothing.
                            if (loco != null) {
                                logic.setLocatie(loco);

                                new TablesPanel(parentShell, logic);
                                locationsShell.close();

                                stop = true;
                                break;
                            }
                        }
                        if (!visible && rect.intersects(clientArea)) {
                            visible = true;
                        }
                    }
                    if (!visible)
                        return;
                    index++;
                }
            }
        });

        // Only MeasureItem is handled, setting every row to meseRowSize; PaintItem events fall
        // through unchanged.
        final Listener paintListener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.MeasureItem:
                        event.height = Config3.meseRowSize;
                        break;
                }
            }
        };
        table.addListener(SWT.MeasureItem, paintListener);
        table.addListener(SWT.PaintItem, paintListener);
        
        locationsShell.setSize(240, Config3.dY);
        
        locationsShell.open();

    }

}
