/*
 * Builds the name form twice, once from a label provider that shows every optional row and once
 * from one that hides them all, and compares the label texts each form holds. The hiding form then
 * shows that values set on hidden rows are kept, and that initFields empties the name fields while
 * refilling citizenship and nationality from the provider.
 */
package ro.ixsanix.utils.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The person name form with a label provider that hides the optional rows.
 */
class NamePanelTest {

	/**
	 * Every show flag returns the one showAll argument, so a form is either fully shown or has all
	 * its optional rows hidden; the label texts and defaults are the same in both.
	 */
	static PersFizicaLabelProvider provider(final boolean showAll) {
		return new PersFizicaLabelProvider() {
			public String getCetatenieDefault() {
				return "romana";
			}

			public String getNationalitateDefault() {
				return "Romania";
			}

			public boolean showPrenume() {
				return showAll;
			}

			public boolean showWeb() {
				return showAll;
			}

			public boolean showLoculNasterii() {
				return showAll;
			}

			public boolean showCetatenie() {
				return showAll;
			}

			public boolean showNationalitate() {
				return showAll;
			}

			public String getTelFixName() {
				return "Telefon";
			}

			public String getFaxName() {
				return "Fax";
			}

			public String getTelefonMobilName() {
				return "Mobil";
			}

			public String getEmailName() {
				return "E-mail";
			}

			public String getPaginaWebName() {
				return "Web";
			}

			public String getCompanieName() {
				return "Firma";
			}
		};
	}

	/**
	 * Reads only the direct children of the panel, so a label nested inside a sub-panel would not
	 * be counted.
	 */
	static Vector labels(NamePanel p) {
		Vector v = new Vector();
		for (Component c : p.getComponents()) if (c instanceof JLabel) v.add(((JLabel) c).getText());
		return v;
	}

	@Test
	void fieldsLabelsAndDefaults() {
		NamePanel all = new NamePanel(provider(true));
		NamePanel few = new NamePanel(provider(false));
		assertTrue(labels(all).containsAll(labels(few)));
		assertTrue(labels(all).contains("Web"));
		assertFalse(labels(few).contains("Web"));
		assertFalse(labels(few).contains("Prenume (*)"));
		assertTrue(labels(few).contains("Firma"));

		// hidden rows still hold their values, and initFields resets to the provider's defaults
		few.setNume("Popescu");
		few.setPrenume("Ion");
		few.setCetatenie("germana");
		assertEquals("Ion", few.getPrenume());
		few.initFields();
		assertEquals("", few.getNume());
		assertEquals("", few.getPrenume());
		assertEquals("romana", few.getCetatenie());
		assertEquals("Romania", few.getNationalitate());
	}
}
