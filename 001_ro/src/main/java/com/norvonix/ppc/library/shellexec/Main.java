/*
 * Runs the program at \Windows\wmplayer.exe through ShellExecute, printing any exception message.
 */
package com.norvonix.ppc.library.shellexec;

public class Main {

	public static void main(String[] args) {
		try {
			ShellExecute.exec("\\Windows\\wmplayer.exe");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

}
