/*
 * Edits a damage record held as a TaskNode through a top form of text fields, client pickers,
 * dates and damage types, plus tabs for history, contacts, documents, attached files, income and
 * expenses. setItem clears the form and, for a task with a stored id, loads each field from the
 * task service. Free fields 1 to 6 hold notification date, case number, insured name, co-insurer
 * ids, damage date and reference, and saveDamage validates the form and writes the same fields
 * back. Tabs stay disabled until a stored task is loaded. Helper panels read the service and
 * current damage back through package accessors, and subclasses receive each save through
 * onDamageSaved.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.timeflow.Engagement;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TagSelection;
import ro.ixsanix.timeflow.WorkEntry;
import ro.ixsanix.timeflow.gui.ExpensePanel;
import ro.ixsanix.timeflow.gui.TranzactionPanel;
import ro.ixsanix.timeflow.gui.newtodo.ColorProvider;
import ro.ixsanix.timeflow.utils.CheckList;
import ro.ixsanix.timeflow.utils.DateField;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

public abstract class LossAddEditPanel extends ReflectedJPanel {

	/**
	 * The damage being edited; null after clearForm. A task id of 0 or -1 marks one not yet
	 * stored, which saveDamage creates.
	 */
	private TaskNode currentDamage;
	private User user;
	private CheckList damageTypeList;
	private CheckList coInsurerList;
	private JTextField description;
	private JComboBox clientComboBox;
	private MDateEntryField notificationDateField;
	private JTextField caseNumber;
	private JTextField insuredName;
	private MDateEntryField damageDateField;
	private JTextField reference;
	private JTextArea historyTextArea;
	private AbstractListPanel contactsPanel;
	private AbstractListPanel documentsPanel;
	private TranzactionPanel travelPanel;
	private TranzactionPanel workPanel;
	private ExpensePanel expensePanel;
	private AbstractListPanel filesPanel;
	private JButton saveButton;
	private AbstractAction action;
	/**
	 * Loads a damage type's documents into the documents table; it is attached only while setItem
	 * replays the stored selections.
	 */
	private ItemListener damageTypeListener;
	/**
	 * Keeps each TagSelection's selected flag in step with its checkbox in the damage type list.
	 */
	private ItemListener selectionListener;
	private JTabbedPane tabs;
	/**
	 * Shared service used for every load and save, and handed to the helper panels through
	 * getTaskService.
	 */
	private TaskService taskService = TaskService.getInstance();

	public LossAddEditPanel(User user) {
		this.user = user;
		// Order matters: initLayout places the fields that initComponents builds, and disableTabs
		// needs the tabs pane that initLayout creates.
		initComponents();
		initLayout();
		disableTabs();
	}

	protected final void initComponents() {
		this.setLayout(new GridBagLayout());
		saveButton = new JButton();
		action = new AbstractAction("<html><font size=4>Adauga</font></html>") {
			public void actionPerformed(ActionEvent actionEvent) {
				saveDamage();
			}
		};
		saveButton.setAction(action);
		// No damage is loaded yet, so getDamageId passes -1 here.
		damageTypeList = new CheckList(taskService.getTagSelections(getDamageId()), 10);
		selectionListener = new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				TagSelection selection = (TagSelection) itemEvent.getItem();
				int stateChange = itemEvent.getStateChange();
				if (stateChange == ItemEvent.SELECTED) {
					selection.setSelected(true);
				} else if (stateChange == ItemEvent.DESELECTED) {
					selection.setSelected(false);
				}
			}
		};
		damageTypeList.addSelectionListener(selectionListener);
		// adds or removes the documents belonging to the toggled damage type
		damageTypeListener = new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				TagSelection selection = (TagSelection) itemEvent.getItem();
				int stateChange = itemEvent.getStateChange();
				// removeAll drops the rows equal to this tag's documents, so deselecting a type
				// removes what selecting it added, as long as both service calls return equal
				// documents.
				Vector history = taskService.getTagDocuments(getDamageId(), selection.getTag());
				Vector list = documentsPanel.getTm().getData();
				if (stateChange == ItemEvent.SELECTED) {
					list.addAll(history);
				} else if (stateChange == ItemEvent.DESELECTED) {
					list.removeAll(history);
				}
				documentsPanel.getTm().refresh(list);
			}
		};
		damageTypeList.setColorProvider(new ColorProvider() {
			public Color getColor(Object o) {
				return ((TagSelection) o).getTag().getColor();
			}

			public Color getDefaultColor() {
				return null;
			}
		});
		description = new JTextField(10);
		Vector persoaneJuridice = ClientLogic.getInstance().getAllPersJuridiceSorted();
		clientComboBox = new JComboBox(persoaneJuridice);
		caseNumber = new JTextField(10);
		insuredName = new JTextField(10);
		reference = new JTextField(10);
		historyTextArea = new JTextArea(100, 100);
		historyTextArea.setEditable(false);
		// Gets its own Vector copy of the clients, separate from the one behind the client combo
		// box.
		coInsurerList = new CheckList(new Vector(persoaneJuridice), 10);
		notificationDateField = new DateField();
		notificationDateField.setValue(new Date());
		damageDateField = new DateField();
		damageDateField.setValue(new Date());
		contactsPanel = new ContactsPanel(this);
		// doStuff runs before initLayout adds these panels to the tabs.
		contactsPanel.doStuff();
		contactsPanel.setPreferredSize(new Dimension(300, 100));
		contactsPanel.setMinimumSize(contactsPanel.getPreferredSize());
		documentsPanel = new DocumentsPanel(this);
		documentsPanel.doStuff();
		documentsPanel.setPreferredSize(new Dimension(300, 100));
		documentsPanel.setMinimumSize(documentsPanel.getPreferredSize());
	}

	private JPanel createTransactionsPanel() {
		// Travel entries take their default rate from the engagement hours and are read with
		// getTravelEntries. Work entries use the engagement rate and getWorkEntries. With no engagement,
		// the rate field starts empty.
		travelPanel = new TranzactionPanel() {
			@Override
			public int getEntityId() {
				return getDamageId();
			}

			@Override
			public String getDefaultRate() {
				Engagement engagement = taskService.getEngagementByUser(getUser().getId());
				if (engagement != null) {
					return Utils.getString2DecimalsNoTrunc(engagement.getHours());
				}
				return "";
			}

			@Override
			public Vector getTransactions() {
				return taskService.getTravelEntries(getEntityId());
			}

			@Override
			public void addTransaction(WorkEntry record) {
				taskService.insertTravelEntry(record);
			}
		};
		workPanel = new TranzactionPanel() {
			@Override
			public int getEntityId() {
				return getDamageId();
			}

			@Override
			public String getDefaultRate() {
				Engagement engagement = taskService.getEngagementByUser(getUser().getId());
				if (engagement != null) {
					return Utils.getString2DecimalsNoTrunc(engagement.getRate());
				}
				return "";
			}

			@Override
			public Vector getTransactions() {
				return taskService.getWorkEntries(getEntityId());
			}

			@Override
			public void addTransaction(WorkEntry rec) {
				taskService.insertWorkEntry(rec);
			}
		};
		JTabbedPane tb = new JTabbedPane();
		tb.addTab("Work", workPanel);
		tb.addTab("Travel", travelPanel);
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints firstCostsPanelConstraints = new GridBagConstraints();
		firstCostsPanelConstraints.weightx = 1;
		firstCostsPanelConstraints.weighty = 1;
		firstCostsPanelConstraints.fill = GridBagConstraints.BOTH;
		firstCostsPanelConstraints.anchor = GridBagConstraints.CENTER;
		firstCostsPanelConstraints.gridx = 0;
		firstCostsPanelConstraints.gridy = 0;
		p.add(tb, firstCostsPanelConstraints);
		return p;
	}

	private JPanel createExpensePanel() {
		expensePanel = new ExpensePanel() {
			@Override
			public int getCurrentUserId() {
				return getUser().getId();
			}

			@Override
			public TaskNode getSelectedVehicle() {
				// The expense panel's selected vehicle is the damage being edited, so it follows
				// whatever setItem last loaded.
				return currentDamage;
			}

			@Override
			public String getTariffText() {
				// The engagement total is formatted with two decimals, or the text is empty when
				// the user has no engagement.
				Engagement engagement = taskService.getEngagementByUser(getUser().getId());
				if (engagement != null) {
					return Utils.getString2DecimalsNoTrunc(engagement.getTotal());
				}
				return "";
			}

		};
		return expensePanel;
	}

	private JPanel createDetailsPanel(JTextArea historyTextArea) {
		JPanel p = new JPanel(new GridBagLayout());
		JButton addComment = new JButton("Adauga comentariu");
		addComment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Component root = SwingUtilities.getRoot(LossAddEditPanel.this);
				String comentariu = DialogUtils.inputDialog(root, "", "Comentariu");
				// A comment is stored only when the input passes correctString and the damage has
				// a task id other than -1; an id of 0 is not excluded here.
				if (Validators.correctString(comentariu) && currentDamage != null
						&& currentDamage.getTaskId() != -1) {
					try {
						taskService.addCommentToTask(currentDamage.getTaskId(), getUser().getId(), comentariu);
					} finally {
						// The finally block reloads the history even when storing the comment
						// throws.
						refreshDetails();
					}
				}
			}
		});
		GridBagConstraints mainPanelConstraints = new GridBagConstraints();
		mainPanelConstraints.weightx = 1;
		mainPanelConstraints.weighty = 1;
		mainPanelConstraints.fill = GridBagConstraints.BOTH;
		mainPanelConstraints.anchor = GridBagConstraints.CENTER;
		mainPanelConstraints.insets = new Insets(2, 2, 2, 2);
		mainPanelConstraints.gridx = 0;
		mainPanelConstraints.gridy = 0;
		p.add(new JScrollPane(historyTextArea), mainPanelConstraints);
		// The button goes on the next row at its natural size, and only the history area takes the
		// extra height.
		mainPanelConstraints.gridy++;
		mainPanelConstraints.weighty = 0;
		mainPanelConstraints.fill = GridBagConstraints.NONE;
		p.add(addComment, mainPanelConstraints);
		return p;
	}

	private JPanel createFilesPanel() {
		filesPanel = new FilesPanel(this, this);
		filesPanel.doStuff();
		return filesPanel;
	}

	protected final void initLayout() {
		JPanel p1 = new JPanel(new GridBagLayout());
		p1.setBorder(new TitledBorder("Dauna"));
		GridBagConstraints firstPanelConstraints = new GridBagConstraints();
		firstPanelConstraints.weightx = 0.0;
		firstPanelConstraints.weighty = 0.0;
		firstPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		firstPanelConstraints.anchor = GridBagConstraints.CENTER;
		firstPanelConstraints.insets = new Insets(3, 3, 3, 3);
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy = 0;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Denumire *"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(description, firstPanelConstraints);
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Nume asigurat *"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(insuredName, firstPanelConstraints);
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Numar dosar *"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(caseNumber, firstPanelConstraints);
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Client *"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(clientComboBox, firstPanelConstraints);
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Tip dauna *"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(damageTypeList, firstPanelConstraints);
		firstPanelConstraints.gridx = 2;
		firstPanelConstraints.gridy = 0;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Data daunei"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(damageDateField, firstPanelConstraints);
		firstPanelConstraints.gridx = 2;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Data notificare"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(notificationDateField, firstPanelConstraints);
		firstPanelConstraints.gridx = 2;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("Nume referinta"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(reference, firstPanelConstraints);
		firstPanelConstraints.gridx = 2;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.weightx = 1;
		p1.add(new JLabel("CO asigurare"), firstPanelConstraints);
		firstPanelConstraints.gridx++;
		firstPanelConstraints.weightx = 1;
		p1.add(coInsurerList, firstPanelConstraints);
		// The left column uses rows 0 to 4 and the right column rows 0 to 3. After the co-insurer
		// row gridy is 3, and two increments make it 5, the first free row under both columns;
		// gridwidth 4 spans both label/field pairs.
		firstPanelConstraints.gridx = 0;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.gridy++;
		firstPanelConstraints.gridwidth = 4;
		firstPanelConstraints.fill = GridBagConstraints.NONE;
		p1.add(saveButton, firstPanelConstraints);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints mainPanelConstraints = new GridBagConstraints();
		mainPanelConstraints.weightx = 1;
		mainPanelConstraints.weighty = 1;
		mainPanelConstraints.fill = GridBagConstraints.BOTH;
		mainPanelConstraints.anchor = GridBagConstraints.CENTER;
		mainPanelConstraints.insets = new Insets(3, 3, 3, 3);
		mainPanelConstraints.gridx = 0;
		mainPanelConstraints.gridy = 0;
		tabs = new JTabbedPane();
		tabs.addTab("Detalii", createDetailsPanel(historyTextArea));
		tabs.addTab("Persoane contact", contactsPanel);
		tabs.addTab("Lista documente", documentsPanel);
		tabs.addTab("Fisiere atasate", createFilesPanel());
		tabs.addTab("Income", createTransactionsPanel());
		tabs.addTab("Expense", createExpensePanel());
		mainPanel.add(tabs, mainPanelConstraints);
		GridBagConstraints middlePanelConstraints = new GridBagConstraints();
		middlePanelConstraints.weightx = 1;
		middlePanelConstraints.weighty = 0;
		middlePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		middlePanelConstraints.anchor = GridBagConstraints.CENTER;
		middlePanelConstraints.insets = new Insets(4, 4, 4, 4);
		middlePanelConstraints.gridx = 0;
		middlePanelConstraints.gridy = 0;
		// The form on row 0 takes only width; the tabs on row 1 take all the extra space.
		this.add(p1, middlePanelConstraints);
		middlePanelConstraints.gridy++;
		middlePanelConstraints.fill = GridBagConstraints.BOTH;
		middlePanelConstraints.weightx = 1;
		middlePanelConstraints.weighty = 1;
		this.add(mainPanel, middlePanelConstraints);
	}

	/**
	 * Called at the end of every saveDamage call that passes validation, even when some of the
	 * writes failed.
	 */
	public abstract void onDamageSaved(Object dauna);

	protected final User getUser() {
		return user;
	}

	public final void setItem(Object o) {

		// Clearing first also nulls currentDamage, so passing null leaves an empty form and does
		// not change the tab state.
		clearForm();
		if (o == null) {
			return;
		}
		if (o instanceof TaskNode) {
			currentDamage = (TaskNode) o;
			// The damage type list is reloaded for this id before add or edit mode is chosen.
			Vector filtres = taskService.getTagSelections(getDamageId());
			damageTypeList.setItems(filtres);
			// For id 0 or -1 the form switches to add mode and every field keeps its cleared
			// value.
			if (currentDamage.getTaskId() == 0 || currentDamage.getTaskId() == -1) {
				setAddMode();
				return;
			} else {
				setEditMode();
			}
			// The value returned by getClientOfTask is looked up as the client id. If no client
			// matches, the combo keeps its first entry.
			int state = taskService.getClientOfTask(currentDamage.getTaskId());
			ClientPersJuridica pj = ClientLogic.getInstance().getPersJuridicaById(state);
			if (pj != null) {
				clientComboBox.setSelectedItem(pj);
			}
			// The stored types are replayed with damageTypeListener attached, so each one loads
			// its documents into the table that clearForm emptied. Detaching it afterwards leaves
			// later user toggles to selectionListener alone.
			damageTypeList.resetSelection();
			damageTypeList.addSelectionListener(damageTypeListener);
			for (Iterator iterator = filtres.iterator(); iterator.hasNext();) {
				TagSelection selection = (TagSelection) iterator.next();
				if (selection.isSelected()) {
					damageTypeList.setItemSelected(selection, true);
				}
			}
			damageTypeList.removeSelectionListener(damageTypeListener);
			String name = currentDamage.getName();
			description.setText(name);
			// The field is set to today first; parseDate also falls back to the current date when
			// the stored text is null or does not parse.
			notificationDateField.setValue(new Date());
			String dateNotifieTask = taskService.getFreeField(currentDamage.getTaskId(), 1);
			Date date = parseDate(dateNotifieTask);
			notificationDateField.setValue(date);
			String caseNumber = taskService.getFreeField(currentDamage.getTaskId(), 2);
			this.caseNumber.setText(caseNumber);
			String insuredName1 = taskService.getFreeField(currentDamage.getTaskId(), 3);
			insuredName.setText(insuredName1);
			damageDateField.setValue(new Date());
			String dateDauna = taskService.getFreeField(currentDamage.getTaskId(), 5);
			date = parseDate(dateDauna);
			damageDateField.setValue(date);
			String coAsigurare = taskService.getFreeField(currentDamage.getTaskId(), 4);
			// For example, stored text "3,7" selects clients 3 and 7 in the co-insurer list that
			// clearForm just refilled.
			Vector clients = parseClientIds(coAsigurare);
			coInsurerList.setItemsSelected(clients, true);
			String reference1 = taskService.getFreeField(currentDamage.getTaskId(), 6);
			reference.setText(reference1);
			filesPanel.refreshTable();
			refreshDetails();
			travelPanel.refresh();
			workPanel.refresh();
			expensePanel.refreshAllTables();
			contactsPanel.refreshTable();
		}
	}

	private void clearForm() {
		currentDamage = null;
		description.setText("");
		notificationDateField.setValue(new Date());
		caseNumber.setText("");
		insuredName.setText("");
		damageDateField.setValue(new Date());
		reference.setText("");
		Vector persoaneJuridiceSorted = ClientLogic.getInstance().getAllPersJuridiceSorted();
		// The combo box is rebuilt from a fresh sorted list. The loop's update clause calls
		// addItem after each next(), so every client is added once and in order.
		clientComboBox.removeAllItems();
		Client c = null;
		for (Iterator iterator = persoaneJuridiceSorted.iterator(); iterator.hasNext(); clientComboBox.addItem(c)) {
			c = (Client) iterator.next();
		}
		coInsurerList.setItems(persoaneJuridiceSorted);
		// Documents and files are emptied here; contacts are not, and they reload only on
		// setItem's edit path.
		documentsPanel.getTm().refresh(new Vector());
		filesPanel.getTm().refresh(new Vector());
		historyTextArea.setText("");
	}

	private void saveDamage() {
		if (currentDamage == null) {
			return;
		}
		Client persJuridica = (Client) clientComboBox.getSelectedItem();
		if (persJuridica == null) {
			showError("Adaugati mai intai un client in panel 'Clienti'");
			return;
		}
		// Each date falls back to the current time when its field's text cannot be parsed.
		Date dateNotify = new Date();
		try {
			dateNotify = notificationDateField.getValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date damageDate = new Date();
		try {
			damageDate = damageDateField.getValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Checks run in this order: client, damage type, name, case number, insured name. The
		// first failure shows a message and nothing is written; the reference may be empty.
		Vector filter = damageTypeList.getSelectedItems();
		if (filter.size() == 0) {
			showError("Alegeti tip dauna din lista!");
			return;
		}
		String name;
		if (Validators.correctString(name = description.getText()) == false) {
			showError("Campul denumire este gresit!");
			description.requestFocusInWindow();
			return;
		}
		String cNumber;
		if (Validators.correctString(cNumber = caseNumber.getText()) == false) {
			showError("Campul Numar dosar este gresit");
			caseNumber.requestFocusInWindow();
			return;
		}
		String iName;
		if (Validators.correctString(iName = insuredName.getText()) == false) {
			showError("Campul Nume asigurat este gresit!");
			insuredName.requestFocusInWindow();
			return;
		}
		String refName = reference.getText();
		int taskId;
		// A new task is created under the parent id and the returned id is stored on
		// currentDamage, so saving the same form again updates that task instead of adding
		// another.
		if (currentDamage.getTaskId() == 0 || currentDamage.getTaskId() == -1) {
			taskId = taskService.addTaskCommit(currentDamage.getParentId(), name, getUser().getId());
			currentDamage.setTaskId(taskId);
		} else {
			taskId = currentDamage.getTaskId();
			taskService.setTaskName(taskId, name);
		}
		// Any failure in these writes is only printed, and onDamageSaved still runs with the task
		// id.
		try {
			taskService.setClientOfTask(taskId, persJuridica.getId());
			taskService.setFreeField(taskId, formatDate(dateNotify), 1);
			taskService.setFreeField(taskId, cNumber, 2);
			taskService.setFreeField(taskId, iName, 3);
			taskService.setFreeField(taskId, collectClientIds(), 4);
			taskService.setFreeField(taskId, formatDate(damageDate), 5);
			taskService.setFreeField(taskId, refName, 6);
			taskService.setTaskTags(taskId, filter);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// The callback receives a new TaskNode with only the task id set, not currentDamage
		// itself.
		TaskNode saved = new TaskNode();
		saved.setTaskId(taskId);
		onDamageSaved(saved);
	}

	private void setAddMode() {
		action.putValue(Action.NAME, "<html><font size=4>Adauga</font></html>");
		disableTabs();
	}

	private void setEditMode() {
		action.putValue(Action.NAME, "<html><font size=4>Salveza</font></html>");
		enableTabs();
	}

	/**
	 * For example, co-insurers with ids 3 and 7 give "3,7". No selection gives an empty string,
	 * which parseClientIds reads back as no clients.
	 */
	private String collectClientIds() {
		Vector clientsS = coInsurerList.getSelectedItems();
		StringBuffer b = new StringBuffer();
		for (Iterator iterator = clientsS.iterator(); iterator.hasNext();) {
			ClientPersJuridica c = (ClientPersJuridica) iterator.next();
			b.append(c.getId());
			if (iterator.hasNext()) {
				b.append(",");
			}
		}
		return b.toString();
	}

	private void disableTabs() {
		tabs.setEnabled(false);
		// Only the pane and the selected tab's component tree are toggled; other tabs keep their
		// own enabled state.
		setComponentsEnabled(tabs.getSelectedComponent(), false);
	}

	private void enableTabs() {
		// The guard runs the enabling only when coming from the disabled state, so repeated
		// edit-mode loads do not re-enable components inside the selected tab.
		if (!tabs.isEnabled()) {
			tabs.setEnabled(true);
			setComponentsEnabled(tabs.getSelectedComponent(), true);
		}
	}

	/**
	 * Returns -1 when nothing is loaded, otherwise the task id, which is 0 or -1 for a damage not
	 * yet stored.
	 */
	public final int getDamageId() {
		if (currentDamage != null) {
			return currentDamage.getTaskId();
		}
		return -1;
	}

	private void refreshDetails() {
		if (currentDamage instanceof TaskNode) {
			StringBuffer b = taskService.getHistoryText(currentDamage.getTaskId(), getUser().getId());
			String text = b.toString();
			historyTextArea.setText(text);
			// Moving the caret to the end of the document scrolls the history area to its end.
			historyTextArea.setCaretPosition(historyTextArea.getDocument().getLength());
		}
	}

	private static String formatDate(Date date) {
		// Uses the same pattern that parseDate reads, so stored dates read back with minutes as
		// the finest unit kept.
		SimpleDateFormat smdt = new SimpleDateFormat("MM/dd/yyyy hh:mm");
		String dateNText = smdt.format(date);
		return dateNText;
	}

	private static Date parseDate(String dateNotifieTask) {
		Date date = new Date();
		try {
			if (dateNotifieTask != null) {
				SimpleDateFormat smdt = new SimpleDateFormat("MM/dd/yyyy hh:mm");
				date = smdt.parse(dateNotifieTask);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private static Vector parseClientIds(String coAsigurare) {
		Vector clients = new Vector();
		// Empty parts, such as the one from empty text, are skipped. Parts whose parsing or lookup
		// throws are printed and skipped, and ids with no client are left out.
		String ids[] = coAsigurare.split(",");
		for (int i = 0; i < ids.length; i++) {
			String idS = ids[i];
			if (idS.length() != 0) {
				try {
					Integer id = Integer.parseInt(idS);
					Client c = ClientLogic.getInstance().getClientById(id);
					if (c != null) {
						Client client = ClientLogic.getInstance().getClientById(id.intValue());
						clients.add(client);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return clients;
	}

	private void showError(String msg) {
		JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), msg);
	}

	public void doStuff() {
	}

	/**
	 * Depth-first: every child tree is switched before its container, and a non-container only
	 * gets its own flag.
	 */
	public final void setComponentsEnabled(Component c, boolean val) {
		if (c instanceof Container) {
			Container container = (Container) c;
			Component components[] = container.getComponents();
			for (int i = 0; i < components.length; i++) {
				Component child = components[i];
				setComponentsEnabled(child, val);
			}
		}
		c.setEnabled(val);
	}

	// accessors for the helper panels of this package
	TaskService getTaskService() {
		return taskService;
	}

	AbstractListPanel getContactsPanel() {
		return contactsPanel;
	}

	TaskNode getCurrentDamage() {
		// May return null; FilesPanel checks for that before attaching a file.
		return currentDamage;
	}

	AbstractListPanel getFilesPanel() {
		return filesPanel;
	}
}
