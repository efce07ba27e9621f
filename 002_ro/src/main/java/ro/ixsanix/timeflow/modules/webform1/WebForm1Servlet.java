/*
 * Handles submissions of the first web form, and handles GET and POST alike. It checks the referer
 * against ProspectsManager.allowedHosts and builds one ProspectAnswer per ProspectProperty from
 * the parameter named by that property's label. If every mandatory value is present, it saves the
 * prospect and redirects to a fixed success page. Otherwise it sends the visitor back to the
 * referring page with the accepted values in the query.
 */
package ro.ixsanix.timeflow.modules.webform1;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.prospects.ProspectAnswer;
import ro.ixsanix.prospects.ProspectProperty;
import ro.ixsanix.prospects.ProspectsManager;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.gui.Validators;

public class WebForm1Servlet extends HttpServlet {
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String nullResp = "null";
        String response1 = null;
        PrintWriter out;
        try {
            // The output stream is tried first; if the response has already handed out its writer,
            // getOutputStream throws IllegalStateException and that writer is used instead.
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }
        String remoteIp = request.getRemoteHost();
        String referer = request.getHeader("referer");
        // A null result rejects the request with the plain text null as the body; any other result
        // is passed on to saveProspect.
        String allowed = HttpUtils.filterWebRequest(referer,ProspectsManager.allowedHosts);
        if (allowed==null) {
            writeResponse(nullResp, out);
            return;
        }
        System.out.println("remoteIp: "+remoteIp);
        System.out.println("referer: "+referer);
        Vector pp = ProspectsManager.getInstance().getProperties();
        String encoding = request.getCharacterEncoding();
        // The fallback charset is used only to URL-encode the redirect query below.
        if (encoding==null)
            encoding = "UTF8";
        Vector answers = new Vector();
        boolean ok = true;
        for (int i=0;i<pp.size();i++) {
            ProspectProperty property = (ProspectProperty)pp.elementAt(i);
            String propertyValue = request.getParameter(property.getLabel());
            // A missing or invalid mandatory value is left out of answers and marks the form as
            // failed, but the loop still collects the remaining answers.
            if (property.isMandatory() && !Validators.correctString(propertyValue)) {
                ok = false;
                continue;
            }
            ProspectAnswer cpa = new ProspectAnswer();
            cpa.setId(property.getId());
            cpa.setValue(propertyValue);
            cpa.setName(property.getLabel());
            answers.add(cpa);
        }

        if (!ok) {
            // With a mandatory Nume missing and Oras set to "Cluj Napoca", the redirect is the
            // referer plus ?Oras=Cluj+Napoca. A null value is sent as empty, and with no accepted
            // answers only a bare ? is appended.
            String trackedRedirect = referer+"?";
            for (int i=0;i<answers.size();i++) {
                ProspectAnswer answer = (ProspectAnswer)answers.elementAt(i);
                String encoded = URLEncoder.encode(answer.getName(),encoding)+"="+URLEncoder.encode(answer.getValue()==null?"":answer.getValue(),encoding);
                trackedRedirect+=encoded;
                if (i<answers.size()-1)
                    trackedRedirect+="&";
            }
            response.sendRedirect(trackedRedirect);
            return;
        }

        // These two parameters are read separately from the property loop and passed to
        // saveProspect alongside the answers.
        String zone = request.getParameter("Zona_geografica");
        String phone = request.getParameter("Mobil");
        ProspectsManager.getInstance().saveProspect(answers,zone,phone,allowed);
        response.sendRedirect("http://webform.example/index.php/Contact/OK");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    private static void writeResponse(String response, PrintWriter out) {
        out.write(response);
        out.flush();
    }

}
