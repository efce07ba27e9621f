/*
 * Manages hotel room reservations (calendar entries): it builds the colour-coded room grid for a
 * time range, checks for conflicts, adds, edits and deletes reservations, moves them through the
 * statuses, posts the room and service charges to the room's open order, and prints the related
 * reports and forms. The class is a lazily created singleton whose constructor starts a background
 * thread that calls updateStatusAllRoomsPeriodically every minute. Every database call goes
 * through dao(), which takes its connection from the shared ConnectionPool. Public entry points
 * commit or roll back and then release the connection in finally. Methods ending in NoCommit, and
 * those that declare SQLException, leave commit and release to their caller.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RezervariLogic {
    /**
     * Reservation status codes 1 to 6, each paired with the label shown in the grid. The order of
     * the usual path is REZERVARI, then SOSIRI when the start is near, then CAZATA after check-in,
     * then CHECKOUT when the stop is near. LIBERA is what the DAO reports for a room with no entry
     * in the interval.
     */
    public static final int LIBERA = 1;
    public static final String LIBERA_LABEL = "Libere";
    public static final int REZERVARI = 2;
    public static final String REZERVARI_LABEL = "Rezervari";
    public static final int SOSIRI = 3;
    public static final String SOSIRI_LABEL = "Sosiri";
    public static final int CAZATA = 4;
    public static final String CAZATA_LABEL = "Cazari";
    public static final int CHECKOUT = 5;
    public static final String CHECKOUT_LABEL = "Checkout";
    public static final int ISTORIC = 6;
    public static final String ISTORIC_LABEL = "Istoric";

    /**
     * Guest sex or occupancy codes with short labels for grid cells and long labels for the combo
     * box. SEX_NA (-1) is the fallback for any unknown code or text.
     */
    public static final String SEX_NA_LABEL = "";
    public static final int SEX_NA = -1;
    public static final String SEX_NA_LABEL_LONG = "Necompletat";
    public static final String SEX_M_LABEL = "M";
    public static final String SEX_M_LABEL_LONG = "Masculin";
    public static final int SEX_M = 1;
    public static final String SEX_F_LABEL = "F";
    public static final String SEX_F_LABEL_LONG = "Feminin";
    public static final int SEX_F = 2;
    public static final String SEX_C_LABEL = "C";
    public static final String SEX_C_LABEL_LONG = "Cuplu";
    public static final int SEX_C = 3;

    /**
     * Key under which getListaCamere looks for an Integer status filter in its filters table.
     */
    public static final String STATUS_KEY = LangRoAll.status;

    /**
     * Single shared instance, created by getInstance.
     */
    private static RezervariLogic instance;

    private ConnectionPool pool = ConnectionPool.getInstance();

    /**
     * Gets a RezervariDao bound to a pooled connection. If the pool has no DAO of that class yet,
     * it builds one and asks again, so the loop ends only once getDao returns non-null. A
     * connection is requested on every call. The pool's commit and release calls in the public
     * methods then act on it.
     */
    private synchronized RezervariDao dao() {
        ConnectionWrapper cw = pool.requestConnection();
        RezervariDao dao = null;
        while (dao == null) {
            dao = (RezervariDao) pool.getDao(RezervariDao.class, cw);
            if (dao == null) {
                pool.buildDao(RezervariDao.class.getName(), cw);
            }
        }
        return dao;
    }

    /**
     * Starting the status thread here ties it to the singleton, so only one such thread exists per
     * getInstance lifetime. An interrupt only shortens the current one-minute sleep and does not
     * stop the loop.
     */
    private RezervariLogic() {
        Thread automatIncasari = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                    }

                    updateStatusAllRoomsPeriodically();
                }
            }
        });
        automatIncasari.setName("Status update thread");
        automatIncasari.start();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, and with them two
     * status-update threads.
     */
    public static synchronized RezervariLogic getInstance() {
        if (instance == null) {
            instance = new RezervariLogic();
        }
        return instance;
    }

    /**
     * Splits [start, stop) into grid columns. A span under one day gives columns of
     * rezervariStepMinutes labelled with the time. A longer span gives one-day columns labelled
     * with REZERVARI_FORMAT. Example: 08:00 to 20:00 with a 30-minute step gives 24 columns. The
     * last column can pass stop: 08:00 to 09:00 with a 45-minute step gives 08:00-08:45 and
     * 08:45-09:30. The step must be positive, or d never advances and the loop does not end. If
     * start is not before stop, the result is empty.
     */
    public static Vector getRezervariIntervals(Date start, Date stop) {
        Vector intervals = new Vector();
        if (stop.getTime() - start.getTime() < DateUtils.dayMillis) {
            Date d = start;
            while(d.compareTo(stop) < 0) {
                Column c = new Column(Formatters.TIME_FORMAT.format(d), d);
                d = DateUtils.addMinutesToDate(d, VpConfig.getInstance().rezervariStepMinutes);
                c.setStop(d);
                intervals.add(c);
                
            }
        } else {
            Date d = start;
            while(d.compareTo(stop) < 0) {
                Column c = new Column(Formatters.REZERVARI_FORMAT.format(d), d);
                d = DateUtils.addDaysToDate(d, 1);
                c.setStop(d);
                intervals.add(c);
                
            }            
        }
        return intervals;
    }
    
    /**
     * Delegates to the DAO, which returns a positional array: 0 status, 1 client id, 2 calendar
     * id, 3 start, 4 stop, 5 product id, 6 promotion id, 7 sex code. Only indexes 0 and 1 are read
     * when the status is LIBERA.
     */
    private Object[] getRoomInfo(int idTable, Timestamp start, Timestamp stop) throws SQLException {
        Object[] result = dao().getInfo(start, stop, idTable);
        return result;
    }
    
    /**
     * Builds one ListaCamereView row per room, with one ListaCamereCell per interval, from one DAO
     * query per room and interval. Rooms come from the location filter, or from all rooms when it
     * is missing. A row is kept only if it passes both the client filter and the status filter.
     * Each filter is off when its key is absent. The connection is committed and released once at
     * the end, even after an SQL error, which returns the rows built so far.
     */
    public Vector getListaCamere(Hashtable filters, Vector intervals) {
        Vector result = new Vector();
        
        Location location = (Location)filters.get(Constants.LOCATIE_KEY);
        Vector cam;
        if (location != null) {
            cam = RestLogic.getInstance().getTablesByLocationSortedByName(location.getId());
        } else {
            cam = RestLogic.getInstance().getCamereSortedByName();
        }
        int idClient = -1;
        Client client = (Client)filters.get(Constants.CLIENT_KEY);
        if (client != null) {
            idClient = client.getId();
        }
        
        // -1 means no status filter. The value is compared against the status codes above.
        int statusSearch = -1;
        Integer stat = (Integer)filters.get(STATUS_KEY);
        if (stat != null) {
            statusSearch = stat.intValue();
        }
        boolean statusCheck = statusSearch != -1;
        try {
            for (int l = 0; l < cam.size(); l++) {
                Table camera = (Table)cam.elementAt(l);
                Vector view = new Vector();
                
                boolean goodClient = false;
                boolean goodStatus = false;
                for (int i = 0; i < intervals.size(); i++) {
                    Column interv = (Column)intervals.elementAt(i);
                    String small = "";
                    
                    ListaCamereCell c = new ListaCamereCell();
                    
                    // Each interval's column bounds are passed as Timestamps, so the DAO reports
                    // what occupies this room within that single column.
                    Object[] infoObjects = getRoomInfo(camera.getId(), new Timestamp(interv.getStart().getTime()), new Timestamp(interv.getStop().getTime()));
                    
                    int status = ((Integer)infoObjects[0]).intValue();
                    int newIdClient = ((Integer)infoObjects[1]).intValue();
                    // A row passes the client filter if any one of its cells belongs to the
                    // searched client. Those cells get a "*" marker. That marker is never added
                    // when there is no filter, because idClient is then -1.
                    if (idClient == newIdClient) {
                        goodClient = true;
                        if (idClient != -1) {
                            small = "*";
                        }
                    }
                    
                    // Only occupied cells carry reservation details, which the grid actions such
                    // as delete and edit read back. Free cells keep empty text.
                    if (status != LIBERA) {
                        c.setClient(ClientLogic.getInstance().getClientByIdNoCommit(newIdClient));
                        c.setIdCalendar(((Integer)infoObjects[2]).intValue());
                        c.setStart((Timestamp)infoObjects[3]);
                        c.setStop((Timestamp)infoObjects[4]);
                        c.setIdProduct(((Integer)infoObjects[5]).intValue());
                        c.setIdPromotion(((Integer)infoObjects[6]).intValue());
                        int idSex = ((Integer)infoObjects[7]).intValue();
                        c.setSex(idSex);
                        // Joins the client marker and the sex label. A matching client with sex
                        // code 2 yields "* / F". A non-matching one yields just "F".
                        if (Validators.correctString(small)) {
                            small = small + " / " + getShortStringForSex(idSex);
                        } else {
                            small = getShortStringForSex(idSex);
                        }
                    }   
                    
                    c.setStatus(status);
                    c.setText(small);
                    switch (status) {
                        case LIBERA:
                            c.setBackground(Color.WHITE);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(LIBERA_LABEL);
                            break;
                        case REZERVARI:
                            c.setBackground(Color.BLUE);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(REZERVARI_LABEL);
                            break;
                        case SOSIRI:
                            c.setBackground(Color.GREEN);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(SOSIRI_LABEL);
                            break;
                        case CAZATA:
                            c.setBackground(Color.ORANGE);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(CAZATA_LABEL);
                            break;
                        case CHECKOUT:
                            c.setBackground(Color.RED);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(CHECKOUT_LABEL);
                            break;
                        case ISTORIC:
                            c.setBackground(Color.LIGHT_GRAY);
                            c.setForeground(Color.BLACK);
                            c.setStatusString(ISTORIC_LABEL);
                            break;
                    }
                    
                    // With a status filter, a non-matching cell is replaced by a blank white cell
                    // that keeps only the text. Example: filter SOSIRI on statuses [1, 3, 4]
                    // blanks cells 0 and 2 and keeps cell 1 green. goodStatus becomes true, so the
                    // row stays.
                    if ((statusCheck) && (statusSearch != status)) {
                        c = new ListaCamereCell();
                        c.setBackground(Color.WHITE);
                        c.setForeground(Color.BLACK);
                        c.setStatusString(LIBERA_LABEL);
                        c.setText(small);
                    } else {
                        goodStatus = true;
                    }
                    
                    view.add(c);
                }
                
                // Both filters must pass. The client filter is satisfied by any matching cell or
                // by having no client filter. The status filter is satisfied by having no status
                // filter or by at least one matching cell.
                if (((goodClient) || (idClient == -1)) && ((statusCheck == false) || (goodStatus == true))) {
                    ListaCamereView lc = new ListaCamereView(view, camera.getLabel() + " - " + camera.getLocuri(), camera.getLocuri(), camera.getId());
                    lc.setMurdara(camera.isMurdara());
                    lc.setDefecta(camera.isDefecta());
                    result.add(lc);
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Maps a sex code to its one-letter grid label. Any unknown code, including SEX_NA, gives the
     * empty SEX_NA_LABEL.
     */
    public String getShortStringForSex(int idSex) {
        switch (idSex) {
            case SEX_M :
                return SEX_M_LABEL;
            case SEX_F :
                return SEX_F_LABEL;
            case SEX_C :
                return SEX_C_LABEL;
            default:
                return SEX_NA_LABEL;
        }
    }
    
    /**
     * Same mapping as getShortStringForSex but with the long labels. Unknown codes give
     * "Necompletat".
     */
    public String getLongStringForSex(int idSex) {
        switch (idSex) {
            case SEX_M :
                return SEX_M_LABEL_LONG;
            case SEX_F :
                return SEX_F_LABEL_LONG;
            case SEX_C :
                return SEX_C_LABEL_LONG;
            default:
                return SEX_NA_LABEL_LONG;
        }
    }
    
    /**
     * Items for a sex selector. For M, F and C the list index equals the code (1, 2, 3). Index 0
     * is the unfilled entry, whose code is -1 rather than 0.
     */
    public Vector buildSexItems() {
        Vector items = new Vector();
        items.add(SEX_NA_LABEL_LONG);
        items.add(SEX_M_LABEL_LONG);
        items.add(SEX_F_LABEL_LONG);
        items.add(SEX_C_LABEL_LONG);
        return items;
    }

    /**
     * Inverse of getLongStringForSex, compared without case. Any other text, including
     * "Necompletat", maps to SEX_NA. The argument must not be null, since equalsIgnoreCase is
     * called on it.
     */
    public int getIdSexForString(String sex) {
        if (sex.equalsIgnoreCase(SEX_M_LABEL_LONG)) {
            return SEX_M;
        }
        if (sex.equalsIgnoreCase(SEX_F_LABEL_LONG)) {
            return SEX_F;
        }
        if (sex.equalsIgnoreCase(SEX_C_LABEL_LONG)) {
            return SEX_C;
        }
        return SEX_NA;
    }
    
    /**
     * Returns null when the room is free in [start, stop], otherwise a message with the occupying
     * reservation's interval. Uses the caller's connection and does not commit.
     */
    public String isCameraTakenNoCommit(int idTable, Timestamp start, Timestamp stop, int idCalendar) throws SQLException {
        String result = null;
        Object[] infoObjects = dao().getInfo(start, stop, idTable);
        
        int status = ((Integer)infoObjects[0]).intValue();
        if (status == LIBERA) {
            return null;
        }
        // the room is held by the same reservation
        int foundIdCalendar = ((Integer)infoObjects[2]).intValue();
        // When editing, passing the reservation's own calendar id keeps it from clashing with
        // itself. A value that matches no calendar makes every occupied room count as a conflict.
        if (foundIdCalendar == idCalendar) {
            return null;
        }

        Timestamp rstart = (Timestamp)infoObjects[3];
        Timestamp rstop = (Timestamp)infoObjects[4];
        String pbd = Formatters.DATE_AND_TIME_FORMAT.format(rstart) + " - " + Formatters.DATE_AND_TIME_FORMAT.format(rstop);
        result  = "ocupata intre " + pbd; 
        return result;
    }

    /**
     * Runs isCameraTakenNoCommit for every selected room and collects one message per busy room.
     * Each message is prefix + room label + ": " + detail, and the messages are joined with no
     * extra separator, so prefix acts as the separator. Returns null when no room conflicts. An
     * SQL error is only logged and ends the scan.
     */
    public String verificaRezervari(Vector cam, Timestamp start, Timestamp stop, int idCalendar, String prefix) {
        String result = null;
        try {
            for (int l = 0; l < cam.size(); l++) {
                ListaCamereView camera = (ListaCamereView)cam.elementAt(l);
                String err = isCameraTakenNoCommit(camera.getIdCamera(), start, stop, idCalendar);
                if (err != null) {
                    String msg = prefix + camera.getLabel() + ": " + err; 
                    if (result == null) {
                        result = msg;
                    } else {
                        result = result + msg;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Differs from verificaRezervari in that it looks at live occupancy, meaning an open order at
     * the room's table, not at calendar entries. It uses the same message format and returns null
     * when all rooms are free.
     */
    public String verificaCamereLibere(Vector cam, String prefix) {
        String result = null;
        for (int l = 0; l < cam.size(); l++) {
            ListaCamereView camera = (ListaCamereView)cam.elementAt(l);
            int idTable = camera.getIdCamera();
            Table table = RestLogic.getInstance().getTableById(idTable);
            Order order = RestLogic.getInstance().getOpenOrderAtTable(table);
            if (order != null) {
                String msg = prefix + camera.getLabel() + ": ocupata"; 
                if (result == null) {
                    result = msg;
                } else {
                    result = result + msg;
                }
            }
        }
        return result;
    }
    
    /**
     * Creates the same reservation in every listed room within one transaction. Any SQL error
     * rolls back all of them, so either all rooms are booked or none are. Unlike adaugaRezervare,
     * it adds no meal or service entries.
     */
    public void adaugaRezervareMultipla(Vector cam, String descriere, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, boolean isCheckin, int idUser, int idSex) {
        try {
            for (int l = 0; l < cam.size(); l++) {
                ListaCamereView camera = (ListaCamereView)cam.elementAt(l);

                dao().addCalendar(camera.getIdCamera(), descriere, idClient, start, stop, idProduct, idPromotion, idSex);
                // Must directly follow addCalendar on the same connection, so the identity read is
                // the row just inserted.
                int idCalendar = pool.getIdentityLocal();
                // Check-in opens an order on the room's table, with the client and promotion, and
                // marks the entry CAZATA before updateStatusAtCamera. That way a stay ending
                // within a day is checked out right away.
                if (isCheckin) {
                    setupOrder(camera.getIdCamera(), idPromotion, idClient, idUser);
                    dao().updateStatus(idCalendar, CAZATA);
                }
                updateStatusAtCamera(idCalendar);
            }
            // A single commit after the loop keeps all rooms in one transaction.
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * Returns the new reservation's id, or -1 when it was not saved.
     */
    public int adaugaRezervare(ListaCamereView camera, String descriere, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, Vector servicii, boolean isCheckin, int idUser, int idSex) {
        // Insert, identity read, service rows, optional check-in and status refresh all share one
        // transaction, which is rolled back as a whole on any SQL error.
        try {
            dao().addCalendar(camera.getIdCamera(), descriere, idClient, start, stop, idProduct, idPromotion, idSex);
            int idCalendar = pool.getIdentityLocal();
            
            // Each RezervariMeseView becomes a row linking the new calendar to a service product
            // and a number of persons. Rows with 0 persons are stored as well.
            for (int i = 0; i < servicii.size(); i++) {
                RezervariMeseView rmv = (RezervariMeseView)servicii.elementAt(i);
                dao().addMasePersoaneEntry(idCalendar, rmv.getIdProduct(), rmv.getNrPersoane());
            }
            
            if (isCheckin) {
                setupOrder(camera.getIdCamera(), idPromotion, idClient, idUser);
                dao().updateStatus(idCalendar, CAZATA);
            }
            updateStatusAtCamera(idCalendar);
            pool.commit();
            return idCalendar;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return -1;
    }

    /**
     * Deletes a reservation after writing an audit trail in the same transaction. The trail is a
     * correction entry and a user log line describing room, client, interval and contact details.
     * A failure rolls back the audit together with the delete. The cell must carry a client, start
     * and stop, because all three are formatted before anything is written.
     */
    public void stergeRezervare(int idCalendar, User user, ListaCamereView t, ListaCamereCell c) {
        try {
            Timestamp start = c.getStart();
            String sstart = Formatters.DATE_AND_TIME_FORMAT.format(start);
            Timestamp stop = c.getStop();
            String sstop = Formatters.DATE_AND_TIME_FORMAT.format(stop);
            Client client = c.getClient();
            String sclient = client.toString();
            String dateCons = client.getDateContact(", ");
            String polcar = t.getLabel() + " Client: " + sclient + "; Start: " + sstart + "; Stop: " + sstop + "; Date contact: " + dateCons; 
            RestLogic.getInstance().addCorrectionNoCommit(user, "Rezervare", 1f, polcar, 1f);

            String act = "";
            // LIBERA and ISTORIC cells fall through with an empty action prefix, so the log line
            // then holds only the description.
            switch (c.getStatus()) {
                case REZERVARI:
                    act = "Sters rezervare ";
                    break;
                case SOSIRI:
                    act = "Sters sosire ";
                    break;
                case CAZATA:
                    act = "Sters cazare ";
                    break;
                case CHECKOUT:
                    act = "Sters checkout ";
                    break;
            }
            UsersLogic.getInstance().addUserLogNoCommit(user.getId(), act + polcar);

            dao().deleteCalendar(idCalendar);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Opens a new order on the room's table under the given user and attaches the reservation's
     * client and promotion. Used when a reservation is checked in.
     */
    private void setupOrder(int idTable, int idPromotion, int idClient, int idUser) throws SQLException {
        Order order = RestLogic.getInstance().newOrderNoCommit(idTable, idUser, false);
        RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(order, idClient, idPromotion);
    }
    
    /**
     * Copies a changed client or promotion to the room's open order, if there is one. Without an
     * open order it does nothing. Does not commit.
     */
    public void updateCheckin(int idTable, int idPromotion, int idClient) throws SQLException {
        Table table = RestLogic.getInstance().getTableById(idTable);
        Order order = RestLogic.getInstance().getOpenOrderAtTable(table);
        if (order != null) {
            RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(order, idClient, idPromotion);
        }
    }

    /**
     * Delegates the room's checkout to the DAO. The caller commits.
     */
    public void checkout(int idTable) throws SQLException {
        dao().checkoutAtCamera(idTable);
    }

    public void updateStatusForCalendarNoCommit(int idCalendar, int status) throws SQLException {
        dao().updateStatus(idCalendar, status);
    }
    
    /**
     * Overwrites every editable field of the reservation, replaces its service rows, then applies
     * check-in or re-syncs the open order. All of this runs in one transaction that is rolled back
     * on error.
     */
    public void modificareRezervare(int idCalendar, Timestamp start, Timestamp stop, int idClient, int idProduct, int idPromotion, Vector servicii, boolean isCheckin, int idUser, int idCamera, boolean isCheckOut, int sex) {
        try {
            dao().updateStart(idCalendar, start);
            dao().updateStop(idCalendar, stop);
            dao().updateCamera(idCalendar, idCamera);
            dao().updateIdClient(idCalendar, idClient);
            dao().updateIdProduct(idCalendar, idProduct);
            dao().updateIdPromo(idCalendar, idPromotion);
            dao().updateSex(idCalendar, sex);
    
            // Old service rows are deleted first, so the new list replaces them rather than adding
            // to them.
            dao().deleteMesePersoaneEntry(idCalendar);
            for (int i = 0; i < servicii.size(); i++) {
                RezervariMeseView rmv = (RezervariMeseView)servicii.elementAt(i);
                dao().addMasePersoaneEntry(idCalendar, rmv.getIdProduct(), rmv.getNrPersoane());
            }
            // Check-in takes precedence. Only when it is not set does isCheckOut update the client
            // and promotion on the existing open order, and no new order is opened in that case.
            if (isCheckin) {
                setupOrder(idCamera, idPromotion, idClient, idUser);
                dao().updateStatus(idCalendar, CAZATA);
            } else if (isCheckOut) {
                updateCheckin(idCamera, idPromotion, idClient);
            }
            
            updateStatusAtCamera(idCalendar);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * For a saved reservation (id > 0), loads its service rows and fills in each product name.
     * Otherwise it returns a blank template with one row per configured service product and 0
     * persons, ready to be edited for a new reservation.
     */
    public Vector getRezervariMeseViews(int idCalendar) {
        Vector servicii = new Vector();
        if (idCalendar > 0) {
            try {
                servicii = dao().getRezervariMeseForCalendar(idCalendar);
                for (int i = 0; i < servicii.size(); i++) {
                    RezervariMeseView rmv = (RezervariMeseView)servicii.elementAt(i);
                    Product p = NomeclaturaLogic.getInstance().getProductById(rmv.getIdProduct());
                    rmv.setProduct(p.getName());
                }            
            } catch (SQLException e) {
                Logger.logException(this, e);
            } finally {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }
        } else {
            // This branch does not touch the DAO, so no commit or release is needed here.
            Vector produse = getServiciiHoteliereForInchidereZi();
            for (int i = 0; i < produse.size(); i++) {
                Product p = (Product)produse.elementAt(i);
                RezervariMeseView rmv = new RezervariMeseView();
                rmv.setIdProduct(p.getId());
                rmv.setNrPersoane(0);
                rmv.setProduct(p.getName());
                servicii.add(rmv);
            }
        }
        return servicii;
    }

    /**
     * Reads hotelCategorieMasa as comma-separated category names and returns all products of every
     * category found, in list order. Names with no matching category are skipped, and an empty or
     * unset setting gives an empty list. For "A,B" the result is A's products followed by B's.
     */
    public Vector getServiciiHoteliereForInchidereZi() {
        Vector result = new Vector();
        String cats = VpConfig.getInstance().hotelCategorieMasa;
        if (Validators.correctString(cats)) {
            Vector scats = Utils.splitString(cats, ',');
            for (int i = 0; i < scats.size(); i++) {
                String scat = (String)scats.elementAt(i);
                Categorie cat = NomeclaturaLogic.getInstance().getCategoryByName(scat);
                if (cat != null) {
                    result.addAll(NomeclaturaLogic.getInstance().getProductsForCategorie(cat));
                }
            }
        }
        return result;
    }
    
    /**
     * Prints a report of service counts for every CAZATA reservation. There is one row per room
     * label and one column per configured service product, and the totals row sums each column.
     * Data is gathered into a Hashtable before the anonymous ReportInterface reads it.
     */
    public void printListaServicii(final Component parent) {
        try {
            final Vector cam = new Vector();
            final Hashtable matrix = new Hashtable();
            // -1 as the second argument is passed for every CAZATA entry, as in the other status
            // scans in this class.
            Vector camereLibera = dao().getCalendarByStatus(CAZATA, -1);
            for (int i = 0; i < camereLibera.size(); i++) {
                CameraId cb = (CameraId)camereLibera.elementAt(i);
                int idTable = cb.getIdTable();
                Table t = RestLogic.getInstance().getTableById(idTable);
                cam.add(t.getLabel());
                
                Vector candies = getRezervariMeseViews(cb.getIdCalendar());
                for (int j = 0; j < candies.size(); j++) {
                    RezervariMeseView rez = (RezervariMeseView)candies.elementAt(j);
                    // Keys are "prod_<room label>_<index>", where index is the row's position in
                    // that room's service list. The report reads column c from index c - 1, so the
                    // list position must line up with the position in
                    // getServiciiHoteliereForInchidereZi.
                    matrix.put("prod_" + t.getLabel() + "_" + j, rez.getNrPersoane());
          
                    // Running column sum. Example: two rooms with 2 and 3 persons at index 0 give
                    // total_0 = 5.
                    String cameraCol = "total_" + j;
                    Integer existentSum = (Integer)matrix.get(cameraCol);
                    if (existentSum == null) {
                        matrix.put(cameraCol, rez.getNrPersoane());
                    } else {
                        matrix.put(cameraCol, rez.getNrPersoane() + existentSum.intValue());
                    }
                }
            }
            
            final Vector servicii = new Vector();
            Vector produse = getServiciiHoteliereForInchidereZi();
            for (int i = 0; i < produse.size(); i++) {
                Product p = (Product)produse.elementAt(i);
                servicii.add(p.getName());
            }
            
            ReportInterface ri = new ReportInterface() {
                @Override
                public int getColumnCount() {
                    // Column 0 holds the room label, and each service product adds one column.
                    return servicii.size() + 1;
                }
    
                @Override
                public int getColumnSize(int column) {
                    return 1;
                }
    
                @Override
                public String getColumnName(int column) {
                    if (column == 0) {
                        return "Camera";
                    }
                    return (String)servicii.get(column - 1);
                }
    
                @Override
                public String getTotal(int column) {
                    switch (column) {
                        case 0:
                            return LangRoAll.total;
                        default:
                            // Totals are looked up by service index, offset by one for the room
                            // column.
                            Integer ib = (Integer)matrix.get("total_" + (column - 1));
                            return ib + "";
                    }
                }
    
                @Override
                public String getReportTitle() {
                    return "Servicii hoteliere";
                }
    
                @Override
                public Hashtable getCriteria() {
                    Hashtable criteria = new Hashtable();
                    criteria.put(LangRoAll.data, Formatters.DATE_FORMAT_RO.format(new Date()));
                    return criteria;
                }
    
                @Override
                public boolean isLandscape() {
                    return false;
                }
    
                @Override
                public String getCellContent(Object cameraO, int column) {
                    String camera = (String)cameraO;
                    if (camera == null) {
                        return null;
                    }
                    switch (column) {
                        case 0:
                            return camera;
                        default:
                            // Rooms with no entry for a service show an empty cell rather than 0.
                            Integer ix = (Integer)matrix.get("prod_" + camera + "_"+ (column - 1));
                            if (ix != null) {
                                return ix + "";
                            }
                            return "";
                    }
                }
            };
            PrintLogic.getInstance().printReport(parent, ri, null, cam);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Returns the first user of the "group_receptioneri" group, used as the owner of orders opened
     * automatically. The group must have at least one user, otherwise Vector.get(0) throws.
     */
    public User getFirstReceptionistNoCommit() throws SQLException {
        Vector users = UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
        return (User)users.get(0);
    }
    
    /**
     * Daily hotel close. Every checked-in room is marked dirty, optionally charged its room and
     * services, and moved to CHECKOUT when its stop is less than a day away. Reservations whose
     * start is less than a day away move to SOSIRI. Everything runs in one transaction that is
     * rolled back on error.
     */
    public void inchidereZiHoteliera(JComponent parent, boolean addProducts) {
        Date c = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
        DateUtils.setTimeToDate(DateUtils.advanceOneDay(c), 11, 59, 59, 999);
        DateUtils.addDaysToDate(c, -1);
        try {
            Vector camereLibera = dao().getCalendarByStatus(CAZATA, -1);
            for (int i = 0; i < camereLibera.size(); i++) {
                CameraId cb = (CameraId)camereLibera.elementAt(i);
                // Every checked-in room is marked dirty, whether or not its stay ends.
                RestLogic.getInstance().setCameraMurdaraNoCommit(cb.getIdTable(), true);
                
                if (addProducts) {
                    addCalendarSales(cb);
                }
                
                int idCalendar = cb.getIdCalendar();
                Timestamp d = dao().getStopDateForCalendar(idCalendar);
                // Sets the status directly rather than through checkoutCalendar, so charges at
                // checkout here come only from the addProducts flag above. A stop in the past also
                // passes, since the difference is negative.
                if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    dao().updateStatus(idCalendar, CHECKOUT);
                }
            }
            camereLibera = dao().getCalendarByStatus(REZERVARI, -1);
            for (int i = 0; i < camereLibera.size(); i++) {
                CameraId cb = (CameraId)camereLibera.elementAt(i);
                int idCalendar = cb.getIdCalendar();
                Timestamp d = dao().getStartDateForCalendar(idCalendar);
                if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    dao().updateStatus(idCalendar, SOSIRI);
                }
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Posts one night's charges to the room's open order, opening one under the first receptionist
     * if none exists. The charges are one unit of the reservation's product at its configured
     * price, an optional tourist tax, and each service with more than 0 persons. Each sale is sent
     * to the section of its product's category, and none of this commits.
     */
    private void addCalendarSales(CameraId cb) throws SQLException {
        int idTable = cb.getIdTable();
        Table table = RestLogic.getInstance().getTableByIdNoCommit(idTable);
        Order active = RestLogic.getInstance().getOpenOrderAtTableNoCommit(table);
        User u = null;
        if (active == null) {
            u = getFirstReceptionistNoCommit();
            active = RestLogic.getInstance().newOrderNoCommit(idTable, u.getId(), false);
        }
        
        int idProduct = cb.getIdProduct();
        Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
        
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(product.getIdCategorie());
        
        float quantity = 1;
        // Read only for the tax below. The room sale itself is built without an explicit price.
        float price = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
        long time = DateUtils.getCurrentTimestamp().getTime();
        Sale sale = RestLogic.getInstance().buildSaleNoCommit(product, 0, quantity, "", active.getId(), -1, -1, -1, -1, time);
        
        Vector sales = new Vector();
        if (VpConfig.getInstance().hotelShowDateInProducts) {
            sale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
        }
        sales.add(sale);
        
        RestLogic.getInstance().productsSoldNoCommit(sales, active, table, sectie, false, null, null, active.getUser());
        
        // The tax is added only when a product code is configured (> 0) and isTaxApplicable
        // accepts today's day of the stay.
        int idTaxe = VpConfig.getInstance().hotelTaxeCodProdus;
        if (idTaxe > 0) {
            if (isTaxApplicable(cb.getIdCalendar())) {
                Product taxeProduct = NomeclaturaLogic.getInstance().getProductByCodNoCommit(idTaxe);
                Sectie taxeSectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(taxeProduct.getIdCategorie());
                float taxeQty = 1;
                float taxeCost = VpConfig.getInstance().hotelTaxePercent;
                // The tax is a percentage of the room price. Example: price 200 and
                // hotelTaxePercent 1.5 give 200 * 1.5 / 100 = 3.
                float taxePrice = price * taxeCost / 100f;
                long taxeTime = DateUtils.getCurrentTimestamp().getTime();
                Sale taxeSale = RestLogic.getInstance().buildSaleNoCommit(taxeProduct, 0, taxeQty, "", active.getId(), -1, -1, -1, -1, taxeTime, taxePrice, "");
                Vector taxeSales = new Vector();
                if (VpConfig.getInstance().hotelShowDateInProducts) {
                    taxeSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
                }
                taxeSales.add(taxeSale);
                RestLogic.getInstance().productsSoldNoCommit(taxeSales, active, table, taxeSectie, false, null, null, active.getUser());
            }
        } else {
            Logger.logWarning(this, "hotelTaxeCodProdus necompletat. NU adaugam taxele.");
        }

        // Service rows are read from the DAO again rather than taken from cb, and the quantity
        // sold equals the number of persons.
        Vector serv = dao().getRezervariMeseForCalendar(cb.getIdCalendar());
        for (int i = 0; i < serv.size(); i++) {
            RezervariMeseView rmv = (RezervariMeseView)serv.elementAt(i);
            int idProd = rmv.getIdProduct();
            Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProd);
            Sectie s = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
            float qty = rmv.getNrPersoane();
            if (qty <= 0) {
                continue;
            }
            
            long t = System.currentTimeMillis();
            Sale ps = RestLogic.getInstance().buildSaleNoCommit(p, 0, qty, "", active.getId(), -1, -1, -1, -1, t);
            if (VpConfig.getInstance().hotelShowDateInProducts) {
                ps.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
            }
            Vector dv = new Vector();
            dv.add(ps);
            RestLogic.getInstance().productsSoldNoCommit(dv, active, table, s, false, null, null, active.getUser());
        }
    }
    
    /**
     * Called every minute by the status thread. It checks out stays whose stop is under a day
     * away, which can also post their charges, and moves reservations whose start is under a day
     * away to SOSIRI. Everything runs in one transaction.
     */
    public void updateStatusAllRoomsPeriodically() {
        try {
            Vector cazate = dao().getCalendarByStatus(CAZATA, -1);
            for (int i = 0; i < cazate.size(); i++) {
                CameraId cb = (CameraId)cazate.elementAt(i);
                int idCalendar = cb.getIdCalendar();
                Timestamp d = dao().getStopDateForCalendar(idCalendar);
                // A negative difference, meaning a stop already passed, also qualifies. Example:
                // stop tomorrow 11:00 checked today at 14:00 is 21 hours away, so checkout happens
                // now.
                if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    checkoutCalendar(idCalendar);
                }
            }
            Vector reze = dao().getCalendarByStatus(REZERVARI, -1);
            for (int i = 0; i < reze.size(); i++) {
                CameraId cb = (CameraId)reze.elementAt(i);
                int idCalendar = cb.getIdCalendar();
                Timestamp d = dao().getStartDateForCalendar(idCalendar);
                if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    dao().updateStatus(idCalendar, SOSIRI);
                }
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * Applies the same near-date transitions as the periodic job, but to one reservation. It is
     * used right after adding or editing, so the grid is correct without waiting a minute. Other
     * statuses are left as they are.
     */
    public void updateStatusAtCamera(int idCalendar) throws SQLException {
        int status = dao().getStatusForCalendar(idCalendar);
        if (status == REZERVARI) {
            Timestamp d = dao().getStartDateForCalendar(idCalendar);
            if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                dao().updateStatus(idCalendar, SOSIRI);
            }
        } else if (status == CAZATA) {
            Timestamp d = dao().getStopDateForCalendar(idCalendar);
            if (d.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                checkoutCalendar(idCalendar);
            }
        }
    }

    /**
     * Moves one CAZATA reservation to CHECKOUT. When hotelAddProductAtInchidereZiHoteliera is set,
     * it first posts that night's charges. The lookup by status and id yields nothing if the entry
     * is not CAZATA, in which case no charges are posted but the status is still set.
     */
    private void checkoutCalendar(int idCalendar) throws SQLException {
        Vector v = dao().getCalendarByStatus(CAZATA, idCalendar);
        if (VpConfig.getInstance().hotelAddProductAtInchidereZiHoteliera) {
            if (v.size() > 0) {
                CameraId cb = (CameraId)v.elementAt(0);
                addCalendarSales(cb);
            }
        }
        dao().updateStatus(idCalendar, CHECKOUT);
    }
    
    /**
     * Decides from hotelApplyTaxInDay whether today's day of the stay is taxed. The setting is "*"
     * for every day, or comma-separated items that are either single day numbers or ranges "a-b"
     * with b > a, both inclusive. Example: "1-3,7" taxes days 1, 2, 3 and 7. Malformed items,
     * including ranges such as "3-3", are logged and ignored.
     */
    private boolean isTaxApplicable(int idCalendar) throws SQLException {
        String cfg = VpConfig.getInstance().hotelApplyTaxInDay;
        if (cfg.contains("*")) {
            return true;
        }
        
        Vector inter = Utils.splitString(cfg, ',');
        for (int i = 0; i < inter.size(); i++) {
            String zi = (String)inter.elementAt(i);
            // A range item is split on '-' into its two bounds, and both must be integers.
            if (zi.contains("-")) {
                Vector fz = Utils.splitString(zi, '-');
                String f = (String)fz.get(0);
                String z = (String)fz.get(1);
                if (Validators.correctInteger(f) && Validators.correctInteger(z)) {
                    int dd = Integer.parseInt(f);
                    int end = Integer.parseInt(z);
                    if (end > dd) {
                        int dZiAfterStart = getDaysSinceStart(idCalendar);
                        if (dZiAfterStart >= dd && dZiAfterStart <= end) {
                            return true;
                        }
                    } else {
                        Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + zi);
                    }
                } else {
                    Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + zi);
                }
            } else {
                // A single number must equal the day count exactly.
                if (Validators.correctInteger(zi)) {
                    int d = Integer.parseInt(zi);
                    if (d == getDaysSinceStart(idCalendar)) {
                        return true;
                    }
                } else {
                    Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + zi);
                }
            }
        }
        
        return false;
    }
    
    /**
     * Day index of the stay: the number of days DateUtils.getDaysInPerioada returns between the
     * reservation start and the start of today.
     */
    private int getDaysSinceStart(int idCalendar) throws SQLException {
        Timestamp ts = dao().getStartDateForCalendar(idCalendar);
        Date cd = DateUtils.getStartOfDay(new Date());
        Vector z = DateUtils.getDaysInPerioada(new Date(ts.getTime()), cd);
        return z.size();
    }

    /**
     * Fills the placeholder table (data, camera, client, codclient, cnp, checkin, checkout, nr)
     * into an ODT template, writes it to out and prints it on the printer configured under
     * "printer_items_facturi". Returns the print result.
     */
    private boolean printDocument(int nr, Date data, String camera, String client, String codfiscal, Date checkin, Date checkout, int idClient, String template, String out) {
        Hashtable params = new Hashtable();
        params.put("data", Formatters.DATE_FORMAT_RO.format(data));
        params.put("camera", camera);
        params.put("client", client);
        params.put("codclient", idClient + "");
        params.put("cnp", codfiscal);
        params.put("checkin", Formatters.DATE_FORMAT_RO.format(checkin));
        params.put("checkout", Formatters.DATE_FORMAT_RO.format(checkout));
        params.put("nr", nr + "");
        String f = PrintLogic.getInstance().generateOdtDocument(template, params, out);
        return PrintLogic.getInstance().printFacturaOpenOffice(f, "printer_items_facturi");
    }

    /**
     * Prints the treatment sheet from conf/template_fisa_tratament.odt. The temp output file has a
     * fixed name and is overwritten on each call.
     */
    public boolean tiparesteFisaTratament(int nr, Date data, String camera, String client, String codfiscal, Date checkin, Date checkout, int idClient) {
        String template = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_fisa_tratament.odt";
        String out = FileUtils.getTempDir() + File.separator + "fisa_tratament.odt";
        return printDocument(nr, data, camera, client, codfiscal, checkin, checkout, idClient, template, out);
    }

    /**
     * Prints the meal pass from conf/template_legitimatie_masa.odt, with the same fixed temp-file
     * behaviour.
     */
    public boolean tiparesteLegitimatieMasa(int nr, Date data, String camera, String client, String codfiscal, Date checkin, Date checkout, int idClient) {
        String template = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_legitimatie_masa.odt";
        String out = FileUtils.getTempDir() + File.separator + "legitimatie_masa.odt";
        return printDocument(nr, data, camera, client, codfiscal, checkin, checkout, idClient, template, out);
    }
    
    /**
     * Returns the reservation's treatment-sheet number, assigning the next one on first use. It
     * returns -1 on an SQL error, after rolling back.
     */
    public int getNumarFisa(int idCalendar) {
        try {
            int numar = dao().getNrFisa(idCalendar);
            // With no number stored, the counter in config is incremented and saved to both config
            // and the reservation in one transaction. Example: counter 41 gives 42. A later call
            // returns the stored 42 without touching the counter.
            if (numar <= 0) {
                numar = Config.getInstance().getIntNoCommit("numarFisaTratament");
                numar++;
                Config.getInstance().updateValueNoCommit("numarFisaTratament", numar + "");
                dao().setNrFisa(numar, idCalendar);
            }
            pool.commit();
            return numar;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return -1;
    }
    
    /**
     * Lists stays in [start, stop] from the DAO and fills in each client's name, address (city + "
     * " + address1) and identity document. It keeps only rows whose name, address and room contain
     * every given search text, compared without case. Both date filters must be present. Only a
     * release follows, with no commit.
     */
    public Vector getRaportCazari(Hashtable filters) {
        Vector r = new Vector();
        Date startDate = (Date)filters.get(Constants.START_KEY);
        Date stopDate = (Date)filters.get(Constants.STOP_KEY);
        String numeSearch = (String)filters.get("Nume");
        String adresaSearch = (String)filters.get("Adresa");
        String cameraSearch = (String)filters.get("Camera");
        try {
            Timestamp start = new Timestamp(startDate.getTime());
            Timestamp stop = new Timestamp(stopDate.getTime());
            Vector cazari = dao().getCazariReport(start, stop);
            for (int i = 0; i < cazari.size(); i++) {
                CazariReportBean cr = (CazariReportBean)cazari.elementAt(i);
                int idClient = cr.getIdClient();
                
                Client client = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
                if (client != null) {
                    cr.setNume(client.toString());
                    cr.setAdresa(client.getCity() + " " + client.getAddress1());
                    if (client instanceof ClientPersFizica) {
                        ClientPersFizica cpf = (ClientPersFizica)client;
                        String act = "";
                        if (cpf.getIdBuletin() > 0) {
                            BiCi bici = ClientLogic.getInstance().getBiCiByIdNoCommit(cpf.getIdBuletin());
                            act = act + " BiCi: " + bici.getSeria() + " " + bici.getNumarul();
                        }
                        if (cpf.getIdPassport() > 0) {
                            AltAct passport = ClientLogic.getInstance().getPassportByIdNoCommit(cpf.getIdPassport());
                            act = act + " " + passport.getTipAct() + ": " + passport.getSeria() + " ";
                        }
                        cr.setAct(act);
                    } else {
                        ClientPersJuridica cpj = (ClientPersJuridica)client;
                        String act = "CUI: " + cpj.getCui();
                        cr.setAct(act);
                    }
                }
                
                // Each text filter applies only when it is filled in, and a row must match all
                // filters that are set.
                boolean found = true;
                if (Validators.correctString(numeSearch)) {
                    if (!cr.getNume().toLowerCase().contains(numeSearch.toLowerCase())) {
                        found = false;
                    }
                }

                if (Validators.correctString(adresaSearch)) {
                    if (!cr.getAdresa().toLowerCase().contains(adresaSearch.toLowerCase())) {
                        found = false;
                    }
                }

                if (Validators.correctString(cameraSearch)) {
                    if (!cr.getCamera().toLowerCase().contains(cameraSearch.toLowerCase())) {
                        found = false;
                    }
                }

                if (found) {
                    r.add(cr);
                }
            }
            return r;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
        // An SQL error yields an empty list rather than partial results.
        return new Vector();
    }    
}
