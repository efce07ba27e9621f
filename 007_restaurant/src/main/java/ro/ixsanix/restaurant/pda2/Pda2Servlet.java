package ro.ixsanix.restaurant.pda2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.restaurant.logic.UsersFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;

public class Pda2Servlet extends HttpServlet {

        public static Vector locations;

        public static Vector sectii;

        public static final String ALL_OK = "ALL_OK";

        public static final String LOGIN_DENIED = "LOGIN_DENIED";

        public static final String PDA_NUMBER_TOO_BIG = "PDA_NUMBER_TOO_BIG";

        public static final String OSPATAR_INEXISTENT = "OSPATAR_INEXISTENT";

        public static final String MASA_OCUPATA = "MASA_OCUPATA";

        public static final String NOTA_BUT_ORDER_NULL = "NOTA_BUT_ORDER_NULL";

        public static final String INCASAT_BUT_ORDER_NULL = "INCASAT_BUT_ORDER_NULL";

        public static final String INCASAT_BUT_NOTA_NOT_PRINTED = "INCASAT_BUT_NOTA_NOT_PRINTED";

        public static final String FISCAL_BUT_ORDER_NULL = "FISCAL_BUT_ORDER_NULL";

        public static final String INVALID_OPERATION = "INVALID_OPERATION";

        Object lock = new Object();

        // vanzari nemarcate, cheie: idOspatar_idMasa_idSectie
        private static Hashtable data = new Hashtable();

        /**
         * Constructor
         */
        public Pda2Servlet() {
                super();
        }

        /**
         * Metoda doPost.
         * 
         * @param request
         * @param response
         * @throws ServletException
         * @throws IOException
         */
        protected void doPost(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException {
                doGet(request, response);
        }

        protected void doGet(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException {
                RestLogic rl = RestLogic.getInstance();
                String query = request.getQueryString();
                if (query != null)
                        query = query.replaceAll("(^|&)parola=[^&]*", "$1parola=***");
                System.out.println("query: " + query);
                
                String action = request.getParameter("action");
                if (action == null)
                        action = "";

                PrintWriter writer = null;
                try {
                        writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
                } catch (IllegalStateException ise) {
                        writer = response.getWriter();
                }

                if (action.equalsIgnoreCase("login")) {
                        int idPda = Integer.parseInt(request.getParameter("idPda"));
                        String loginName = request.getParameter("user");
                        String password = request.getParameter("parola");

                        final User ospatar = UsersLogic.getInstance().verifyWaiterLogin(loginName,
                                        password);

                        rl.deletePdaUser(idPda);
                        if (ospatar != null)
                                rl.addPdaUser(idPda, ospatar.getId());

                        String channelToWrite = rl.exportUsersToPDA(new UsersFilter() {
                                public boolean acceptUser(User user) {
                                        if (ospatar == null)
                                                return false;
                                        if (user.getId() == ospatar.getId())
                                                return true;
                                        return false;
                                }
                        });

                        response.setContentType("text/html");
                        String content = FileUtils.readFileToString(channelToWrite);
                        sendResponse(content, writer);
                } else if(action.equalsIgnoreCase("login3")) {
                    String loginName = request.getParameter("user");
                    String password = request.getParameter("parola");

                    final User ospatar = UsersLogic.getInstance().verifyWaiterLogin(loginName,
                                    password);
                    
                    if (ospatar != null) {
                            Vector orders = rl.getOpenOrdersByUser(ospatar);

                            StringBuffer sb = new StringBuffer();
                            sb.append("<document>\n");

                            getXmlMarcate(rl, orders, sb);

                            Vector users = rl.getWaiters();
                            for (int i = 0; i < users.size(); i++) {
                                    User tmp = (User) users.elementAt(i);
                                    if (tmp.getId() == ospatar.getId()) {
                                            String userLine = "<user id=\"" + tmp.getId() + "\" login=\""
                                                            + TextUtils.escapeForXML(tmp.getLogin()) + "\" password=\""
                                                            + TextUtils.escapeForXML(tmp.getPassword()) + "\"/>\n";
                                            sb.append(userLine);
                                    }
                            }
                            sb.append("</document>");
                            response.setContentType("text/html");
                            sendResponse(sb.toString(), writer);
                    } else {
                            sendResponse(LOGIN_DENIED, writer);
                    }
                } else if (action.equalsIgnoreCase("refreshTables")) {
                        StringBuffer sb = getTableStatus(rl);
                        response.setContentType("text/html");
                        sendResponse(sb.toString(), writer);
                } else if (action.equalsIgnoreCase("readData")) {
                        final int idPda = Integer.parseInt(request.getParameter("idPda"));
                        String channelToWrite = rl.exportProductsToPOS(new TablesFilter() {
                                public boolean acceptTable(Table table) {
                                        Vector pdaMese = rl.getPdaMeseEntries();
                                        for(int i=0;i<pdaMese.size();i++) {
                                                PdaMeseEntry entry = (PdaMeseEntry)pdaMese.elementAt(i);
                                                if(entry.containsPda(idPda) && entry.getIdMasa() == table.getId())
                                                        return true;
                                        }
                                        return false;
                                }});
                        
                        response.setContentType("text/html");
                        sendResponse(FileUtils.readFileToString(channelToWrite), writer);
                } else if (action.equalsIgnoreCase("readData3")) {
                        String channelToWrite = rl.exportProductsToPOS(new TablesFilter() {
                                public boolean acceptTable(Table table) {
                                        return true;
                                }});
                        
                        response.setContentType("text/html");
                        sendResponse(FileUtils.readFileToString(channelToWrite), writer);
                
                } else {
                        int idUser = Integer.parseInt(request
                                        .getParameter("ospatar"));
                        User ospatar = UsersLogic.getInstance().getUserById(idUser);
                        if (ospatar == null) {
                                sendResponse(OSPATAR_INEXISTENT, writer);
                                return;
                        }

                        if (action.equalsIgnoreCase("notificari")) {
                                Messenger messenger = Messenger.getInstance();
                                Vector messages = messenger.getMessages("pda_" + idUser);
                                messages = Utils.getDistinct(messages);
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < messages.size(); i++) {
                                        Message msg = (Message) messages.elementAt(i);
                                        sb.append(msg.getText());
                                        if (i < messages.size() - 1)
                                                sb.append(',');
                                }
                                sendResponse(sb.toString(), writer);
                        } else if (action.equalsIgnoreCase("clearNotificari")) {
                                Messenger messenger = Messenger.getInstance();
                                messenger.deleteMessagesByChannel("pda_" + idUser);
                                sendResponse(ALL_OK, writer);
                        } else {
                                Table table = rl.getTableById(Integer.parseInt(request
                                                .getParameter("masa")));
                                if (action.equalsIgnoreCase("deschideMasa")) {
                                        String result = "FALSE";
                                        synchronized (lock) {
                                                Order order = rl.getOpenOrderAtTable(table);
                                                if (order == null) {
                                                        rl.newOrder(table.getId(), idUser);
                                                        result = ALL_OK;
                                                } else {
                                                        if (order.getUser() == idUser)
                                                                result = ALL_OK;
                                                }
                                        }
                                        sendResponse(result, writer);
                                } else {
                                        Order order = rl.getOpenOrderAtTable(table);

                                        if (order != null) {
                                                if (order.getUser() != ospatar.getId()) {
                                                        sendResponse(MASA_OCUPATA, writer);
                                                        return;
                                                }
                                        }

                                        if (action.equalsIgnoreCase("nota")) {
                                                if (order != null) {
                                                        rl.laPlataOrder(order, table, null);
                                                        sendResponse(ALL_OK, writer);
                                                } else {
                                                        sendResponse(NOTA_BUT_ORDER_NULL, writer);
                                                }
                                        } else if (action.equalsIgnoreCase("fiscal")) {
                                                if (order != null) {
                                                        if (order.isLaPlata())
                                                                rl.printBonFiscal(order, true);
                                                        else {
                                                                rl.laPlataOrder(order, table, null);
                                                                rl.printBonFiscal(order, true);
                                                        }
                                                        sendResponse(ALL_OK, writer);
                                                } else {
                                                        sendResponse(FISCAL_BUT_ORDER_NULL, writer);
                                                }
                                        } else if (action
                                                        .equalsIgnoreCase("clearTempSales")) {
                                                Vector sectii = rl.getSectii();
                                                for (int i = 0; i < sectii.size(); i++) {
                                                        Sectie sectie = (Sectie) sectii.elementAt(i);
                                                        String key = ospatar.getId() + "_" + table.getId() + "_"
                                                                        + sectie.getId();
                                                        Vector sales = (Vector) data.get(key);
                                                        if (sales == null) {
                                                                sales = new Vector();
                                                                data.put(key, sales);
                                                        }
                                                }
                                                sendResponse(ALL_OK, writer);
                                        } else if (action.equalsIgnoreCase("add")) {
                                                int idProduct = Integer
                                                                .parseInt(request
                                                                                .getParameter("idProduct"));
                                                String id_platou = request
                                                                .getParameter("idPlatou");
                                                int idPlatou = -1;
                                                if (Validators.correctInteger(id_platou))
                                                        idPlatou = Integer.parseInt(id_platou);

                                                String id_optiune_meniu = request
                                                                .getParameter("idOptiuneMeniu");
                                                int idOptiuneMeniu = -1;
                                                if (Validators.correctInteger(id_optiune_meniu))
                                                        idOptiuneMeniu = Integer.parseInt(id_optiune_meniu);

                                                float quantity = Float
                                                                .parseFloat(request
                                                                                .getParameter("cantitate"));

                                                if (quantity > 0) {
                                                        Product product = NomeclaturaLogic.getInstance()
                                                                        .getProductById(idProduct);
                                                        Sectie sectie = NomeclaturaLogic.getInstance()
                                                                        .getSectieByCategoryId(product.getIdCategorie());
                                                        String key = ospatar.getId() + "_" + table.getId() + "_"
                                                                        + sectie.getId();
                                                        Vector sales = (Vector) data.get(key);
                                                        if (sales == null) {
                                                                sales = new Vector();
                                                                data.put(key, sales);
                                                        }

                                                        String modPreparare = request
                                                                        .getParameter("preparare");

                                                        String servire = request
                                                                        .getParameter("servire");

                                                        int idOrdineServire = -1;
                                                        OrdineServire os = rl.getOrdineServireByLabel(servire);
                                                        if (os != null)
                                                                idOrdineServire = os.getId();

                                                        long participation = System.currentTimeMillis();
                                                        String wasChanged = "";
                                                        
                                                        float price = rl.getPriceForProductCommit(idProduct, DateUtils.getCurrentTimestamp());
                                                        if(idOptiuneMeniu != -1) {
                                                                price = rl.getPretOptiuneProdusById(idOptiuneMeniu);
                                                                wasChanged = "_M_ ";
                                                        }
                                                        
                                                        Sale sale = rl.buildSaleNoCommit(product, 0, quantity,
                                                                        modPreparare, -1, idPlatou, -1, -1,
                                                                        idOrdineServire, participation, price,
                                                                        wasChanged);

                                                        sales.add(sale);
                                                }
                                                sendResponse(ALL_OK, writer);
                                        } else if (action
                                                        .equalsIgnoreCase("marcaj")) {
                                                order = createOrderIfNull(order, table, ospatar, rl);
                                                
                                                Vector sectii = rl.getSectii();
                                                for (int i = 0; i < sectii.size(); i++) {
                                                        Sectie sectie = (Sectie) sectii.elementAt(i);
                                                        String key = ospatar.getId() + "_" + table.getId() + "_"
                                                                        + sectie.getId();
                                                        Vector sales = (Vector) data.get(key);
                                                        if (sales == null) {
                                                                sales = new Vector();
                                                        }
    
                                                        if (order.isLaPlata()) {
                                                                sales.clear();
                                                                continue;
                                                        }
    
                                                        data.put(key, sales);
                                                        rl.productsSold(sales, order, table, sectie, true, null);
                                                        data.put(key, new Vector());
                                                }

                                                Vector orders = new Vector();
                                                if (order != null)
                                                        orders.add(order);

                                                StringBuffer sb = new StringBuffer();
                                                sb.append("<document>\n");
                                                getXmlMarcate(rl, orders, sb);
                                                sb.append("</document>\n");
                                                sendResponse(sb.toString(), writer);
                                        } else if (action
                                                        .equalsIgnoreCase("incasat")) {
                                                if (order != null) {
                                                        if (order.isLaPlata()) {
                                                                if (VpConfig.getInstance().printFiscalFromPda)
                                                                        rl.printBonFiscal(order, true);
                                                                rl.closeOrder(order);
                                                                sendResponse(ALL_OK, writer);
                                                        } else {
                                                                sendResponse(INCASAT_BUT_NOTA_NOT_PRINTED, writer);
                                                        }
                                                } else {
                                                        sendResponse(INCASAT_BUT_ORDER_NULL, writer);
                                                }
                                        } else if (action
                                                                .equalsIgnoreCase("refresh")) {
                                                Vector orders = new Vector();
                                                if (order != null)
                                                        orders.add(order);
                                                StringBuffer sb = new StringBuffer();
                                                sb.append("<document>\n");
                                                getXmlMarcate(rl, orders, sb);
                                                sb.append("</document>");
                                                sendResponse(sb.toString(), writer);
                                        }
                                }
                        }
                }
        }

        private void getXmlMarcate(RestLogic rl, Vector orders, StringBuffer sb) {
                for (int i = 0; i < orders.size(); i++) {
                        Order order = (Order) orders.elementAt(i);
                        sb.append("<entries status=\"" + (order != null ? order.getStatus() : 1)
                                        + "\" idTable=\"" + order.getTable() + "\">\n");
                        if (order != null) {
                                Vector entries = rl.getSales(order.getId(), true, -1,
                                                new ScreenSaleInterface());
                                for (int j = 0; j < entries.size(); j++) {
                                        Sale sale = (Sale) entries.elementAt(j);
                                        if (sale.getCantitateMarcata() <= 0)
                                                continue;
                                        String saleToWrite = " <entry idProduct=\""
                                                        + sale.getIdProduct()
                                                        + "\" qMarcat=\""
                                                        + sale.getCantitateMarcata()
                                                        + "\""
                                                        + " qNemarcat=\"0\""
                                                        + " pret=\""
                                                        + Utils.getString2Decimals(sale.getPrice())
                                                        + "\""
                                                        + " valoare=\""
                                                        + sale.getTotal()
                                                        + "\" preparare=\""
                                                        + sale.getModPreparare()
                                                        + "\""
                                                        + " idPlatou=\""
                                                        + sale.getIdPlatou() + "\" />\n";
                                        sb.append(saleToWrite);
                                }
                        }
                        sb.append("</entries>\n");
                }
                generateTableStatus(rl, sb);
        }

        private StringBuffer getTableStatus(RestLogic rl) {
                StringBuffer sb = new StringBuffer();
                sb.append("<document>\n");
                generateTableStatus(rl, sb);
                sb.append("</document>");
                System.out.println("Returnam: " + sb.toString());
                return sb;
        }

        private void generateTableStatus(RestLogic rl, StringBuffer sb) {
                for (int i = 0; i < rl.getTables().size(); i++) {
                        Table table = (Table) rl.getTables().elementAt(i);
                        Order order = rl.getOpenOrderAtTable(table);
                        int idUser = -1;
                        String name = "";
                        int orderStatus = -1;
                        if (order != null) {
                                idUser = order.getUser();
                                orderStatus = order.getStatus();
                                name = TextUtils.escapeForXML(UsersLogic.getInstance().getUserById(idUser)
                                                .getLogin());
                        }

                        sb.append("<table id=\"" + table.getId() + "\" idUser=\"" + idUser
                                        + "\" userName=\"" + name + "\" status=\"" + orderStatus
                                        + "\"/>\n");
                }
        }

        private void sendResponse(String toSend, PrintWriter writer) {
                writer.write(toSend);
                writer.flush();
        }

        private static Order createOrderIfNull(Order order, Table t, User user, RestLogic rl) {
                if (order == null) {
                        order = rl.newOrder(t.getId(), user.getId());
                }
                return order;
        }
}
