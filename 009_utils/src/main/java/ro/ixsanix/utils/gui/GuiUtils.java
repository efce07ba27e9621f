/*
 * Static Swing helpers for tables and text fields. It also holds the shared main-window reference
 * that dialogs use as their owner; currentFrame is set by Main.start.
 */
package ro.ixsanix.utils.gui;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

/**
 * Swing helpers and the program's main window, owner of its dialogs.
 */
public class GuiUtils {
	public static JFrame currentFrame;

	/** Selects the whole text of the field, so that typing replaces it. */
	public static void selectAllText(final JTextComponent field) {
		field.selectAll();
	}

	/** The table's font gets the size, and its rows the height that the font needs. */
	public static void updateJTableRowSize(JTable table, int fontSize) {
		Font f = table.getFont().deriveFont((float) fontSize);
		table.setFont(f);
		// Four pixels are added to the font height as spacing between rows.
		table.setRowHeight(table.getFontMetrics(f).getHeight() + 4);
	}

	/**
	 * Shares the table's width among its columns in proportion to the provider's sizes (sizes
	 * 6, 1, 1 give the first column 6/8 of the width).
	 */
	public static void updateJTableColumnSize(JTable table, ColumnSizeProvider sizes) {
		int n = table.getColumnCount();
		int total = 0;
		for (int i = 0; i < n; i++) {
			total += sizes.getColumnSize(i);
		}
		// A zero or negative total would divide by zero or give negative widths, so the table is
		// left unchanged.
		if (total <= 0) {
			return;
		}
		int width = table.getWidth();
		for (int i = 0; i < n; i++) {
			// Integer division truncates. Width 800 with sizes 6, 1, 1 gives 600, 100, 100, and
			// width 801 gives the same, losing a pixel. A table not yet laid out has width 0, so
			// every column gets 0.
			table.getColumnModel().getColumn(i).setPreferredWidth(width * sizes.getColumnSize(i) / total);
		}
		table.doLayout();
	}

	/** Every column of the table is drawn by the renderer. */
	public static void updateJTableColumns(JTable table, TableCellRenderer renderer) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
	}
}
