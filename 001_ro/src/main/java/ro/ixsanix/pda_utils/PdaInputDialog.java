/*
 * Builds a form of labelled text fields on a given shell or a new one, opens it and records the
 * entered values when OK is pressed. Each labels entry gets one Text prefilled from the same index
 * of defaults, so defaults must be at least as long as labels. The OK handler copies every field
 * into result and sets the flag before closing; Cancel only closes. The constructor returns
 * without waiting, so a caller can register a dispose listener and then check isSet before reading
 * getResults.
 */
package ro.ixsanix.pda_utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PdaInputDialog {
	
	private Shell dialog;
	private Text[] texts;
	private String[] result;
	/**
	 * Stays false unless OK is pressed, so Cancel or the shell's close box leaves it false and
	 * result full of nulls.
	 */
	private boolean set = false;
	
	public PdaInputDialog(final Shell dialog, String[] labels, String []defaults, String title) {
		this.dialog = dialog;
		// Both arrays are sized by labels; an empty labels array gives a form with only the two
		// buttons.
		this.result = new String[labels.length];
		this.texts = new Text[labels.length];
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		dialog.setLayout(gridLayout);
		dialog.setText(title);

		for (int i = 0; i < labels.length; i++) {
			Label l = new Label(dialog, SWT.NONE);
			l.setText(labels[i]);
			
			texts[i] = new Text(dialog, SWT.BORDER);
			texts[i].setText(defaults[i]);
			texts[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			
			final Text t = texts[i];
			texts[i].addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent arg0) {
					// Selecting all text on focus lets typing replace the default value at once.
					t.setSelection(0, t.getText().length());
				}

				public void focusLost(FocusEvent arg0) {
				}

			});
		}

		Button ok = new Button(dialog, SWT.PUSH);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PdaInputDialog.this.set = true;
				// Values are copied before close because closing disposes the Text widgets, after
				// which getText would fail.
				for (int i=0;i<texts.length;i++) {
					result[i] = texts[i].getText();
				}
				dialog.close();
			}
		});

		ok.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// With two columns, OK and Cancel share the row after the last field.
		Button cancel = new Button(dialog, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialog.close();
			}
		});

		cancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		dialog.setDefaultButton(ok);
		dialog.open();
	}
	
	public PdaInputDialog(Display parent, String[] labels, String []defaults, String title) {
		// Creates a closable top-level shell on the display to host the form.
		this(new Shell(parent, SWT.CLOSE),labels,defaults,title);
	}
	
	public void setDisposeListener(DisposeListener lis){
		dialog.addDisposeListener(lis);
	}
	
	public boolean isSet() {
		return this.set;
	}
	
	public String[] getResults() {
		// Returns the internal array itself, so changes made by the caller show in later calls.
		return this.result;
	}

}
