/*
 * Form for creating a reservation, editing one or checking a guest in, covering rooms, stay dates,
 * client, sex, rate, promotion and per-service person counts. The parent list calls newRezervation
 * for a fresh room selection or setToEdit for an existing reservation. Both fill the shared edit
 * state (selection, idCalendar, previousStatus, and the loaded start, stop and client) and enable
 * the buttons. Save and Checkin both run salveaza, which validates input, may ask for receptionist
 * or admin logins, calls RezervariLogic and optionally prints forms. gotoList then clears the
 * state and returns to the list. doStuff fills the combos using components the constructor builds.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * UI pentru adaugare/modificare rezervari.
 */
public class EditRezervarePanel extends ReflectedJPanel implements CleanupRequired {

	/**
	 * Holds the rate products of the section named by hotelSectieTarife, loaded in doStuff.
	 * salveaza saves the id of the selected Product.
	 */
	private JComboBox						produse;
	/**
	 * Lists the promotions. salveaza saves -1 when the combo's all entry is selected, and
	 * setToEdit picks index 0 for a reservation without a promotion.
	 */
	private JComboBox						promotie;
	/**
	 * Holds the display strings from buildSexItems. RezervariLogic converts between these strings
	 * and the numeric sex id in both directions.
	 */
	private JComboBox						sex;
	/**
	 * Editable combo over clientsComboModel. Each selection change reloads the history pane, and
	 * salveaza requires a selected Client.
	 */
	private XComboBox						clienti;
	/**
	 * Only the calendar day of the two date fields counts: salveaza sets the start to 12:00 and
	 * the stop to 11:59:59.999 before saving.
	 */
	private MDateEntryField					_startDayTextField;
	private MDateEntryField					_stopDayTextField;
	/**
	 * Rooms being reserved, supplied by the parent list, and null after gotoList. Single-room
	 * saves, modification and printing use only the first element.
	 */
	private Vector<ListaCamereView>			selection;
	private JLabel							camereSelectate;
	private JTextField						adresa;
	private JTextArea						comentarii;
	/**
	 * Holds -1 while creating, otherwise the id of the reservation being edited. A single-room add
	 * stores the new id here so that forms printed right after use it, until gotoList resets it.
	 */
	private int								idCalendar	= -1;

	/**
	 * Holds -1 when nothing is being edited. Status ISTORIC blocks saving, CAZATA and CHECKOUT take
	 * the modification checks, and CAZATA, CHECKOUT and ISTORIC block check-in.
	 */
	private int								previousStatus	= -1;

	/**
	 * Shared by the client combo and both client-change listeners, which refill it with the full
	 * sorted client list.
	 */
	private FilterableComboBoxModel	clientsComboModel;
	private JTable							meseTable;
	/**
	 * Rows are RezervariMeseView objects. salveaza passes its data vector straight to
	 * RezervariLogic, so counts typed in the table are what get saved.
	 */
	private AbstractTM						meseTm;
	private JButton							salveaza;
	private JButton							tiparesteFisaTratament;
	private JButton							renunta;
	private JButton							checkin;
	private JButton							tiparesteLegitimatieMasa;

	/**
	 * Stop timestamp loaded by setToEdit, or null when nothing was loaded. salveaza compares the
	 * new stop against it to detect a shortened checkout.
	 */
	private Timestamp						toEditStopT;

	/**
	 * Start and client loaded by setToEdit. A difference in either triggers the check-in detail
	 * confirmation for CAZATA or CHECKOUT stays.
	 */
	private Timestamp						toEditStartT;
	private Client							toEditClient;

	/**
	 * Receives backToList when the form closes and owns some of the error dialogs.
	 */
	private RezervariPanel					parent;

	/**
	 * Construieste interfata
	 * @param rezervariPanel Parent
	 */
	public EditRezervarePanel(final RezervariPanel rezervariPanel) {
		// Only builds the components; the data-dependent combos stay empty until doStuff runs.
		super();
		parent = rezervariPanel;
		display();
	}

	/**
	 * Inapoi la lista
	 */
	private void gotoList() {
		// Clears the edit state so the next save cannot reuse this reservation's id or status. The
		// rate, promotion and service table keep their contents until the next load.
		selection = null;
		idCalendar = -1;
		enableButtons(false);
		previousStatus = -1;
		// Both dates go back to today, matching their initial values.
		_startDayTextField.setValue(new Date());
		_stopDayTextField.setValue(new Date());
		clienti.setSelectedItem(null);
		sex.setSelectedIndex(0);
		toEditStopT = null;
		toEditStartT = null;
		toEditClient = null;
		parent.backToList();
	}

	/**
	 * O camera noua a fost selectata, de editat
	 * @param selection_ Vectorul cu ListCameraView
	 * @param startDate Data start select data
	 * @param stopDate Data stop select data
	 */
	public void newRezervation(final Vector<ListaCamereView> selection_, final Date startDate, final Date stopDate) {
		// The selection is stored even when null or empty, but only a non-empty one enables the
		// buttons and updates the label and dates.
		selection = selection_;
		if (selection_ != null && selection_.size() > 0) {
			enableButtons(true);
			updateSelectionText();
			_startDayTextField.setValue(startDate);
			_stopDayTextField.setValue(stopDate);
			// Id -1 asks RezervariLogic for the service rows of a not-yet-saved reservation, the
			// same call doStuff uses for the initial table.
			meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));

		}
	}

	/**
	 * O rezervare trebuie editata
	 * @param selection2 Lista de camere
	 * @param rezervareId Id rezervare
	 * @param client Client
	 * @param start Start
	 * @param stop Stop
	 * @param status Status
	 * @param productId Product
	 * @param promotionId Promotion id
	 * @param idSex Id-ul pentru sex, vezi RezervariLogic
	 */
	public void setToEdit(final Vector<ListaCamereView> selection2, final int rezervareId, final Client client,
			final Timestamp start, final Timestamp stop, final int status, final int productId, final int promotionId,
			final int idSex) {
		// The loaded stop, start and client are kept apart from the widgets so salveaza can tell
		// what the user changed.
		toEditStopT = stop;
		toEditStartT = start;
		toEditClient = client;
		selection = selection2;
		idCalendar = rezervareId;
		clienti.setSelectedItem(client);
		_startDayTextField.setValue(start);
		_stopDayTextField.setValue(stop);
		previousStatus = status;
		// The numeric sex id is turned back into its display string and selected by value, so it
		// has to match one of the strings from buildSexItems.
		String sex_ = RezervariLogic.getInstance().getLongStringForSex(idSex);
		sex.setSelectedItem(sex_);
		Product product = NomeclaturaLogic.getInstance().getProductById(productId);
		produse.setSelectedItem(product);
		// A promotion id of zero or below means none, shown as the first combo entry.
		if (promotionId > 0) {
			Promotion promo = PromotionLogic.getInstance().getPromotionById(promotionId);
			promotie.setSelectedItem(promo);
		} else {
			promotie.setSelectedIndex(0);
		}
		updateSelectionText();
		// The client must be non-null here, since its id loads the comment history.
		completeIstoric(client.getId());
		// Loads the saved service rows of this reservation instead of the blank set.
		meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(rezervareId));
		enableButtons(true);
	}

	/**
	 * Construieste GUI
	 */
	private void display() {
		// The layout has two rows. The details panel spans columns 0 and 1 and the history panel
		// takes column 2. The buttons row spans all three columns with weighty 0, so extra height
		// goes to the top row.
		setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		add(buildLeftPanel(), gbc);

		gbc.gridx += 2;
		gbc.gridwidth = 1;
		add(buildIstoricPanel(), gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.weighty = 0;
		gbc.weightx = 1.0;
		add(buildButtonsPanel(), gbc);
	}

	/**
	 * Reconstruieste lista de camere label
	 */
	private void updateSelectionText() {
		// Joins room labels with a comma and space, skipping the separator after the last one:
		// labels 101, 102 and 103 give "101, 102, 103". An empty selection gives an empty label.
		String txt = "";
		for (int i = 0; i < selection.size(); i++) {
			final ListaCamereView tmp = selection.elementAt(i);
			txt += tmp.getLabel();
			if (i < selection.size() - 1) {
				txt += ", ";
			}
		}
		camereSelectate.setText(txt);
	}

	/**
	 * Populate
	 */
	public void doStuff() {
		// Promotions are reloaded from PromotionLogic on each call.
		final PromotionLogic promoLogic = PromotionLogic.getInstance();
		ComboUtils.replaceItemsForCombo(promotie, promoLogic.getPromotions());
		final String tarifeSectie = VpConfig.getInstance().hotelSectieTarife;
		// If no section has the configured name, the rate combo is left as it was, which is empty
		// on the first call.
		final Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName(tarifeSectie);
		if (sectie != null) {
			ComboUtils.replaceItemsForCombo(produse, NomeclaturaLogic.getInstance().getProductsForSectie(sectie), false);
		}

		// Two listeners, one per event type and each with its own name, both reload the whole
		// sorted client list, so the combo follows changes of either kind.
		ClientLogic.getInstance().addListener(new EventListener() {
			public String getName() {
				return "EditRezervare_persJuridice";
			}

			public void dataChanged() {
				clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
			}
		}, ClientLogic.CLIENTS_CHANGED);
		ClientLogic.getInstance().addListener(new EventListener() {
			public String getName() {
				return "EditRezervare_persFizice";
			}

			public void dataChanged() {
				clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
			}
		}, ClientLogic.PERS_FIZICE_CHANGED);

		// Initial load, since the listeners fire only on later changes.
		clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());

		// Blank service rows for a new reservation.
		meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));

		final Vector<String> v = RezervariLogic.getInstance().buildSexItems();
		ComboUtils.replaceItemsForCombo(sex, v, false);
	}

	/**
	 * Salveaza
	 * @param checkin True pentru efectuare checkin
	 * @param fatherFrame Parentul
	 */
	private void salveaza(final boolean checkin, final Component fatherFrame) {
		// An empty room selection is the only refusal that also leaves the form. The other checks
		// return and keep the input for correction.
		if (selection.size() < 1) {
			DialogUtils.errorDialog(fatherFrame, "Selectati cel putin o camera", LangRoAll.nuPotContinua);
			gotoList();
			return;
		}

		// Check-in handles one room at a time, so a multi-room selection is refused here before
		// any date or client check.
		if (checkin && selection.size() > 1) {
			DialogUtils.errorDialog(fatherFrame, "Nu putem efectua checkin pe mai multe camere odata.", LangRoAll.nuPotContinua);
			return;
		}

		// Status corect pentru adaugare
		switch (previousStatus) {
			case RezervariLogic.ISTORIC:
				DialogUtils.errorDialog(fatherFrame, "Nu puteti modifica in istoric", LangRoAll.nuPotContinua);
				return;
		}

		try {
			final Date start = _startDayTextField.getValue();
			final Date stop = _stopDayTextField.getValue();

			// Completam orele corespunzator
			final Date startDate = DateUtils.setTimeToDate(start, 12, 0, 0, 0);
			final Date stopDate = DateUtils.setTimeToDate(stop, 11, 59, 59, 999);

			// With the same start and stop day, noon on D is after 11:59:59.999 on D, so a stay
			// needs at least one night.
			if (startDate.after(stopDate)) {
				DialogUtils.errorDialog(fatherFrame, "Data de stop trebuie sa fie mai mare decat data de start",
						LangRoAll.nuPotContinua);
				return;
			}

			// Client
			final Client client = (Client) clienti.getSelectedItem();
			if (client == null) {
				DialogUtils.errorDialog(fatherFrame, "Alegeti clientul", LangRoAll.nuPotContinua);
				return;
			}
			final int clientId = client.getId();
			// No free-text comment is collected by this form, so the empty string is passed to the
			// add calls.
			String comment = "";

			final Timestamp ta = new Timestamp(startDate.getTime());
			final Timestamp tb = new Timestamp(stopDate.getTime());
			// Verificari rezervari
			final String msg = RezervariLogic.getInstance().verificaRezervari(selection, ta, tb, idCalendar, "<br><li>");
			if (msg != null) {
				DialogUtils.htmlOKDialog(fatherFrame, msg, LangRoAll.nuPotContinua);
				return;
			}

			// Produs
			final int productId = ((Product) produse.getSelectedItem()).getId();
			int promoId;
			if (ComboUtils.anythingButAllSelected(promotie)) {
				promoId = ((Promotion) promotie.getSelectedItem()).getId();
			} else { // All promotii
				promoId = -1;
			}
			// Feluri de masa
			final Vector<RezervariMeseView> reservedMese = meseTm.getData();

			// Stays -1 unless a check-in identifies a receptionist.
			int receptionerId = -1;
			if (checkin) {
				// CAZATA, CHECKOUT and ISTORIC refuse check-in. Any other status, including -1 for
				// a new reservation, goes to the default branch.
				switch (previousStatus) {
					// Nu este cazul.
					case RezervariLogic.CAZATA:
					case RezervariLogic.CHECKOUT:
					case RezervariLogic.ISTORIC:
						DialogUtils.errorDialog(fatherFrame, "Nu pot efectua Checkin.", LangRoAll.nuPotContinua);
						return;
					// Efectuam checkin, sunt rezervare noua.
					default:
						// Verifica daca sunt camere libere
						final String couldBeReseved = verifyCamereLibere(selection);
						if (Validators.correctString(couldBeReseved)) {
							DialogUtils.errorDialog(fatherFrame, couldBeReseved, LangRoAll.nuPotContinua);
							return;
						}

						// Login receptioner
						final User user = UsersLogic.getInstance().requestReceptionerLogin(GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);

						if (user == null) {
							DialogUtils.errorDialog(fatherFrame, "Receptioner invalid", LangRoAll.nuPotContinua);
							return;
						}
						receptionerId = user.getId();
				}
			}
			// Suntem la modificare
			if (previousStatus == RezervariLogic.CAZATA || previousStatus == RezervariLogic.CHECKOUT) {
				// Modificam checkout
				if (toEditStopT != null && tb.before(toEditStopT)) {
					// Ne asiguram ca nu l-a fentuat pe eroare
					if (DialogUtils.confirmDialog(fatherFrame, "Micsoram data de checkout", LangRoAll.confirmare)) {

						// When configured, an admin must also log in, and the admin's id is
						// written to the user log with the reason.
						if (VpConfig.getInstance().hotelPasswordForCheckoutModifyInMinus) {
							// Avem nevoie de admin
							final Component parent = GuiUtils.currentFrame;
							final User admin = UsersLogic.getInstance().requestAdminLogin(parent, VpConfig.getInstance().allowPasswords,
									true);
							if (admin == null) {
								DialogUtils.errorDialog(fatherFrame, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
								return;
							} else {
								UsersLogic.getInstance().addUserLogCommit(admin.getId(), "Modificare cazare checkout in minus");
							}

						}
					} else {
						DialogUtils.errorDialog(fatherFrame, "Operatie anulata", LangRoAll.nuPotContinua);
						return;
					}
				}

				// Testam detalii
				if ((toEditClient != null && toEditClient.equals(client) == false)
						|| (toEditStartT != null && ta.equals(toEditStartT) == false)) {
					if (DialogUtils.confirmDialog(fatherFrame, "Modificam detalii checkin", LangRoAll.confirmare)) {
						// Admin login is required only when hotelPasswordForCheckinModifyDetails
						// is set. Declining the confirmation cancels the save either way.
						if (VpConfig.getInstance().hotelPasswordForCheckinModifyDetails) {
							final User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);

							if (admin == null) {
								DialogUtils.errorDialog(fatherFrame, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
								return;
							} else {
								UsersLogic.getInstance().addUserLogCommit(admin.getId(), "Modificare detalii checkin");
							}
						}
					} else {
						DialogUtils.errorDialog(fatherFrame, "Operatie anulata", LangRoAll.nuPotContinua);
						return;
					}
				}
			}
			// Rezervare noua sau checkin
			else {
				if (checkin) {
					// Today is set to noon like ta, so the comparison is by day. A check-in
					// starting on D+1 when today is D differs and needs confirmation.
					final Date currentDate = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
					// Data de start checkin diferita de data curenta
					if (ta.getTime() != currentDate.getTime()) {
						if (DialogUtils.confirmDialog(fatherFrame, "Data de start checkin este diferita de data curenta. Continuam",
								LangRoAll.confirmare)) {
							// The admin login for a check-in that does not start today depends on
							// hotelPasswordForCheckInNotToday.
							if (VpConfig.getInstance().hotelPasswordForCheckInNotToday) {
								final User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
										VpConfig.getInstance().allowPasswords, true);

								if (admin == null) {
									DialogUtils.errorDialog(fatherFrame, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
									return;
								} else {
									UsersLogic.getInstance().addUserLogCommit(admin.getId(), "Data checkin diferita de data curenta");
								}
							}
						} else {
							DialogUtils.errorDialog(fatherFrame, "Operatie anulata", LangRoAll.nuPotContinua);
							return;
						}
					}
				}
			}

			// Persoane
			final String sexStr = (String) sex.getSelectedItem();
			// Converts the chosen display string back to the numeric sex id.
			final int idSex = RezervariLogic.getInstance().getIdSexForString(sexStr);

			// Modificare rezervare existenta
			if (idCalendar != -1) {
				final ListaCamereView lcv = selection.get(0);
				RezervariLogic.getInstance().modificareRezervare(idCalendar, ta, tb, clientId, productId, promoId,
						reservedMese, checkin, receptionerId, lcv.getIdCamera(),
						previousStatus == RezervariLogic.CHECKOUT || previousStatus == RezervariLogic.CAZATA,
						idSex);
			} else {
				// Scans the service rows until one has a positive person count.
				boolean persoaneMese = false;
				for (int i = 0; i < reservedMese.size() && persoaneMese == false; i++) {
					final RezervariMeseView tmp = reservedMese.elementAt(i);
					if (tmp.getNrPersoane() > 0) {
						persoaneMese = true;
					}
				}

				// Service counts are refused for a multi-room selection. This error uses the
				// parent list as dialog owner.
				if (persoaneMese && selection.size() > 1) {
					DialogUtils.errorDialog(parent, "Selectia mesei se face pe o singura camera", LangRoAll.nuPotContinua);
					return;
				}

				// Multiple rooms go to adaugaRezervareMultipla without the service rows and leave
				// idCalendar at -1. A multi-room check-in was already refused above, so the
				// printing step only follows single-room saves.
				if (selection.size() > 1) {
					RezervariLogic.getInstance().adaugaRezervareMultipla(selection, comment, clientId, ta, tb, productId, promoId,
							checkin, receptionerId, idSex);
				} else {
					final ListaCamereView lcv = selection.get(0);
					// The new id numbers the forms printed at this check-in.
					idCalendar = RezervariLogic.getInstance().adaugaRezervare(lcv, comment, clientId, ta, tb, productId, promoId, reservedMese,
							checkin, receptionerId, idSex);
				}
			}

			// Tiparire fisa tratament / legitimatie masa la checkin
			if (checkin && VpConfig.getInstance().hotelPrintFisaClientAtCheckIn) {
				final boolean tiparesteFisa = DialogUtils.confirmDialog(parent, "Tiparim fisa tratament", LangRoAll.confirmare);
				final boolean tiparesteLegitimatie = DialogUtils.confirmDialog(parent, "Tiparim legitimatie masa",
						LangRoAll.confirmare);
				if (tiparesteFisa || tiparesteLegitimatie) {
					tiparesteFisaClient(client, selection.get(0).getLabel(), tiparesteFisa, tiparesteLegitimatie);
				}
			}

			// Reached only after a successful save. Apart from an empty selection, each refusal
			// above returns with the form unchanged.
			gotoList();
		} catch (final ParseException e) {
			DialogUtils.errorDialog(fatherFrame, "Data incorecta", LangRoAll.nuPotContinua);
		}
	}

	/**
	 * @param selection2 Vectorul cu ListaCamereView
	 * @return Message
	 */
	private String verifyCamereLibere(final Vector<ListaCamereView> selection2) {
		// Returns an empty string when no room has an open order. Otherwise it adds one entry per
		// busy room, for example " Camera 102 ocupata; " when only room 102 has one.
		String ret = "";
		// Probabil esti la checkin.
		for (int i = 0; i < selection2.size(); i++) {
			final ListaCamereView tmp = selection2.elementAt(i);
			final int tableId = tmp.getIdCamera();
			// Each room id is looked up as a Table in RestLogic.
			final Table table = RestLogic.getInstance().getTableById(tableId);
			if (RestLogic.getInstance().getOpenOrderAtTable(table) != null) {
				ret += " Camera " + table.getLabel() + " ocupata; ";
			}
		}

		return ret;
	}

	/**
	 * @return Panel cu butoanele din josul UI
	 */
	private JPanel buildButtonsPanel() {
		// The panel itself owns the dialogs opened from the inner listeners.
		final Component owner = this;
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// Save and Checkin run the same salveaza and differ only in the checkin flag.
		salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				salveaza(false, owner);
			}
		});
		builder.add(salveaza, gbc);

		gbc.gridx++;
		checkin = new JButton("Checkin");
		checkin.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				salveaza(true, owner);
			}
		});
		builder.add(checkin, gbc);

		gbc.gridx++;
		// Cancel discards the input and returns to the list through gotoList.
		renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				gotoList();
			}
		});
		builder.add(renunta, gbc);

		// Buton pentru tiparire fisa tratament
		gbc.gridx++;
		// The print buttons are not affected by enableButtons. They check on their own for a
		// selected client and, when rooms are selected, for status CAZATA or CHECKOUT.
		tiparesteFisaTratament = new JButton("Tipareste fisa tratament");
		tiparesteFisaTratament.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Nothing happens when no client is selected.
				final Client client = (Client) clienti.getSelectedItem();
				if (client != null) {

					if (DialogUtils.confirmDialog(owner, "Tiparim fisa tratament", LangRoAll.confirmare)) {
						String cameraLabel = "-";

						// Cu sau fara camera selectata
						if (selection != null && selection.size() > 0) {
							cameraLabel = selection.get(0).getLabel();
							if (previousStatus == RezervariLogic.CHECKOUT
									|| previousStatus == RezervariLogic.CAZATA) {
								// Camera si client selectate, printam fisa
								tiparesteFisaClient(client, cameraLabel, true, false);
							} else {

								DialogUtils.errorDialog(owner, "Nu pot tipari fisa tratament. Status incorect.",
										LangRoAll.nuPotContinua);
							}
						} else {
							if (DialogUtils.confirmDialog(owner, "Tiparim fisa tratament fara cazare", LangRoAll.confirmare)) {
								tiparesteFisaClient(client, cameraLabel, true, false);
							}
						}
					}
				}
			}
		});
		builder.add(tiparesteFisaTratament, gbc);

		// Buton pentru tiparire legit masa
		gbc.gridx++;
		tiparesteLegitimatieMasa = new JButton("Tipareste legitimatie masa");
		tiparesteLegitimatieMasa.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Same flow as the treatment form, but prints only the meal card.
				final Client client = (Client) clienti.getSelectedItem();
				if (client != null) {
					if (DialogUtils.confirmDialog(owner, "Tiparim legitimatie masa", LangRoAll.confirmare)) {
						String cameraLabel = "-";

						// Cu sau fara camera selectata
						if (selection != null && selection.size() > 0) {
							cameraLabel = selection.get(0).getLabel();

							if (previousStatus == RezervariLogic.CHECKOUT
									|| previousStatus == RezervariLogic.CAZATA) {
								// Camera si client selectate, printam legitimatia
								tiparesteFisaClient(client, cameraLabel, false, true);
							} else {
								DialogUtils.errorDialog(owner, "Nu pot tipari legitimatie masa. Status incorect.",
										LangRoAll.nuPotContinua);
							}
						} else {
							if (DialogUtils.confirmDialog(owner, "Tiparim legitimatie masa fara cazare", LangRoAll.confirmare)) {
								tiparesteFisaClient(client, cameraLabel, false, true);
							}
						}

					}

				}
			}
		});
		builder.add(tiparesteLegitimatieMasa, gbc);

		builder.setBorder(new TitledBorder(LangRoAll.actiuni));
		// The buttons start disabled; newRezervation or setToEdit enables them.
		enableButtons(false);
		return builder;
	}

	/**
	 * Tipareste fisa client.
	 * @param client Client
	 * @param cameraLabel Label
	 * @param fisaTratament Fisa
	 * @param legitimatieMasa Legit
	 */
	private void tiparesteFisaClient(final Client client, final String cameraLabel, final boolean fisaTratament,
			final boolean legitimatieMasa) {
		// cnpCui gets the CNP from the BiCi of a ClientPersFizica and stays empty when no BiCi
		// record exists. Any other client is cast to ClientPersJuridica and gives its CUI.
		BiCi bici = null;
		try {
			// Dates are read first, so an unparsable date is only logged and nothing prints.
			final Date start = _startDayTextField.getValue();
			final Date stop = _stopDayTextField.getValue();
			String cnpCui = "";

			if (client instanceof ClientPersFizica) {
				final ClientPersFizica pf = (ClientPersFizica) client;
				final int bicId = pf.getIdBuletin();
				bici = ClientLogic.getInstance().getBiCiById(bicId);
				if (bici != null) {
					cnpCui = bici.getCnp();
				}
			} else {
				final ClientPersJuridica pj = (ClientPersJuridica) client;
				cnpCui = pj.getCui();
			}
			// The form number is looked up from idCalendar: -1 (a new number each time) only for a
			// form printed with no reservation.
			final int nrFisa = RezervariLogic.getInstance().getNumarFisa(idCalendar);
			if (fisaTratament) {
				// Both printouts share the same nrFisa and use now as the print date. The stay
				// dates are printed as entered, without the noon adjustment.
				RezervariLogic.getInstance().tiparesteFisaTratament(nrFisa, new Date(), cameraLabel, client.toString(), cnpCui,
						start, stop, client.getId());
			}
			if (legitimatieMasa) {
				RezervariLogic.getInstance().tiparesteLegitimatieMasa(nrFisa, new Date(), cameraLabel, client.toString(), cnpCui,
						start, stop, client.getId());
			}
		} catch (final ParseException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * @return Panel
	 */
	private JPanel buildIstoricPanel() {
		// History text is read-only. New comments go through the button panel below it, which gets
		// no extra height.
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		comentarii = new JTextArea();
		comentarii.setText("");
		comentarii.setEditable(false);
		builder.add(new JScrollPane(comentarii, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), gbc);
		gbc.weighty = 0;
		gbc.gridy++;
		builder.add(getAddCommentsPanel(), gbc);
		builder.setBorder(new TitledBorder("Istoric"));
		return builder;
	}

	/**
	 * @param clientId Client
	 */
	private void completeIstoric(final int clientId) {
		// Appends the separator after every comment, including the last: comments a and b give a,
		// separator, b, separator. With no comments the pane is empty.
		final StringBuffer history = new StringBuffer();
		final Vector<String> all = ContracteLogic.getInstance().getComments(clientId);
		for (int i = 0; i < all.size(); i++) {
			history.append(all.elementAt(i));
			history.append("\n\n----\n\n");
		}
		comentarii.setText(history.toString());
	}

	/**
	 * @return JPanel
	 */
	private JPanel buildLeftPanel() {
		// Stacks client, period, room selection, rates and services top to bottom. Only the
		// services panel has weighty 1, so it takes the spare height.
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		builder.add(getClientiPanel(), gbc);
		gbc.gridy++;

		gbc.weighty = 0;
		builder.add(getPerioadaPanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 0;
		builder.add(getSelectiePanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 0;
		builder.add(getTarifePanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 1;
		builder.add(getMesePanel(), gbc);

		builder.setBorder(new TitledBorder(LangRoAll.detalii));
		return builder;
	}

	/**
	 * Activeaza / dezactiveaza butoanele.
	 * @param enable true pentru activare
	 */
	private void enableButtons(final boolean enable) {
		// Covers Save, Cancel and Checkin only.
		salveaza.setEnabled(enable);
		renunta.setEnabled(enable);
		checkin.setEnabled(enable);
	}

	/**
	 * @return Panel client
	 */
	private JPanel getClientiPanel() {
		final Component owner = this;
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		final JButton ok = new JButton("OK");
		gbc.gridx = 0;
		gbc.gridy = 0;
		builder.add(new JLabel(LangRoAll.client), gbc);
		gbc.gridx++;

		// The model starts with the sorted client list, and doStuff's listeners refresh this same
		// model later.
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
		clienti = new XComboBox(clientsComboModel, true);
		// The prototype string sets the combo's preferred width without measuring the client
		// items.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		clienti.addFocusListener(new FocusListener() {
			// Selecting all text on focus lets typing replace the previous filter text.
			public void focusGained(final FocusEvent arg0) {
				clienti.selectAllText();
			}

			public void focusLost(FocusEvent arg0) {
			}

		});
		builder.add(clienti, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		final JButton add = new JButton("+");
		// The + button opens the client-add flow, with this panel as owner of its confirmation.
		add.addActionListener(new AddClientListener(this, owner));

		builder.add(add, gbc);
		gbc.weightx = 1.;
		gbc.gridy++;
		gbc.gridx = 0;
		builder.add(new JLabel("Sex"), gbc);
		gbc.gridx++;
		gbc.gridwidth = 2;

		sex = new JComboBox();
		builder.add(sex, gbc);

		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridy++;
		gbc.gridx = 0;

		builder.add(new JLabel("Adresa"), gbc);
		gbc.gridx++;
		gbc.gridwidth = 2;
		adresa = new JTextField(10);
		adresa.setEditable(false);
		builder.add(adresa, gbc);

		// Reloads history for the selected client, or with id -1 when the all entry is selected.
		clienti.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				if (ComboUtils.anythingButAllSelected(clienti)) {
					final Client client = (Client) clienti.getSelectedItem();
					completeIstoric(client.getId());
				} else {
					completeIstoric(-1);
				}
			}
		});
		clienti.requestFocus();
		builder.setBorder(new TitledBorder(LangRoAll.client));
		return builder;
	}

	/**
	 * Buton add comentarii.
	 * @return Panelul
	 */
	private JPanel getAddCommentsPanel() {
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		final JButton add = new JButton("Adauga comentarii");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The comment is saved only when correctString accepts the text and a client is
				// selected. It is stored with a date-and-time prefix, and then the history is
				// reloaded.
				final String comment = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
				if (Validators.correctString(comment)) {
					final Client client = (Client) clienti.getSelectedItem();
					if (client == null) {
						return;
					}
					final String dateTxt = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
					ContracteLogic.getInstance().addComment(dateTxt + ": " + comment, client.getId());
					completeIstoric(client.getId());
				}
			}
		});
		builder.add(add);
		return builder;
	}

	/**
	 * @return JPanel
	 */
	private JPanel getSelectiePanel() {
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.gridx = 0;
		gbc.gridy = 0;
		builder.add(new JLabel("Camere"), gbc);
		gbc.gridx++;
		// Filled by updateSelectionText.
		camereSelectate = new JLabel("");
		builder.add(camereSelectate, gbc);

		builder.setBorder(new TitledBorder(LangRoAll.selectie));
		return builder;
	}

	/**
	 * @return JPanel
	 */
	private JPanel getMesePanel() {
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		final String[] firstColNames = { "Serviciu", "Nr persoane" };
		// Column 0 shows the service product and column 1 the person count as text; only column 1
		// is editable.
		meseTm = new AbstractTM(firstColNames, Utils.getStringClass(2), new TmInterface() {
			public Object getValueAt(final int row, final int col, final Vector data) {
				final RezervariMeseView rezMesa = (RezervariMeseView) data.elementAt(row);
				switch (col) {
					case 0:
						return rezMesa.getProduct();
					case 1:
						return rezMesa.getNrPersoane() + "";
				}
				return null;
			}

			public boolean isCellEditable(final int row, final int col) {
				if (col == 1) {
					return true;
				}
				return false;
			}

			public void setValueAt(final Object value, final int row, final int col, final Vector data) {
				final RezervariMeseView rezMesa = (RezervariMeseView) data.elementAt(row);
				// Only integer text is applied: "3" sets 3 persons, while "abc" leaves the row's
				// count as it was.
				if (Validators.correctInteger(value.toString())) {
					rezMesa.setNrPersoane(Integer.parseInt((String) value));
				}
			}

		});

		meseTable = new JTable(meseTm);
		// The table stays empty until doStuff or a load fills it.
		meseTm.refresh(new Vector());
		builder.add(new JScrollPane(meseTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), gbc);
		builder.setBorder(new TitledBorder("Servicii"));
		return builder;
	}

	/**
	 * Tarifele rezervarii.
	 * @return Panel
	 */
	private JPanel getTarifePanel() {
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		builder.add(new JLabel("Tarif"), gbc);
		gbc.gridx++;
		// The rate and promotion combos are filled by doStuff and selected by setToEdit.
		produse = new JComboBox();
		builder.add(produse, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		builder.add(new JLabel(LangRoAll.promotie), gbc);
		gbc.gridx++;
		promotie = new JComboBox();
		builder.add(promotie, gbc);
		builder.setBorder(new TitledBorder("Tarif"));
		return builder;
	}

	/**
	 * @return Panelul cu perioada
	 */
	private JPanel getPerioadaPanel() {
		final JPanel builder = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// In
		builder.add(new JLabel("Sosire: "), gbc);
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Both date fields use SHORT_DATE_FORMAT_RO, start at today, begin weeks on Monday, take
		// getStartOfCentury as minimum and show a today button.
		_startDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_startDayTextField.setValue(new Date());
		_startDayTextField.setEditable(true);

		final MDefaultPullDownConstraints startConst = new MDefaultPullDownConstraints();
		startConst.firstDay = Calendar.MONDAY;
		startConst.changerStyle = 2;
		_startDayTextField.setConstraints(startConst);
		_startDayTextField.setToolTipText("Alege data sosire");
		_startDayTextField.setMinimum(DateUtils.getStartOfCentury());
		_startDayTextField.setShowTodayButton(true);
		builder.add(_startDayTextField, gbc);

		// Out
		gbc.gridy++;
		gbc.gridx = 0;
		builder.add(new JLabel("Plecare: "), gbc);
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_stopDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_stopDayTextField.setValue(new Date());
		_stopDayTextField.setEditable(true);
		final MDefaultPullDownConstraints stopConst = new MDefaultPullDownConstraints();
		stopConst.firstDay = Calendar.MONDAY;
		stopConst.changerStyle = 2;
		_stopDayTextField.setConstraints(stopConst);
		_stopDayTextField.setToolTipText("Alege data plecare");
		_stopDayTextField.setMinimum(DateUtils.getStartOfCentury());

		_stopDayTextField.setShowTodayButton(true);

		builder.add(_stopDayTextField, gbc);

		builder.setBorder(new TitledBorder("Perioada"));
		return builder;
	}

	public void cleanup() {
	}
}
