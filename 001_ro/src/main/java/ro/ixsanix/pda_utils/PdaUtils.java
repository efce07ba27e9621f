/*
 * Collects static helpers for the PDA screens: finding an SWT top-level window by title through
 * Win32 FindWindow and bringing it forward, picking a table background colour from an id, and
 * playing alarm.mp3 from Config3.currentDir with the media player. showShell and isShellRunning
 * share the same lookup on the SWT_Window0 window class, so they match only windows of that class.
 * Both return false for a null title without calling the OS.
 */
package ro.ixsanix.pda_utils;

import com.norvonix.ppc.library.shellexec.ShellExecute;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.widgets.Display;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.vp_pda.v4.Config3;

public class PdaUtils {
	
	public static boolean showShell(String windowName) {
		if (windowName==null)
			return false;
		TCHAR windowClass = new TCHAR(0, "SWT_Window0", true);
        TCHAR lpWindowName = new TCHAR (0, windowName, true);
        int hWnd = OS.FindWindow (windowClass, lpWindowName);
        // A zero handle means no window with that class and title exists.
        if (hWnd == 0) {
            return false;
        }
        if (OS.IsWinCE) {
            hWnd |= 1;
        } else {
            // On desktop Windows a minimized window is restored first so that bringing it forward
            // makes it visible.
            if (OS.IsIconic(hWnd)) {
                OS.ShowWindow(hWnd, OS.SW_RESTORE);
            }
        }
        return OS.SetForegroundWindow (hWnd);	
	}
	
	public static boolean isShellRunning(String windowName) {
		if (windowName==null)
			return false;
		TCHAR windowClass = new TCHAR(0, "SWT_Window0", true);
        TCHAR lpWindowName = new TCHAR (0, windowName, true);
        int hWnd = OS.FindWindow (windowClass, lpWindowName);
        return (hWnd!=0);
	}
	
	public static Color getTableBgColor(int id, Display display){
		int maxColors = 6;
		if (id==-1) {
			// unknown id of the bgcolor
			return display.getSystemColor(SWT.COLOR_WHITE);
		}
		// Colours cycle every six ids, for example id 7 gives 7 % 6 = 1, cyan; a negative id other
		// than -1 gives a negative remainder such as -7 % 6 = -1 and falls to red.
		int offset = id % maxColors;
		switch(offset) {
		case 0:
			return display.getSystemColor(SWT.COLOR_YELLOW);
		case 1:
			return display.getSystemColor(SWT.COLOR_CYAN);
		case 2:
			return display.getSystemColor(SWT.COLOR_GREEN);
		case 3:
			return display.getSystemColor(SWT.COLOR_MAGENTA) ;
		case 4:
			return display.getSystemColor(SWT.COLOR_GRAY);
		default:
			return display.getSystemColor(SWT.COLOR_RED);
		}
	}
	
	public static void playAlarmMP3() {
		try {
			// The quotes keep a directory path containing spaces together as one argument for the
			// player.
			String fullAlarmPath = "\"" + Config3.currentDir + File.separator + "alarm.mp3" + "\"";
			Logger.logDebug(PdaUtils.class.getName(), fullAlarmPath);
	    	ShellExecute.exec("\\Windows\\wmplayer.exe", fullAlarmPath);
		} catch (IOException e) {
			Logger.logException(PdaUtils.class.getName(), e);
		}
	}
}
