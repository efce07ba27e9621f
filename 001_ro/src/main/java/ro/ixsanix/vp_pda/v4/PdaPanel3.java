/*
 * Puts a blue, left-aligned label 60×20 px in size at x=122 on the top edge of the given shell.
 */
package ro.ixsanix.vp_pda.v4;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PdaPanel3 {
	
	public PdaPanel3(Shell shell) {
		// display
		display(shell);
	}
	
	private void display(Shell shell) {
		int verticalStart = 0;
		Label panou = new Label(shell, SWT.LEFT);
		panou.setLocation(122, verticalStart);
		panou.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		panou.setSize(60, 20);
		panou.setText("asd");
	}
}
