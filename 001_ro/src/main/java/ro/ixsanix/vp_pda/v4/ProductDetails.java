/*
 * Opens a window for editing one Sale's quantity and preparation note. The - and + buttons change
 * the quantity text by 1, and - never goes below 0. OK saves the note text and marks the result as
 * set, Sterge sets the quantity to 0 and marks it as set, and Cancel just closes. The Sale itself
 * is never changed here. The caller attaches a listener with setDisposeListener and, once the
 * window is disposed, reads isSet, getCantitate and getPreparare.
 */
package ro.ixsanix.vp_pda.v4;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class ProductDetails {
	private Button minus;
	private Button plus;
	private Button ok;
	private Button cancel;
	private Button delete;
	
	private Label numeProdus;
	private Table service;
	private Table preparare;
	
	private Text cantitate;
	private Text preparareText;
	/**
	 * Copied from the note field only when OK is pressed, so it stays null after Sterge or Cancel.
	 */
	private String preparareString;

	/**
	 * Becomes true only through OK or Sterge; the caller ignores the dialog while it is false.
	 */
	private boolean set = false;
	private Shell shell;

	/**
	 * Can only be called after the constructor, which has already opened the shell.
	 */
	public void setDisposeListener(DisposeListener disposeListener) {
		shell.addDisposeListener( disposeListener );
	}

	public ProductDetails(final Shell parentShell, Sale sale) {
		float q = sale.getCantitateNoua();
		
		shell = new Shell(parentShell, SWT.CLOSE | SWT.RESIZE);
		
		numeProdus = new Label(shell, SWT.CENTER | SWT.BORDER);
		numeProdus.setText( sale.getNumeProdus() );
		
		cantitate = new Text(shell, SWT.BORDER);
		cantitate.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent focusEvent) {
				// Selects the whole quantity text when the field gains focus, so typing replaces
				// it.
				cantitate.setSelection( 0, cantitate.getText().length() );
			}
			public void focusLost(FocusEvent focusEvent) {
				
			}
		});
		cantitate.setText( Utils.getString3Decimals(q) );
		
		ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				preparareString = preparareText.getText();
				set = true;
				shell.close();
			}

		});
		
		cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		delete = new Button(shell, SWT.PUSH);
		delete.setText("Sterge");
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A quantity of 0 is how the caller knows to remove the sale.
				cantitate.setText("0");
				set = true;
				shell.close();
			}

		});
		
		minus = new Button(shell, SWT.PUSH);
		minus.setText("-");
		minus.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				float q = 0;
				String text = cantitate.getText();
				// Text that does not parse makes the result 0. For example, 2.5 becomes 1.5 and
				// 0.5 is clamped to 0.
				if ( Validators.correctFloat(text) ) {
					q = Float.parseFloat( text );
					q = q - 1;
					if (q < 0)
						q = 0;
				}
				cantitate.setText( Utils.getString3Decimals(q) );
			}

		});
		
		plus = new Button(shell, SWT.PUSH);
		plus.setText("+");
		plus.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				float q = 0;
				String text = cantitate.getText();
				// If the text does not parse, + gives 0 rather than 1.
				if ( Validators.correctFloat(text) ) {
					q = Float.parseFloat( text );
					q = q + 1;
				}
				cantitate.setText( Utils.getString3Decimals(q) );
			}

		});
		
		
		preparareText = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
		// Pre-fills the field with the sale's existing note when Validators.correctString accepts
		// it.
		if (Validators.correctString(sale.getPreparare()))
			preparareText.setText( sale.getPreparare() );
		preparareText.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				preparareText.setSelection( 0, preparareText.getText().length() );				
			}
			public void focusLost(FocusEvent e) {}
		});
		
		minus.setBounds(0, 0, 30, 20);
		cantitate.setBounds(35,0,50,20);
		plus.setBounds(90, 0, 30, 20);
		numeProdus.setBounds(0, 22, 200, 30);
		preparareText.setBounds(0, 52, 200, 60);
		delete.setBounds( 0, 250, 40, 20);
		cancel.setBounds( 50, 250, 40, 20);
		ok.setBounds( 100, 250, 40, 20);
		
		shell.setSize(240, Config3.dY);
		shell.open();		
	}


	/**
	 * Returns 0 when the text does not parse, and PreorderPanel treats 0 as a removal.
	 */
	public float getCantitate() {
		String text = cantitate.getText();
		float result = 0;
		if ( Validators.correctFloat(text) ) {
			result = Float.parseFloat(text);
		} 
		return result;
	}

	public boolean isSet() {
		return set;
	}


	public String getPreparare() {
		return preparareString;
	}
	
	
	

}
