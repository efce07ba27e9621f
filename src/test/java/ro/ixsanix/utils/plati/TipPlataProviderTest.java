/*
 * Works on one database shared by all its tests, seeded with at least Numerar, the default, and
 * Card; each test deletes the payment types it adds, so the others see only those. The first test
 * goes through the provider's add, lookup, update and delete. The second builds the payment button
 * panel with a listener for clicks and fills its total labels. The third builds the panel without
 * a listener, so each button asks for the amount, and for the comment when the type requires one,
 * through input dialogs answered by Swing.onDialog.
 */
package ro.ixsanix.utils.plati;

import static ro.ixsanix.utils.gui.Components.button;
import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * Payment types on the tip_plata table of an embedded Derby database opened here (behind the
 * expiry check of DatabaseManager), and the payment button panel.
 */
class TipPlataProviderTest {
	@TempDir
	static Path dir;
	static TipPlataProvider provider;

	@BeforeAll
	static void openDatabase() throws Exception {
		TestDatabase.open(dir);
		provider = TipPlataProvider.getInstance();
	}

	static TipPlata byLabel(String label) {
		return provider.getTipPlataByNameCommit(label);
	}

	@Test
	void addChangeDefaultDelete() {
		// The second argument is the ecr mapping, which getTipPlataByCodCasa also finds the type
		// by.
		provider.addTipPlata("Tichete", "2", false, -1, -1, true, false, true);
		TipPlata t = byLabel("Tichete");
		assertEquals("2", t.getEcrMapping());
		assertTrue(t.isRequestComment());
		assertTrue(t.isDocumentDePlata());
		assertEquals(t.getId(), provider.getTipPlataByCodCasa("2").getId());
		assertEquals("Tichete", provider.getTipPlataById(t.getId()).getLabel());

		// change it and make it the default: the seeded default loses the flag
		assertEquals("Numerar", provider.getDefaultTipPlataCommit().getLabel());
		// The update also sets the default flag: afterwards the changed type is the default and
		// exactly one type in the table carries the flag, so Numerar has lost it.
		provider.updateTipPlata(new TipPlata(t.getId(), "Bonuri", "3", true, -1, 5, false, true, true));
		TipPlata changed = provider.getTipPlataById(t.getId());
		assertEquals("Bonuri", changed.getLabel());
		assertEquals("3", changed.getEcrMapping());
		assertEquals(5, changed.getIdPromo());
		assertTrue(changed.isRequestPassword());
		assertEquals(t.getId(), provider.getDefaultTipPlataCommit().getId());
		int defaults = 0;
		for (Object o : provider.getTipPlata()) if (((TipPlata) o).isDefault()) defaults++;
		assertEquals(1, defaults);

		provider.deleteTipPlata(t.getId());
		assertNull(provider.getTipPlataById(t.getId()));
		// Deleting the type that held the flag leaves no default at all.
		assertNull(provider.getDefaultTipPlataCommit());
		provider.updateTipPlata(byLabel("Numerar"));
	}

	/** the sale being paid: its client, the amount proposed for a payment and the total; "Ascuns" gets no button */
	static class Operations implements PlatiOperationsInterface {
		/**
		 * Every payment the third test makes through the panel ends up in paid.
		 */
		Vector paid = new Vector();
		int client;
		float suma, total;

		Operations(int client, float suma, float total) {
			this.client = client;
			this.suma = suma;
			this.total = total;
		}

		public boolean canRunOperations() {
			return true;
		}

		public int getClientIndex() {
			return client;
		}

		/**
		 * The same amount is proposed for every type and client; the default buttons show it,
		 * formatted to two decimals, as the text of the amount dialog.
		 */
		public float getSumaForPlata(int idTipPlata, int clientIndex) {
			return suma;
		}

		public void addPlata(Plata plata) {
			paid.add(plata);
		}

		public boolean filterTipPlata(TipPlata tipPlata) {
			return !tipPlata.getLabel().equals("Ascuns");
		}

		public float getTotal() {
			return total;
		}
	}

	@Test
	void paymentPanelButtonsAndLabels() {
		final Vector pushed = new Vector();
		Operations poi = new Operations(0, 0, 60);
		provider.addTipPlata("Ascuns", "9", false, -1, -1, false, false, false);
		JPanel panel = provider.buildPlatiPanel(new JPanel(), poi, new TipPlataButtonPushed() {
			public void startEditSuma(TipPlata tipPlata) {
				pushed.add(tipPlata.getLabel());
			}
		});
		assertNotNull(button(panel, "Numerar"));
		assertNotNull(button(panel, "Card"));
		assertNull(button(panel, "Ascuns"), "filtered types get no button");

		button(panel, "Card").doClick();
		// Index 0 presses the first button, Numerar, through the same listener as a click; 99 has
		// no button and adds nothing.
		provider.pushButton(0);
		provider.pushButton(99);
		assertEquals("[Card, Numerar]", pushed.toString());

		// 30 + 20 cash and 5 card against a total of 60: the labels show 50 and 5, the rest -5
		int cash = byLabel("Numerar").getId(), card = byLabel("Card").getId();
		Vector plati = new Vector();
		plati.add(new Plata(cash, 30, "0", "Numerar", "", 0));
		plati.add(new Plata(cash, 20, "0", "Numerar", "", 0));
		plati.add(new Plata(card, 5, "1", "Card", "", 0));
		// Sums per type: cash 30 + 20 = 50 and card 5; the rest label shows 55 - 60 = -5, the
		// amount paid minus the total from getTotal.
		provider.updatePlatiLabels(plati, poi);
		Vector texts = new Vector();
		for (Component c : panel.getComponents()) if (c instanceof JLabel) texts.add(((JLabel) c).getText());
		assertEquals("[din care: , " + Utils.getString2Decimals(50) + ", " + Utils.getString2Decimals(5) + ", Rest, " + Utils.getString2Decimals(-5) + "]", texts.toString());

		// Empties only the amount labels; the din care and Rest captions stay.
		provider.cleanPlatiLabel1();
		texts.clear();
		for (Component c : panel.getComponents()) if (c instanceof JLabel) texts.add(((JLabel) c).getText());
		assertEquals("[din care: , , , Rest, ]", texts.toString());
		provider.deleteTipPlata(byLabel("Ascuns").getId());
	}

	/** the texts the input dialogs proposed, in turn */
	final Vector<String> proposed = new Vector<String>();

	/** answers the next input dialog once it has finished showing: types the answer, presses OK */
	Consumer<JDialog> type(final String typed) {
		return d -> {
			javax.swing.JTextField f = all(d, javax.swing.JTextField.class).get(0);
			proposed.add(f.getText());
			f.setText(typed);
			button(d, "OK").doClick();
		};
	}

	@Test
	void defaultButtonAsksTheAmountAndTheComment() throws Exception {
		Operations poi = new Operations(1, 12.5f, 12.5f);
		Vector paid = poi.paid;
		provider.addTipPlata("Voucher", "4", false, -1, -1, true, false, false);
		JPanel panel = provider.buildPlatiPanel(new JPanel(), poi);
		// Four answers for four dialogs, in order: -3 and abc for two Numerar clicks, then 10 and
		// seria 123 for Voucher's amount and comment.
		Swing.onDialog(type("-3"), type("abc"), type("10"), type("seria 123"));
		button(panel, "Numerar").doClick();
		assertEquals(0f, ((Plata) paid.get(0)).getSuma(), "a negative amount is stored as 0");
		assertEquals(Utils.getString2Decimals(12.5f), proposed.get(0));

		button(panel, "Numerar").doClick();
		// The second click got abc, which is not a number, so no payment is added and the count
		// stays at 1.
		assertEquals(1, paid.size(), "no payment for a non-numeric amount");

		button(panel, "Voucher").doClick();
		// Voucher's type asks for a comment, so after its amount a second dialog opens, proposing
		// an empty text, and gets seria 123.
		assertEquals("", proposed.get(3), "the comment is asked after the amount");
		assertEquals(2, paid.size());
		assertEquals(10f, ((Plata) paid.get(1)).getSuma());
		assertEquals(byLabel("Voucher").getId(), ((Plata) paid.get(1)).getIdTipPlata());
		provider.deleteTipPlata(byLabel("Voucher").getId());
	}
}
