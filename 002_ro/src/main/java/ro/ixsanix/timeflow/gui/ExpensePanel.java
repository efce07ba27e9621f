/*
 * Shows three read-only expense tables (business, car, expert) in tabs, each next to an entry form
 * that checks its input, builds a record, inserts it through the shared TaskService and reloads
 * its table. Subclasses supply the current user id, the selected vehicle and the tariff text. The
 * selected vehicle's id, or -1 when none is selected, decides which rows each table loads and is
 * stored on every new record. The constructor must build the list panels before the layout that
 * places them. The layout also creates tariffField, which refreshCarTable fills and the car form
 * parses as the tariff.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.timeflow.Category;
import ro.ixsanix.timeflow.Expense;
import ro.ixsanix.timeflow.Milestone;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeEntry;
import ro.ixsanix.timeflow.utils.DateTimeChooser;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class ExpensePanel extends ReflectedJPanel {
  /**
   * Created read-only in buildCarForm, so it is null until initLayout has run; its text is set
   * only by refreshCarTable and is read back as the tariff when a car entry is added.
   */
  private JTextField tariffField;
  /**
   * Each is created in initLists and placed in its tab by initLayout; each refresh method reloads
   * one of them.
   */
  protected AbstractListPanel businessList, carList, expertList;
  /**
   * Shared by the tables' buildData methods, for reading, and by the form listeners, for
   * inserting.
   */
  private TaskService dataManager;

  /**
   * Stored on each new record, in a different field per type: sortOrder on Expense, projectId on
   * TimeEntry, orderNumber on Milestone.
   */
  public abstract int getCurrentUserId();

  /**
   * Copied into tariffField by refreshCarTable; the car form only accepts an entry if this text
   * passes Validators.correctFloat.
   */
  public abstract String getTariffText();

  /**
   * May return null; getSelectedVehicleId maps null to -1.
   */
  public abstract TaskNode getSelectedVehicle();

  /**
   * Final, so subclasses change the selection only through getSelectedVehicle; with nothing
   * selected every buildData queries with -1 and every new record stores -1 as its vehicle id.
   */
  public final int getSelectedVehicleId() {
    TaskNode selVehicle = getSelectedVehicle();
    return (selVehicle != null) ? selVehicle.getTaskId() : -1;
  }

  public ExpensePanel() {
    // Assigned before initLists because the list panels' buildData methods read dataManager, and
    // initLists calls doStuff on each list as soon as it is built.
    dataManager = TaskService.getInstance();
    initLists();
    // Must follow initLists, since the tab builders add the list panels and Container.add throws
    // NullPointerException for a null component.
    initLayout();
  }

  /**
   * Empty at this level; the list panels override their own doStuff to call display.
   */
  public void doStuff() {
  }

  /**
   * buildData calls getSelectedVehicleId, which calls the abstract getSelectedVehicle; any such
   * call made while this constructor runs reaches subclass code before the subclass's own fields
   * are initialized.
   */
  protected final void initLists() {
    businessList = new AbstractListPanel() {
      public final AbstractTM buildTableModel() {
        // setValueAt ignores edits and isCellEditable is false, so the table is read-only;
        // getValueAt casts each row to Expense, so buildData must return only Expense objects or a
        // ClassCastException follows.
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
          public final void setValueAt(final Object value, final int row, final int col,
                                       final Vector data) {
          }

          public final boolean isCellEditable(final int row, final int col) {
            return false;
          }

          public final Object getValueAt(final int row, final int col, final Vector data) {
            Expense curExpence = (Expense) data.elementAt(row);
            switch (col) {
              case 0 :
                // The Timestamp becomes a plain Date and is formatted with a 24-hour clock, so
                // 2:05 pm shows as 14:05.
                Date curDate = new Date(curExpence.getDate().getTime());
                return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(curDate);

              case 1 :
                // Columns 1 to 3 read title, note and description, the same fields
                // buildBusinessForm fills from "Detalii", "Factura" and "Plata".
                return curExpence.getTitle();

              case 2 :
                return curExpence.getNote();

              case 3 :
                return curExpence.getDescription();

              case 4 :
                return Utils.getString2DecimalsNoTrunc(curExpence.getAmount());

              case 5 :
                // Returns the Category object itself, not a formatted string.
                return curExpence.getCategory();

              // Any column index above 5 yields null.
              default :
                return null;
            }
          }
        });
        return tm;
      }

      public final JPanel getBottomPanel() {
        // No bottom panel for this list; the same holds for the other two.
        return null;
      }

      public final Vector buildData() {
        // With no selected vehicle this asks for the expenses of id -1.
        return dataManager.getBusinessExpensesOfTask(getSelectedVehicleId());
      }

      public final String[] buildColumns() {
        // Header order must match the case numbers in getValueAt: index 0 is the date and index 5
        // the category.
        String[] columns = {"Data", "Detalii", "Factura", "Plata", "Suma",
                            "Tip"};
        return columns;
      }

      public final Class[] buildTypes() {
        // Every cell but the category is a formatted String, so each column is declared as String.
        Class[] types = {String.class, String.class, String.class, String.class, String.class, String.class};
        return types;
      }

      public final void doStuff() {
        display();
      }
    };
    businessList.doStuff();

    carList = new AbstractListPanel() {
      public final AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
          public final void setValueAt(final Object value, final int row, final int col,
                                       final Vector data) {
          }

          public final boolean isCellEditable(final int row, final int col) {
            return false;
          }

          public final Object getValueAt(final int row, final int col, final Vector data) {
            // Each row must be a TimeEntry.
            TimeEntry curEntry = (TimeEntry) data.elementAt(row);
            switch (col) {
              case 0 :
                Date curDate = new Date(curEntry.getDate().getTime());
                return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(curDate);

              case 1 :
                // Column 1, "Distanta(km)", shows rate and column 2, "Tarif/km", shows hours, the
                // fields buildCarForm fills with distance and tariff; a 12.5 km entry at tariff 2
                // shows 12.5 and 2.
                return Utils.getString2DecimalsNoTrunc(curEntry.getRate());

              case 2 :
                return Utils.getString2DecimalsNoTrunc(curEntry.getHours());

              case 3 :
                // Cost is not set by the car form, so the value shown comes from the record as
                // returned by getCarExpensesOfTask.
                return Utils.getString2DecimalsNoTrunc(curEntry.getCost());

              default :
                return null;
            }
          }
        });
        return tm;
      }

      public final JPanel getBottomPanel() {
        return null;
      }

      public final Vector buildData() {
        // Loads the car entries for the selected vehicle id, or -1 when none is selected.
        return dataManager.getCarExpensesOfTask(getSelectedVehicleId());
      }

      public final String[] buildColumns() {
        String[] columns = {"Data", "Distanta(km)", "Tarif/km", "Suma"};
        return columns;
      }

      public final Class[] buildTypes() {
        Class[] types = {String.class, String.class, String.class,
                         String.class};
        return types;
      }

      public final void doStuff() {
        display();
      }
    };
    carList.doStuff();

    expertList = new AbstractListPanel() {
      public final AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
          public final void setValueAt(final Object value, final int row, final int col,
                                       final Vector data) {
          }

          public final boolean isCellEditable(final int row, final int col) {
            return false;
          }

          public final Object getValueAt(final int row, final int col, final Vector data) {
            // Each row must be a Milestone.
            Milestone curMilestone = (Milestone) data.elementAt(row);
            switch (col) {
              case 0 :
                Date curDate = new Date(curMilestone.getDate().getTime());
                return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(curDate);

              case 1 :

                // "Suma" reads hours, the field where buildExpertForm stores the amount.
                return Utils.getString2DecimalsNoTrunc(curMilestone.getHours());

              case 2 :
                return curMilestone.getNote();

              default :
                return null;
            }
          }
        });
        return tm;
      }

      public final JPanel getBottomPanel() {
        return null;
      }

      public final Vector buildData() {
        // Loads the expert entries for the selected vehicle id, or -1 when none is selected.
        return dataManager.getExpertExpensesOfTask(getSelectedVehicleId());
      }

      public final String[] buildColumns() {
        String[] columns = {"Data", "Suma", "Detalii"};
        return columns;
      }

      public final Class[] buildTypes() {
        Class[] types = {String.class, String.class, String.class};
        return types;
      }

      public final void doStuff() {
        display();
      }
    };
    expertList.doStuff();
  }

  protected final void initLayout() {
    // One tabbed pane fills the whole panel; building the tabs also builds the forms, so
    // tariffField exists only after this method returns.
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);

    JTabbedPane mainTab = new JTabbedPane();
    mainTab.addTab("Business", buildBusinessTab());
    mainTab.addTab("Car", buildCarTab());
    mainTab.addTab("Experts", buildExpertTab());

    gbc.gridx = 0;
    gbc.gridy = 0;
    add(mainTab, gbc);
  }

  /**
   * The list sits in column 0 with weightx 1 and the form in column 1 with weightx 0, so all spare
   * width goes to the list and the form keeps its preferred width.
   */
  private JPanel buildBusinessTab() {
    JPanel myPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);

    gbc.gridx = 0;
    gbc.gridy = 0;
    myPanel.add(businessList, gbc);

    gbc.gridx++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0;
    myPanel.add(buildBusinessForm(), gbc);

    return myPanel;
  }

  /**
   * Same two-column split as the business tab: a stretching list and a form at its preferred
   * width.
   */
  private JPanel buildCarTab() {
    JPanel myPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);

    gbc.gridx = 0;
    gbc.gridy = 0;
    myPanel.add(carList, gbc);

    gbc.gridx++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0;
    myPanel.add(buildCarForm(), gbc);

    return myPanel;
  }

  /**
   * Same two-column split as the business tab, holding the expert list and its form.
   */
  private JPanel buildExpertTab() {
    JPanel myPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);

    gbc.gridx = 0;
    gbc.gridy = 0;
    myPanel.add(expertList, gbc);

    gbc.gridx++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0;
    myPanel.add(buildExpertForm(), gbc);

    return myPanel;
  }

  /**
   * ***** FORMS *******
   */
  private JPanel buildBusinessForm() {
    // The form's controls are locals captured by the listener, so each form holds its own state
    // and only the listener can read it.
    GridBagConstraints panelLayout;
    final DateTimeChooser dateTime = new DateTimeChooser(new Date());
    JLabel dateLabel = new JLabel("Data");
    JLabel timeLabel = new JLabel("Ora");
    JLabel detailsLabel = new JLabel("Detalii");
    JLabel invoiceLabel = new JLabel("Factura");
    JLabel paymentLabel = new JLabel("Plata");
    JLabel amountLabel = new JLabel("Suma");
    JLabel categoryLabel = new JLabel("Tip");

    final JTextField descField = new JTextField(10);
    final JTextField invoiceField = new JTextField(10);
    final JTextField paymentField = new JTextField(10);
    final JTextField amountField = new JTextField(10);
    // Filled here once from getAllCategories and refilled after each successful insert.
    final JComboBox categoryBox =
            new JComboBox(TaskService.getInstance().getAllCategories());

    JButton addButton = new JButton("Adauga");
    addButton.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent event) {
        // Fields are checked in form order: details, invoice, payment, then amount. The date and
        // category are taken without checks; an empty category box gives a null category.
        Expense newExpense = new Expense();

        // Get new expense information
        newExpense.setCategory((Category) categoryBox.getSelectedItem());
        newExpense.setDate(new Timestamp(dateTime.getDateTime().getTime()));

        String tmp = descField.getText();
        // On the first failed check an error dialog is shown, focus moves to the bad field and the
        // method returns, so nothing is inserted and the typed text stays.
        if (!Validators.correctString(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Detalii incorecte",
                                  "Nu pot continua");
          descField.requestFocus();
          return;
        }

        // Details go into title, invoice into note and payment into description, the fields the
        // business table shows under those headers.
        newExpense.setTitle(tmp);
        tmp = invoiceField.getText();
        if (!Validators.correctString(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Factura incorecta",
                                  "Nu pot continua");
          invoiceField.requestFocus();
          return;
        }

        newExpense.setNote(tmp);
        tmp = paymentField.getText();
        if (!Validators.correctString(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Plata incorecta",
                                  "Nu pot continua");
          paymentField.requestFocus();
          return;
        }

        newExpense.setDescription(tmp);
        tmp = amountField.getText();
        if (!Validators.correctFloat(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Suma incorecta",
                                  "Nu pot continua");
          amountField.requestFocus();
          return;
        }

        // Parsing follows the correctFloat check, so it depends on that check rejecting text
        // Float.parseFloat cannot read.
        newExpense.setAmount(Float.parseFloat(tmp));
        // The vehicle id goes into quantity and the user id into sortOrder.
        newExpense.setQuantity(getSelectedVehicleId());
        newExpense.setSortOrder(getCurrentUserId());
        // Inserted before the refresh so the reloaded table includes the new row.
        dataManager.insertBusinessExpense(newExpense);

        // Clear for a new input
        refreshBusinessTable();
        // The date resets to now and every text field is cleared; the categories are reloaded so
        // the box shows the current list.
        dateTime.setDateTime(new Date());
        descField.setText("");
        invoiceField.setText("");
        paymentField.setText("");
        amountField.setText("");
        categoryBox.removeAllItems();
        for (Category category : (Vector<Category>) dataManager.getAllCategories()) {
          categoryBox.addItem(category);
        }

      }
    });

    // Labels sit in column 0 and inputs in column 1; each row resets gridx to 0 and moves gridy
    // down by one.
    JPanel form = new JPanel(new GridBagLayout());
    form.setBorder(new TitledBorder("Adauagare"));
    panelLayout = new GridBagConstraints();
    panelLayout.weightx = 1;
    panelLayout.weighty = 1;
    panelLayout.fill = GridBagConstraints.HORIZONTAL;
    panelLayout.anchor = GridBagConstraints.CENTER;
    panelLayout.insets = new Insets(1, 1, 1, 1);
    panelLayout.gridx = 0;
    panelLayout.gridy = 0;

    form.add(dateLabel, panelLayout);
    panelLayout.gridx++;
    form.add(dateTime.getDatePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(timeLabel, panelLayout);
    panelLayout.gridx++;
    form.add(dateTime.getTimePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(detailsLabel, panelLayout);
    panelLayout.gridx++;
    form.add(descField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(invoiceLabel, panelLayout);
    panelLayout.gridx++;
    form.add(invoiceField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(paymentLabel, panelLayout);
    panelLayout.gridx++;
    form.add(paymentField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(amountLabel, panelLayout);
    panelLayout.gridx++;
    form.add(amountField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(categoryLabel, panelLayout);
    panelLayout.gridx++;
    form.add(categoryBox, panelLayout);

    panelLayout.gridx = 0;
    panelLayout.gridy++;
    // The button spans both columns and, with fill NONE, keeps its preferred size, centred by the
    // anchor.
    panelLayout.gridwidth = 2;
    panelLayout.fill = GridBagConstraints.NONE;
    form.add(addButton, panelLayout);
    return form;
  }

  private JPanel buildCarForm() {
    GridBagConstraints panelLayout;
    final DateTimeChooser dateTime = new DateTimeChooser(new Date());
    JLabel dateLabel = new JLabel("Data");
    JLabel tariffLabel = new JLabel("Tarif/km");
    JLabel timeLabel = new JLabel("Ora");
    JLabel distanceLabel = new JLabel("Distanta (km)");
    final JTextField distanceField = new JTextField(10);
    // Not editable, so the tariff can only come from refreshCarTable.
    tariffField = new JTextField(10);
    tariffField.setEditable(false);

    JButton addButton = new JButton("Adauga");
    addButton.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent event) {
        // Get new entry information
        TimeEntry newEntry = new TimeEntry();
        newEntry.setDate(new Timestamp(dateTime.getDateTime().getTime()));

        // Checks the read-only tariff first; until refreshCarTable has put a valid value here
        // every add fails, and focus is not moved because the user cannot edit this field.
        String tmp = tariffField.getText();
        if (!Validators.correctFloat(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this,
                                  "Adaugati mai intai un tarif!",
                                  "Nu pot continua");
          return;
        }

        // The tariff goes into hours and, below, the distance into rate, matching what the car
        // table reads for its "Tarif/km" and "Distanta(km)" columns.
        newEntry.setHours(Float.parseFloat(tmp));
        tmp = distanceField.getText();
        if (!Validators.correctFloat(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Distanta incorecta",
                                  "Nu pot continua");
          distanceField.requestFocus();
          return;
        }

        newEntry.setRate(Float.parseFloat(tmp));
        // The vehicle id goes into setUserId and the user id into setProjectId. The query behind
        // getCarExpensesOfTask must read the same fields.
        newEntry.setUserId(getSelectedVehicleId());
        newEntry.setProjectId(getCurrentUserId());
        dataManager.insertCarExpense(newEntry);

        // Clear for a new input
        refreshCarTable();
        dateTime.setDateTime(new Date());
        distanceField.setText("");
      }
    });

    JPanel form = new JPanel(new GridBagLayout());
    form.setBorder(new TitledBorder("Adaugare"));
    panelLayout = new GridBagConstraints();
    panelLayout.weightx = 1;
    panelLayout.weighty = 1;
    panelLayout.fill = GridBagConstraints.HORIZONTAL;
    panelLayout.anchor = GridBagConstraints.CENTER;
    panelLayout.insets = new Insets(1, 1, 1, 1);
    panelLayout.gridx = 0;
    panelLayout.gridy = 0;

    form.add(tariffLabel, panelLayout);
    panelLayout.gridx++;
    form.add(tariffField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(dateLabel, panelLayout);
    panelLayout.gridx++;
    form.add(dateTime.getDatePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(timeLabel, panelLayout);
    panelLayout.gridx++;
    form.add(dateTime.getTimePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(distanceLabel, panelLayout);
    panelLayout.gridx++;
    form.add(distanceField, panelLayout);

    panelLayout.gridx = 0;
    panelLayout.gridy++;
    panelLayout.gridwidth = 2;
    panelLayout.fill = GridBagConstraints.NONE;
    form.add(addButton, panelLayout);
    return form;
  }

  /**
   * The amount is checked before the details, the reverse of their order on screen, so a bad
   * amount is reported first even when the details are wrong too.
   */
  private JPanel buildExpertForm() {
    GridBagConstraints panelLayout;
    final DateTimeChooser dateTime = new DateTimeChooser(new Date());
    JLabel dateLabel = new JLabel("Data");
    JLabel timeLabel = new JLabel("Ora");
    JLabel detailsLabel = new JLabel("Detalii");
    JLabel amountLabel = new JLabel("Suma");

    final JTextField detailsField = new JTextField(10);
    final JTextField amountField = new JTextField(10);

    JButton addButton = new JButton("Adauga");
    addButton.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent event) {

        // Get new milestone information
        Milestone newMilestone = new Milestone();
        newMilestone.setDate(new Timestamp(dateTime.getDateTime().getTime()));

        String tmp = amountField.getText();
        if (!Validators.correctFloat(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Suma incorecta",
                                  "Nu pot continua");
          amountField.requestFocus();
          return;
        }

        // The amount goes into hours, which the expert table shows under "Suma".
        newMilestone.setHours(Float.parseFloat(tmp));
        tmp = detailsField.getText();
        if (!Validators.correctString(tmp)) {
          DialogUtils.errorDialog(ExpensePanel.this, "Detalii incorecte",
                                  "Nu pot continua");
          detailsField.requestFocus();
          return;
        }

        newMilestone.setNote(tmp);
        // The vehicle id goes into projectId and the user id into orderNumber.
        newMilestone.setProjectId(getSelectedVehicleId());
        newMilestone.setOrderNumber(getCurrentUserId());
        // Inserted before refreshExpertTable so the reloaded list includes the new milestone.
        dataManager.insertExpertExpense(newMilestone);

        // Clear for a new input
        refreshExpertTable();
        dateTime.setDateTime(new Date());
        detailsField.setText("");
        amountField.setText("");
      }
    });

    JPanel form = new JPanel(new GridBagLayout());
    form.setBorder(new TitledBorder("Adaugare"));
    panelLayout = new GridBagConstraints();
    panelLayout.weightx = 1;
    panelLayout.weighty = 1;
    panelLayout.fill = GridBagConstraints.HORIZONTAL;
    panelLayout.anchor = GridBagConstraints.CENTER;
    panelLayout.insets = new Insets(1, 1, 1, 1);
    panelLayout.gridx = 0;
    panelLayout.gridy = 0;

    form.add(dateLabel, panelLayout);
    panelLayout.gridx++;
    form.add(dateTime.getDatePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(timeLabel, panelLayout);
    panelLayout.gridx++;
    // fill stays NONE for every row after this one, so the time panel and the details and amount
    // fields keep their preferred width instead of stretching.
    panelLayout.fill = GridBagConstraints.NONE;
    form.add(dateTime.getTimePanel(), panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(detailsLabel, panelLayout);
    panelLayout.gridx++;
    form.add(detailsField, panelLayout);
    panelLayout.gridx = 0;
    panelLayout.gridy++;
    form.add(amountLabel, panelLayout);
    panelLayout.gridx++;
    form.add(amountField, panelLayout);

    panelLayout.gridx = 0;
    panelLayout.gridy++;
    panelLayout.gridwidth = 2;
    panelLayout.fill = GridBagConstraints.NONE;
    form.add(addButton, panelLayout);
    return form;
  }

  /**
   * Reloads only the business list; the form fields are not touched.
   */
  public final void refreshBusinessTable() {
    businessList.refreshTable();

  }

  public final void refreshCarTable() {
    // The tariff is refreshed before the table reload; tariffField must already exist, so this
    // works only after the constructor has finished.
    tariffField.setText(getTariffText());
    carList.refreshTable();
  }

  public final void refreshExpertTable() {
    expertList.refreshTable();

  }

  /**
   * Reloads all three tabs, including the car tab's tariff text, for example after the selected
   * vehicle changes.
   */
  public final void refreshAllTables() {
    refreshBusinessTable();
    refreshCarTable();
    refreshExpertTable();
  }
}
