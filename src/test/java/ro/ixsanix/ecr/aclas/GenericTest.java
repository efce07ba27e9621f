/*
 * Each test makes a fresh pty whose simulated device fails a named command a given number of
 * times, builds the Aclas driver on it and prints receipts. The device log is then compared line
 * by line: each line holds the driver's sequence number, the command and its arguments, with an
 * arrow and reply code when the device answered with an error.
 */
package ro.ixsanix.ecr.aclas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

/** The Aclas driver's fiscal receipts against the device stand-in on a pty. */
public class GenericTest {
	/**
	 * The card payment type; its code "2" shows up in the log as "PY 2|".
	 */
	private static final TipPlata CARD = new TipPlata(2, "Card", "2", true, -1, -1, false, false, false);

	/**
	 * The soup's name is logged as "Ciorba", so the driver drops the diacritic before sending.
	 */
	private static Vector sales() {
		return new Vector(Arrays.asList(new EcrSale("Ciorbă", 2, 10, 8, "1", 1), new EcrSale("Paine", 1, 2, 2, "1", 1)));
	}

	private static Vector cash(float suma) {
		// A single cash payment with code "1", logged as "PY 1|".
		return new Vector(Arrays.asList(new Plata(1, suma, "1", "Numerar", null, 0)));
	}

	@Test
	public void lineDiscountsAndShortPaymentToppedUpAfterFailedLogin() throws Exception {
		// The login fails once, so a VA and a second LI follow before the sales. Cash covers 10 of
		// the total of 18, and the card pays the remaining 18 − 10 = 8.
		AclasPty pty = new AclasPty("LI", 1);
		pty.buildEcr().printBonFiscal(sales(), 18, cash(10), CARD, new Vector(), null, 7);
		assertEquals(Arrays.asList("1 LI  -> E101", "2 VA ", "3 LI ", "4 SP 10.00|2.000|Ciorba||1",
				"5 DC P|-|20.00|Discount", "6 SP 2.00|1.000|Paine||1", "7 PY 1|10.00", "8 PY 2|8.00", "9 OD "),
				pty.lines(9));
	}

	@Test
	public void globalDiscountAndReceiptStartedAgainAfterAnErrorReply() throws Exception {
		// A failed TD restarts the whole receipt from LI, with the sequence numbers starting again
		// at 1. The global discount line comes after the TD that succeeds.
		AclasPty pty = new AclasPty("TD", 1);
		pty.buildEcr("discountLaProdus", "false", "discountGlobal", "true").printBonFiscal(sales(), 18, cash(18), CARD,
				new Vector(), null, 7);
		assertEquals(Arrays.asList("1 LI ", "2 SP 10.00|2.000|Ciorba||1", "3 SP 2.00|1.000|Paine||1", "4 TD  -> E101",
				"1 LI ", "2 SP 10.00|2.000|Ciorba||1", "3 SP 2.00|1.000|Paine||1", "4 TD ", "5 DC G|-|18.18|Discount",
				"6 PY 1|18.00", "7 OD "), pty.lines(11));
	}

	@Test
	public void receiptDroppedAfterTheRetriesAndTheNextOneRetriedThenPrinted() throws Exception {
		// PY fails seven times. The first receipt is tried six times, three lines each, and then
		// dropped. The seventh failure hits the second receipt once, which is sent again and
		// closed. The X report then logs LI and XR, for 18 + 5 + 4 = 27 lines.
		AclasPty pty = new AclasPty("PY", 7);
		Generic ecr = pty.buildEcr();
		ecr.printBonFiscal(new Vector(Arrays.asList(new EcrSale("Apa", 1, 5, 5, "1", 1))), 5, new Vector(), CARD,
				new Vector(), null, 8);
		ecr.printBonFiscal(new Vector(Arrays.asList(new EcrSale("Suc", 1, 7, 7, "1", 1))), 7, new Vector(), CARD,
				new Vector(), null, 8);
		ecr.printX();
		List<String> lines = pty.lines(20);
		for (int attempt = 0; attempt < 6; attempt++) {
			assertEquals(Arrays.asList("1 LI ", "2 SP 5.00|1.000|Apa||1", "3 PY 2|5.00 -> E101"),
					lines.subList(3 * attempt, 3 * attempt + 3));
		}
		// the next receipt fails once, and is sent again (not dropped) before the X report
		assertEquals(Arrays.asList("1 LI ", "2 SP 7.00|1.000|Suc||1", "3 PY 2|7.00 -> E101", "1 LI ", "2 SP 7.00|1.000|Suc||1"),
				pty.lines(23).subList(18, 23));
		assertEquals(Arrays.asList("3 PY 2|7.00", "4 OD ", "1 LI ", "2 XR "), pty.lines(27).subList(23, 27));
	}
}
