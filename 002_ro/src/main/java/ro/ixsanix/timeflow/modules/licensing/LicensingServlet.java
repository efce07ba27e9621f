/*
 * Servlet that treats GET and POST the same way. It picks a response writer, then reads the
 * licensing request parameters into locals: customer, disk id, applications, modules and
 * distributor, credentials, brand, address and company contact fields.
 */
package ro.ixsanix.timeflow.modules.licensing;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicensingServlet extends HttpServlet {
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out;
		try {
			// The raw output stream is tried first; if getWriter was already called on this
			// response, getOutputStream throws IllegalStateException and that writer is used
			// instead.
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		}
		catch (IllegalStateException e) {//Servlet a aparut ca out a fost deja folosit
			out = response.getWriter(); 
		}
		
		// getParameter returns null for any parameter that is absent, so any of these locals may
		// be null.
		String customerId = request.getParameter("customerId");
		String hddId = request.getParameter("hddId");
		String applications = request.getParameter("applications");
		String modules = request.getParameter("modules");
		String distributor = request.getParameter("distributor");
		
		String password = request.getParameter("password");
		String sequence = request.getParameter("sequence");
		String brand = request.getParameter("brand");
		String address = request.getParameter("address");
		
		String company = request.getParameter("company");
		String regnumber = request.getParameter("regnumber");
		String companyaddress = request.getParameter("companyaddress");
		String contact_mobile = request.getParameter("contact_mobile");
		String contact_email = request.getParameter("contact_email");
		String contact_name = request.getParameter("contact_name");
		String contact_position = request.getParameter("contact_position");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// getParameter also reads form fields from a POST body, so both methods share a single
		// path.
		doGet(request, response);
	}
}
