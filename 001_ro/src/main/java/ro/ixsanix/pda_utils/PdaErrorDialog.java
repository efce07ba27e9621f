/*
 * Builds and opens an SWT error shell that shows a message label and an OK button which closes it.
 * The constructor does all the work, so the dialog is already visible when it returns.
 * setDisposeListener lets the caller react once the closed shell is disposed.
 */
package ro.ixsanix.pda_utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PdaErrorDialog {
	
	private Shell dialog;
	
	public PdaErrorDialog(Shell parent, String msg, String title) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		dialog = new Shell(parent, SWT.CLOSE);
		dialog.setLayout(gridLayout);
		dialog.setText(title);

		Label l = new Label(dialog, SWT.NONE);
		l.setText(msg);

		Button ok = new Button(dialog, SWT.PUSH);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialog.close();
			}
		});

		// The button fills its cell horizontally and sits in the second column beside the label.
		ok.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Pressing Enter in the shell activates OK.
		dialog.setDefaultButton(ok);
		dialog.open();
	}
	
	public void setDisposeListener(DisposeListener lis){
		dialog.addDisposeListener(lis);
	}

}
