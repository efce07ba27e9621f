/*
 * JTable subclass that paints its cells with antialiasing switched on and a one-pixel stroke.
 */
package ro.ixsanix.timeflow.gef.gui;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.table.TableModel;

final class AntialiasedTable extends JTable {
    public AntialiasedTable(TableModel tableModel) {
        super(tableModel);
    }

    @Override
    public final void paintComponent(Graphics g) {
        // Work on a copy of the Graphics so the hint and stroke do not leak into other painting,
        // then dispose of the copy.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new BasicStroke(1.0f));
        super.paintComponent(g2d);
        g2d.dispose();
    }
}
