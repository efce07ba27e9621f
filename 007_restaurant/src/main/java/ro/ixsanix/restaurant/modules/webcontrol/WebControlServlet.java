/*
 * Serves an HTML control page for reprinting orders. Each GET or POST first applies at most one
 * action named by the "action" parameter, then rebuilds the page from frame.html plus one
 * order.txt snippet per listed order. The filter and the list of orders last shown are static, so
 * every client and request shares them. printAllNf prints from the list built by the previous
 * render, not from a fresh query. Both blocks that touch that list synchronize on the servlet
 * instance.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class WebControlServlet extends HttpServlet {

	/**
	 * Last filter value received. "ALL" (any case) lists every reprintable order; any other value
	 * lists only orders whose isFiscal is false.
	 */
	private static String filterS = "NF";
	/**
	 * Orders shown on the most recent render, in page order. It is cleared and refilled on every
	 * request.
	 */
	private static Vector filteredOrders = new Vector();

	protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {
		doGet( req, resp );
	}

	protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {

		System.out.println( "query: " + req.getQueryString() );
		String action = req.getParameter( "action" );

		if( action == null ) {
			action = "";
		}

		PrintWriter out = null;
		try {
			// Falls back to getWriter when the container throws IllegalStateException for
			// getOutputStream.
			out = new PrintWriter( new OutputStreamWriter( resp.getOutputStream() ) );
		}
		catch( IllegalStateException e ) {
			out = resp.getWriter();
		}

		if( action.equalsIgnoreCase( "fdefault" ) ) {
			String newValue = req.getParameter( "value" );
			boolean isOn = Boolean.valueOf( newValue ).booleanValue();
		}

		if( action.equalsIgnoreCase( "minutes" ) ) {
			String minutes = req.getParameter( "value" );
			// Only values accepted by Validators.correctInteger are stored; any other input leaves
			// the setting unchanged.
			if( Validators.correctInteger( minutes ) ) {
				int minutesValue = Integer.parseInt( minutes );
				VpConfig.getInstance().ordersReprintableMinutes = minutesValue;
			}
		}

		if( action.equalsIgnoreCase( "filter" ) ) {
			String newFilter = req.getParameter( "value" );
			if( newFilter != null ) {
				filterS = newFilter;
			}
		}

		if( action.equalsIgnoreCase( "printAllNf" ) ) {
			synchronized( this ) {
				for( int i = 0; i < filteredOrders.size(); i++ ) {
					Order order = (Order) filteredOrders.elementAt( i );
					// Orders that are already fiscal are skipped, so even a list built with the
					// ALL filter prints only its non-fiscal entries.
					if( !order.isFiscal() ) {
						RestLogic.getInstance().printBonFiscal( order, true );
					}
				}
			}
		}

		if( action.equalsIgnoreCase( "printBon" ) ) {
			String id = req.getParameter( "id" );
			if( Validators.correctInteger( id ) ) {
				int idOrder = Integer.parseInt( id );
				Order order = RestLogic.getInstance().getOrderById( idOrder );
				if( order != null ) {
					RestLogic.getInstance().printBonFiscal( order, true );
				}
			}
		}

		String currentDir = FileUtils.getCurrentDir();
		String frame = FileUtils.readFileToString( currentDir + File.separator + "webapps" + File.separator + "webcontrol"
				+ File.separator + "frame.html" );
		frame = frame.replaceAll( "%%last_refresh%%", ro.ixsanix.utils.Formatters.TIME_FORMAT.format( new Date() ) );
		boolean fDefault = false;
		frame = frame.replaceAll( "%%fdefault_value%%", fDefault + "" );
		frame = frame.replaceAll( "%%fdefault_text%%", "" );
		// The toggle link offers the opposite of the current filter: with "ALL" active it carries
		// "NF", otherwise "ALL".
		frame = frame.replaceAll( "%%filter_value%%", filterS.equalsIgnoreCase( "ALL" ) ? "NF" : "ALL" );
		frame = frame.replaceAll( "%%filter_text%%", filterS.equalsIgnoreCase( "ALL" ) ? "NF" : "ALL" );
		StringBuffer ordersHtml = new StringBuffer();

		synchronized( this ) {
			// get reprintable orders
			Vector orders = RestLogic.getInstance().getReprintableOrders();

			// Sorts by stop time in descending order, newest first. For example, stop times 100,
			// 300 and 200 are listed as 300, 200, 100.
			Collections.sort( orders, new Comparator() {

				public int compare( Object arg0, Object arg1 ) {
					Order order1 = (Order) arg0;
					Order order2 = (Order) arg1;
					long data1 = order1.getStopTime();
					long data2 = order2.getStopTime();
					if( data1 < data2 ) {
						return 1;
					}
					if( data1 > data2 ) {
						return -1;
					}
					return 0;
				}

			} );

			// filteredOrders receives each order at the same position as its row on the page; this
			// is the list a later printAllNf walks.
			filteredOrders.clear();
			for( int i = 0; i < orders.size(); i++ ) {
				Order order = (Order) orders.elementAt( i );
				if( !order.isFiscal() || filterS.equalsIgnoreCase( "ALL" ) ) {
					String record = FileUtils.readFileToString( currentDir + File.separator + "webapps" + File.separator
							+ "webcontrol" + File.separator + "order.txt" );
					record = record.replaceAll( "%%tip%%", order.isFiscal() ? "F" : "NF" );
					record = record.replaceAll( "%%ospatar%%", UsersLogic.getInstance().getUserById( order.getUser() )
							.getLogin() );
					record = record.replaceAll( "%%data%%", ro.ixsanix.utils.Formatters.TIME_FORMAT.format( new Date(
							order.getStopTime() ) ) );
					record = record.replaceAll( "%%total%%", ro.ixsanix.utils.Utils.getString2Decimals( RestLogic
							.getInstance().getTotal( order ) ) );
					record = record.replaceAll( "%%id%%", order.getId() + "" );
					filteredOrders.add( order );
					ordersHtml.append( record + "<br>\n" );
				}
			}
		}
		frame = frame.replaceAll( "%%orders%%", ordersHtml.toString() );

		resp.setContentType( "text/html" );
		sendResponse( frame, out );
	}

	/**
	 * Writes the whole page and flushes; the writer is not closed here.
	 */
	private void sendResponse( String html, PrintWriter out ) {
		out.write( html );
		out.flush();
	}

}
