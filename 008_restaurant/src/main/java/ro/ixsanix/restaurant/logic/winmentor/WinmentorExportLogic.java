/*
 * Exports a date range of accounting data to WinMentor import text files, and imports WinMentor
 * article lists back into the stock and product tables. exportDateWinMentor asks the user for
 * start and stop dates and makes sure the export directory exists. It then writes articles,
 * partners, invoices, bon consum, monetar and note predare files in that order, and each private
 * method builds and writes its own file. The invoice, article and partner files are built as plain
 * strings. The other three use an ini4j Wini file, draw document numbers from the ExportRegistry
 * counters, and then commit or roll back the shared ConnectionPool connection. importArticole
 * reads a semicolon-separated file and creates or updates stocks, products and ContaExportMapping
 * entries in one transaction.
 */
package ro.ixsanix.restaurant.logic.winmentor;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.ini4j.Wini;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class WinmentorExportLogic {

	private static WinmentorExportLogic instance;

	/**
	 * Creates the single instance lazily; the method is synchronized so that concurrent first
	 * calls get the same object.
	 */
	public synchronized static WinmentorExportLogic getInstance() {
		if (instance == null) {
			instance = new WinmentorExportLogic();
		}
		return instance;
	}

	private WinmentorExportLogic () {
	}


	///////////////////////////////////
	// EXPORT METHODS
	///////////////////////////////////
	public String exportDateWinMentor(Component parent,ProductPriceInterface pricesInt) {
		// Returns the absolute export directory, or null when a date is malformed or the directory
		// cannot be used. The individual export methods report their own failures through the log
		// or dialogs and do not change the return value.
		String dirExport = null;
		// The start date defaults to the first day of the current month and is offered for editing
		// in the dialog.
		Date dateStartDate = DateUtils.getFirstDayOfCurrentMonth();
		String sStart = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(dateStartDate), "Introduceti data de start");
		if (!Validators.correctDate(sStart, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		// correctDate has already accepted the text, so parsing is expected to succeed; if it
		// still throws, the default start date stays in use.
		try {
			dateStartDate = Formatters.DATE_AND_TIME_FORMAT.parse(sStart);
		} catch (ParseException e) {
		}
		Timestamp startTime = new Timestamp(dateStartDate.getTime());
		// The default stop date is the last day of the current month: the first of the month,
		// advanced one month, minus one day. For example, 1 March becomes 1 April and then 31
		// March, pushed to the end of that day.
		Date dateStopDate = DateUtils.addDaysToDate(DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth()), -1);
		dateStopDate = DateUtils.getEndOfDay(dateStopDate);
		String sStop = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(dateStopDate), "Introduceti data de stop");
		if (!Validators.correctDate(sStop, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			dateStopDate = Formatters.DATE_AND_TIME_FORMAT.parse(sStop);
		} catch (ParseException e) {
		}
		Timestamp stopTime = new Timestamp(dateStopDate.getTime());

		// Year and month come from the start date only, so a range that crosses a month boundary
		// is still labelled with the start month in every InfoPachet section.
		int anLucru = DateUtils.getYear(dateStartDate);
		int lunaLucru = DateUtils.getNrOfMonthOfYear(dateStartDate) + 1;

		// A plain file at the export path blocks the export; a missing directory is created
		// together with its parents.
		dirExport = new File(VpConfig.getInstance().contaExportDir).getAbsolutePath();
		File dirF = new File(dirExport);
		if (dirF.exists() && dirF.isFile()) {
			DialogUtils.errorDialog(parent, "Fisierul " + dirExport + " ar trebui sa fie director. Va rugam sa-l stergeti.", LangRoAll.nuPotContinua);
			return null;
		}
		if (!dirF.exists()) {
			if (!dirF.mkdirs()) {
				DialogUtils.errorDialog(parent, "Nu am putut crea directorul " + dirExport + ". Verificati drepturile de scriere.", LangRoAll.nuPotContinua);
				return null;
			}

		}

		///////////////////////// EXPORT ARTICOLE
		this.exportArticles(dirExport);


		///////////////////// EXPORT PARTNERI
		this.exportPartners(dirExport);
		
		
		///////////////////////// EXPORT FACTURI
		String filePathFacturi = dirExport + File.separator + "facturi_"
				+ Formatters.DATE_FORMAT.format(dateStartDate)
				+ "__" + Formatters.DATE_FORMAT.format(dateStopDate) + ".txt";
		// Each dated file name embeds the start and stop dates in DATE_FORMAT, so exports for
		// different ranges go to different files.
		this.exportInvoices(filePathFacturi, dateStartDate, dateStopDate, anLucru, lunaLucru);

		
		////////////////////////////////// EXPORT BON CONSUM
		String filePathBonConsum = dirExport + File.separator + "bonconsum_"
				+ Formatters.DATE_FORMAT.format(dateStartDate)
				+ "__" + Formatters.DATE_FORMAT.format(dateStopDate) + ".txt";
		// Bon consum, monetar and note predare each commit or roll back and then release the
		// pooled connection themselves, so their registry numbers are settled file by file.
		this.exportBonConsum(filePathBonConsum, dateStartDate, dateStopDate, anLucru, lunaLucru);
		


		////////////////////////////////// EXPORT MONETAR (TOTAL VANZARI)
		String filePathMonetar = dirExport + File.separator + "monetar_"
				+ Formatters.DATE_FORMAT.format(dateStartDate)
				+ "__" + Formatters.DATE_FORMAT.format(dateStopDate) + ".txt";

		this.exportMonetar(filePathMonetar, dateStartDate,dateStopDate, anLucru, lunaLucru);

		//////////////// EXPORT NOTE PREDARE
		String filePathNote = dirExport + File.separator + "notepredare_"
				+ Formatters.DATE_FORMAT.format(dateStartDate)
				+ "__" + Formatters.DATE_FORMAT.format(dateStopDate) + ".txt";
		this.exportNotePredare(filePathNote, dateStartDate,dateStopDate, anLucru, lunaLucru);

		
		return dirExport; 
	}


	/**
	 * Writes one [Factura_n] and [Items_n] section pair per invoice in the range whose supplier is
	 * a legal entity, numbering the sections consecutively over the invoices actually written.
	 */
	private void exportInvoices(String filePathFacturi,Date dateStartDate,Date dateStopDate,int anLucru, int lunaLucru) {
		StringBuffer sb = new StringBuffer();
		// Suppliers in this group are marked as paying VAT on collection, the same result as when
		// the global config flag is on.
		Vector<?> clientsZeroTva = ClientLogic.getInstance().getPartnersInGroup("pers_juridice_groups_tvaincasare", -1);
		boolean contaTvaLaIncasareEnabled = Config.getInstance().getBoolean("contaTvaLaIncasareEnabled");

		Hashtable<Object,Object> info = new Hashtable<Object,Object>();
		info.put("facturi_furnizor_key", -1);
		info.put(Constants.START_KEY, dateStartDate);
		info.put(Constants.STOP_KEY, dateStopDate);
		ContaLogic contaLogic = ContaLogic.getInstance();
		// Every invoice is expected to have a NIR and a supplier that is a legal entity. Invoices
		// from any other client type are skipped.
		Vector<?> facturiChitanti = contaLogic.getFacturi(info, 2);


		sb.append("[InfoPachet]\n");
		sb.append("AnLucru=" + anLucru  + "\n");
		sb.append("LunaLucru=" + lunaLucru + "\n");
		sb.append("TipDocument=FACTURA INTRARE\n");
		// TotalFacturi is inserted here after the loop, so it equals the number of [Factura_n]
		// sections written below.
		int posTotalFacturi = sb.length();

		int i = 1;
		// i advances only after a section is written, so skipped suppliers leave no gap in the
		// Factura_n numbering.
		for (FacturiEntry fE : (Vector<FacturiEntry>)facturiChitanti) {
			int idFactura = fE.getIdFactura();
			Factura factura = contaLogic.getFacturaById(idFactura);
			Nir aNir = contaLogic.getNirByFacturaId(factura.getId());
			Vector<NirEntryFull> dataNir = contaLogic.getDataForNir(aNir.getId());
			int idFurnizor = factura.getIdFurnizor();
			Object furnizor = ClientLogic.getInstance().getClientById(idFurnizor);
			if (!(furnizor instanceof ClientPersJuridica)) {
				continue;
			}
			ClientPersJuridica cU = (ClientPersJuridica)furnizor;
			sb.append("\n\n\n\n[Factura_" + i + "]\n");
			sb.append("NrDoc=" + factura.getSerieFactura()  + "\n");
			sb.append("Data=" + Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())  + "\n");
			sb.append("NrNir=" + aNir.getNumarNir()  + "\n");
			sb.append("CodFurnizor=" + cU.getCui()  + "\n");
			boolean tvaLaIncasare = clientsZeroTva.contains(cU);
			// TVAINCASARE is N only when the supplier is outside the group and the config flag is
			// off; either condition alone makes it D.
			sb.append("TVAINCASARE=" + ((!tvaLaIncasare && !contaTvaLaIncasareEnabled) ? "N" : "D")  + "\n");
			// The due date is written as the invoice date itself.
			sb.append("Scadenta=" + Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())  + "\n");
			sb.append("Majorari=0\n");
			sb.append("TotalArticole=" + dataNir.size()  + "\n");
			sb.append("Discount=0" + "\n\n\n");

			sb.append("[Items_" + i + "]\n");
			int j = 1;
			for (NirEntryFull nEF : (Vector<NirEntryFull>)dataNir) {
				int m = nEF.getIngredientId();
				float cantit = nEF.getCant();
				float pret = nEF.getPpuc();
				// Each item line reads ingredient id;unit;quantity;unit price;warehouse;, with
				// quantity and price rounded to two decimals.
				sb.append("Item_" + j +"="
						+ m + ";" +
						nEF.getUm() + ";" +
						Utils.getString2Decimals(cantit) + ";" +
						Utils.getString2Decimals(pret) + ";" +
						nEF.getMagazie() +";"
						+ "\n");
				j++;
			}
			i++;
		}
		// Inserting at the saved offset puts the count right after TipDocument. With three
		// invoices written, i ends at 4 and the line is TotalFacturi=3.
		sb.insert(posTotalFacturi, "TotalFacturi=" + (i - 1) + "\n\n");

		// A write failure is only logged, and the caller still carries on with the remaining
		// exports.
		try {
			FileUtils.writeTextToFile(filePathFacturi, sb.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Writes one [ArticoleNoi_id] section per stock returned by the power-search query, keyed by
	 * the internal stock id and marked as not a service.
	 */
	private void exportArticles(String dirExport) {
		StringBuffer sb = new StringBuffer();
		Vector<?> myArts = StockLogic.getInstance().getPowerSearchStocks();
		for (Stock stock : (Vector<Stock>)myArts) {
			String denumire = stock.getLabel();
			String idWinmentor = stock.getId() + "";

			sb.append("[ArticoleNoi_" + stock.getId() + "]\n");
			sb.append("Denumire=" + stock.getLabel() + "\n");
			sb.append("Serviciu=N" + " \n");
			sb.append("ContServiciu=" + "\n\n");
		}
		try {
			String articolePath = dirExport + File.separator + "articole.txt";
			FileUtils.writeTextToFile(articolePath, sb.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	private void exportPartners(String dirExport) {
		StringBuffer sb = new StringBuffer();
		// Only suppliers that are legal entities are written, each keyed by its CUI; the county is
		// left blank and the country is fixed to Romania.
		Vector<?> partners = ContaLogic.getInstance().getFurnizori(-1);
		for (Client client : (Vector<Client>)partners) {
			if (!(client instanceof ClientPersJuridica)) {
				continue;
			}
			ClientPersJuridica cPJ = (ClientPersJuridica)client;
			sb.append("[ParteneriNoi_" + cPJ.getCui() + "]\n");
			sb.append("Denumire=" + cPJ.getCompanyName() + "\n");
			sb.append("Tara=" + "Romania" + "\n");
			sb.append("Localitate=" + cPJ.getCity() + "\n");
			sb.append("Judet=" + " " + "\n");
			// Adresa and Sediu both receive the same address, joined with semicolons.
			sb.append("Adresa=" + cPJ.getAddressAsString(';') + "\n");
			sb.append("Sediu=" + cPJ.getAddressAsString(';') + "\n");
			sb.append("Telefon=" + cPJ.getTelefoaneShort(";") + "\n");
			sb.append("Email=" + cPJ.getEmail() + "\n");
			sb.append("\n");
		}

		try {
			String articolePath = dirExport + File.separator + "partner.txt";
			FileUtils.writeTextToFile(articolePath, sb.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Writes one Nota_n section for each day, section and location that has a warehouse and
	 * recipe-product sales on that day, with its items in the matching Items_n section.
	 */
	private void exportNotePredare(String filePathNote,Date dateStartDate, Date dateStopDate,int anLucru, int lunaLucru) {
		try {
			// The file is emptied first so that Wini can load it; all content is then written in a
			// single store call at the end.
			FileUtils.writeTextToFile(filePathNote, "");

			Wini wF = new Wini(new File(filePathNote));
			wF.put("InfoPachet", "AnLucru", anLucru + "");
			wF.put("InfoPachet", "LunaLucru", lunaLucru + "");
			wF.put("InfoPachet", "TipDocument", "NOTA PREDARE");

			Vector<Date> allDates = DateUtils.getDaysInPerioada(dateStartDate, dateStopDate);
			int numarNota = 1;
			for (Date aDateCurr : allDates) {
				// Sections and locations are read again for every day, inside the same uncommitted
				// transaction.
				Vector<?> allSectii = NomeclaturaLogic.getInstance().getAllSectiiNoCommit();
				Vector<?> locations = RestLogic.getInstance().getLocationsNoCommit(1);

				for (Sectie aS : (Vector<Sectie>)allSectii) {
					for (Location aL : (Vector<Location>)locations) {
						Vector<?> allMagazii = RestLogic.getInstance().getMagaziiForSectieAndLocatieNoCommit(aS.getId(), aL.getId());
						if (allMagazii.size() <= 0) {
							//n-am nici un magazin care sa trateze produsele din sectie.
							continue;
						}
						Hashtable<Object,Object> info = new Hashtable<Object,Object>();
						info.put(Constants.START_KEY, DateUtils.getStartOfDay(aDateCurr));
						info.put(Constants.STOP_KEY, DateUtils.getEndOfDay(aDateCurr));
						info.put("tip_produs_key", "Produs reteta");
						info.put("category", aS);
						info.put(Constants.LOCATIE_KEY, aL.getId());

						Vector<?> reports = RestLogic.getInstance().getSalesReportNoCommit(info, 2);
						if (reports.size() <= 0) {
							//nu s-a vandut nimic
							continue;
						}
						// When several warehouses serve a section at a location, only the first
						// one's label is used, both as Gestsursa and on every item line.
						Magazie aM = (Magazie) allMagazii.elementAt(0);
						String gestiune = aM.getLabel();
						int i = 1;

						String magNr = "Nota_" + numarNota;
						// Each note draws the next number from the NOTA_PREDARE registry; that
						// draw is committed only together with the rest of the export.
						int nota_nr = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
								ExportRegistry.NOTA_PREDARE.registryKey, ExportRegistry.NOTA_PREDARE.registryName);
					
						wF.put(magNr, "NrDoc", nota_nr + "");
						wF.put(magNr, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(aDateCurr));
						wF.put(magNr, "Gestsursa", gestiune);

						// Item lines are external code;BUC;quantity;price;warehouse, so every sold
						// recipe product needs a ContaExportMapping.
						for (SalesEntry sE : (Vector<SalesEntry>)reports) {
							String magName = "Items_" + numarNota;
							int idProductTmp = sE.getIdProduct();
							ContaExportMapping eM = RestLogic.getInstance().getContaExportMappingForIdProduct(idProductTmp);
							// A missing mapping stops the export. The dialog names the product id,
							// and the method returns before store, so the file keeps the empty
							// content written at the start and no commit happens.
							if (eM == null) {
								DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru idProduct " + idProductTmp, LangRoAll.nuPotContinua);
								return;
							}
							String s = eM.getExternalCode() + ";" +
							"BUC" + ";" + Utils.getString2Decimals(sE.getQuantity()) + ";" + Utils.getString2Decimals(sE.getPrice()) + ";" + gestiune;
							wF.put(magName, "Item_" + i, s);
							i++;
						}
						// TotalArticole counts all sales rows, which equals the number of Item_n
						// entries, because every row either writes an item or ends the export.
						wF.put(magNr, "TotalArticole", reports.size());
						numarNota++;
					}
				}

			}

			// numarNota is one past the last note, so TotalNote is numarNota minus one; with no
			// qualifying sales it is 0.
			wF.put("InfoPachet", "TotalNote", numarNota -1);
			wF.store();
			String content = FileUtils.readFileToString(filePathNote);
			// ini4j writes entries as key = value; stripping the spaces gives the key=value form
			// used by the string-built files.
			content = content.replace(" = ","=");
			FileUtils.writeTextToFile(filePathNote, content);

			// The commit makes the registry numbers drawn above permanent. Any exception instead
			// logs and rolls back, and the finally block always returns the connection.
			ConnectionPool.getInstance().commit();
		}catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			}catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Writes one Monetar_n section for every day in the range, even days with no sales,
	 * summarising that day's sold items and discounts.
	 */
	private void exportMonetar(String filePathMonetar,Date dateStartDate,Date dateStopDate,int anLucru, int lunaLucru) {
		try {
			FileUtils.writeTextToFile(filePathMonetar, "");

			Wini wF = new Wini(new File(filePathMonetar));
			wF.put("InfoPachet", "AnLucru", anLucru + "");
			wF.put("InfoPachet", "LunaLucru", lunaLucru + "");
			wF.put("InfoPachet", "TipDocument", "MONETAR");

			Vector<Date> allDates = DateUtils.getDaysInPerioada(dateStartDate, dateStopDate);
			int numarMonetar = 1;

			// The receipt-book symbol and the cash desk come from config, with defaults M and
			// CasaLei.
			String carnet = Config.getInstance().getString("contaExportMonetareSimbolCarnet","M");
			String casa 	= Config.getInstance().getString("contaExportMonetareCasa","CasaLei");
			float tva = Config.getInstance().getFloat("tvaProcent");

			for (Date aDateCurr : allDates) {
				Hashtable<Object,Object> info = new Hashtable<Object,Object>();
				info.put(Constants.START_KEY, DateUtils.getStartOfDay(aDateCurr));
				info.put(Constants.STOP_KEY, DateUtils.getEndOfDay(aDateCurr));
				float totalDiscount = 0f;
				Vector<?> reports = RestLogic.getInstance().getSalesReportNoCommit(info, 2);

				int i = 1;
				// Unlike the note export, every sale of the day is included, and each item's
				// warehouse field is the sale's category label followed by a semicolon.
				for (SalesEntry sE : (Vector<SalesEntry>)reports) {
					String magName = "Items_" + numarMonetar;
					int idProductTmp = sE.getIdProduct();
					ContaExportMapping eM = RestLogic.getInstance().getContaExportMappingForIdProduct(idProductTmp);
					if (eM == null) {
						DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru idProduct " + idProductTmp, LangRoAll.nuPotContinua);
						return;
					}
					String gestiune = sE.getCategory();
					String s = eM.getExternalCode() + ";" +
					"BUC" + ";" + Utils.getString2Decimals(sE.getQuantity()) + ";" + Utils.getString2Decimals(sE.getPrice()) + ";" + gestiune +";";
					wF.put(magName, "Item_" + i, s);

					// Item discounts are summed over the day for the section-level Discount key.
					totalDiscount += sE.getDiscount();
					i++;
				}

				// partea de TVA inclusa in discount
				float totalDiscountCuTva = (totalDiscount / (1 + tva)) * tva;
				String magNr = "Monetar_" + numarMonetar;
				// Operat, Operatie and the zero CEC, CARD and BONVALORIC amounts are the same for
				// every section, so each day is recorded as one document.
				wF.put(magNr, "Operat", "D");
				int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
						ExportRegistry.MONETAR.registryKey, ExportRegistry.MONETAR.registryName);
			
				wF.put(magNr, "NrDoc", nrDoc + "");
				wF.put(magNr, "SimbolCarnet", carnet);
				wF.put(magNr, "Operatie", "A");
				wF.put(magNr, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(aDateCurr));

				wF.put(magNr, "Casa", casa);
				wF.put(magNr, "TotalArticole", reports.size());
				wF.put(magNr, "CEC", "0");
				wF.put(magNr, "CARD", "0");
				wF.put(magNr, "BONVALORIC", "0");
				wF.put(magNr, "Observatii", "");
				wF.put(magNr, "Discount", Utils.getString2Decimals(totalDiscount));
				wF.put(magNr, "TVADiscount", Utils.getString2Decimals(totalDiscountCuTva));

				numarMonetar ++;
			}

			// TotalMonetare equals the number of days in the range, because a section is written
			// for each day.
			wF.put("InfoPachet", "TotalMonetare", numarMonetar -1);
			wF.store();
			String content = FileUtils.readFileToString(filePathMonetar);
			content = content.replace(" = ","=");
			FileUtils.writeTextToFile(filePathMonetar, content);

			// Commit, rollback and connection release work the same way as in the note export.
			ConnectionPool.getInstance().commit();
		}catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			}catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}finally {
			ConnectionPool.getInstance().releaseConnection();
		}

	}

	/**
	 * Writes a Bon_n consumption note for every day and every warehouse, drawing a BON_CONSUM
	 * number for each one even when the warehouse had no outgoing items that day.
	 */
	private void exportBonConsum(String filePathBonConsum,Date dateStartDate,Date dateStopDate,int anLucru, int lunaLucru) {
		try {
			FileUtils.writeTextToFile(filePathBonConsum, "");

			Wini wF = new Wini(new File(filePathBonConsum));
			wF.put("InfoPachet", "AnLucru", anLucru + "");
			wF.put("InfoPachet", "LunaLucru", lunaLucru + "");
			wF.put("InfoPachet", "TipDocument", "BON DE CONSUM");
			Vector<?> allMagazii = StockLogic.getInstance().getAllMagaziiNoCommit();
			Vector<Date> allDates = DateUtils.getDaysInPerioada(dateStartDate, dateStopDate);
			int i = 1;
			for (Date aDateCurr : allDates) {

				for (Magazie aGest : (Vector<Magazie>)allMagazii) {
					String magNr = "Bon_" + i;
					int numberForUniq = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
							ExportRegistry.BON_CONSUM.registryKey, ExportRegistry.BON_CONSUM.registryName);
					wF.put(magNr, "NrDoc", numberForUniq+ "");
					wF.put(magNr, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(aDateCurr));
					wF.put(magNr, "GestConsum", aGest.getLabel());


					Hashtable<Object, Object> info = new Hashtable<Object, Object>();
					info.put(Constants.START_KEY, DateUtils.getStartOfDay(aDateCurr));
					info.put(Constants.STOP_KEY, DateUtils.getEndOfDay(aDateCurr));
					info.put("id_magazie", aGest.getId());
					info.put("finit_ingredient", 1);
					info.put("vanzare_achizitie", 2);
					info.put("Include produse sterse", 1);
					// Every document type is passed to the report, so outgoing quantities from all
					// document kinds are counted.
					Vector<?> tipDocument = (Vector<?>)StockLogic.getInstance().getDocumentInterface().getAllTipDocument();
					// toate tipurile de document, separate prin virgula
					String sTipDocument = "";
					for (TipDocument aTD : (Vector<TipDocument>)tipDocument) {
						sTipDocument += aTD.getTip();
						sTipDocument += ",";
					}
					// Drops the trailing comma: types A and B build "A,B," and end as "A,B". With
					// no types, the string stays empty.
					if (sTipDocument.length() > 0) {
						sTipDocument = sTipDocument.substring(0, sTipDocument.length() - 1);
					}
					info.put("tip_document", sTipDocument);
					Vector<RaportGestiuneEntry> reports = StockLogic.getInstance().generateRaportGestiuneNoCommit(info, true, 2);

					String magName = "Items_" + i;
					int j = 1;
					for (RaportGestiuneEntry sE : (Vector<RaportGestiuneEntry>)reports) {
						int idStoc  = sE.getIdStoc();
						String um = sE.getUm();
						// The unit value is the outgoing acquisition value divided by the outgoing
						// quantity; for example, 30 over 12 gives 2.50. Because this is float
						// division, a zero quantity yields Infinity or NaN rather than an
						// exception.
						float vElem = sE.getValIesitaAcz() / sE.getCantIesita();

						// Consumption items are looked up by stock id rather than product id, and
						// a missing mapping ends the export as in the other Wini exports.
						ContaExportMapping eM = RestLogic.getInstance().getContaExportMappingForIdStock(idStoc);
						if (eM == null) {
							DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru idStoc " + idStoc, LangRoAll.nuPotContinua);
							return;
						}

						// The line layout is code;unit;quantity to three
						// decimals;0;warehouse;;unit value;.
						String s = eM.getExternalCode() + ";" + um + ";" +
						Utils.getString3Decimals(sE.getCantIesita()) + ";0;" 
						+ aGest.getLabel() + ";;" +Utils.getString2Decimals(vElem) + ";";
						wF.put(magName, "Item_" + j, s);
						j++;
					}

					wF.put(magNr, "TotalArticole", reports.size());
					i++;
				}
			}


			// i advances once per day and warehouse, so TotalBonuri equals days times warehouses.
			wF.put("InfoPachet", "TotalBonuri", i-1);
			wF.store();
			String content = FileUtils.readFileToString(filePathBonConsum);
			content = content.replace(" = ","=");
			FileUtils.writeTextToFile(filePathBonConsum, content);

			ConnectionPool.getInstance().commit();
		}catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			}catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}



	/////////////////////////////////////////////
	// IMPORT METHODS
	/////////////////////////////////////////////
	public void importArticole(String filePath, Component parent) {
		// Imports one article per line and commits only after the whole file is processed. A
		// database or runtime error rolls everything back, while an I/O error is only logged.
		LineNumberReader reader = null;
		StockLogic sL = StockLogic.getInstance();
		// The first VAT rate in the list is assigned to any category created during the import.
		Tva tva = (Tva)TvaLogic.getInstance().getTvas().get(0);
		try {
			reader = new LineNumberReader(new FileReader(filePath));
			String line = reader.readLine();
			int nrLinie = 1;



			while (line != null) {
				// campurile unei linii sunt separate prin ';'
				Vector<String> elements;
				// Fields are read by position: 2 name, 3 WinMentor code, 4 unit, 5 barcode, 7
				// type, 8 group, 10 price, 12 section, 13 category. A line with fewer than 14
				// fields, or a non-numeric price, throws and aborts the import with a dialog.
				elements = Utils.splitStringKeepStructure(line, ';', ' ');
				String denumire = elements.get(2);
				String idWinmentor = elements.get(3);
				String um = elements.get(4);
				String codBare = elements.get(5);
				String type = elements.get(7);
				String categoria = elements.get(8);
				String cat = elements.get(10);
				String sectieName = elements.get(12);
				String catName = elements.get(13);
				float categ = Float.parseFloat(cat);

				// Services and anything in group Produse become recipe products (typeProdus 1),
				// and everything else becomes a stocked item. Materii prime items get no section,
				// category or finished product.
				boolean isAccesorii = type.equalsIgnoreCase("serviciu");
				boolean isMateriiPrime = categoria.equalsIgnoreCase("Materii prime");
				int typeProdus = 0;
				if (isAccesorii || categoria.equalsIgnoreCase("Produse")) {
					typeProdus = 1;
				}

				int stockId = -1, produsId = -1, unitId = -1;
				Stock stock = null;
				int sectieId = -1, catId = -1;

				// Section and category are looked up by name and created when missing; a new
				// category gets a white colour, its section id as text and the first VAT rate.
				if (!isMateriiPrime) {
					Sectie s = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(sectieName);
					if (s == null) {
						sectieId = NomeclaturaLogic.getInstance().addSectieNoCommit(sectieName, "", "");
					}else {
						sectieId = s.getId();
					}
					Categorie c = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(catName);
					if (c == null) {
						c = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectieId,catName, Color.WHITE.getRGB(), sectieId + "", tva.getId(), false,0);
						catId = c.getId();
					}else {
						catId = c.getId();
					}
				}

				// Only stocked items need a unit, which is found or created by name; for recipe
				// products unitId stays -1.
				if (typeProdus == 0) {
					//stoc simplu
					Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
					if (unit == null) {
						unitId = UnitsLogic.getInstance().addUnitNoCommit(um);
					}else {
						unitId = unit.getId();
					}
				}

				// The WinMentor code decides whether new records are created or the records mapped
				// to it earlier are updated.
				ContaExportMapping mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForCodExtern(idWinmentor);
				if (mapping == null) {

					if (typeProdus == 0) {
						//nu exista mapare. insert normal.
						stock = sL.getStockByNameNoCommit(denumire);
						if (stock == null) {
							int stocId = sL.addStockNoCommit(denumire,unitId,0,0,categ,true);
							stockId = stocId;
						}else{
							stockId = stock.getId();
							sL.updateStockNoCommit(stockId, denumire, unitId, stock.getWarningLevel(), stock.getCriticalLevel(),true);
						}
						if (!isMateriiPrime) {
							// Non-raw stocked items also get a finished product linked to the
							// stock, using the next free product code.
							produsId = sL.addProdusFinitNoCommit(denumire, stockId, catId, NomeclaturaLogic.getInstance().getNextProductCodeNoCommit(), codBare, false,false,null);
						}

					}else {
						//produs de tipul reteta.
						int code = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
						int id[] = RestLogic.getInstance().newRetetaProductNoCommit(catId, denumire, categ, new Vector<Object[]>(), code,codBare, denumire, denumire, "", "", "",false,true,false,new Vector<Object>(), null);
						produsId = id[0];
					}

					// The mapping stores whichever of the product and stock ids were created and
					// leaves the other at -1. For example, raw materials keep produsId -1 and
					// recipes keep stockId -1.
					ContaLogic.getInstance().getWinmentorExportInterface().addContaExportMapping(idWinmentor, produsId, stockId);
				}else {
					if (typeProdus == 0) {
						int idStoc = mapping.getIdStock();
						stock = sL.getStockByIdNoCommit(idStoc);
						// A mapping that points at a missing stock skips the line. The reader must
						// be advanced here, because continue bypasses the readLine at the end of
						// the loop.
						if (stock == null) {
							DialogUtils.errorDialog(parent, "CodExtern " + idWinmentor + " are idStock :" + idStoc + " dar stock is null !!"	, "Linie ignorata: " + nrLinie);
							line = reader.readLine();
							nrLinie ++;
							continue;
						}else {
							//update stock vechi c-acu price update.
							if (!isMateriiPrime) {
								int idProduct = mapping.getIdProduct();
								Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
								// A missing mapped product only shows a dialog; the checks below
								// still decide whether the update happens.
								if (p  == null) {
									DialogUtils.errorDialog(parent, "CodExtern (stocabil) " + idWinmentor + " are idProduct :" + idProduct + " dar product is null !!"	, "Linie ignorata: " + nrLinie);
								}
								// The update runs only when the product found for the stock is the
								// mapped product; otherwise the line is reported and left
								// unchanged.
								Product p2 = sL.getProductForStockNoCommit(idStoc);
								if (p2 == null) {
									DialogUtils.errorDialog(parent, "CodExtern (stocabil) " + idWinmentor + " are idStock :" + idStoc + " dar product is null !!"	, "Linie ignorata: " + nrLinie);
								} else if (p2.getId() != idProduct) {
									DialogUtils.errorDialog(parent, "CodExtern (stocabil) " + idWinmentor + " are idProduct in mapare : " + idProduct + " dar in produse_finite : " + p2.getId() + " !!"	, "Linie ignorata: " + nrLinie);
								} else {
									p2.setCodBare(codBare);
									// Barcode, stock price, product price, and stock name and unit
									// are all refreshed from the file line.
									sL.updatePriceForStockNoCommit(idStoc, categ);
									NomeclaturaLogic.getInstance().updateProductNoCommit(p2, categ,new Vector());

									sL.updateStockNoCommit(idStoc, denumire, unitId, stock.getWarningLevel(), stock.getCriticalLevel(),true);
								}
							}else {
								sL.updateStockNoCommit(idStoc, denumire, unitId, stock.getWarningLevel(), stock.getCriticalLevel(),true);
							}
						}
					}else {
						//produs de tipul reteta.
						//update produs. -price
						int idProduct = mapping.getIdProduct();
						// Recipe products only have their price updated; the name and barcode from
						// the file are not applied to an existing mapping.
						Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
						if (p  == null) {
							DialogUtils.errorDialog(parent, "CodExtern (serviciu)" + idWinmentor + " are idProduct :" + idProduct + " dar product is null !!"	, "Linie ignorata: " + nrLinie);
						}else {
							NomeclaturaLogic.getInstance().updateProductNoCommit(p, categ,new Vector());
						}
					}
				} // end else if mapping null
				
				line = reader.readLine();
				nrLinie ++;
			}// end while line

			// A single commit covers every line, and listeners are notified only after it
			// succeeds.
			ConnectionPool.getInstance().commit();
			sL.notifyListeners(26);
			NomeclaturaLogic.getInstance().notifyListeners(2);
		}catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}  catch (IOException e) {
			Logger.logException(this, e);
		}  catch (RuntimeException e) {
			Logger.logException(this, e);
			DialogUtils.errorDialog(parent, e.toString(), LangRoAll.nuPotContinua);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}finally {
			// The connection is released and the reader closed whether or not the import
			// succeeded.
			ConnectionPool.getInstance().releaseConnection();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
