/*
 * Shows one table's current sales in a child shell, with the sales total, and offers a menu to
 * move to other screens. The constructor builds the widgets and the menu first, opens the shell,
 * and only then calls refreshOrderPanel. That method asks logic to refresh the table's sales,
 * reads them back, and fills both the total label and the rows. Each menu action either closes
 * this shell and opens another panel, or calls logic and leaves the screen only when that call
 * returns true.
 */
package ro.ixsanix.vp_pda.v4;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Label;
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

public class OrderPanel {
	private PdaLogic3 logic;
	private Label totalLabel;
	private Label masaLabel;
	private Table3 table;
	private Shell parentShell;
	private Table salesTable;
	
	public OrderPanel(Shell parentShell, PdaLogic3 logic, Table3 table) {
		this.logic = logic;
		this.table = table;
		this.parentShell = parentShell;
		// With closeMode the shell gets a close box and can be resized; otherwise it is created
		// with SWT.None and has no trim.
		int close = (Config3.closeMode == true) ? SWT.CLOSE | SWT.RESIZE : SWT.None; 
		final Shell preorderShell = new Shell(parentShell, close);
		salesTable= new Table(preorderShell, SWT.BORDER | SWT.V_SCROLL);
		salesTable.setHeaderVisible(true);
		salesTable.setLinesVisible(true);
		int salesColumnCount = 3;
		// The table is still empty when the columns are packed, so their widths come from the
		// header text; the underscores pad that text to widen the columns.
		String columnNames[] = {"Fel", "________Produs_______", "_Cant_"};
		TableColumn c;
		c = new TableColumn(salesTable, SWT.None);
		c.setText(columnNames[0]);
		c = new TableColumn(salesTable, SWT.None);
		c.setText(columnNames[1]);
		c = new TableColumn(salesTable, SWT.None);
		c.setText(columnNames[2]);
		for(int i=0; i < salesColumnCount; i++)
			salesTable.getColumn(i).pack();
		salesTable.pack();
		
		buildMenu(preorderShell);
		
		masaLabel = new Label(preorderShell, SWT.BORDER);
		masaLabel.setText("Masa");
		totalLabel = new Label(preorderShell, SWT.BORDER);
		totalLabel.setText("Total");
		// set font
		Font initialFont = totalLabel.getFont();
        FontData[] fontData = initialFont.getFontData();
        for (int i = 0; i < fontData.length; i++) {
            fontData[i].setHeight(Config3.totalFontSize);
        }
		// The font is created here, so it must be released explicitly; the dispose listener frees
		// it when the label goes away with the shell.
		final Font newFont = new Font(parentShell.getDisplay(), fontData);
		totalLabel.setFont(newFont);
		totalLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				newFont.dispose();
			}});
		// pentru masa cu status LA_PLATA bagam totalul cu rosu
		if(table.getStatus() == PdaLogic3.LA_PLATA)
			totalLabel.setForeground(parentShell.getDisplay().getSystemColor(SWT.COLOR_RED));

		// Positions are absolute and there is no layout manager: the labels fill the top 30 px and
		// the sales table starts at y=31 in a 240 px wide shell.
		masaLabel.setBounds(0,0, 120, 30);
		totalLabel.setBounds(122,0, 100, 30);
		salesTable.setBounds(0, 31, 240, 205);
		preorderShell.setSize(240, Config3.dY);
		preorderShell.open();
		
		refreshOrderPanel(salesTable);
	}
	/**
	 * @param salesTable
	 */
	private void refreshOrderPanel(Table salesTable) {
		// refresh masa 
		masaLabel.setText(table.getLabel() + " " + logic.getLocatie().getLabel());
		
	    // refresh sales
		logic.refreshSalesAtTable(table.getId());
		Vector sales = logic.getSalesAtTable(table.getId());
		// suma pretuiri
		float total = 0;
		Iterator iterator = sales.iterator();
		while(iterator.hasNext()) {
			Sale sale = ((Sale) iterator.next());
			// The total is the sum of quantity times price, as a float; for example, sales of 2 at
			// 3.5 and 1 at 4 give 11.
			total += sale.getCantitateNoua() * sale.getPret();
		}
		totalLabel.setText(" " + Utils.getString2Decimals(total));
		
		// refresh sales list
		salesTable.removeAll();
		Iterator iterator1 = sales.iterator();
		while(iterator1.hasNext()) {
			Sale s = (Sale)iterator1.next();
			TableItem item;
			item = new TableItem(salesTable, SWT.None);
			item.setText(0,"");
			String s1 = s.getNumeProdus(); 
			// The preparation text is appended in parentheses only when the validator accepts it.
			if(Validators.correctString(s.getPreparare()))
				s1 += " (" + s.getPreparare() + ")";
			item.setText(1, s1);
			item.setText(2, Utils.getString3Decimals(s.getCantitateNoua()));
			// The row's background is picked from the sale's idPlatou.
			Color c = PdaUtils.getTableBgColor(s.getIdPlatou(), parentShell.getDisplay());
			item.setBackground(c); 
		}

	}
	/**
	 * @param preorderShell
	 */
	private void buildMenu(final Shell preorderShell) {
		Menu menu = new Menu (preorderShell, SWT.BAR);
		preorderShell.setMenuBar (menu);
		MenuItem cascadeFileMenu = new MenuItem (menu, SWT.CASCADE); 
		cascadeFileMenu.setText ("Actiuni");
		Menu actiuniMenu = new Menu (cascadeFileMenu); 
		cascadeFileMenu.setMenu (actiuniMenu);
		// asa se baga un item
		MenuItem actiuneItem = new MenuItem (actiuniMenu, SWT.PUSH); 
		actiuneItem.setText ("Precomanda");
		actiuneItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				// This action closes the shell before opening the next panel, while the other
				// actions open the next panel first and then close.
				preorderShell.close();
				new PreorderPanel(parentShell, logic, table);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				// Default selection is routed to the same handler, so both kinds of activation
				// behave the same way here and in the listeners below.
				widgetSelected(arg0);
			}});
		// separator
		new MenuItem (actiuniMenu, SWT.SEPARATOR);

		MenuItem masaItem = new MenuItem (actiuniMenu, SWT.PUSH); 
		masaItem.setText ("Mese");
		masaItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				new TablesPanel(parentShell, logic);
				preorderShell.close();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}});
		// separator
		new MenuItem (actiuniMenu, SWT.SEPARATOR);
		new MenuItem (actiuniMenu, SWT.SEPARATOR);

		MenuItem mesajItem = new MenuItem (actiuniMenu, SWT.PUSH); 
		// The item's text is read once, when the menu is built; acknowledging does not update it
		// while this shell stays open.
		mesajItem.setText (logic.getNotificationsString());
		mesajItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				logic.notificationsAcknoledged();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}});
		// separator
		new MenuItem (actiuniMenu, SWT.SEPARATOR);
		new MenuItem (actiuniMenu, SWT.SEPARATOR);
		if(Config3.showNotaButton) {
			MenuItem finalItem = new MenuItem (actiuniMenu, SWT.PUSH); 
			finalItem.setText ("Nota");
			finalItem.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent arg0) {
					// If nota returns false, an error dialog appears and this shell stays open;
					// the screen changes to the tables panel only on success.
					boolean result = logic.nota(table);
					if(result == false) {
						new PdaErrorDialog(preorderShell, "Eroare: serverul nu a raspuns", "Nu pot continua");
					}
					else {
						new TablesPanel(parentShell, logic);
						preorderShell.close();
					}
				}
	
				public void widgetDefaultSelected(SelectionEvent arg0) {
					widgetSelected(arg0);
				}});
		}
		if(Config3.showIncasatButton) {
			MenuItem finalItem = new MenuItem (actiuniMenu, SWT.PUSH); 
			finalItem.setText ("Incasat");
			finalItem.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent arg0) {
					// This works like the Nota action, but it calls incasat.
					boolean result = logic.incasat(table);
					if(result == false) {
						new PdaErrorDialog(preorderShell, "Eroare: serverul nu a raspuns", "Nu pot continua");
					}
					else {
						new TablesPanel(parentShell, logic);
						preorderShell.close();
					}
				}
	
				public void widgetDefaultSelected(SelectionEvent arg0) {
					widgetSelected(arg0);
				}});
		}
	}
}
