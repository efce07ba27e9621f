/*
 * Renders and drives the PDA screen for one table for a logged-in waiter. Each request applies at
 * most one action named by the "action" parameter and then rebuilds masa.html. State lives in the
 * HTTP session: a breadcrumb and a grid of NavItem levels (0 start, 1 section, 2 category, 3
 * product), pending sales keyed by waiter id, table id and section id, and per-table attributes
 * for serving order, tray and preparation mode. Pending sales reach RestLogic only on "marcaj".
 * The page lists them, with delete links, above the sales already recorded for the open order.
 */
package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ro.ixsanix.nomenclatura.Categorie;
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
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Masa extends HttpServlet {

	/**
	 * One clickable grid or breadcrumb entry; its level decides what id refers to. Level 0 is the
	 * start entry with id 0, level 1 a section id, level 2 a category id, level 3 a product id.
	 */
	private static class NavItem {

		String name;
		int level;
		int id;
	}

	protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException,
			IOException {
		doGet( req, resp );
	}

	/**
	 * A session without an "ospatar" user is sent to login. A table whose open order belongs to
	 * another waiter is sent back to the tables list before any session state is touched.
	 */
	public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException {
		User ospatar = (User) req.getSession().getAttribute( "ospatar" );
		if( ospatar == null ) {
			resp.sendRedirect( "login" );
			return;
		}
		String id = req.getParameter( "masa" );

		RestLogic logic = RestLogic.getInstance();
		Table table = logic.getTableById( Integer.parseInt( id ) );
		Order order = logic.getOpenOrderAtTable( table );

		if( order != null ) {
			if( order.getUser() != ospatar.getId() ) {
				// masa ocupata
				resp.sendRedirect( "mese" );
				return;
			}
		}

		HttpSession session = req.getSession();
		// The breadcrumb always begins with a level-0 start entry created on first use, so
		// truncating to level 0 still keeps that entry.
		Vector navigation = (Vector) req.getSession().getAttribute( "navigation" );
		if( navigation == null ) {
			navigation = new Vector();
			NavItem ni = new NavItem();
			ni.level = 0;
			ni.name = LangRoAll.start;
			ni.id = 0;
			navigation.add( ni );
			req.getSession().setAttribute( "navigation", navigation );
		}

		Vector content = (Vector) req.getSession().getAttribute( "content" );
		if( content == null ) {
			content = new Vector();
			req.getSession().setAttribute( "content", content );
		}

		String action = req.getParameter( "action" );
		if( action == null ) {
			action = "";
		}

		if( action.equalsIgnoreCase( "nota" ) ) {
			if( order != null ) {
				// Once the order is sent to payment, both tray attributes of this table are
				// removed so the next order starts without a tray number. Pending sales in the
				// session are left untouched.
				logic.laPlataOrder( order, table, null );

				String key = "platou_" + id;
				String key1 = "platoustatus_" + id;
				req.getSession().removeAttribute( key );
				req.getSession().removeAttribute( key1 );

				// redirect la mese
				resp.sendRedirect( "mese" );
				return;
			}
		}

		if( action.equalsIgnoreCase( "marcaj" ) ) {
			// An order is created first so that an empty table also has something to attach the
			// sales to. Each section's pending vector goes out in one productsSold call and is
			// then replaced with an empty one, so the same sales are never sent twice.
			order = createOrderIfNull( order, table, ospatar, logic );
			Vector sectii = logic.getSectii();
			for (Iterator iSectii = sectii.iterator(); iSectii.hasNext();) {
				Sectie sectie= (Sectie) iSectii.next();
				String key = ospatar.getId() + "_" + table.getId() + "_" + sectie.getId();
				Vector sales = (Vector) session.getAttribute( key );
				if( sales == null || sales.size() == 0 ) {
					continue;
				}
				
				logic.productsSold( sales, order, table, sectie, true, null );
				sales = new Vector();
				session.setAttribute( key, sales );
			}
		}

		if( action.equalsIgnoreCase( "stergeTemp" ) ) {
			// In every section holding this product, lowers the first matching pending sale by one
			// and drops it at zero. For example, quantity 2 becomes 1, and quantity 1 is removed.
			// The break right after the remove stops the iterator before it steps over the
			// modified vector.
			int idProdus = Integer.parseInt( req.getParameter( "idProduct" ) );

			Vector sectii = logic.getSectii();
			for (Iterator iSectii = sectii.iterator(); iSectii.hasNext();) {
				Sectie sectie = (Sectie) iSectii.next();
				String key = ospatar.getId() + "_" + table.getId() + "_" + sectie.getId();
				Vector sales = (Vector) session.getAttribute( key );
				if( sales != null ) {
					for (Iterator iSale = sales.iterator(); iSale.hasNext();) {
						Sale sale = (Sale) iSale.next();
						if( sale.getIdProduct() == idProdus ) {
							sale.setCantitateNoua( sale.getCantitateNoua() - 1 );
							if( sale.getCantitateNoua() <= 0 ) {
								sales.remove( sale );
							}
							break;
						}
					}
				}
			}

		}

		if( action.equalsIgnoreCase( "incasat" ) ) {
			// Closing is allowed only after the order was sent to payment with "nota". Fiscal
			// printing happens only when printFiscalFromPda is set.
			if( order != null && order.isLaPlata() ) {
				if( VpConfig.getInstance().printFiscalFromPda ) {
					logic.printBonFiscal( order, true );
				}
				logic.closeOrder( order );
				resp.sendRedirect( "mese" );

				return;
			}
		}

		if( action.equalsIgnoreCase( "preparare" ) ) {
			String mod = req.getParameter( "modPreparare" );
			String modId = req.getParameter( "modPreparareId" );
			req.getSession().setAttribute( "modPreparare", mod );
			// modId must parse as an integer. Later, the id attribute only has to exist for the
			// stored mode text to be used.
			req.getSession().setAttribute( "modPreparareId", new Integer( modId ) );
		}

		if( action.equalsIgnoreCase( "navigate" ) ) {
			int level = Integer.parseInt( req.getParameter( "level" ) );
			int id1 = Integer.parseInt( req.getParameter( "itemId" ) );

			// Clicking a breadcrumb entry keeps only entries at or above that depth and reloads
			// the grid for the clicked item.
			navigation = updateNavigation( level, navigation, req );

			updateContent( level, id1, logic, req );
		}

		if( action.equalsIgnoreCase( "content" ) ) {
			int level = Integer.parseInt( req.getParameter( "level" ) );
			int id1 = Integer.parseInt( req.getParameter( "itemId" ) );

			// Clicking a grid item drops breadcrumb entries deeper than its level, then appends
			// the item. For example, [start, section] plus a category click becomes [start,
			// section, category].
			Vector navigare = updateNavigation( level, navigation, req );

			switch( level ) {
			case 0: {
				break;
			}

			case 1: {
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieById( id1 );
				NavItem ni = new NavItem();
				ni.id = sectie.getId();
				ni.level = 1;
				ni.name = sectie.getName();
				navigare.add( ni );
				updateContent( level, id1, logic, req );
				break;
			}


			case 2: {
				Categorie cat = NomeclaturaLogic.getInstance().getCategoryById( id1 );
				NavItem ni = new NavItem();
				ni.id = cat.getId();
				ni.level = 2;
				ni.name = cat.getName();
				navigare.add( ni );
				updateContent( level, id1, logic, req );
				break;
			}

			case 3: {
				// A product click leaves breadcrumb and grid unchanged and adds one unit to the
				// pending sales of the product's section, matched by product id and preparation
				// mode.
				order = createOrderIfNull( order, table, ospatar, logic );
				
				
				Product prod = NomeclaturaLogic.getInstance().getProductById( id1 );
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryId( prod.getIdCategorie() );
				String key = ospatar.getId() + "_" + table.getId() + "_" + sectie.getId();
				Vector sales = (Vector) session.getAttribute( key );
				if( sales == null ) {
					sales = new Vector();
					session.setAttribute( key, sales );
				}

				boolean gasit = false;
				Object modId = req.getSession().getAttribute( "modPreparareId" );
				String mod = "";
				// The stored mode text is read only while an id attribute exists; otherwise the
				// sale gets an empty mode.
				if( modId != null ) {
					mod = (String) req.getSession().getAttribute( "modPreparare" );
				}
				for (Iterator iSale3 = sales.iterator(); iSale3.hasNext();) {
					Sale s = (Sale) iSale3.next();
					// Every pending sale with the same product and mode is incremented, so a
					// product ordered plain and with a mode stays as two separate lines.
					if( s.getIdProduct() == prod.getId() && s.getModPreparare().equals( mod ) ) {
						gasit = true;
						s.setCantitateNoua( s.getCantitateNoua() + 1 );
					}
				}

				
				if( !gasit ) {
					String keyPlatou = "platou_" + id;
					String key1 = "platoustatus_" + id;
					String platou = (String) req.getSession().getAttribute( key1 );
					// -1 means no tray. While the tray status attribute is set, the new sale is
					// tagged with the table's current tray number.
					int idPlatou = -1;
					if( platou != null ) {
						String platouS = (String) req.getSession().getAttribute( keyPlatou );
						idPlatou = Integer.parseInt( platouS );
					}
					Sale sale = logic.buildSale( prod, 0, 1, mod, -1, idPlatou, -1, -1, -1, System.currentTimeMillis() );
					sales.add( sale );
				}

				// A chosen mode applies to one product only and is reset after each add.
				req.getSession().setAttribute( "modPreparare", "" );
				req.getSession().setAttribute( "modPreparareId", new Integer( -1 ) );
				break;
			}
			}
		}

		if( action.equalsIgnoreCase( "servire" ) ) {
			String newS = req.getParameter( "servire" );
			String key1 = "servire_" + id;
			String servireExistent = (String) req.getSession().getAttribute( key1 );
			// Choosing the serving order that is already stored clears it, so the button acts as a
			// toggle.
			if( servireExistent != null && servireExistent.equalsIgnoreCase( newS ) ) {
				newS = null;
			}
			req.getSession().setAttribute( key1, newS );
		}

		if( action.equalsIgnoreCase( "platou" ) ) {

			String key = "platou_" + id;
			String key1 = "platoustatus_" + id;

			String platouS = (String) req.getSession().getAttribute( key );
			String statusS = (String) req.getSession().getAttribute( key1 );
			int platou = 0;
			if (platouS != null) {
				platou = Integer.parseInt( platouS );
			}
			
			// Each switch-on opens a new tray by incrementing the per-table counter: no value
			// becomes 1, and the next switch-on gives 2. Switching off only removes the status and
			// keeps the counter.
			if( statusS == null ) {
				platou++;
				String platouS1 = platou + "";
				req.getSession().setAttribute( key, platouS1 );
				req.getSession().setAttribute( key1, "" );
			}
			else {
				req.getSession().removeAttribute( key1 );
			}
		}


		PrintWriter out = null;
		try {
			out = new PrintWriter( new OutputStreamWriter( resp.getOutputStream() ) );
		}
		catch( IllegalStateException e ) {
			out = resp.getWriter();
		}

		resp.setContentType( "text/html" );

		String htmlPageTemplate = FileUtils.readFileToString(
				new File( "webapps/pda/masa.html" ).getAbsolutePath() );

		Vector navigare = (Vector) req.getSession().getAttribute( "navigation" );
		Vector continut = (Vector) req.getSession().getAttribute( "content" );
		String htmlFilled = htmlPageTemplate;

		htmlFilled = htmlFilled.replaceAll( "%%navigare%%", buildNavigation( navigare ) );
		htmlFilled = htmlFilled.replaceAll( "%%content%%", buildContent( continut, 3 ) );


		// Pending sales of all sections are merged for display only; the session vectors stay as
		// they are.
		Vector sales = new Vector();
		Vector sectii = logic.getSectii();
		for (Iterator iSectii = sectii.iterator(); iSectii.hasNext();) {
			Sectie sectie = (Sectie) iSectii.next();
			String key = ospatar.getId() + "_" + table.getId() + "_" + sectie.getId();
			Vector sale = (Vector) session.getAttribute( key );
			if( sale != null ) {
				sales.addAll( sale );
			}
		}

		String htmlFilled1 = htmlFilled;

		// The product list, serving buttons and tray button all contain %%id%% themselves. They
		// must therefore be inserted before %%id%% is replaced, or their links would keep the raw
		// placeholder.
		htmlFilled1 = buildProductList( order, logic, htmlFilled1, sales);
		htmlFilled1 = htmlFilled1.replaceAll(
				"%%servire%%",
				buildOrdineServire( logic, req, table.getId() ) );
		htmlFilled1 = htmlFilled1.replaceAll(
				"%%platou%%",
				buildPlatou( table.getId(), req ) );
		htmlFilled1 = htmlFilled1.replaceAll(
				"%%preparare%%",
				buildPreparare( req ) );
		htmlFilled1 = htmlFilled1.replaceAll( "%%id%%", id );
		htmlFilled1 = htmlFilled1.replaceAll(
				"%%masa%%",
				logic.getFullNameForTable( table.getLabel(), table.getIdLocatie() ) );

		out.write( htmlFilled1 );
		out.flush();

	}

	/**
	 * Builds one toggle button per serving order from RestLogic and marks the one stored for this
	 * table. Each link sends its value back to the "servire" action, which toggles it.
	 */
	private String buildOrdineServire( RestLogic logic, HttpServletRequest req, int idMasa ) {
		Vector servire = logic.getOrdineServire( -1 );
		String buttons = "";
		String key1 = "servire_" + idMasa;
		String servireExistent = (String) req.getSession().getAttribute( key1 );
		for (Iterator iser = servire.iterator(); iser.hasNext();) {
			OrdineServire ods = (OrdineServire) iser.next();
			boolean selected = false;
			if( servireExistent != null && servireExistent.equals( ods.getServire() ) ) {
				selected = true;
			}

			String button = buildToggleButtons(
					selected,
					ods.getServire(),
					"/pda/masa?masa=%%id%%&action=servire&servire=" + ods.getServire() );
			buttons = buttons + button;
		}
		return buttons;
	}

	/**
	 * The tray button shows as selected while the status attribute exists, whatever its value; the
	 * action stores an empty string there.
	 */
	private String buildPlatou( int id, HttpServletRequest req ) {
		String key1 = "platoustatus_" + id;
		String platouS = (String) req.getSession().getAttribute( key1 );
		boolean selected = false;
		if( platouS != null ) {
			selected = true;
		}
		String button = buildToggleButtons(
				selected,
				"P",
				"/pda/masa?masa=%%id%%&action=platou" );

		return button;
	}

	private String buildPreparare( HttpServletRequest req ) {
		String mod = (String) req.getSession().getAttribute( "modPreparare" );
		boolean selected = false;
		if( mod != null && mod.length() > 0 ) {
			selected = true;
		}
		String button = buildToggleButtons(
				selected,
				"M",
				"/pda/preparare?masa=%%id%%" );

		return button;
	}

	/**
	 * Selected and unselected buttons differ only in the cell id and link class, which trade
	 * styles between the two states.
	 */
	private String buildToggleButtons( boolean selected, String name, String url ) {
		String id = "link";
		String classLink = "link_bej";
		if( selected ) {
			id = "link_bej";
			classLink = "black_text";
		}
		String button = "<td id=\"" + id + "\"><a href=\"" + url + "\" class=\"" + classLink + "\">" + name + "</a></td>";
		return button;
	}

	/**
	 * Lists nothing and totals 0 while there is no order. Pending sales show the new quantity and
	 * a delete link. Recorded sales show the marked quantity and value, and only recorded sales
	 * count towards the total.
	 */
	private String buildProductList( Order order,
			RestLogic logic,
			String html,
			Vector sales ) throws IOException {
		String html_table = "";
		float total = 0;
		if( order != null ) {
			Vector sale1 = logic.getSales( order.getId(), true, -1, new ScreenSaleInterface() );

			String entryTemplate = FileUtils.readFileToString( new File( "webapps/pda/comanda_entry.html" ).getAbsolutePath() );

			for (Iterator iSales = sales.iterator(); iSales.hasNext();) {
				String htmlEntry = new String( entryTemplate );
				Sale sale = (Sale) iSales.next();
				String filledEntry = htmlEntry.replaceAll(
						"%%produs%%",
						Matcher.quoteReplacement( escapeHtml( sale.getProductName() + " " + sale.getModPreparare() ) ) );
				filledEntry = filledEntry.replaceAll( "%%cantitate%%", Utils.getString3Decimals( sale.getCantitateNoua() ) );
				filledEntry = filledEntry.replaceAll(
						"%%valoare%%",
						"<a href=\"masa?action=stergeTemp&masa=%%id%%&idProduct=" + sale.getIdProduct() + "\">Sterge</a>" );
				html_table += filledEntry + "\n";
			}

			for (Iterator iSales1 = sale1.iterator(); iSales1.hasNext();) {
				String htmlEntry = new String( entryTemplate );
				Sale sale = (Sale) iSales1.next();
				Product p = NomeclaturaLogic.getInstance().getProductById( sale.getIdProduct() );
				String filledEntry = htmlEntry.replaceAll(
						"%%produs%%",
						Matcher.quoteReplacement( escapeHtml( p.getName() + " " + sale.getModPreparare() ) ) );
				filledEntry = filledEntry.replaceAll( "%%cantitate%%", Utils.getString3Decimals( sale.getCantitateMarcata() ) );
				total += sale.getTotal();
				filledEntry = filledEntry.replaceAll( "%%valoare%%", Utils.getString2Decimals( sale.getTotal() ) );
				html_table += filledEntry + "\n";
			}
		}
		// The whole table is quoted so that $ or backslash in product text is inserted literally.
		html = html.replaceAll( "%%comanda%%", Matcher.quoteReplacement( html_table ) );

		html = html.replaceAll( "%%total%%", Utils.getString2Decimals( total ) );
		return html;
	}

	/**
	 * Rebuilds the grid for the clicked level. Level 0 lists all sections, 1 the categories of
	 * section id in forced order, and 2 the products of category id. Any other level stores an
	 * empty grid.
	 */
	private void updateContent( int tip, int id, RestLogic logic, HttpServletRequest req ) {
		Vector lista = new Vector();
		switch( tip ) {
		case 0: {
			Vector sectii = logic.getSectii();

			for (Iterator iSectii = sectii.iterator(); iSectii.hasNext();) {
				Sectie sectie = (Sectie) iSectii.next();
				NavItem ni = new NavItem();
				ni.id = sectie.getId();
				ni.level = 1;
				ni.name = sectie.getName();
				lista.add( ni );
			}
			break;
		}

		case 1: {
			NomeclaturaLogic bp = NomeclaturaLogic.getInstance();
			Vector categorii = bp.getCategoriiForcedOrder( id );
			for (Iterator iCat = categorii.iterator(); iCat.hasNext();) {
				Categorie cat = (Categorie) iCat.next();
				NavItem ni = new NavItem();
				ni.id = cat.getId();
				ni.level = 2;
				ni.name = cat.getName();
				lista.add( ni );
			}
			break;
		}

		case 2: {
			NomeclaturaLogic bp = NomeclaturaLogic.getInstance();
			Categorie cat = bp.getCategoryById( id );
			Vector produse = bp.getProductsForCategorie( cat );
			for (Iterator iProd = produse.iterator(); iProd.hasNext();) {
				Product prod = (Product) iProd.next();
				NavItem ni = new NavItem();
				ni.id = prod.getId();
				ni.level = 3;
				ni.name = prod.getName();
				lista.add( ni );
			}
			break;
		}

		}
		req.getSession().setAttribute( "content", lista );
	}

	/**
	 * Builds a new vector instead of editing nav, and stores it in the session as the breadcrumb.
	 */
	private Vector updateNavigation( int tip, Vector nav, HttpServletRequest req ) {
		Vector vec = new Vector();
		for (Iterator iNav = nav.iterator(); iNav.hasNext();) {
			NavItem ni = (NavItem) iNav.next();
			if( ni.level <= tip ) {
				vec.add( ni );
			}
		}
		req.getSession().setAttribute( "navigation", vec );
		return vec;
	}

	/**
	 * Inserts a row break after every nrColoane cells. With 3 columns and 7 items, breaks follow
	 * items 3 and 6.
	 */
	private String buildContent( Vector vec, int nrColoane ) {
		String template = "<td id=\"link\"><a href=\"masa?action=content&level=%%level%%&masa=%%id%%&itemId=%%item%%\" class=\"alb\" >%%name%%</a></td>";
		String content = "";
		int i = 1;
		for (Iterator iVec = vec.iterator(); iVec.hasNext();) {
			NavItem ni = (NavItem) iVec.next();
			String filled = new String( template ).replaceAll( "%%level%%", ni.level + "" ).replaceAll(
					"%%item%%",
					ni.id + "" ).replaceAll( "%%name%%", ni.name + "" );
			content += filled + "\n";
			if( i % nrColoane == 0 ) {
				content = content + "</tr>\n<tr>";
			}
			i++;
		}
		return content;
	}

	private String buildNavigation( Vector vec ) {
		String template = "<td id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&itemId=%%item%%\" class=\"alb\" >%%name%%</a></td>";
		String buttons = "";
		for (Iterator iVec = vec.iterator(); iVec.hasNext();) {
			NavItem ni = (NavItem) iVec.next();
			String filled = new String( template ).replaceAll( "%%level%%", ni.level + "" ).replaceAll(
					"%%item%%",
					ni.id + "" ).replaceAll( "%%name%%", ni.name + "" );
			buttons += filled + "\n";
		}
		return buttons;
	}

	/**
	 * The ampersand is replaced first, so the entities added by the later replacements are not
	 * escaped a second time.
	 */
	static String escapeHtml( String s ) {
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&#39;" );
	}

	/**
	 * Returns the given order when one exists; otherwise RestLogic opens a new order for this
	 * table and waiter.
	 */
	private Order createOrderIfNull( Order order, Table table, User ospatar, RestLogic dao ) {
		if( order == null ) {
			order = dao.newOrder( table.getId(), ospatar.getId() );
		}
		return order;
	}

}
