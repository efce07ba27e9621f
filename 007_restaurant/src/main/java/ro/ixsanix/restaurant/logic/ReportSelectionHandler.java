/*
 * Reads an XML report configuration through SAX and runs, for a closing (X) or final (Z) report,
 * each configured report definition the operator picked. An xreport or zreport element adds names
 * to the shared selectedReports vector, and later reportdef elements act only if their name is
 * already in it, so that element must come before the definitions in the XML. Each accepted
 * definition passes an access check and usually a confirmation. The user and location sets are
 * resolved next, possibly through chooser dialogs. The report is then printed, sent by SMS or
 * written to Excel.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jxl.write.WriteException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * A SAX callback that does its work while the XML is parsed: every matching start tag may open
 * dialogs, query the database and print, so parsing blocks until the operator answers.
 */
class ReportSelectionHandler extends DefaultHandler {

    /**
     * Chooses which of the xreport and zreport elements supplies the selected report names; the
     * other element is ignored.
     */
    final boolean isXReport;
    /**
     * Supplied by the caller and filled by this handler, so the names collected from the XML stay
     * visible to the caller after parsing.
     */
    final Vector selectedReports;
    final boolean superuserAllowed;
    final boolean operatorAllowed;
    final Component parent;
    final User currentUser;
    /**
     * Passed unchanged to the totals and sales queries of RestLogic.
     */
    final int mode;
    /**
     * Its start and stop bound the corrections report, and it is passed to the report title
     * builder for the other report types.
     */
    final Shift shift;
    final String titlePrefix;
    final RestLogic logic;

    /**
     * Only stores its arguments; all behaviour happens in startElement as the parser reaches each
     * element.
     */
    ReportSelectionHandler(RestLogic logic, boolean isXReport, Vector selectedReports, boolean superuserAllowed, boolean operatorAllowed, Component parent, User currentUser, int mode, Shift shift, String titlePrefix) {
        super();
        this.logic = logic;
        this.isXReport = isXReport;
        this.selectedReports = selectedReports;
        this.superuserAllowed = superuserAllowed;
        this.operatorAllowed = operatorAllowed;
        this.parent = parent;
        this.currentUser = currentUser;
        this.mode = mode;
        this.shift = shift;
        this.titlePrefix = titlePrefix;
    }

    /**
     * Handles each start tag independently, keeping no state between calls except selectedReports.
     * A rejected access level, a refused confirmation or a failed query ends only the current
     * element.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            if (qName.equalsIgnoreCase("xreport") && isXReport) {
                // The selected attribute is a comma-separated list of report names, and each entry
                // is added as its own element of the vector.
                Vector selectedVector = Utils.splitString(attributes.getValue("selected"), ',');
                selectedReports.addAll(selectedVector);
            }
            if (qName.equalsIgnoreCase("zreport") && !isXReport) {
                Vector selectedVector = Utils.splitString(attributes.getValue("selected"), ',');
                selectedReports.addAll(selectedVector);
            }
            if (qName.equalsIgnoreCase("reportdef")) {
                String report = attributes.getValue("name");
                if (selectedReports.contains(report)) {
                    String acces = attributes.getValue("acces");
                    // Only the values superuser and operator are accepted; any other access value
                    // skips the report. Each is checked against the matching permission flag given
                    // by the caller.
                    if (acces.equals("superuser")) {
                        if (!superuserAllowed) {
                            return;
                        }
                    } else if (acces.equals("operator")) {
                        if (!operatorAllowed) {
                            return;
                        }
                    } else {
                        return;
                    }
                    boolean sms = false;
                    String medium = attributes.getValue("medium");
                    // When the medium is sms the confirmation dialog is skipped and totals are
                    // sent as text instead of printed. Any other medium, including excel, still
                    // prints.
                    if (medium.equals("sms")) {
                        sms = true;
                    }
                    if (!sms) {
                        if (!DialogUtils.confirmDialog(parent, "Tiparim \"" + report + "\"", LangRoAll.confirmare)) {
                            return;
                        }
                    }
                    String reportType = attributes.getValue("reporttype");
                    String location = attributes.getValue("location");
                    String user = attributes.getValue("user");
                    String userorder = attributes.getValue("userorder");
                    String locationsOrder = attributes.getValue("locationorder");

                    // Holds the user ids to report on, and the report is repeated once per id. An
                    // id of -1 means all operators combined, and it is then printed as "Toti
                    // Operatorii".
                    Vector userIds = new Vector();
                    // If the operator closes the chooser without picking a waiter, the report
                    // falls back to the all-users branch below.
                    if (user.equals("ask")) {
                        Vector items = logic.getWaiters();
                        User selectedUser = (User) DialogUtils.getItemChooserDialog(items, 4, true);
                        if (selectedUser == null) {
                            user = "all";
                        } else {
                            userIds.add(Integer.valueOf(selectedUser.getId()));
                        }
                    } else if (user.equals("login")) {
                        userIds.add(Integer.valueOf(currentUser.getId()));
                    }

                    // With userorder allatonce a single combined -1 entry is used, and with
                    // onebyone one entry per waiter. Any other value leaves userIds empty, so the
                    // loops below produce nothing.
                    if (user.equals("all")) {
                        if (userorder.equals("allatonce")) {
                            userIds.add(Integer.valueOf(-1));
                        } else if (userorder.equals("onebyone")) {
                            Vector items = logic.getWaiters();
                            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                                User waiter = (User) iterator.next();
                                userIds.add(Integer.valueOf(waiter.getId()));
                            }
                        }
                    }

                    // Ids of the locations to report on, with -1 meaning all locations combined.
                    // locationName becomes the location part of the report title.
                    Vector locationsIds = new Vector();
                    String locationName = "";
                    if (location.equals("ask")) {
                        Vector items = new Vector();
                        // The chooser offers the locations named in TouchMain2.locations, or every
                        // location when that list is empty. Cancelling falls back to the start
                        // branch below.
                        for (Iterator iterator = TouchMain2.locations.iterator(); iterator.hasNext();) {
                            String lName = (String) iterator.next();
                            items.add(logic.getLocationByName(lName));
                        }
                        if (items.size() == 0) {
                            items = logic.getLocations();
                        }
                        Location selected = (Location) DialogUtils.getItemChooserDialog(items, 4, true);
                        if (selected == null) {
                            location = "start";
                        } else {
                            locationName = selected.getName();
                            locationsIds.add(Integer.valueOf(selected.getId()));
                        }
                    } else if (location.equals("ask-all")) {
                        Vector items = logic.getLocations();
                        Location selected = (Location) DialogUtils.getItemChooserDialog(items, 4, true);
                        if (selected == null) {
                            location = "all";
                        } else {
                            locationName = selected.getName();
                            locationsIds.add(Integer.valueOf(selected.getId()));
                        }
                    }
                    // Takes every location in TouchMain2.locations, and the title gets all their
                    // names joined with a trailing comma, e.g. "Bar,Terasa,". With no such
                    // locations it falls through to the all branch.
                    if (location.equals("start")) {
                        Vector lNames = TouchMain2.locations;
                        for (Iterator iterator = lNames.iterator(); iterator.hasNext();) {
                            String lName = (String) iterator.next();
                            Location l = logic.getLocationByName(lName);
                            locationsIds.add(Integer.valueOf(l.getId()));
                            locationName += l.getName() + ",";
                        }
                        if (lNames.size() == 0) {
                            location = "all";
                        }
                    }
                    // allatonce adds the single combined id -1 titled "Toate locatiile", while
                    // onebyone adds each location id. With onebyone the title name is taken per
                    // location inside the report loops.
                    if (location.equals("all")) {
                        if (locationsOrder.equals("allatonce")) {
                            locationsIds.add(Integer.valueOf(-1));
                            locationName = "Toate locatiile";
                        } else if (locationsOrder.equals("onebyone")) {
                            Vector locations = logic.getLocations();
                            for (Iterator iterator1 = locations.iterator(); iterator1.hasNext();) {
                                Location l = (Location) iterator1.next();
                                locationsIds.add(Integer.valueOf(l.getId()));
                            }
                        }
                    }
                    // Runs one report per location and user pair; two locations and three waiters
                    // give six reports. getTotalVenue returns the printable text at index 0 and
                    // the SMS text at index 1, and an empty text skips that pair.
                    if (reportType.equals("totalvenue")) {
                        for (Iterator iterator = locationsIds.iterator(); iterator.hasNext();) {
                            Integer locId = (Integer) iterator.next();
                            Location locationByLocationId = logic.getLocationById(locId);
                            // The title name is replaced per location only for all locations one
                            // by one; otherwise the name built above is kept. The name is also
                            // kept when the location lookup returns null.
                            if (locationByLocationId != null && location.equals("all") && locationsOrder.equals("onebyone")) {
                                locationName = locationByLocationId.getName();
                            }
                            for (Iterator iterator1 = userIds.iterator(); iterator1.hasNext();) {
                                Integer userId = (Integer) iterator1.next();
                                String[] result = logic.getTotalVenue(userId, mode, locationByLocationId, true, false);
                                if (sms) {
                                    if (result[1].length() > 0) {
                                        logic.e.sendSms(result[1], logic.f);
                                    }
                                } else {
                                    if (result[0].length() > 0) {
                                        String userName = "Toti Operatorii";
                                        if (userId.intValue() != -1) {
                                            userName = UsersLogic.getInstance().getUserById(userId).getLogin();
                                        }
                                        String reportTitle = RestLogic.getReportTitleNou(shift, report, userName, locationName, titlePrefix);
                                        logic.l.printRaportInchidere(reportTitle, result[0], 1);
                                    }
                                }
                            }
                        }
                    } else if (reportType.equals("products")) {
                        // Sales are queried from the last opening date up to the current moment,
                        // for every product type. This criteria table is shared by all location
                        // and user iterations below.
                        Hashtable criteria = new Hashtable();
                        Timestamp start = logic.k.getLastOpenDateNoCommit();
                        criteria.put(Constants.START_KEY, start);
                        Date stop = new Date();
                        criteria.put(Constants.STOP_KEY, stop);
                        criteria.put("tip_produs_key", "All");
                        boolean on_the_house_allowed = false;
                        String onthehouse = attributes.getValue("onTheHouseFilter");
                        // onthehouseonly restricts the query to on-the-house sales and lets the
                        // totals include them, and paidonly restricts it to paid sales. Any other
                        // value adds no such filter.
                        if (onthehouse.equals("onthehouseonly")) {
                            criteria.put("Tip protocol", "true");
                            on_the_house_allowed = true;
                        }
                        if (onthehouse.equals("paidonly")) {
                            criteria.put("Tip protocol", "false");
                        }
                        for (Iterator iterator = locationsIds.iterator(); iterator.hasNext();) {
                            Integer locId = (Integer) iterator.next();
                            Location locationByLocationId = logic.getLocationById(locId);
                            // Unlike the totalvenue branch, the title name is replaced by every
                            // location the lookup finds, whatever the location order.
                            if (locationByLocationId != null) {
                                locationName = locationByLocationId.getName();
                            }
                            for (Iterator iterator1 = userIds.iterator(); iterator1.hasNext();) {
                                Integer userId = (Integer) iterator1.next();
                                String userName = "Toti Operatorii";
                                User waiter = null;
                                if (userId.intValue() != -1) {
                                    waiter = UsersLogic.getInstance().getUserById(userId);
                                    userName = waiter.getLogin();
                                }
                                // The file name depends only on the report, unless several users
                                // or locations are processed; then it also carries the user and
                                // location names so each combination gets its own file.
                                File outputFile = new File(FileUtils.getCurrentDir() + File.separator + report + (userIds.size() > 1 || locationsIds.size() > 1 ? "_" + userName + "_" + locationName : "") + ".xls");
                                // Keys are only put, never removed, so an iteration that sets
                                // neither the waiter nor the location keeps the values written by
                                // an earlier iteration of the shared criteria table.
                                if (waiter != null) {
                                    criteria.put(Constants.WAITER_KEY, waiter.getId());
                                }
                                // A non-positive id such as -1 adds no location filter, so the
                                // query covers all locations.
                                if (locId.intValue() > 0) {
                                    criteria.put(Constants.LOCATIE_KEY, locId);
                                }
                                Vector sales = logic.getSalesReport(criteria, mode);
                                // The Excel file is written before sorting, so it keeps the order
                                // returned by the query. The same sales are still printed below.
                                if (medium.equals("excel")) {
                                    try {
                                        ExcelUtils.writeExcel(outputFile, sales, new SalesExcelProcessor(), new Hashtable());
                                    } catch (IOException ex) {
                                        Logger.logException(this, ex);
                                    } catch (WriteException ex) {
                                        Logger.logException(this, ex);
                                    }
                                }
                                // Orders by category, then product name, both case-insensitive,
                                // then price. The price difference is cast to int, so prices
                                // closer than 1 compare equal: 12.5 against 12.0 gives (int) 0.5 =
                                // 0. Collections.sort is stable, so such ties keep their query
                                // order.
                                Collections.sort(sales, new Comparator() {

                                    public int compare(Object o1, Object o2) {
                                        SalesEntry se1 = (SalesEntry) o1;
                                        SalesEntry se2 = (SalesEntry) o2;
                                        if (se1.getCategory().equalsIgnoreCase(se2.getCategory())) {
                                            if (se1.getProduct().equalsIgnoreCase(se2.getProduct())) {
                                                return (int) (se1.getPrice() - se2.getPrice());
                                            }
                                            return se1.getProduct().compareToIgnoreCase(se2.getProduct());
                                        }
                                        return se1.getCategory().compareToIgnoreCase(se2.getCategory());
                                    }
                                });
                                // When the configured filter lists sections, one printout is made
                                // per section with the same title: "Bar,Bucatarie" gives two
                                // prints. Otherwise a single print covers all sections, with a
                                // null section passed to getTotals.
                                String tmpZPrintSalesSectiiFilter = VpConfig.getInstance().zPrintSalesSectiiFilter;
                                if (Validators.correctString(tmpZPrintSalesSectiiFilter)) {
                                    Vector tmpSectiiVec = Utils.splitString(tmpZPrintSalesSectiiFilter, ',');
                                    for (int i = 0; i < tmpSectiiVec.size(); i++) {
                                        String sectie = (String) tmpSectiiVec.elementAt(i);
                                        StringBuffer printContent = logic.getTotals(sales, sectie, true, true, true, on_the_house_allowed);
                                        String reportTitle = RestLogic.getReportTitleNou(shift, report, userName, locationName, titlePrefix);
                                        logic.l.printRaportInchidere(reportTitle, printContent.toString(), 1);
                                    }
                                } else {
                                    StringBuffer printContent = logic.getTotals(sales, null, true, true, true, on_the_house_allowed);
                                    String reportTitle = RestLogic.getReportTitleNou(shift, report, userName, locationName, titlePrefix);
                                    logic.l.printRaportInchidere(reportTitle, printContent.toString(), 1);
                                }
                            }
                        }
                    } else if (reportType.equals("corrections")) {
                        // Corrections use the shift's own start and stop instead of the last
                        // opening date. They ignore the user and location sets resolved above, and
                        // the sms medium has no effect here.
                        Hashtable criteria = new Hashtable();
                        criteria.put(Constants.START_KEY, shift.getStart());
                        criteria.put(Constants.STOP_KEY, shift.getStop());
                        Vector allData = logic.getCorrections(criteria);
                        // Sums every correction amount for the footer total, e.g. corrections of
                        // 10.50 and 4.25 give 14.75.
                        float totalValue = 0;
                        for (Iterator iterator = allData.iterator(); iterator.hasNext();) {
                            CorrectionsEntry entry = (CorrectionsEntry) iterator.next();
                            totalValue += entry.getSuma();
                        }
                        // Copied into final locals so the anonymous ReportInterface below can read
                        // them.
                        final float total = totalValue;
                        final Hashtable printCriteria = new Hashtable();
                        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStart()));
                        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStop()));
                        // Describes a one-column report whose cell text holds all fields joined by
                        // "|". The same object is given to printReport twice, in both of the
                        // ReportInterface roles that printReport expects.
                        ReportInterface ri = new ReportInterface() {

                            public int getColumnCount() {
                                return 1;
                            }

                            public int getColumnSize(int index) {
                                return 1;
                            }

                            public String getColumnName(int index) {
                                String result = null;
                                switch (index) {
                                    case 0:
                                        // A single column whose header packs the row's fields
                                        // separated by "|", in the same order.
                                        result = LangRoAll.operator + "|Supervizor|" + LangRoAll.produs + "|" + LangRoAll.cantitate + "|"
                                                + LangRoAll.valoare + "|" + LangRoAll.data;
                                        break;
                                }
                                return result;
                            }

                            public String getTotal(int index) {
                                if (index == 0) {
                                    // Only column 0 exists, so the total is shown there with two
                                    // decimals, and any other index gives an empty string.
                                    return LangRoAll.total + ": " + Utils.getString2Decimals(total);
                                }
                                return "";
                            }

                            public String getReportTitle() {
                                return "Raport corectii";
                            }

                            public Hashtable getCriteria() {
                                return printCriteria;
                            }

                            public boolean isLandscape() {
                                return false;
                            }

                            // A null row gives null instead of cell text. Quantity is written with
                            // three decimals and the amount with two.
                            public String getCellContent(Object o, int index) {
                                CorrectionsEntry entry = (CorrectionsEntry) o;
                                if (entry == null) {
                                    return null;
                                }
                                String result = "";
                                switch (index) {
                                    case 0:
                                        result = entry.getWaiterName() + "|" + entry.getSupervisorName() + "|" + entry.getProdus() + "|" + Utils.getString3Decimals(entry.getQuantity()) + "|" + Utils.getString2Decimals(entry.getSuma()) + "|" + entry.getDate();
                                        break;
                                }
                                return result;
                            }
                        };
                        // Prints the whole corrections list in one report, with the shift start
                        // and stop shown as the criteria.
                        PrintLogic.getInstance().printReport(parent, ri, ri, allData);
                    }
                }
            }
        } catch (SQLException ex) {
            // A database failure is only logged. The current element is abandoned and parsing goes
            // on with the next elements.
            Logger.logException(this, ex);
        }
    }
}
