package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FileUtils;

/**
 * Generare modalitati de preparare
 */
public class Preparare extends HttpServlet {

    /**
     * Constructor
     */
    public Preparare() {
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
        String tempLoc = request.getParameter("masa");

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException ise) {
            writer = response.getWriter();
        }
        response.setContentType("text/html");
        
        String tmp = FileUtils.readFileToString(new File("webapps/pda/blank.html").getAbsolutePath());        

        String toWrite = replacePreparare(rl.getModuriPreparare(), tmp, 5); 
        toWrite = toWrite.replaceAll("%%id%%", Matcher.quoteReplacement(Masa.escapeHtml(tempLoc)));
        
        writer.write(toWrite);

        writer.flush();
    }
    
    /**
     * Inlocuieste %%preparare%% cu link-urile modurilor de preparare, cate step pe rand.
     */
    private String replacePreparare(Vector modes, String html, int step) {
        String content = "";
        int i = 1; 

        for (Enumeration en = modes.elements(); en.hasMoreElements();) {
            ModPreparare mod = (ModPreparare) en.nextElement();
            content =  
                content
                   +"<td id=\"link\"><a href=\"/pda/masa?action=preparare&" +
                   		"masa=%%id%%&modPreparare="+mod.getModPreparare()+"&modPreparareId="+mod.getId()+
                   		"\" class=\"alb\">" +
                   		mod.getModPreparare()+
                   		"</a></td>\n";

            if ((i % step) == 0) {
                content = content + "</tr>\n<tr>";
            }

            i++;
        }

        return html.replaceAll("%%preparare%%", content);
    }        
}
