/*
 * Stand-in for SWT's Windows-only org.eclipse.swt.internal.win32.TCHAR (a native string buffer),
 * which the Linux SWT does not ship. It only keeps the text, as PdaUtils builds it.
 */
package org.eclipse.swt.internal.win32;

public class TCHAR {
	public final String text;

	public TCHAR(int codePage, String string, boolean terminate) {
		this.text = string;
	}
}
