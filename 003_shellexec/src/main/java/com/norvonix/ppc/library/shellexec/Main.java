/*
 * Passes a fixed executable path to ShellExecute.exec without parameters and prints any
 * exception's message.
 */
package com.norvonix.ppc.library.shellexec;

public class Main {
	
	public static void main (String args[]) {
		
		try {
			
			ShellExecute.exec("\\Windows\\wmplayer.exe");
			
		} catch (Exception ex) {
			
			// Only Exception subclasses are caught here, so a native link Error still propagates.
			System.out.println(ex.getMessage());
			
		}
		
	}
	
}
