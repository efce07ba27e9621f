/*
 * Stand-in for SWT's Windows-only org.eclipse.swt.internal.win32.OS window calls, which the Linux
 * SWT does not ship. There are no Windows windows here: FindWindow finds none (0), so PdaUtils
 * reports that no other copy of the program is running and brings nothing to the front.
 */
package org.eclipse.swt.internal.win32;

public class OS {
	public static final boolean IsWinCE = false;
	public static final int SW_RESTORE = 9;

	/**
	 * Always 0, unlike Win32 FindWindow, which returns a matching window's handle.
	 */
	public static int FindWindow(TCHAR lpClassName, TCHAR lpWindowName) {
		return 0;
	}

	public static boolean IsIconic(int hWnd) {
		return false;
	}

	public static boolean ShowWindow(int hWnd, int nCmdShow) {
		return false;
	}

	public static boolean SetForegroundWindow(int hWnd) {
		return false;
	}
}
