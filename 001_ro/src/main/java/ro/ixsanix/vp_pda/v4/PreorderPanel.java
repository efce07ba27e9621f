/*
 * Builds and opens a window for drafting an order for one table. The window has a list of pending
 * products at the top, a header row with Sectie, Categorie, << and >> cells, and a paged grid
 * where the user picks a section, then a category, then a product. Picking a product appends a
 * Sale to presales and redraws the list and the running total. Tapping a pending row opens
 * ProductDetails, and when that window is disposed the edit is written back or the row is removed.
 * Marcaj hands presales to the logic and moves to OrderPanel, while Mese and Comanda refuse to
 * leave while presales is non-empty.
 */
package ro.ixsanix.vp_pda.v4;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ro.ixsanix.pda_utils.PdaErrorDialog;
import ro.ixsanix.pda_utils.PdaUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.vp_pda.v2.Categorie;
import ro.ixsanix.vp_pda.v2.Product;
import ro.ixsanix.vp_pda.v2.Sectie;

public class PreorderPanel {
	/**
	 * Holds pending Sale objects in the order they were added; row n of the sales table is always
	 * built from element n, and editSale relies on that match.
	 */
	private Vector presales = new Vector();
	private PdaLogic3 logic;
	/**
	 * Maps "row_column" keys of the visible grid cells to the object drawn there; it is rebuilt on
	 * every fillSelectorBody, so the keys are page-relative.
	 */
	private Hashtable selectorBodyItems = new Hashtable();
	/**
	 * Zero-based page into currentData; it is reset to 0 whenever a new list is shown.
	 */
	private int currentPage = 0;
	/**
	 * Last section picked; the Categorie header cell uses it to show that section's categories
	 * again, and while it is still null that cell does nothing.
	 */
	private Sectie currentSectie;
	private Vector currentData;
	private Table3 currentTable;
	private MenuItem totalMenuItem;
	private MenuItem masaMenuItem;
	private MenuItem platouMI;
	private Shell parentShell;
	private static final String PLATOU_START = "Platou start";
	private static final String PLATOU_STOP = "Platou gata";
	/**
	 * Latest platter id for the table; it starts from the table's stored maximum and is increased
	 * on each Platou start.
	 */
	private int idPlatou = -1;

	
	public PreorderPanel(final Shell parentShell, PdaLogic3 logic, Table3 t) {
		this.parentShell = parentShell;
		this.logic = logic;
		this.currentTable = t;
		this.idPlatou = t.getMaxPlatou();
		
		// With style 0 the shell gets no close box or resize trim; Config3.closeMode adds both.
		int close = 0;
		if (Config3.closeMode)
			close = SWT.CLOSE | SWT.RESIZE;
		final Shell preorderShell = new Shell(parentShell, close);
		
		//Tabela cu produse comandate
		final Table salesTable = new Table(preorderShell, SWT.BORDER | SWT.V_SCROLL);
		salesTable.setHeaderVisible(true);
		salesTable.setLinesVisible(true);
		final int salesColumnCount = 3;
		TableColumn felC = new TableColumn(salesTable, SWT.NONE);
		felC.setText("Fel");
		TableColumn produsC = new TableColumn(salesTable, SWT.NONE);
		produsC.setText("_________Produs________");
		TableColumn cantC = new TableColumn(salesTable, SWT.NONE);
		cantC.setText("_Cant_");
		// Packing against the underscore-padded header texts gives columns wide enough for their
		// content.
		for (int i=0; i<salesColumnCount; i++)
			salesTable.getColumn(i).pack();
		salesTable.pack();
		// The listener finds the clicked cell itself by testing each row's cell bounds from the
		// top visible row, then passes the row index, which is also the presales index, to
		// editSale.
		salesTable.addListener(SWT.MouseDown, new Listener(){
			public void handleEvent(Event event) {
				Point pt = new Point(event.x, event.y);  
			    Rectangle clientArea = salesTable.getClientArea();  
			    int top = salesTable.getTopIndex();  
			    boolean stop = false;
			    for (int index = top; !stop && index < salesTable.getItemCount(); index++) {  
			      boolean visible = false; 
			      TableItem item = salesTable.getItem(index);
			      for (int i = 0; i < salesColumnCount; i++) {  
			        Rectangle rect = item.getBounds(i);
			        if (rect.contains(pt)) {
			        	editSale(preorderShell, index, i, salesTable);
			        	stop = true;
			        	break;
			        }  
			        if (!visible && rect.intersects(clientArea)) {
			          visible = true;  
			        }  
			      }
			      // A row with no cell inside the client area lies below the visible part, so the
			      // scan ends there.
			      if (!visible) {
			        break;
			      } 
			    }  
			}
		});
		
		//Selector header
		final Table selectorHeader = new Table(preorderShell, SWT.BORDER | SWT.V_SCROLL);
		selectorHeader.setHeaderVisible(false);
		selectorHeader.setLinesVisible(true);
		TableColumn sectieC = new TableColumn(selectorHeader, SWT.NONE);
		sectieC.setText("__Sectie__");
		TableColumn categorieC = new TableColumn(selectorHeader, SWT.NONE);
		categorieC.setText("__Categorie___");
		TableColumn leftC = new TableColumn(selectorHeader, SWT.NONE);
		leftC.setText("<<");
		TableColumn rightC = new TableColumn(selectorHeader, SWT.NONE);
		rightC.setText(">>");
		TableItem item = new TableItem(selectorHeader,SWT.NONE);
		item.setText(0, "Sectie");
		item.setText(1, "Categorie");
		item.setText(2, "<<");
		item.setText(3, ">>");
		for (int i=0; i<4; i++)
			selectorHeader.getColumn(i).pack();

		//Selector body
		final Table selectorBody = new Table(preorderShell, SWT.BORDER | SWT.V_SCROLL);
		selectorBody.setHeaderVisible(false);
		selectorBody.setLinesVisible(true);
		// The 17-character placeholder text only sets a column width for pack().
		for (int i=0; i<Config3.selectorItemsPerLine; i++) {
			TableColumn col = new TableColumn(selectorBody, SWT.NONE);
			col.setText("12345678901234567");
		}
		// The grid opens on page 0 of the section list, which also makes it currentData.
		fillSelectorBody(logic.getSections(), 0, selectorBody);
		for (int i=0; i<Config3.selectorItemsPerLine; i++)
			selectorBody.getColumn(i).pack();
		selectorBody.addListener(SWT.MouseDown, new Listener(){
			public void handleEvent(Event event) {
				Rectangle clientArea = selectorBody.getClientArea();  
				Point pt = new Point(event.x, event.y);  
			    int top = selectorBody.getTopIndex();  
			    boolean stop = false;
			    for (int index = top; !stop && index < selectorBody.getItemCount(); index++) {  
			      boolean visible = false;
			      TableItem item = selectorBody.getItem(index);
			      for (int i = 0; i < Config3.selectorItemsPerLine; i++) {  
			        Rectangle rect = item.getBounds(i);
			        if (rect.contains(pt)) {  
			          // The key matches the format written by fillSelectorBody; an empty cell past
			          // the end of the data yields null, which selectorBodySelected ignores.
			          Object o = selectorBodyItems.get(new StringBuffer().append(index).append("_").append(i).toString());
			          selectorBodySelected(o, salesTable, selectorBody);
			          stop = true;
			          break;
			        }  
			        if (!visible && rect.intersects(clientArea)) {
			          visible = true;  
			        }  
			      }  
			      if (!visible) {
			        break;
			      } 
			    }  
			}
		});
		
		selectorHeader.addListener(SWT.MouseDown, new Listener(){
			public void handleEvent(Event event) {
				Rectangle clientArea = selectorHeader.getClientArea();  
				Point pt = new Point(event.x, event.y);  
			    int top = selectorHeader.getTopIndex();  
			    boolean stop = false;
			    for (int index = top; !stop && index < selectorHeader.getItemCount(); index++) {  
			      boolean visible = false;
			      TableItem item = selectorHeader.getItem(index);
			      for (int i = 0; i < 4; i++) {  
			        Rectangle rect = item.getBounds(i);
			        if (rect.contains(pt)) {  
			          switch (i) {
			          	// Goes back to the first page of the section list.
			          	case 0:
			          		item.setText(0, "Sectie");
				            currentPage = 0;
			          		fillSelectorBody( logic.getSections(), currentPage, selectorBody );
			          		break;
			          	case 1:
			          		item.setText(1, "Categorie");
			          		currentPage = 0;
			          		//Pp ca sectia curenta este cea selectata
				              selectorBodySelected(currentSectie, salesTable, selectorBody);
			          		break;
			          	case 2:
			          		// Paging back stops at page 0.
			          		if (currentPage > 0 ) {
					            currentPage--;
				            	fillSelectorBody(currentData, currentPage, selectorBody);
			          		}
			          		break;
			          	case 3:
				            // No upper bound is checked; when the page starts past the end of the
				            // list, fillSelectorBody leaves the grid empty.
				            currentPage++;
				            fillSelectorBody(currentData, currentPage, selectorBody);
			          		break;
			          	default:
			          		break;
			          }
			          stop = true;
			          break;
			        }  
			        if (!visible && rect.intersects(clientArea)) {
			          visible = true;  
			        }  
			      }  
			      if (!visible) {
			        break;
			      } 
			    }  
			}
		});
		
		buildMenu(preorderShell);
		
		// Uses a fixed pixel layout for a 240-pixel-wide screen, with the list, header row and
		// grid stacked top to bottom.
		salesTable.setBounds(0, 0, 240, 142);
		selectorHeader.setBounds(0, 143, 240, 20);
		selectorBody.setBounds(0, 162, 240, 130);
		preorderShell.setSize(240, Config3.dY);
		preorderShell.open();
	}
	
	
	/**
	 * Builds the Actiuni menu. The Total item and the table label item have no listeners and only
	 * display text; refreshPreorderPanel rewrites Total.
	 */
	private void buildMenu(final Shell preorderShell) {
		Menu menu = new Menu(preorderShell, SWT.BAR);
		preorderShell.setMenuBar(menu);
		
		final MenuItem actiuni = new MenuItem(menu, SWT.CASCADE);
		actiuni.setText("Actiuni");
		
		Menu actiuniMenu = new Menu(actiuni);//subMenu
		actiuni.setMenu(actiuniMenu);
		
		MenuItem marcaj = new MenuItem(actiuniMenu, SWT.PUSH);
		marcaj.setText("Marcaj");
		marcaj.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent selectionEvent) {
				// Marcaj does nothing while the list is empty.
				if (presales.size() > 0) {
					marcaj();
					// The parent is looked up before close(), because closing disposes
					// preorderShell.
					Shell parentShell = preorderShell.getParent().getShell();
					preorderShell.close();
					new OrderPanel(parentShell, logic, currentTable);
				}
			}

			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
				widgetSelected(selectionEvent);
			}
		});
		
		new MenuItem(actiuniMenu, SWT.SEPARATOR);
		
		platouMI = new MenuItem(actiuniMenu, SWT.PUSH);
		platouMI.setText(PLATOU_START);
		platouMI.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent selectionEvent) {
				//Daca platouMI are PLATOU_START
				if (platouMI.getText().equalsIgnoreCase(PLATOU_START)) {
						//... punem PLATOU_STOP
						platouMI.setText(PLATOU_STOP);
						//cream un platou nou
						idPlatou ++;
						currentTable.setMaxPlatou(idPlatou);
				} else {//altfel punem PLATOU_START
					platouMI.setText(PLATOU_START);
				}
			}

			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
				widgetSelected(selectionEvent);
			}
		});
		
		new MenuItem(actiuniMenu, SWT.SEPARATOR);

		MenuItem mese = new MenuItem(actiuniMenu, SWT.PUSH);
		mese.setText("Mese");
		mese.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent selectionEvent) {
				// Leaving for the tables list is refused while there are unmarked products.
				if (presales.size() > 0) {
					new PdaErrorDialog(parentShell, "Exista produse nemarcate", "Nu pot continua");
				} else {
					new TablesPanel(parentShell, logic);
					preorderShell.close();
				}
			}

			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
				widgetSelected(selectionEvent);
			}
		});

		MenuItem comanda = new MenuItem(actiuniMenu, SWT.PUSH);
		comanda.setText("Comanda");
		comanda.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (presales.size() > 0) {
					new PdaErrorDialog(parentShell, "Exista produse nemarcate", "Nu pot continua");
				} else {
					new OrderPanel(parentShell, logic, currentTable);
					preorderShell.close();
				}
			}

			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
				widgetSelected(selectionEvent);
			}
		});
		
		new MenuItem(actiuniMenu, SWT.SEPARATOR);
		new MenuItem(actiuniMenu, SWT.SEPARATOR);
		
		MenuItem mesaje = new MenuItem(actiuniMenu, SWT.PUSH);
		/**=======START========notificari*/
		mesaje.setText(logic.getNotificationsString());
		/**=======FINISH======notificari*/
		mesaje.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent selectionEvent) {
				logic.notificationsAcknoledged();
			}

			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
				widgetSelected(selectionEvent);
			}
		});
		
		new MenuItem(actiuniMenu, SWT.SEPARATOR);
		new MenuItem(actiuniMenu, SWT.SEPARATOR);
		
		/**Daca masa nu este comandata
		 * => comanda nu este activata
		 */
		if (currentTable.getStatus() == -1) {
			comanda.setEnabled(false);
		}
		
		
		totalMenuItem = new MenuItem(actiuniMenu, SWT.PUSH);
		totalMenuItem.setText("Total");
		masaMenuItem = new MenuItem(actiuniMenu, SWT.PUSH);
		masaMenuItem.setText(currentTable.getLabel() + " " + logic.getLocatie().getLabel());
	}


	/**
	 * Sends the whole pending list together with the table id.
	 */
	private void marcaj() {
		logic.marcaj(presales, currentTable.getId());
	}


	/**
	 * Lays out one page of newData in a grid that is selectorItemsPerLine wide and
	 * selectorLinesPerPage tall. For example, with 3 per line, 4 lines and 17 items, page 1 starts
	 * at index 12 and shows items 12 to 16 on two rows, 3 on the first and 2 on the second, with
	 * keys from "0_0" to "1_1".
	 */
	private void fillSelectorBody(Vector newData, int page, Table selectorBody) {
		selectorBody.removeAll();
		selectorBodyItems.clear();
		int startIndex = page * Config3.selectorLinesPerPage * Config3.selectorItemsPerLine;
		// An empty list, or a page that starts past the end, leaves the grid empty.
		if (startIndex < (newData.size()) ) {
			int currentIndex = startIndex;
			boolean stop = false;
			int line = 0;
			while (!stop) {
				TableItem rowItem = new TableItem(selectorBody, SWT.NONE);
				for (int i=0; i<Config3.selectorItemsPerLine;  i++) {
					if (stop)
						break;
					Object o = newData.get(currentIndex);
					rowItem.setText(i, o.toString());
					selectorBodyItems.put(new StringBuffer().append(line).append("_").append(i).toString(), o);
					currentIndex ++;
					// The check runs after each cell, so filling stops at the end of the list or
					// at the end of the page, whichever comes first.
					stop = (
							currentIndex >= newData.size() || 
							currentIndex >= startIndex + Config3.selectorLinesPerPage * Config3.selectorItemsPerLine
							);
				}
				line ++;
			}
		}
		// The list is recorded even when nothing was drawn, so the << and >> cells keep paging the
		// same list.
		currentData = newData;
	}
	
	
	/**
	 * Dispatches on the type of the object. A Sectie shows its categories, a Categorie shows its
	 * products, and a Product is added with quantity 1; any other value, including null, is
	 * ignored.
	 */
	private void selectorBodySelected(Object o, final Table salesTable, Table selectorBody) {
		//pt Sectie
		if (o instanceof Sectie) {
			Sectie s = (Sectie) o;
			currentSectie = s;
			Vector categorii = logic.getCategoriesForSectie(s.getId());
			currentPage = 0;
				fillSelectorBody(categorii, 0, selectorBody);
		} 
		//pt Categorie
		else if (o instanceof Categorie) {
			Categorie c = (Categorie) o;
			Vector produse = logic.getProduseForCategorie( c.getIdCategorie() );
			currentPage = 0;
			fillSelectorBody(produse, 0, selectorBody);
		} 
		//pt Produs
		else if (o instanceof Product) {
			Product p = (Product) o;
			int platouId = -1;
			//Daca platouMI are PLATOU_STOP, atunci aparam cu id_platouMI comanda
			if (platouMI.getText().equalsIgnoreCase(PLATOU_STOP)) {
				platouId = idPlatou;
			}
			this.addProductLaPrecomanda(p, 1f, salesTable, platouId);
		}
	}	
	
	
	/**
	 * Always creates a new Sale, so picking the same product twice gives two separate rows.
	 */
	private void addProductLaPrecomanda(Product p, float quantity, Table salesTable, int idPlatou) {
		Sale s = new Sale( p.getIdProduct(), p.getName(), p.getPret(), quantity, idPlatou);
		this.presales.add(s);
		refreshPreorderPanel(true, salesTable);
	}
	
	
	/**
	 * Recomputes the total as the sum of quantity times price and rebuilds every row. For example,
	 * 2 × 4.50 plus 1 × 3.00 gives 12.00.
	 */
	private void refreshPreorderPanel (boolean scroll, Table salesTable ) {
        float total = 0;
        Iterator totalIterator = presales.iterator();
        while ( totalIterator.hasNext() ) {
        	Sale i = (Sale) totalIterator.next();
        	total += (i.getCantitateNoua() * i.getPret());
        }
        this.totalMenuItem.setText("Total: " + Utils.getString2Decimals(total));
		salesTable.removeAll();
        Iterator saleIterator = presales.iterator();
        while (saleIterator.hasNext()) {
          Sale s = (Sale) saleIterator.next();
          TableItem saleItem = new TableItem(salesTable, SWT.NONE);
          // The Fel column is left blank.
          saleItem.setText(0, "");
          String name = s.getNumeProdus();
          // The preparation note is appended in parentheses when Validators.correctString accepts
          // it.
          if (Validators.correctString(s.getPreparare()))
        	  name += new StringBuffer().append(" (").append( s.getPreparare() ).append(")").toString();
          saleItem.setText(1, name);
          saleItem.setText(2, Utils.getString3Decimals(s.getCantitateNoua()));
          // The row background comes from the sale's platter id, so items of the same platter
          // share a color.
          Color c = PdaUtils.getTableBgColor(s.getIdPlatou(), parentShell.getDisplay());
          saleItem.setBackground(c);
          
        }
        // After an add, the list scrolls so the last five rows are visible. For example, with 8
        // sales the top index becomes 3, showing rows 3 to 7. Edits pass false to keep the current
        // position.
        if (scroll) {
	        int maxItems = 5;
	        if (presales.size() > maxItems) {
	      	  int preorderTopIndex = presales.size() - maxItems;
	      	  salesTable.setTopIndex(preorderTopIndex);
	        }
        }
	}
	
	/**
	 * Opens ProductDetails on presales[index]; the column argument is not used. The result is
	 * applied only when the dialog is disposed with isSet true: a quantity above 0 updates the
	 * quantity and note, while 0 or less, from Sterge or from text that does not parse, removes
	 * the row. Cancel leaves the sale unchanged.
	 */
	private void editSale(final Shell preorderShell, final int index, int i, final Table salesTable) {
		final Sale s = (Sale) presales.get(index);
		final ProductDetails pd = new ProductDetails(preorderShell, s);
		DisposeListener lis = new DisposeListener() {
			public void widgetDisposed(DisposeEvent disposeEvent) {
				if (pd.isSet()) {
					 final float q = pd.getCantitate();
					 System.out.println("New quantity: " + q);
			         if ( q > 0 ) {
			               s.setCantitateNoua(q);
			               s.setPreparare( pd.getPreparare() );
			         } else {
			        	 System.out.println("Din sales stergem: " + s.getNumeProdus());
			               presales.remove(index);
			         }
			         refreshPreorderPanel( false, salesTable );
				}
				
			}
		};
		pd.setDisposeListener(lis);
	}
	
	
	
}
