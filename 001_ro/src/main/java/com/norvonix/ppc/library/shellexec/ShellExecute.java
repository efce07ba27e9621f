/*
 * Wraps a native exec function that starts a program with an optional argument. The static
 * initializer copies ShellExec.dll from the classpath into a Temp directory at the file-system
 * root, loads it with System.load and arranges for the copy to be deleted at exit. A failure there
 * is only logged, so the class still loads and a later exec call fails when the JVM cannot link
 * the native method. The one-argument exec passes null as the argument.
 */
package com.norvonix.ppc.library.shellexec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Logger;

public class ShellExecute {

	static {
		try {
			loadLibrary("ShellExec");
		} catch (Exception e) {
			Logger.logException(ShellExecute.class.getName(), e);
		}
	}

	/**
	 * Copies the native library from the classpath to a temporary file and loads it.
	 */
	private static void loadLibrary(final String lib) throws Exception {
		// File.separator plus Temp gives a root-relative path, \Temp on Windows; mkdirs returns
		// false without error when the directory already exists.
		final String tempDir = File.separator + "Temp";
		new File(tempDir).mkdirs();
		final String libFile = lib + ".dll";
		ClassLoader classLoader = ShellExecute.class.getClassLoader();
		InputStream libInputStream = classLoader == null ? 
				ClassLoader.getSystemResourceAsStream(libFile) :
				classLoader.getResourceAsStream(libFile);
		if (libInputStream == null) {
			throw new IOException( "Native library " + libFile + " is not in classpath");
		}
		// create the library file
		final File tmpFile = new File( tempDir, (Math.random() * 1000000) + libFile);
		FileOutputStream libOutputStream = new FileOutputStream(tmpFile);
		byte[] buffer = new byte[1000];
		// read returns -1 only at end of stream, so a zero-length read just writes nothing and the
		// loop continues.
		for (int read; (read = libInputStream.read(buffer))>=0;){
			libOutputStream.write(buffer, 0, read);
		}
		libOutputStream.close();
		// System.load needs the absolute file path, unlike System.loadLibrary, which searches
		// library paths by name.
		System.load(tmpFile.getAbsolutePath());
		// The shutdown hook deletes the copy when the JVM exits; the catch covers runtimes whose
		// Runtime lacks addShutdownHook.
		try {
			Runnable eraser = new Runnable(){
				public void run(){
					tmpFile.delete();
				}
			};
			Runtime.getRuntime().addShutdownHook(new Thread(eraser,"ShellExec - eraser"));
		} catch ( java.lang.NoSuchMethodError e ){
			// fall back when shutdown hooks are not supported
			tmpFile.deleteOnExit();
		}
	}

	public static native void exec(String cmd, String arg) throws IOException ;
	
	public static void exec(String cmd) throws IOException {
		exec(cmd, null);
	}
}
