package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;

/**
 * Generare informatii despre mese.
 */
public class Mese extends HttpServlet {

    /**
     * Constructor
     */
    public Mese() {
        super();
    }

    /**
     * Metoda doPost.
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    /**
     * Metoda doGet.
     * @param request
     * @param response
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        if (request.getSession().getAttribute("ospatar") == null) {
            response.sendRedirect("login");
            return;
        }

        RestLogic rl = RestLogic.getInstance();
        Vector locatii = rl.getLocations();
        Location loc = null;
        String tempLoc = request.getParameter("locatie");
        if (tempLoc == null) {
            tempLoc = (String) request.getSession().getAttribute("locatie");
            if (tempLoc == null) {
                tempLoc = ((Location) locatii.elementAt(0)).getName();
                request.getSession().setAttribute("locatie", tempLoc);
            }
        } else {
            request.getSession().setAttribute("locatie", tempLoc);
        }
        loc = rl.getLocationByName(tempLoc);
        
        Vector tables = new Vector();
        if (tempLoc != null) {
            tables = rl.getTablesByLocationSortedByName(loc.getId());
        }

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException ise) {
            writer = response.getWriter();
        }
        response.setContentType("text/html");
        
        String tmp = FileUtils.readFileToString(new File("webapps/pda/mese.html").getAbsolutePath());
        
        String toWrite = replaceLocatii(locatii, tmp, 5); 
        toWrite = replaceTables(tables, toWrite, 4);
        
        writer.write(toWrite);

        writer.flush();
    }

    /**
     * Inlocuieste %%tables%% cu celulele meselor, cate step pe rand.
     */
    private String replaceTables(Vector tables, String html, int step) throws IOException {
        String content = "";
        int i = 1; 

        String mentryHtmlTmp =
            FileUtils.readFileToString(new File("webapps/pda/mese_entry.html").getAbsolutePath());

        Enumeration en = tables.elements();
        while (en.hasMoreElements()) {
            Table t = (Table) en.nextElement();
            String tmpttt = new String(mentryHtmlTmp);
            String color = "";
            String idorder = "";
            String fontcolor = "";
            String ospatarName = "";
            Order order = RestLogic.getInstance().getOpenOrderAtTable(t);
            if(order == null) {
                color = "FFFFCC";
                fontcolor = "";
                ospatarName = "&nbsp;";
            }
            else if(order.isLaPlata()) {
                color = "FF3333";
                fontcolor = "class=\"alb\"";
            }
            else if(order.isProtocol()) {
                color = "003300";
                fontcolor = "class=\"alb\"";
            }
            else if(order.isClientFidel()) {
                color = "FFCC44";
                fontcolor = "";
            }
            else {
                color = "FFFF66";
                fontcolor = "";
            }
            
            if(order != null)
                ospatarName = UsersLogic.getInstance().getUserById(order.getUser()).getLogin(); 
        
            tmpttt = tmpttt.replaceAll("%%ospatar%%", ospatarName);
            tmpttt = tmpttt.replaceAll("%%fgcolor%%", fontcolor);
            tmpttt = tmpttt.replaceAll("%%bgcolor%%", color);
            tmpttt = tmpttt.replaceAll("%%id%%", t.getId()+""); 
            tmpttt = tmpttt.replaceAll("%%label%%", t.getLabel()); 
            content = content + tmpttt;

            if ((i % step) == 0) {
                content = content + "</tr>\n<tr>";
            }

            i++;
        }

        return html.replaceAll("%%tables%%", content);
    }
    
    /**
     * Inlocuieste %%locatii%% cu link-urile locatiilor, cate step pe rand.
     */
    private String replaceLocatii(Vector locatii, String html, int step) {
        String content = "";
        int i = 1; 

        for (Enumeration en = locatii.elements(); en.hasMoreElements();) {
            Location location = (Location) en.nextElement();
            content =  
                content
                   +"<td id=\"link\"><a href=\"/pda/mese?locatie="
                   +location.getName()+"\" class=\"alb\">"+location.getName()+
                   "</a></td>\n";

            if ((i % step) == 0) {
                content = content + "</tr>\n<tr>";
            }

            i++;
        }

        return html.replaceAll("%%locatii%%", content);
    }    
}
