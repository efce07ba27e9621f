/*
 * Drives the Actiuni screen's import actions end to end against one embedded database, which is
 * opened once for the whole class. Each import is then checked through the logic singletons and
 * direct SQL. Every test writes its input files into the shared temporary folder and presses an
 * action on the shared panel, giving each dialog its answer in turn. It then reads back products,
 * recipes, stock movements, clients, invoices and cards. The connection, the panel and the
 * database are static and never reset, so rows written by one test remain for the others, and
 * assertions rely on labels, codes and counts the test itself creates. The helpers value, menu and
 * stoc are the read side; press, file, text, xls, dbf and the answers come from the Actiuni
 * statics.
 */
package ro.ixsanix.restaurant.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.restaurant.gui.Actiuni.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The initial imports of the Actiuni screen, on embedded Derby with the schema and the restaurant
 * seed (behind the expiry check), each from files of the test's making picked in the file dialog:
 * what each leaves in the database is what the order screen lists (products of a category), the
 * stocks, the clients and the accounting tables. A file with a bad row imports nothing.
 */
class ActiuniImportsTest {
	@TempDir
	static Path dir;

	/**
	 * Used only by value for the read-back queries.
	 */
	static Connection c;

	/**
	 * One panel serves all tests, so each press starts from whatever earlier presses left.
	 */
	static ActiuniPanel panel;

	@BeforeAll
	static void open() throws Exception {
		// Opened first so the panel is built over the seeded schema.
		c = TestDatabase.open(dir);
		panel = panel();
	}

	/**
	 * Returns the first column of the first row as text, or null when the query yields no row; an
	 * aggregate such as sum over no rows also comes back null.
	 */
	static String value(String sql, Object... params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		// JDBC parameters are numbered from 1, hence i + 1.
		for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
		ResultSet rs = ps.executeQuery();
		String v = rs.next() ? rs.getString(1) : null;
		// Closing the statement also closes its result set, so nothing stays open between calls.
		ps.close();
		return v;
	}

	/** the names of the products the order screen shows for the category */
	static String menu(String categorie) {
		// Looks the category up by name and lists its products through the same logic call; the
		// collection's toString gives the compared form, for example [Limonada].
		return NomeclaturaLogic.getInstance().getProductsForCategorie(NomeclaturaLogic.getInstance().getCategoryByName(categorie)).toString();
	}

	/** the stock's quantity in the store */
	static String stoc(String stoc, String magazie) throws Exception {
		// Sums every movement of the stock in that store, entries and transfers out alike, so the
		// result is the current quantity; with no movement it is null.
		return value("select sum(cantitate) from stocuri_miscari inner join stocks on stocks.id = id_stoc"
				+ " inner join magazii on magazii.id = id_magazie where stocks.label = ? and magazii.label = ?", stoc, magazie);
	}

	@Test
	void productsOrdersBarCodesAndPrices() throws Exception {
		// The first product has a bar code and the second has none, so the attribute is optional.
		Path xml = text(dir, "produse.xml", "<produse>",
				"<produs cod=\"10\" nume=\"Limonada\" pret=\"9.5\" categorie=\"Racoritoare\" sectie=\"Bar\" cod_bare=\"5940000000103\"/>",
				"<produs cod=\"5\" nume=\"Bere Ciuc\" pret=\"9\" categorie=\"Bauturi\" sectie=\"Bar\"/>", "</produse>");
		// Only one dialog appears for this action: the file chooser.
		assertEquals(Arrays.asList("Selectati fisierul de produse"), press(panel, "Import produse", file(xml)));
		assertEquals("[Limonada]", menu("Racoritoare"));
		// Bauturi already holds a seed product, so the imported beer is listed beside it, here in
		// name order.
		assertEquals("[Apa plata, Bere Ciuc]", menu("Bauturi"));
		// The integer price 9 is stored as a decimal and read back as 9.0.
		assertEquals("9.0", value("select price from products where cod = 5"));

		// the prompt gives the columns; declined, no file is asked for
		assertEquals(Arrays.asList("Continuam"), press(panel, "Import produse excel", no));
		// The second row's empty bar code does not stop its import, as the Deserturi menu below
		// shows.
		Path xls = xls(dir, "produse.xls", new String[] { "Sectie", "Categorie", "Cod", "Cod bare", "Nume", "Pret" },
				new String[] { "Bucatarie", "Deserturi", "11", "5940000000110", "Papanasi", "15" },
				new String[] { "Bucatarie", "Deserturi", "12", "", "Clatite", "12.5" });
		// The answers go to the dialogs in order: confirm the prompt, pick the file, close the
		// result message, whose text is the last entry.
		assertEquals("Succes", press(panel, "Import produse excel", yes, file(xls), ok).lastElement());
		assertEquals("[Clatite, Papanasi]", menu("Deserturi"));
		// The Sectie column decides the section the new category belongs to.
		assertEquals("Bucatarie", value("select sectii.name from categories inner join sectii on sectii.id = id_sectie where categories.name = 'Deserturi'"));

		// Each line is code|new bar code; product 12's empty bar code from the sheet gets a value.
		assertEquals("Succes", press(panel, "Modifica cod bare", yes, file(text(dir, "coduri.txt", "11|5949999999111", "12|5949999999128")), ok).lastElement());
		assertEquals("5949999999128", value("select cod_bare from products where cod = 12"));
		// a code that no product has: nothing changed
		Path preturiGresite = text(dir, "preturi-gresite.txt", "11|16", "99|3");
		assertEquals("Eroare", press(panel, "Modifica preturi", yes, file(preturiGresite), ok).lastElement());
		assertEquals("15.0", value("select price from products where cod = 11"));
		// The same change without the bad line succeeds, so 11 now costs 16, the price the notes
		// below sell it at.
		assertEquals("Succes", press(panel, "Modifica preturi", yes, file(text(dir, "preturi.txt", "11|16", "12|13.5")), ok).lastElement());
		assertEquals("13.5", value("select price from products where cod = 12"));

		// Two closed orders with three sale lines: 2 x 12.5 and 1 x 16 on one table, 3 x 6 on the
		// other.
		Path note = text(dir, "note.xml", "<note>",
				"<nota masa=\"Masa 1\" ospatar=\"dana\" inchisa=\"2014-05-02 13:10\"><vanzare cod=\"1\" cantitate=\"2\" pret=\"12.5\"/>",
				"<vanzare cod=\"11\" cantitate=\"1\" pret=\"16\"/></nota>",
				"<nota masa=\"Masa 2\" ospatar=\"vasile\" inchisa=\"2014-05-02 14:00\"><vanzare cod=\"4\" cantitate=\"3\" pret=\"6\"/></nota>",
				"</note>");
		press(panel, "Import note", file(note));
		Hashtable criteria = new Hashtable();
		// The report window spans the notes' day, from midnight to 23:59.
		criteria.put(Constants.START_KEY, Timestamp.valueOf("2014-05-02 00:00:00"));
		criteria.put(Constants.STOP_KEY, Timestamp.valueOf("2014-05-02 23:59:00"));
		// Three rows: two lines from the first note and one from the second, each a different
		// product.
		assertEquals(3, RestLogic.getInstance().getSalesReport(criteria, 1).size());
		// Payments match the sold value, 25 + 16 + 18 = 59; the bound on closed keeps out orders
		// closed later in this shared database.
		assertEquals("59.0", value("select sum(suma) from plati inner join orders on orders.id = id_order where closed < '2014-05-03 00:00:00'"));
	}

	@Test
	void recipesFromCsvExcelMasterErpAndNessus() throws Exception {
		// CSV recipe lines are product code|ingredient|quantity; both lines go to product 1.
		assertEquals("Succes", press(panel, "Import retetar CSV", file(text(dir, "retete.csv", "1|Burta|0.2", "1|Smantana|0.05")), ok).lastElement());
		assertEquals("2", value("select count(*) from retete inner join products on products.id = id_product where cod = 1"));
		// Each row carries both the product and one ingredient, so the two rows make one menu
		// product with two recipe lines.
		Path xls = xls(dir, "retete.xls", new String[] { "Sectie", "Categorie", "Cod", "Nume", "Pret", "Ingredient", "UM", "Cantitate" },
				new String[] { "Bucatarie", "Paste", "20", "Paste carbonara", "28", "Paste", "kg", "0.15" },
				new String[] { "Bucatarie", "Paste", "20", "Paste carbonara", "28", "Bacon", "kg", "0.05" });
		press(panel, "Import produse si retetar XLS", file(xls), ok);
		assertEquals("[Paste carbonara]", menu("Paste"));
		// The ingredient's name becomes the label of the stock the recipe line points at.
		assertEquals("0.05", value("select cantitate from retete inner join stocks on stocks.id = id_stoc where label = 'Bacon'"));

		press(panel, "Import produse finite MasterERP", file(xls(dir, "finite.xls", new String[] { "Cod", "Denumire", "Categorie", "Sectie", "Pret" },
				new String[] { "30", "Pizza", "Pizza", "Bucatarie", "30" }, new String[] { "31", "Calzone", "Pizza", "Bucatarie", "32" })), ok);
		// Two products in the new Pizza category, listed in name order.
		assertEquals("[Calzone, Pizza]", menu("Pizza"));
		press(panel, "Import retetar MasterERP", file(xls(dir, "master.xls", new String[] { "Cod produs", "Materie prima", "UM", "Cantitate" },
				new String[] { "30", "Faina", "kg", "0.3" }, new String[] { "31", "Faina", "kg", "0.35" }, new String[] { "31", "Mozzarella", "kg", "0.1" })), ok);
		// Faina appears in both recipes, 0.3 + 0.35 = 0.65, so one stock serves two products.
		assertEquals("0.65", value("select sum(cantitate) from retete inner join stocks on stocks.id = id_stoc where label = 'Faina'"));
		// The UM column sets the unit the new stock is measured in.
		assertEquals("kg", value("select units.nume from stocks inner join units on units.id = id_unit where label = 'Mozzarella'"));

		// Nessus: a recipe of a product in neither file, so not even the menu is taken
		Path meniu = text(dir, "meniu.csv", "40,Tiramisu,Dulciuri,Bucatarie,18", "41,Cafea,Cafea,Bar,7");
		press(panel, "Import Nessus", yes, file(meniu), file(text(dir, "gresit.csv", "40,Mascarpone,kg,0.1", "99,Zahar,kg,0.01")), ok);
		// A missing category comes back as null, which proves nothing from the menu file was kept.
		assertNull(NomeclaturaLogic.getInstance().getCategoryByName("Dulciuri"));
		// Answers: confirm, menu file, recipe file, result message; this time every recipe code is
		// in the menu, so the import goes through.
		press(panel, "Import Nessus", yes, file(meniu), file(text(dir, "retetar.csv", "40,Mascarpone,kg,0.1", "41,Cafea boabe,kg,0.008")), ok);
		assertEquals("[Tiramisu]", menu("Dulciuri"));
		// The coffee's 0.008 kg of beans is tied to it by product code 41 from the recipe file.
		assertEquals("0.008", value("select cantitate from retete inner join products on products.id = id_product where cod = 41"));
	}

	@Test
	void accountingImportsNirCielMagisterAndAsscon() throws Exception {
		// The cod attribute is on one intrare only, so it is optional.
		Path nir = text(dir, "niruri.xml", "<niruri>",
				"<nir numar=\"N1\" data=\"2014-05-02\" furnizor=\"Alfa Distributie SRL\" cui=\"RO1001\" factura=\"AD 101\">",
				"<intrare cod=\"W-FAINA\" stoc=\"Faina alba\" um=\"kg\" cantitate=\"50\" pret=\"2.5\" magazie=\"Magazie bucatarie\"/>",
				"<intrare stoc=\"Zahar\" um=\"kg\" cantitate=\"20\" pret=\"3.1\" magazie=\"Magazie bucatarie\"/></nir>",
				"<nir numar=\"N2\" data=\"2014-05-03\" furnizor=\"Beta Bauturi SRL\" cui=\"RO1002\" factura=\"BB 7\">",
				"<intrare stoc=\"Apa 0.5\" um=\"buc\" cantitate=\"24\" pret=\"1.2\" magazie=\"Magazie bar\"/></nir>", "</niruri>");
		// Confirm, pick the file, close the result.
		press(panel, "Import niruri xml", yes, file(nir), ok);
		ContaLogic conta = ContaLogic.getInstance();
		// The NIR is reached through its supplier invoice, AD 101.
		int idFactura = Integer.parseInt(value("select id from facturi where serie_factura = 'AD 101'"));
		Vector<NirEntryFull> items = conta.getDataForNir(conta.getNirByFacturaId(idFactura).getId());
		assertEquals(2, items.size());
		// Lines keep file order; the first has unit kg, 50 at 2.5 each, into Magazie bucatarie.
		assertEquals("kg 50.0 2.5 Magazie bucatarie", items.get(0).getUm() + " " + items.get(0).getCant() + " " + items.get(0).getPpuc() + " " + items.get(0).getMagazie());
		// Both suppliers were created from the nir attributes.
		assertEquals("[Alfa Distributie SRL, Beta Bauturi SRL]", conta.getFurnizori(-1).toString());
		// The NIR line becomes a stock movement of 50 into that store.
		assertEquals("50.0", stoc("Faina alba", "Magazie bucatarie"));

		// Lines are name|CUI|city|address|phone|email; the second line has only name and CUI and
		// names a supplier the NIR import already made.
		press(panel, "Import persoane juridice Ciel", yes, file(text(dir, "firme.txt", "Gama Carne SRL|RO2001|Brasov|Str. Lunga 1|0268000000|office@gama.ro",
				"Alfa Distributie SRL|RO1001")), ok);
		// Three, not four: the repeated CUI added no second company.
		assertEquals("3", value("select count(*) from pers_juridice where cui in ('RO1001', 'RO1002', 'RO2001')"));
		// Article lines are code|name|unit|price|category.
		press(panel, "Import produse finite Ciel", yes, file(text(dir, "articole.txt", "C100|Coca Cola 0.5|buc|7|Racoritoare Ciel",
				"C101|Fanta 0.5|buc|7.5|Racoritoare Ciel")), ok);
		assertEquals("[Coca Cola 0.5, Fanta 0.5]", menu("Racoritoare Ciel"));
		assertEquals("7.5", value("select price from products where name = 'Fanta 0.5'"));

		// The bill list is number|date|supplier CUI|name; the second supplier is new and gets
		// created.
		Path borderou = text(dir, "borderou.txt", "F-501|05.05.2014|RO2001|Gama Carne SRL", "F-502|06.05.2014|RO3001|Delta SRL");
		// Transaction lines refer to a bill by its number, then give
		// code|name|unit|quantity|price|store.
		Path tranzactii = text(dir, "tranzactii.txt", "F-501|C200|Carne porc|kg|10|22|Magazie bucatarie", "F-502|C100|Coca Cola 0.5|buc|48|3.5|Magazie bar");
		// The bill list is picked before the transaction file.
		press(panel, "Import intrare marfa Ciel", yes, file(borderou), file(tranzactii), ok);
		// 48 units of article C100 entered Magazie bar.
		assertEquals("48.0", stoc("Coca Cola 0.5", "Magazie bar"));
		assertEquals("Delta SRL", ClientLogic.getInstance().getClientById(Integer.parseInt(value("select id_furnizor from facturi where serie_factura = 'F-502'"))).toString());
		// The NIR takes the number of its supplier invoice.
		assertEquals("F-501", value("select numar_nir from niruri inner join facturi on facturi.id = id_factura where serie_factura = 'F-501'"));

		// Sales invoices follow the same pattern: the header file first, then lines
		// number|code|quantity|price.
		press(panel, "Import facturi vanzare Ciel", yes, file(text(dir, "emise.txt", "FV-1|07.05.2014|RO2001|Gama Carne SRL", "FV-2|08.05.2014|RO4001|Epsilon SRL")),
				file(text(dir, "emise-tranzactii.txt", "FV-1|C100|10|7", "FV-2|C101|5|7.5")), ok);
		// 10 x 7 + 5 x 7.5 = 107.5 over all issued invoice lines.
		assertEquals("107.5", value("select sum(cantitate * pret) from facturi_emise_items"));
		assertEquals("Epsilon SRL", ClientLogic.getInstance().getClientById(Integer.parseInt(value("select id_client from facturi_emise where numar = 'FV-2'"))).toString());

		// Each row moves a quantity of an article from one store to another; Depozit is a store
		// not used before.
		press(panel, "Import transferuri Ciel", yes, file(xls(dir, "transferuri.xls", new String[] { "Data", "Sursa", "Destinatie", "Cod", "Cantitate" },
				new String[] { "09.05.2014", "Magazie bar", "Magazie bucatarie", "C100", "6" },
				new String[] { "09.05.2014", "Magazie bar", "Depozit", "C100", "2" })), ok);
		// 48 - 6 - 2 = 40 left in Magazie bar.
		assertEquals("40.0", stoc("Coca Cola 0.5", "Magazie bar"));
		// Depozit now exists and holds the 2 moved there.
		assertEquals("2.0", stoc("Coca Cola 0.5", "Depozit"));

		Path magister = xls(dir, "magister.xls", new String[] { "magazia", "furnizorul", "numeprodus", "unitate masura", "codbare", "cantitate", "pretachizitie", "pretvanzare" },
				new String[] { "Magazie bar", "Omega Vinuri SRL", "Vin rosu", "sticla", "5940000000999", "12", "25", "60" },
				new String[] { "Magazie bar", "Omega Vinuri SRL", "Vin alb", "sticla", "", "6", "22", "55" },
				new String[] { "Magazie bucatarie", "Gama Carne SRL", "Carne vita", "kg", "", "8", "40", "0" });
		press(panel, "Import Stoc Magister pe Furnizori", yes, file(magister));
		// The products are grouped under a category named after their store.
		assertEquals("[Vin alb, Vin rosu]", menu("Magazie bar"));
		// The sale price, not the purchase price, becomes the product's price: 60 for the first
		// wine.
		assertEquals("60.0", value("select price from products where cod_bare = '5940000000999'"));
		// One invoice per supplier: the two bar rows share a supplier, so there are 2 invoices
		// with the MAGISTER- prefix.
		assertEquals("2", value("select count(*) from facturi where serie_factura like 'MAGISTER-%'"));
		// A zero sale price still brings the stock in.
		assertEquals("8.0", stoc("Carne vita", "Magazie bucatarie"));

		// ASSCON: four .dbf files in turn; the banks name a company that is not there, so that step fails and nothing of it stays
		Path nomstoc = dbf(dir, "nomstoc.dbf", new String[] { "COD", "DENUMIRE", "UM" }, new String[] { "A1", "Ulei", "l" }, new String[] { "A2", "Otet", "l" });
		// The stock rows refer to the nomenclature by COD, so nomstoc is imported first.
		Path stocuri = dbf(dir, "stocuri.dbf", new String[] { "COD", "GESTIUNE", "CANTITATE", "PRET" },
				new String[] { "A1", "Magazie bucatarie", "10", "8.5" }, new String[] { "A2", "Magazie bucatarie", "5", "4" });
		Path firme = dbf(dir, "firme.dbf", new String[] { "DENUMIRE", "CODFISCAL", "LOCALITATE", "ADRESA", "TELEFON" },
				new String[] { "Zeta SRL", "RO5001", "Cluj", "Str. Mare 2", "0264000000" }, new String[] { "Eta SRL", "RO5002", "Iasi", "", "" });
		// The same fields serve both the failing bank file and the good one.
		String[] banciFields = { "CODFISCAL", "BANCA", "CONT" };
		// RO9999 is the CUI of no company.
		Path banciGresite = dbf(dir, "banci-gresite.dbf", banciFields, new String[] { "RO5001", "BCR", "RO49RNCB0000000000000001" },
				new String[] { "RO9999", "BRD", "RO49BRDE0000000000000002" });
		// Each step shows its file dialog, titled by the expected file name whatever file is
		// picked, then its result; only the last step fails.
		assertEquals(Arrays.asList("nomstoc.dbf", "Succes", "stocuri.dbf", "Succes", "firme.dbf", "Succes", "banci.dbf", "Eroare"),
				press(panel, "Import ASSCON", file(nomstoc), ok, file(stocuri), ok, file(firme), ok, file(banciGresite), ok));
		assertEquals("10.0", stoc("Ulei", "Magazie bucatarie"));
		assertEquals("Cluj", ClientLogic.getInstance().getPersJuridicaById(Integer.parseInt(value("select id_client from pers_juridice where cui = 'RO5001'"))).getCity());
		// The failed step keeps none of its rows, not even the one for the existing RO5001.
		assertEquals("0", value("select count(*) from conturi_bancare"));
		// only the banks again: the other file choices cancelled
		Path banci = dbf(dir, "banci.dbf", banciFields, new String[] { "RO5001", "BCR", "RO49RNCB0000000000000001" },
				new String[] { "RO5002", "ING", "RO49INGB0000000000000003" });
		// A cancelled file dialog skips its step, so only the banks run this time.
		press(panel, "Import ASSCON", cancel, cancel, cancel, file(banci), ok);
		// RO5002's account proves this run of the banks step was kept.
		assertEquals("ING", value("select banca from conturi_bancare inner join pers_juridice on pers_juridice.id_client = conturi_bancare.id_client where cui = 'RO5002'"));
		// Still 10, not 20: the skipped stock step added no second movement.
		assertEquals("10.0", stoc("Ulei", "Magazie bucatarie"));
	}

	@Test
	void loyaltyCardsForTheClients() throws Exception {
		// Two companies added here make sure some clients have no card yet.
		ClientLogic.getInstance().addPersJuridica("Card Unu SRL", "RO7001", null, null, null, null, null);
		ClientLogic.getInstance().addPersJuridica("Card Doi SRL", "RO7002", null, null, null, null, null);
		// Clients without a card, counted before generation; each should then get exactly one.
		int fara = Integer.parseInt(value("select count(*) from clienti where id not in (select id_client from carduri_fidelitate)"));
		// Declining the confirmation writes nothing.
		assertEquals(Arrays.asList("Confirmare"), press(panel, "Generare carduri fidelitate", no));
		// Zero overall, so the database held no card before this generation.
		assertEquals("0", value("select count(*) from carduri_fidelitate"));
		// Confirm, then close the result.
		assertEquals(Arrays.asList("Confirmare", "Succes"), press(panel, "Generare carduri fidelitate", yes, ok));
		// Each new card code is 8 characters long and distinct, one per client that had none.
		assertEquals("" + fara, value("select count(distinct cod) from carduri_fidelitate where length(cod) = 8"));
		String cod = value("select cod from carduri_fidelitate inner join pers_juridice on pers_juridice.id_client = carduri_fidelitate.id_client where cui = 'RO7002'");
		// Looking the card up gives its client and the promotion tied to it.
		ClientPromotieView cp = (ClientPromotieView) PromotionLogic.getInstance().getPromotiiClientForCard(cod).get(0);
		assertEquals("Card Doi SRL", ClientLogic.getInstance().getClientById(cp.getIdClient()).toString());
		// New cards come with the Client fidel promotion.
		assertEquals("Client fidel", PromotionLogic.getInstance().getPromotionById(cp.getIdPromotie()).toString());
		// every client has a card now: nothing asked
		assertTrue(press(panel, "Generare carduri fidelitate").isEmpty());
	}
}
