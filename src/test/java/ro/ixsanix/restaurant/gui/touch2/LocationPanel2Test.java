/*
 * Exercises LocationPanel2's editor on its own, without a touch screen. The panel is built from
 * RestLogic, a null and an empty vector, and a login dialog unlocks the editor. Tools are picked
 * by their action names, and figures are placed with mouse events sent to the graph's view.
 * Figures are found by walking the editor's layer contents, and the saved plan is checked by
 * building a second panel and comparing the figure lists of both. An order opened on Masa 2 before
 * editing keeps that table from being deleted.
 */
package ro.ixsanix.restaurant.gui.touch2;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;

import restaurant.CircleFig;
import restaurant.FigCircleTable;
import restaurant.FigSquareTable;
import restaurant.LineFig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * The table plan in editor mode: a back-office user draws round and square tables, a text
 * and a line, renames and deletes tables, saves, and the plan opens again as saved.
 */
class LocationPanel2Test {
	@TempDir
	static Path dir;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
		System.setProperty("user.dir", dir.toString());
	}

	static JGraph salon(LocationPanel2 p) {
		return all(p, JGraph.class).elementAt(0);
	}

	/**
	 * Synthetic mouse events go to the viewport's view, the component inside the scroll pane.
	 */
	static Component pane(JGraph g) {
		return g.getScrollPane().getViewport().getView();
	}

	/** A mouse press and release at the point, with the button's mask. */
	static void click(Component c, int x, int y, int mask) {
		// Any mask other than button 3's is sent as button 1.
		int button = mask == InputEvent.BUTTON3_DOWN_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, x, y, 1, false, button));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, mask, x, y, 1, false, button));
	}

	static void tool(LocationPanel2 p, String name) {
		for (AbstractButton b : all(p, AbstractButton.class)) {
			// Only a showing button counts, since the same action name may sit on buttons that are
			// not on screen; the test fails when none is found.
			if (b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME)) && b.isShowing()) {
				b.doClick();
				return;
			}
		}
		fail(name);
	}

	/**
	 * Matches FigCircleTable and its subclasses, so square tables count too; returns null if no
	 * table has that name.
	 */
	static Fig named(JGraph g, String name) {
		for (Iterator i = g.getEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
			Fig f = (Fig) i.next();
			if (f instanceof FigCircleTable && ((FigCircleTable) f).getTableName().equals(name)) return f;
		}
		return null;
	}

	/**
	 * One line per figure: its class name, the table or circle name, and its bounds. Two equal
	 * strings mean the same order, kinds, names and places.
	 */
	static String describe(JGraph g) {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = g.getEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
			Fig f = (Fig) i.next();
			sb.append(f.getClass().getSimpleName()).append(' ');
			if (f instanceof FigCircleTable) sb.append(((FigCircleTable) f).getTableName());
			if (f instanceof CircleFig) sb.append(((CircleFig) f).getName());
			sb.append(f.getBounds()).append('\n');
		}
		return sb.toString();
	}

	/** Presses the table's menu item: the press on the table chooses it for the editor context. */
	static void menu(JGraph g, Fig f, String item) {
		// The press at the centre selects the figure. getPopUpActions(null) gives its menu items,
		// and every item with that text is clicked.
		Point c = f.getCenter();
		click(pane(g), c.x, c.y, InputEvent.BUTTON1_DOWN_MASK);
		for (Object o : f.getPopUpActions(null)) {
			if (((JMenuItem) o).getText().equals(item)) ((JMenuItem) o).doClick();
		}
	}

	@Test
	void aBackOfficeUserDrawsRenamesDeletesAndSavesThePlan() throws Exception {
		final JFrame frame = new JFrame();
		GuiUtils.currentFrame = frame;
		final LocationPanel2[] p = new LocationPanel2[1];
		Swing.edt(() -> {
			// No plan has been saved yet, so the panel lays out the location's tables.
			p[0] = new LocationPanel2(RestLogic.getInstance(), null, new Vector());
			frame.add(p[0]);
			frame.setSize(1100, 800);
			frame.setVisible(true);
		});
		final JGraph g = salon(p[0]);
		// no plan saved yet: the tables of the location, as square tables
		assertEquals("[Bar, Masa 1, Masa 2, Masa 3]", names(g).toString());
		// Masa 2 has an open order
		final Table masa2 = (Table) RestLogic.getInstance().getTablesByLocationSortedByName(1).elementAt(2);
		// Opens and commits an order on Masa 2 with waiter id 2.
		Sql.commit(this, null, () -> RestLogic.getInstance().newOrderNoCommit(masa2.getId(), 2, false));

		// a waiter's click on the editor button asks for a back-office login: refused
		Swing.onDialog(login("dana", "9"));
		Swing.edt(() -> button(p[0], "Editare plan").doClick());
		assertFalse(g.getEditor().canSelectElements());
		Swing.onDialog(login("admin", "admin"));
		Swing.edt(() -> button(p[0], "Editare plan").doClick());
		assertTrue(g.getEditor().canSelectElements());

		Swing.edt(() -> {
			// Each tool click places one figure where the press lands; the line is drawn by a
			// press, a drag and a release from (20,600) to (500,600).
			tool(p[0], "Masa Cerc");
			click(pane(g), 600, 420, InputEvent.BUTTON1_DOWN_MASK);
			tool(p[0], "Masa Patrat");
			click(pane(g), 760, 420, InputEvent.BUTTON1_DOWN_MASK);
			tool(p[0], "Text");
			click(pane(g), 40, 420, InputEvent.BUTTON1_DOWN_MASK);
			tool(p[0], "Linie");
			Component c = pane(g);
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 600, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 500, 600, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, 500, 600, 1, false, MouseEvent.BUTTON1));
		});
		List figs = g.getEditor().getLayerManager().getContents();
		// The 4 tables of the location plus the 4 figures drawn give 8; the layer order is checked
		// by index, not by drawing order.
		assertEquals(8, figs.size());
		assertTrue(figs.get(4) instanceof CircleFig);
		assertTrue(figs.get(6) instanceof FigSquareTable);
		assertTrue(figs.get(7) instanceof LineFig);

		// the new square table is named, Masa 3 deleted; Masa 2, with its open order, stays
		final Fig added = (Fig) figs.get(5);
		// The rename dialog gets Masa 9 in its first text field.
		Swing.onDialog(d -> {
			all(d.getContentPane(), JTextField.class).elementAt(0).setText("Masa 9");
			Swing.click(d, "OK");
		});
		Swing.edt(() -> menu(g, added, "Modifica Masa"));
		Swing.edt(() -> menu(g, named(g, "Masa 3"), "Sterge Masa"));
		// Deleting Masa 3 asks for a confirmation, answered OK; no answer is queued for Masa 2,
		// and the names show that it stays.
		Swing.onDialog(d -> Swing.click(d, "OK"));
		Swing.edt(() -> menu(g, named(g, "Masa 2"), "Sterge Masa"));
		assertEquals("[Bar, Masa 1, Masa 2, Masa 9]", names(g).toString());

		Swing.edt(() -> {
			// Salveaza writes conf/plan/1.xml under user.dir, which is checked below; Gata leaves
			// editor mode.
			button(p[0], "Salveaza").doClick();
			button(p[0], "Gata").doClick();
		});
		assertFalse(g.getEditor().canSelectElements());
		assertTrue(new File(dir.toFile(), "conf/plan/1.xml").exists());

		// the plan opens again as it was saved
		final String saved = describe(g);
		final LocationPanel2[] again = new LocationPanel2[1];
		Swing.edt(() -> again[0] = new LocationPanel2(RestLogic.getInstance(), null, new Vector()));
		assertEquals(saved, describe(salon(again[0])));
		frame.dispose();
	}

	/**
	 * Fills the first text field and the first password field, then presses OK.
	 */
	static java.util.function.Consumer<javax.swing.JDialog> login(final String user, final String password) {
		return d -> {
			all(d.getContentPane(), JTextField.class).elementAt(0).setText(user);
			all(d.getContentPane(), JPasswordField.class).elementAt(0).setText(password);
			Swing.click(d, "OK");
		};
	}

	static Vector<String> names(JGraph g) {
		Vector<String> v = new Vector<String>();
		for (Iterator i = g.getEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
			Object f = i.next();
			if (f instanceof FigCircleTable) v.add(((FigCircleTable) f).getTableName());
		}
		return v;
	}
}
