/*
 * Waits five seconds on its own thread and then sizes the given KeysTouchMain's order table. The
 * provider gives column 0 the value 6 and every other column the value 1, and rows are set to
 * height 20.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

class ColumnSizeThread extends Thread {
    final KeysTouchMain main;
    ColumnSizeThread(KeysTouchMain m) {
        main = m;
    }
    public void run() {
        try {
            // An interrupt only cuts the wait short; the resizing below still runs.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
        GuiUtils
            .updateJTableColumnSize(
                main._orderTable,
                new ColumnSizeProvider() {
                    public int getColumnSize(int col) {
                        switch (col) {
                            case 0 :
                                return 6;
                            case 1 :
                                return 1;
                            case 2 :
                                return 1;
                            default :
                                return 1;
                        }
                    }
                });
        GuiUtils.updateJTableRowSize(main._orderTable, 20);
    }
}
