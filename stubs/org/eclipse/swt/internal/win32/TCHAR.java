/*
 * Stand-in for SWT's Windows-only org.eclipse.swt.internal.win32.TCHAR (a native string buffer),
 * which the Linux SWT does not ship. PdaUtils builds it only to hand it to OS.FindWindow, which
 * finds no window here, so it holds nothing.
 */
package org.eclipse.swt.internal.win32;

public class TCHAR {
	/**
	 * Stores nothing, unlike SWT's TCHAR, which copies the string's characters.
	 */
	public TCHAR(int codePage, String string, boolean terminate) {
	}
}
