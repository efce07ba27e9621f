/*
 * Serves a plain HTML login form and checks what is sent back through it; POST goes through the
 * same path as GET. A request carrying a user parameter is checked with verifyWaiterLogin against
 * the parola parameter. A match redirects at once. A miss, like a request without the user
 * parameter, gets the form again, and only a miss adds the error line above it.
 */
package ro.ixsanix.restaurant.pda;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;

/**
 * Autentificarea ospatarului pe PDA: pune utilizatorul in sesiune sub cheia "ospatar", pe care o
 * cer Mese, Masa si Preparare, apoi trimite la mese.
 */
public class Login extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String user = request.getParameter("user");
        String mesaj = "";
        // Without a user parameter, as on a first visit, the form is shown with no message.
        if (user != null) {
            User ospatar = UsersLogic.getInstance().verifyWaiterLogin(user, request.getParameter("parola"));
            if (ospatar != null) {
                request.getSession().setAttribute("ospatar", ospatar);
                response.sendRedirect("mese");
                // Returns before any body is written, since the redirect is the whole response.
                return;
            }
            mesaj = "<p>Utilizator sau parola gresita</p>\n";
        }
        response.setContentType("text/html");
        PrintWriter writer = response.getWriter();
        writer.write("<html><body>\n" + mesaj + "<form method=\"post\" action=\"login\">\n"
                + "Utilizator <input name=\"user\"><br>\nParola <input type=\"password\" name=\"parola\"><br>\n"
                + "<input type=\"submit\" value=\"OK\">\n</form>\n</body></html>\n");
        writer.flush();
    }
}
