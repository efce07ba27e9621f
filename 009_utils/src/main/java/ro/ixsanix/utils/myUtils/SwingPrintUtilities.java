/*
 * Renders a JTree subtree or a JTable, as painted on screen, into an image, then prints it or
 * shows it in a preview dialog. subtreeImage finds the subtree's row rectangle, and image paints
 * any component region into a scaled BufferedImage. showPreview wraps an image in a scrollable
 * dialog owned by GuiUtils.currentFrame.
 */
package ro.ixsanix.utils.myUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import ro.ixsanix.print.Printer;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Tiparirea si previzualizarea unor componente Swing asa cum arata pe ecran: un arbore de la un
 * nod in jos (cu scara data) sau un tabel.
 */
public class SwingPrintUtilities {

	public static void print(JTree tree, TreePath path, float scaleX, float scaleY) {
		try {
			// The file name is fixed, so each print overwrites the previous image in the temp
			// directory.
			File f = new File(FileUtils.getTempDir(), "tree.png");
			ImageIO.write(subtreeImage(tree, path, scaleX, scaleY), "png", f);
			Printer.print(null, f);
		} catch (IOException e) {
			Logger.logException(SwingPrintUtilities.class, e);
		}
	}

	public static void printPreview(JTree tree, TreePath path, float scaleX, float scaleY) {
		showPreview(subtreeImage(tree, path, scaleX, scaleY));
	}

	public static void printPreview(JTable table) {
		BufferedImage header = image(table.getTableHeader(), new Rectangle(table.getTableHeader().getSize()), 1, 1);
		BufferedImage body = image(table, new Rectangle(table.getSize()), 1, 1);
		// The header is drawn on top and the body below it, and the width comes from the body.
		BufferedImage all = new BufferedImage(Math.max(1, body.getWidth()), header.getHeight() + body.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = all.createGraphics();
		g.drawImage(header, 0, 0, null);
		g.drawImage(body, 0, header.getHeight(), null);
		g.dispose();
		showPreview(all);
	}

	/**
	 * Randurile nodului de la path si ale descendentilor lui vizibili.
	 */
	private static BufferedImage subtreeImage(JTree tree, TreePath path, float sx, float sy) {
		int first = tree.getRowForPath(path);
		int last = first;
		while (last + 1 < tree.getRowCount() && path.isDescendant(tree.getPathForRow(last + 1))) last++;
		Rectangle r = tree.getRowBounds(first).union(tree.getRowBounds(last));
		// Widening to the full tree width keeps the indentation left of the node in the picture.
		r.x = 0;
		r.width = tree.getWidth();
		return image(tree, r, sx, sy);
	}

	private static BufferedImage image(JComponent c, Rectangle r, float sx, float sy) {
		// A 200 by 60 region at scale 0.5 gives a 100 by 30 image. Math.max keeps each side at
		// least 1 pixel, since BufferedImage rejects a zero size.
		BufferedImage img = new BufferedImage(Math.max(1, (int) (r.width * sx)), Math.max(1, (int) (r.height * sy)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.scale(sx, sy);
		// Translating after scaling moves in component units, so the region's top-left corner
		// lands at the image origin.
		g.translate(-r.x, -r.y);
		c.paint(g);
		g.dispose();
		return img;
	}

	private static void showPreview(BufferedImage img) {
		JDialog d = new JDialog(GuiUtils.currentFrame, "Preview");
		d.add(new JScrollPane(new JLabel(new ImageIcon(img))));
		// A 1000 by 300 image gives a 900 by 360 dialog.
		d.setSize(Math.min(img.getWidth() + 40, 900), Math.min(img.getHeight() + 60, 700));
		d.setVisible(true);
	}
}
