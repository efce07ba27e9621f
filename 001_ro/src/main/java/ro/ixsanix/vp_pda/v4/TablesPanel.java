/*
 * Builds a window listing the tables of the current location in a two-column grid, colours each
 * cell by the table's status, and sends a tap on a cell either to a login dialog or straight to
 * the ordering screens. All the work happens in the constructor. It adds a header label and two
 * buttons, then fills the rows two tables at a time, recording each cell's table in a lookup map.
 * Last it wires a mouse handler that reads that map. The button and tap handlers close this window
 * and open the next screen on the same parent shell with the same logic. Login state is read from
 * logic.getIdWaiter(), where -1 means nobody is logged in.
 */
package ro.ixsanix.vp_pda.v4;

import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ro.ixsanix.pda_utils.PdaInputDialog;

public class TablesPanel {
	
	/**
	 * Both fields are read after construction by afterTableSelection and showLoginDialog, which
	 * open the next panel on the same parent shell with the same logic.
	 */
	private Shell parentShell;
	private PdaLogic3 logic;
	
	public TablesPanel(final Shell parentShell, PdaLogic3 logic1)
	{
		this.parentShell = parentShell;
		this.logic = logic1;
		
    	// With Config3.closeMode the window gets close and resize trim; otherwise SWT.NONE gives
    	// no trim, so the user can leave only through the buttons and table taps.
    	int close = Config3.closeMode ? SWT.CLOSE | SWT.RESIZE : SWT.NONE;
		final Shell tablesShell = new Shell(parentShell, close );
	
		Location3 locatie = logic.getLocatie();
		
    	// get the tables
    	Iterator<Table3> loc = logic.getTablesForLocatie(locatie.getId()).iterator();

    	Label locatieLabel = new Label(tablesShell, SWT.CENTER | SWT.BORDER);
    	locatieLabel.setText(locatie.getLabel());
    	
      	Button meseButton = new Button(tablesShell, SWT.PUSH);
      	meseButton.setText("PLAN");
      	
      	meseButton.addSelectionListener(new SelectionListener()
      			{

      			public void widgetDefaultSelected(SelectionEvent event) { }

				public void widgetSelected(SelectionEvent event) {
					
					// The new LocationsPanel is opened before this window closes, and its
					// reference is not kept.
					LocationsPanel lp = new LocationsPanel(parentShell,logic);
					
					tablesShell.close();
				}
      		});
      	
      	Button refreshButton = new Button(tablesShell, SWT.PUSH);
      	refreshButton.setText("REFRESH");
      	
      	refreshButton.addSelectionListener(new SelectionListener()
      			{

      			public void widgetDefaultSelected(SelectionEvent event) { }

				public void widgetSelected(SelectionEvent event) {

					// Sends the refresh request through logic, then leaves for the locations
					// screen just as PLAN does.
					logic.sendRefreshRequest();					
					LocationsPanel lp = new LocationsPanel(parentShell,logic);					
					tablesShell.close();
				}
      		});
      	
      	
      	final Table table = new Table (tablesShell, SWT.BORDER | SWT.V_SCROLL );
      	
      	table.setHeaderVisible(false);
      	table.setLinesVisible(true);
      	
      	// This count sets the columns built here, how many tables go on each row, and which cells
      	// are checked when a tap is hit-tested.
      	int columnCount = 2;
      	
      	for (int i=0; i<columnCount; i++) 
      	{
        	TableColumn column = new TableColumn(table, SWT.NONE);
        	column.setText("12345678901234");        	
      	}
      	
      	// maps "row_column" to the table shown in that cell
      	final Hashtable<String, Table3> positions = new Hashtable<String, Table3>();
      	
      	// Row counter; rows are appended in order, so i equals the TableItem's index, which the
      	// tap handler uses to build the same key.
      	int i=0;
      	   
    	while (loc.hasNext()==true)
    	{
          	TableItem item = new TableItem(table, SWT.NONE);
         	
          	//change font size for current item
          	
          	Font initialFont = item.getFont();
          	
          	FontData[] fontData = initialFont.getFontData();
          	
          	for (int j = 0; j < fontData.length; j++)
          	{
          		// Only the height changes, to Config3.meseFontSize, so the new font keeps the
          		// item's face and style.
          		fontData[j].setHeight(Config3.meseFontSize);
          	}
          	
          	final Font newFont = new Font(parentShell.getDisplay(),fontData);
          	// SWT fonts hold native resources, so each row's font is disposed together with its
          	// row.
          	item.addDisposeListener(new DisposeListener()
          	{
          		public void widgetDisposed(DisposeEvent e)
          		{
          			newFont.dispose();
          		}
          	});
        
          	item.setFont(newFont);
        	
          	
    		// The hasNext test stops mid-row when tables run out; e.g. with 5 tables, rows 0 and 1
    		// get two each and row 2 fills only column 0.
    		for (int j = 0; (j<columnCount) && (loc.hasNext()==true) ; j++) 
    		{
    			Table3 loco = loc.next();
    			
    			// Status CLIENTI colors the cell yellow and LA_PLATA red; any status above LIBERA
    			// appends the user name.
    			int status = loco.getStatus();

    			String text = loco.getLabel();
    			
    			//if table not free then show the waiter
    			if (loco.getStatus() > PdaLogic3.LIBERA)
    			{
    				text += " " + loco.getUserName();
    				
    			}
	        	item.setText(j, text);
	        	
	        	if (status==PdaLogic3.CLIENTI) item.setBackground(j, parentShell.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
	        	if (status==PdaLogic3.LA_PLATA) item.setBackground(j, parentShell.getDisplay().getSystemColor(SWT.COLOR_RED));

	        	// E.g. the fifth table lands under key "2_0", while "2_1" stays absent from the
	        	// map.
	        	positions.put(i+"_"+j, loco);
    		}
    		
    		// Leaving here before i++ keeps the loop from appending an empty trailing row; with no
    		// tables at all, no row is created.
    		if (loc.hasNext()==false) break;
    		i++;
    	}
    	
      	
      	// Columns are packed after filling so that their widths fit the cell texts.
      	for (i=0; i < columnCount; i++) 
      	{
        	table.getColumn(i).pack();      	
      	}      		
      	table.pack();	

		table.addListener (SWT.MouseDown, new Listener () 
		{
		      public void handleEvent (Event event) 
		      {
		        // Determine which row was selected
		        Rectangle clientArea = table.getClientArea ();
		        Point pt = new Point (event.x, event.y);
		        // Scanning starts at the first visible row, since only visible rows can be under
		        // the pointer.
		        int index = table.getTopIndex ();

		    	boolean isFound = false;

		        while (!isFound  && index  < table.getItemCount ()) 
		        {
		        	boolean visible = false;
		        	
		          TableItem item = table.getItem (index);
		          for (int i=0; i < columnCount; i++) 
		          {
		            Rectangle rect = item.getBounds (i);
		            if (rect.contains (pt)) 
		            {
		            	Table3 loco = positions.get(index+"_"+i);
		            	// The empty cell of an odd last row holds no table.
		            	if (loco == null) return;
		            	
		            	// An id of -1 means no waiter is logged in, so login comes before the
		            	// table is handled.
		            	if (logic.getIdWaiter() == -1)
		            	{
			            	showLoginDialog(parentShell, loco);		            			            	
			        		isFound = true;		            		
		            	}
		            	else
		            	{
		            		afterTableSelection(loco);		            		
			        		isFound = true;			            		
		            	}
	            		// The window closes in both branches; the next screen comes from
	            		// afterTableSelection, or later from the login dialog's dispose listener.
	            		tablesShell.close();	            	
		            	//break for the for
		            	break;
		            }
		            // A row counts as visible if any of its cells meets the client area; the first
		            // row with none ends the scan, because the rows below it are off-screen too.
		            if (!visible && rect.intersects (clientArea)) 
		            {
		              visible = true;
		            }
		          }
		          //if item is not visible then break from while
		          if (!visible) return;
		          index++;
		        }
		      }
		    });
		
		
				
		Listener paintListener = new Listener() {
		      public void handleEvent(Event event) {
		        switch (event.type) {
		        	case SWT.MeasureItem: {

		          // Every row gets the Config3.meseRowSize height; this listener is registered
		          // only for MeasureItem.
		          event.height = Config3.meseRowSize;
		          break;
		          }
		        }
		      }
		    };
		    
		   
		   table.addListener(SWT.MeasureItem, paintListener);
		
		//setup
		locatieLabel.setBounds(0,0,70,20);
		meseButton.setBounds(75,0,60,20);
		refreshButton.setBounds(135,0,70,20);
		table.setBounds(0,21,240,280);
		
		tablesShell.setSize(240, Config3.dY);
		tablesShell.open();

	}

	/**
	 * Called before user enters the Table selected
	 * @param loco selected table
	 */
	private void afterTableSelection(Table3 loco)
	{
		// logic.canUserTable decides whether the logged-in waiter may take this table; an empty
		// table goes to PreorderPanel and an occupied one to OrderPanel, while a refusal reopens
		// the tables list so that the user can pick again.
		if ( logic.canUserTable( logic.getIdWaiter() , loco.getId()) )
        {
        	//check if table is empty
        	if (logic.isTableEmpty( loco.getId() ))
        		new PreorderPanel(parentShell, logic, loco);
        	else
        		new OrderPanel(parentShell, logic, loco);
        }
		// cannot use table so refresh
        else
        	new TablesPanel(parentShell,logic);				            		

	}

	/**
	 * Opens a two-field login dialog on its own shell and returns at once; the outcome is handled
	 * only when the dialog is disposed.
	 */
	private void showLoginDialog(Shell parentShell, final Table3 requestedTable)
	{
    	Shell s = new Shell(parentShell, SWT.CLOSE);
    	
    	final String [] fields = 
    	{
    			"Utilizator",
    			"Parola",
    	};

    	final String [] defaults = 
    	{
    			"",
    			""
    	};

    	final PdaInputDialog dialog = new PdaInputDialog(s,fields,defaults,"Autentificare");
    	
    	DisposeListener lis = new DisposeListener()
    	{

			public void widgetDisposed(DisposeEvent event) 
			{
		        // If the dialog was not set, or the login fails, a fresh tables list replaces the
		        // one the tap handler closed; only a successful login goes on to the requested
		        // table.
		        if (dialog.isSet())
		        {
		        	String [] results = dialog.getResults();
		        	
		        	// Results follow the order of fields: the user name first, then the password.
		        	String user = results[0];
		        	String parola = results[1];
		            
		        	boolean ok = logic.tryLogin(user, parola);
		        	
		        	if (ok) afterTableSelection(requestedTable);
		        	else
		        	{
		        		new TablesPanel(parentShell,logic);
		        	}
		        }
		        else
		        	new TablesPanel(parentShell,logic);
			}
    		
    	};
    	
    	dialog.setDisposeListener(lis);
    	
	}
}
