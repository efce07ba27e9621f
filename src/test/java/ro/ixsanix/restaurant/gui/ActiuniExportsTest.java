/*
 * Runs the Actiuni exports end to end on the seeded database. WinMentor articles are imported
 * through the screen's button, and a NIR is imported directly. An order is then sold and collected
 * today, and the WinMentor, Platforma and Saga exports for today are run through their dialogs.
 * The files written are checked for the imported partner and stock and for the sold quantities and
 * prices.
 */
package ro.ixsanix.restaurant.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.restaurant.gui.Actiuni.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The exports of the Actiuni screen on embedded Derby with the restaurant seed (behind the expiry
 * check): articles taken from a WinMentor file, a supplier's NIR, then an order sold and collected
 * through the POS today; the WinMentor files, Platforma 9 and Saga for today hold those sales.
 */
class ActiuniExportsTest {
	@TempDir
	static Path dir;

	static ActiuniPanel panel;

	static Path export;

	/**
	 * Today's date in the program's format; it builds both the dialog inputs and the expected
	 * export file names.
	 */
	static String azi = Formatters.DATE_FORMAT.format(new Date());

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
		export = dir.resolve("export");
		// The export folder is set before the panel opens. The folder itself is not created here,
		// which the check after "No" relies on.
		VpConfig.getInstance().contaExportDir = export.toString();
		panel = panel();
	}

	static String read(String name) throws Exception {
		return Files.readString(export.resolve(name));
	}

	/** the product of the WinMentor code */
	static Product product(String cod) throws Exception {
		// The mapping lookup takes a pooled connection, which is released before the product is
		// read.
		int id = ContaLogic.getInstance().getContaExportMappingForCodExtern(cod).getIdProduct();
		ConnectionPool.getInstance().releaseConnection();
		return NomeclaturaLogic.getInstance().getProductById(id);
	}

	@Test
	void winMentorArticlesThenTheDaysSalesExported() throws Exception {
		// Espresso is a service in Cafele, the beer goods in Beri, and Malt a raw material sold by
		// the kg.
		Path articole = text(dir, "articole.txt", "1;A;Espresso;W100;buc;;;serviciu;Produse;;8;;Bar;Cafele",
				"2;A;Bere Timisoreana;W101;buc;5941111000001;;marfa;Marfuri;;9;;Bar;Beri", "3;A;Malt;W102;kg;;;marfa;Materii prime;;4;;Bar;Beri");
		// The answers are: confirm, choose the file, acknowledge the result.
		press(panel, "Import Winmentor Articole", yes, file(articole), ok);
		assertEquals("Espresso", product("W100").getName());
		// Malt is also listed under Beri but becomes a stock item, as getIdStock below shows, so
		// only the beer is a product there.
		assertEquals("[Bere Timisoreana]", NomeclaturaLogic.getInstance().getProductsForCategorie(NomeclaturaLogic.getInstance().getCategoryByName("Beri")).toString());
		int malt = ContaLogic.getInstance().getContaExportMappingForCodExtern("W102").getIdStock();
		ConnectionPool.getInstance().releaseConnection();
		// A NIR of 10 kg of Malt at 3.5 from Alfa SRL into the store Bar Salon.
		ContaLogic.getInstance().importNiruriFromXml(text(dir, "nir.xml", "<niruri><nir numar=\"N1\" data=\"" + azi + "\" furnizor=\"Alfa SRL\" cui=\"RO1001\" factura=\"AF 1\">",
				"<intrare cod=\"W102\" stoc=\"Malt\" um=\"kg\" cantitate=\"10\" pret=\"3.5\" magazie=\"Bar Salon\"/></nir></niruri>").toString());

		// today's order at Masa 1: two espressos and three beers, collected
		RestLogic logic = RestLogic.getInstance();
		Table masa = logic.getTableById(1);
		Order order = logic.newOrderNoCommit(masa.getId(), UsersLogic.getInstance().getUserByLogin("dana").getId(), false);
		ConnectionPool.getInstance().commit();
		long t = System.currentTimeMillis();
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(product("W100"), 0, 2, "", order.getId(), -1, 0, -1, -1, t),
				logic.buildSaleNoCommit(product("W101"), 0, 3, "", order.getId(), -1, 0, -1, -1, t)));
		// Released before productsSold, as in the product helper.
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, masa, null, false, null);
		logic.closeOrder(order);

		// Answering "No" at the confirmation shows only that dialog and writes nothing, not even
		// the folder.
		assertEquals(Arrays.asList("Confirmare"), press(panel, "Export WinMentor", no));
		assertFalse(Files.exists(export));
		String stop = azi + " 23:59";
		// The answers are: confirm, period start, period end, acknowledge success.
		assertEquals(Arrays.asList("Confirmare", "Input", "Input", "Succes"), press(panel, "Export WinMentor", yes, input(azi + " 00:00"), input(stop), ok));
		String perioada = azi + "__" + azi + ".txt";
		assertTrue(read("articole.txt").contains("Denumire=Malt"));
		assertTrue(read("partner.txt").contains("[ParteneriNoi_RO1001]\nDenumire=Alfa SRL"));
		String facturi = read("facturi_" + perioada);
		// The month written is one more than the value getNrOfMonthOfYear gives.
		assertTrue(facturi.contains("AnLucru=" + DateUtils.getYear(new Date()) + "\nLunaLucru=" + (DateUtils.getNrOfMonthOfYear(new Date()) + 1) + "\n"), facturi);
		assertTrue(facturi.contains("TotalFacturi=1\n") && facturi.contains("Item_1=" + malt + ";kg;10;3.5;Bar Salon;"), facturi);
		String monetar = read("monetar_" + perioada);
		// Beer 3 at 9 and espresso 2 at 8; the beer is listed first.
		assertTrue(monetar.contains("Item_1=W101;BUC;3;9;Beri;") && monetar.contains("Item_2=W100;BUC;2;8;Cafele;"), monetar);
		assertTrue(monetar.contains("TotalMonetare=1"), monetar);
		// the hand-over note of the bar: the product made there (the beer is sold from its stock)
		String note = read("notepredare_" + perioada);
		assertTrue(note.contains("Gestsursa=Bar Salon") && note.contains("Item_1=W100;BUC;2;8;Bar Salon") && !note.contains("W101"), note);
		assertTrue(note.contains("TotalNote=1"), note);
		// the beers left the bar's store: three at the stock's price
		String bon = read("bonconsum_" + perioada);
		// Three beers leave Bar Salon's stock.
		assertTrue(bon.contains("GestConsum=Bar Salon") && bon.contains("Item_1=W101;buc;3;0;Bar Salon;;9;"), bon);
		assertTrue(bon.contains("TotalBonuri=2"), bon);

		press(panel, "Export Platphorma", yes, input(azi + " 00:00"), input(stop), ok);
		String platforma = read("platforma_" + azi + "__" + azi + ".txt");
		String zi = Formatters.DOTTED_DATE_FORMAT_RO.format(new Date());
		// the products' codes follow the seed's highest code
		Object bere = ro.ixsanix.utils.db.Sql.commit("test", null, () -> ro.ixsanix.utils.db.Sql.value("select cod from products where name = 'Bere Timisoreana'"));
		Object espresso = ro.ixsanix.utils.db.Sql.commit("test", null, () -> ro.ixsanix.utils.db.Sql.value("select cod from products where name = 'Espresso'"));
		// Each line holds quantity, price and value: 3 × 9 = 27 and 2 × 8 = 16.
		assertTrue(platforma.contains("\n" + zi + ";" + bere + ";Bere Timisoreana;3;9;27\n") && platforma.contains("\n" + zi + ";" + espresso + ";Espresso;2;8;16\n"), platforma);

		// a date that is no date: refused, nothing written
		assertEquals(Arrays.asList("Confirmare", "Input", "Nu pot continua", "Eroare"), press(panel, "Export Saga", yes, input("ieri"), ok, ok));
		press(panel, "Export Saga", yes, input(azi + " 00:00"), input(stop), ok);
		// Only the header row is checked.
		assertTrue(read("saga_" + azi + "__" + azi + ".txt").startsWith("Data;Cod;Denumire;Cantitate;Pret;Valoare\n"));
	}
}
