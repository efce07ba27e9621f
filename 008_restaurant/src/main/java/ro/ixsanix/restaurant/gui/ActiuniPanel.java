/*
 * Builds a Swing panel of buttons that pass user-chosen files to import routines, and trigger data
 * exports, across the restaurant, accounting, nomenclature and promotion logic. The override of
 * doStuff lays out two titled sub-panels, one above the other: synchronisation with accounting
 * programs on top, and initialisation imports below. Many listeners first show a confirmation,
 * then open a load dialog filtered by extension, and call the matching singleton or a newly
 * created importer only when a non-null path comes back. Most then report the outcome with an ok
 * or error dialog. The RestLogic held in a field is shared by several listeners and handed to the
 * WinMentor and Saga exporters.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.ciel.CielFacturiCumparareImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielFacturiVanzareImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielTransferuriImportFromExcel;
import ro.ixsanix.contabilitate.imports.magister.MagisterImporter;
import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.imports.asscon.AssconImporter;
import ro.ixsanix.restaurant.imports.csv.CsvRetetarImporter;
import ro.ixsanix.restaurant.imports.nessus.NessusImporter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.imports.ciel.CielPersJuridiceImporter;
import ro.ixsanix.restaurant.logic.imports.ciel.CielProductsImporter;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Components are added only when doStuff runs, not when the panel is created; cleanup has nothing
 * to release.
 */
public class ActiuniPanel extends ReflectedJPanel implements CleanupRequired {

	/**
	 * Fetched once when the panel is created and used by the listeners below; one listener calls
	 * RestLogic.getInstance() directly instead.
	 */
	private RestLogic logic = RestLogic.getInstance();

	@Override
	public void doStuff() {
		display();
	}

	/**
	 * Both sub-panels get weight 1 on both axes, so they split extra height equally and stretch to
	 * full width; incrementing gridy puts the initialisation panel under the synchronisation
	 * panel.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		// The synchronisation panel is added first, at row 0, so it appears on top.
		add(getOperatiuniCurente(), gc);
		gc.gridy++;
		add(getOperatiuniInitializare(), gc);
	}

	/**
	 * Required by CleanupRequired; this panel has nothing to release.
	 */
	@Override
	public void cleanup() {
		// nothing
	}

	/**
	 * Lays out nineteen buttons in four rows: five, four, five and five. The rows hold XML/Excel
	 * imports and loyalty cards; barcode, price and recipe updates; Ciel imports; and MasterERP,
	 * Magister, Nessus and ASSCON imports. The single constraints object is mutated between adds;
	 * GridBagLayout stores a copy of the constraints on each add, so later changes do not move
	 * earlier buttons.
	 */
	private JPanel getOperatiuniInitializare() {
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.weightx = 1;
		gc.weighty = 1;
		// Inside the anonymous listeners, this refers to the listener, so the panel is captured
		// here and used as the owner of every dialog.
		final ActiuniPanel parent = this;
		gc.gridx = 0;
		gc.gridy = 0;
		JButton importProducts = new JButton("Import produse");
		importProducts.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The import runs only for a non-null path; this button and the notes button show
				// no confirmation before and no message after.
				String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de produse", "xml");
				if (file != null) {
					logic.importProductsInPOS(file);
				}
			}
		});
		ret.add(importProducts, gc);
		gc.gridx++;
		JButton importNotes = new JButton("Import note");
		importNotes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de note", "xml");
				if (file != null) {
					logic.importOrdersFromXml(file);
				}
			}
		});
		ret.add(importNotes, gc);
		gc.gridx++;
		JButton importProductsExcel = new JButton("Import produse excel");
		importProductsExcel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the expected column order first; declining skips the file dialog and the
				// import entirely.
				if (DialogUtils.confirmDialog(parent, "Format fisier: Sectie,Categorie,Cod,Cod bare,Nume,Pret",
						"Continuam")) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "xls");
					if (file != null) {
						logic.importProduseFromExcel(file);
						// The success message follows the call directly; no result from the import
						// is read here.
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importProductsExcel, gc);
		gc.gridx++;
		JButton importNiruri = new JButton("Import niruri xml");
		importNiruri.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Importam nirurile din xml", "Continuam")) {

					String filelocation = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat",
							"xml");
					if (filelocation != null) {
						// Goods-receipt files go to ContaLogic rather than to the restaurant
						// logic.
						ContaLogic.getInstance().importNiruriFromXml(filelocation);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importNiruri, gc);
		gc.gridx++;
		JButton generareCarduriFidelitate = new JButton("Generare carduri fidelitate");
		generareCarduriFidelitate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs with no confirmation or file choice in this listener; the panel itself is
				// passed to the promotion logic.
				PromotionLogic.getInstance().generateCarduriFidelitate(parent);

			}
		});
		ret.add(generareCarduriFidelitate, gc);
		// Starts the second row by moving down and resetting the column to 0.
		gc.gridy++;
		gc.gridx = 0;
		JButton modificaCodBare = new JButton("Modifica cod bare");
		modificaCodBare.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each line of the file must be internal code|barcode. The boolean result picks
				// the message: true gives success, false gives an error saying no changes were
				// made.
				if (DialogUtils.confirmDialog(parent, "Fisierul text trebuie de forma cod_intern|cod_bare . Confirmati",
						"Continuam")) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de import", "txt");
					if (file != null) {

						if (NomeclaturaLogic.getInstance().updateCoduriBare(file)) {
							DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(parent, "Operatie anulata. Nu s-au efectuat modificari.",
									LangRoAll.eroare);
						}
					}
				}

			}
		});
		ret.add(modificaCodBare, gc);
		gc.gridx++;
		JButton modificaPreturi = new JButton("Modifica preturi");
		modificaPreturi.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Fisierul text trebuie de forma cod_intern|pret . Confirmati",
						"Continuam")) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de import", "txt");
					if (file != null) {

						// Same pattern as the barcode update, with lines of internal code|price,
						// but the logic comes from RestLogic.getInstance() rather than the field.
						if (RestLogic.getInstance().updatePreturiPentruCoduriIntern(file)) {
							DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(parent, "Operatie anulata. Nu s-au efectuat modificari.",
									LangRoAll.eroare);
						}
					}
				}
			}
		});

		ret.add(modificaPreturi, gc);
		gc.gridx++;
		JButton importRetetarCsv = new JButton("Import retetar CSV");
		importRetetarCsv.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog title carries the expected column layout, separated by |.
				String file = FileDialog.getLoadDialogLocation(parent,
						"Selectati fisierul de retete (Cod intern produs|Ingredient|Cantitate)", "csv");
				if (file != null) {
					CsvRetetarImporter.getInstance().importRetetar(file);
					DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
				}

			}
		});
		ret.add(importRetetarCsv, gc);
		gc.gridx++;
		JButton importRetetarExcel = new JButton("Import produse si retetar XLS");
		importRetetarExcel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Both lower-case and upper-case extensions are passed as the filter, unlike the
				// single "xls" used elsewhere.
				String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de produse si retete - vezi model!", "xls,XLS");
				if (file != null) {
					CsvRetetarImporter.getInstance().importRetetarFromExcel(file);
					DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
				}

			}
		});
		ret.add(importRetetarExcel, gc);
		// Starts the third row, holding the Ciel imports.
		gc.gridx = 0;
		gc.gridy++;
		JButton importCielProd = new JButton("Import produse finite Ciel");
		importCielProd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The Ciel text imports all expect a pipe-separated export; the confirmation text
				// names which export to use.
				if (DialogUtils.confirmDialog(parent, "Export din Ciel (articole) , separator = | , fisier txt. Confirmati",
						"Continuam")) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de import", "txt");
					if (file != null) {
						// Products and legal persons go through singleton importers, while the
						// invoice and transfer imports below create a new importer on each click.
						CielProductsImporter.getInstance().importProduse(file);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importCielProd, gc);
		gc.gridx++;
		JButton importCielPersJuridice = new JButton("Import persoane juridice Ciel");
		importCielPersJuridice.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Export din Ciel (clienti) , separator = | , fisier txt. Confirmati",
						"Continuam")) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de import", "txt");
					if (file != null) {
						CielPersJuridiceImporter.getInstance().importPersoaneJuridice(file);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importCielPersJuridice, gc);
		gc.gridx++;
		JButton importCielFacturiCumparare = new JButton("Import intrare marfa Ciel");
		importCielFacturiCumparare.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Export din Ciel (intrare marfa) , separator = | , fisier txt. Confirmati",
						"Continuam")) {
					// Both file dialogs open one after the other even if the first returns null.
					// For example, choosing a register and cancelling the transactions file
					// imports nothing and shows no message.
					String borderouFile = FileDialog.getLoadDialogLocation(parent, "Selectati borderoul de import marfa", "txt,csv");
					String fisierTranzactiiFile = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de tranzatii import marfa", "txt,csv");
					if (borderouFile != null && fisierTranzactiiFile != null) {
						// Needs the register file and the transactions file together, in this
						// order.
						new CielFacturiCumparareImporter().importFacturiCumparare(borderouFile, fisierTranzactiiFile);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importCielFacturiCumparare, gc);
		gc.gridx++;
		JButton importCielFacturiVanzare = new JButton("Import facturi vanzare Ciel");
		importCielFacturiVanzare.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Export din Ciel (facturi vanzare) , separator = | , fisier txt. Confirmati",
						"Continuam")) {
					String borderouFacturiVanzare = FileDialog.getLoadDialogLocation(parent, "Selectati borderoul de facturi emise", "txt,csv");
					String fisierTranzactiiFacturiVanzare = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de tranzatii facturi emise", "txt,csv");
					// Same two-file rule as the purchase import, for issued invoices.
					if (borderouFacturiVanzare != null && fisierTranzactiiFacturiVanzare != null) {
						new CielFacturiVanzareImporter().importFacturiVanzare(borderouFacturiVanzare, fisierTranzactiiFacturiVanzare);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importCielFacturiVanzare, gc);
		gc.gridx++;
		JButton importCielTransferuri = new JButton("Import transferuri Ciel");
		importCielTransferuri.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Transfers come from an Excel export, not from a pipe-separated text file.
				if (DialogUtils.confirmDialog(parent, "Export din Ciel (transferuri) excel . Confirmati",
						"Continuam")) {
					String excel = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de transferuri", "xls");
					if (excel != null) {
						new CielTransferuriImportFromExcel().importTransferuri(excel);
						DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importCielTransferuri, gc);
		// Starts the fourth row.
		gc.gridy++;
		gc.gridx = 0;
		JButton importRetetarMasterERP = new JButton("Import retetar MasterERP");
		importRetetarMasterERP.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// No confirmation is asked before either MasterERP import; only a null path stops
				// the call.
				String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de retete", "xls");
				if (file != null) {
					logic.importRetetarMasterERP(file);
					DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
				}

			}
		});
		ret.add(importRetetarMasterERP, gc);
		gc.gridx++;
		JButton importProduseFinteMasterERP = new JButton("Import produse finite MasterERP");
		importProduseFinteMasterERP.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de produse finite", "xls");
				if (file != null) {
					// The button labelled for finished products hands its file to
					// importMateriiPrimeMasterERP.
					logic.importMateriiPrimeMasterERP(file);
					DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
				}

			}
		});
		ret.add(importProduseFinteMasterERP, gc);
		gc.gridx++;
		JButton importStocFurnizori = new JButton("Import Stoc Magister pe Furnizori");
		importStocFurnizori.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// The confirmation lists the required column order and uses the generic
				// confirmation title.
				if (DialogUtils.confirmDialog(parent, "Fisierul trebuie sa aiba coloanele \"" +
						"magazia,furnizorul,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare"
						+ "\". Continuam", LangRoAll.confirmare)) {
					String file = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "xls");
					if (file != null) {
						// Called statically with a File built from the path; no result dialog
						// follows, so any feedback is left to the importer.
						MagisterImporter.importFacturiPeFurnizori(new File(file));
					}
				}

			}
		});
		ret.add(importStocFurnizori, gc);
		gc.gridx++;
		JButton importNessus = new JButton("Import Nessus");
		importNessus.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The user must confirm that the Nessus export and processing are done. The menu
				// file is asked for first; the recipe file is asked for only if a menu path came
				// back, so cancelling the menu skips the second dialog.
				if (DialogUtils.confirmDialog(parent, "Ati efectuat corect operatia de export si procesare.", LangRoAll.confirmare)) {
					String menu = FileDialog.getLoadDialogLocation(parent, "Meniul", "csv");
					if (menu != null) {
						String retetar = FileDialog.getLoadDialogLocation(parent, "Retetarul", "csv");
						if (retetar != null) {
							new NessusImporter().importNessus(menu, retetar);
							DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
						}
					}
				}
			}
		});
		ret.add(importNessus, gc);
		gc.gridx++;
		JButton importAsscon = new JButton("Import ASSCON");
		importAsscon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// One importer instance runs up to four steps in a fixed order: stock
				// nomenclature, stocks, firms, banks. A null path skips that step and moves on to
				// the next file dialog. A false result shows a failure dialog and returns, so no
				// later file is asked for. For example, if nomstoc succeeds and stocuri returns
				// false, one success and one failure dialog appear, and firme and banci are never
				// requested.
				AssconImporter importer = new AssconImporter();
				String nomstoc = FileDialog.getLoadDialogLocation(parent, "nomstoc.dbf", "dbf");
				if (nomstoc != null) {
					if (!importer.importNomenclatorStocuri(nomstoc)) {
						DialogUtils.okDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} 
					DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
				// Reached even when the nomstoc step was skipped, so each file can be imported on
				// its own.
				String stocuri = FileDialog.getLoadDialogLocation(parent, "stocuri.dbf", "dbf");
				if (stocuri != null) {
					if (!importer.importStocuri(stocuri)) {
						DialogUtils.okDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} 
					DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
				String furnizori = FileDialog.getLoadDialogLocation(parent, "firme.dbf", "dbf");
				if (furnizori != null) {
					if (!importer.importFirme(furnizori)) {
						DialogUtils.okDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} 
					DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
				String banci = FileDialog.getLoadDialogLocation(parent, "banci.dbf", "dbf");
				if (banci != null) {
					if (!importer.importBanci(banci)) {
						DialogUtils.okDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} 
					DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
			}
		});
		ret.add(importAsscon, gc);
		// The titled border labels this group as initialisation operations.
		ret.setBorder(new TitledBorder("Operatiuni initializare"));
		return ret;
	}

	/**
	 * One row of four buttons: WinMentor export, WinMentor article import, Platphorma export and
	 * Saga export.
	 */
	private JPanel getOperatiuniCurente() {
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		final ActiuniPanel parent = this;
		gc.gridx = 0;
		gc.gridy = 0;

		JButton export = new JButton("Export WinMentor");
		export.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Exportam datele pentru WinMentor", LangRoAll.confirmare)) {
					// The exporter gets the panel and the shared RestLogic and returns a path or
					// null. A non-null path is shown in the success message; null gives an
					// export-failed error.
					String file = WinmentorExportLogic.getInstance().exportDateWinMentor(parent, logic);
					if (file != null)
						DialogUtils.okDialog(parent, "Datele au fost salvate la " + file, LangRoAll.succes);
					else {
						DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
					}
				}
			}
		});
		ret.add(export, gc);
		gc.gridx++;
		JButton importArticole = new JButton("Import Winmentor Articole");
		importArticole.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Importam articolele din Winmentor", LangRoAll.confirmare)) {
					String importArticleFile = FileDialog.getLoadDialogLocation(parent, "Alegeti fisierul de articole", "txt");
					if (importArticleFile != null) {
						// The panel is passed in as well as the file; the success dialog follows
						// regardless, since no result is returned to check.
						WinmentorExportLogic.getInstance().importArticole(importArticleFile, parent);
						DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}

			}
		});
		ret.add(importArticole, gc);
		gc.gridx++;
		JButton export2 = new JButton("Export Platphorma");
		export2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Exportam datele pentru Platphorma 9", LangRoAll.confirmare)) {
					// The Platphorma export is done by RestLogic itself, with the same
					// path-or-null contract as the other exports.
					String file = logic.exportDatePlatforma(parent);
					if (file != null)
						DialogUtils.okDialog(parent, "Datele au fost salvate la " + file, LangRoAll.succes);
					else {
						DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
					}
				}

			}
		});
		ret.add(export2, gc);
		gc.gridx++;
		JButton export3 = new JButton("Export Saga");
		export3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
					// Saga export mirrors the WinMentor one: SagaExportLogic receives the panel
					// and the shared logic, and a null result means failure.
					String file = SagaExportLogic.getInstance().exportDateSaga(parent, logic);
					if (file != null)
						DialogUtils.okDialog(parent, "Datele au fost salvate la " + file, LangRoAll.succes);
					else {
						DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
					}
				}

			}
		});
		ret.add(export3, gc);

		// The titled border names this group as synchronisation with accounting programs.
		ret.setBorder(new TitledBorder("Sincronizare programe contabile"));
		return ret;
	}

}
