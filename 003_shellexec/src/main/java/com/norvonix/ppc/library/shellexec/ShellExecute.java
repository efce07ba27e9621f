package com.norvonix.ppc.library.shellexec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShellExecute {

	static Class shellExecuteClass;
	
	//******************************************************
	// Static initialization
	//******************************************************
	
	static {
	
		//---------------------- Load dynamic library
		
		try {
			
			// A failure is only printed here; the native calls then fail with
			// UnsatisfiedLinkError.
			loadLibrary("ShellExec");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Copies the native library from the classpath into a temporary
	 * file and loads it from there.
	 */
	private static void loadLibrary(String libName)
		throws Exception {

		String s = File.separator;
		String tempDir = s + "Temp";
		final String libNameExt = libName + ".dll";

		// The class is cached. A null loader means bootstrap, so the system loader is asked
		// instead.
		ClassLoader classLoader = ((shellExecuteClass == null) ?(shellExecuteClass = classForName("com.norvonix.ppc.library.shellexec.ShellExecute")): shellExecuteClass).getClassLoader();
		InputStream input = (classLoader == null) ? ClassLoader.getSystemResourceAsStream(libNameExt)
			: classLoader.getResourceAsStream(libNameExt);
		if (input == null)
			throw new IOException("Native library " + libNameExt + " is not in classpath");
		
		// This throws IOException if the Temp folder at the drive root does not exist.
		final File tmpFile = File.createTempFile(libName, ".dll", new File(tempDir));
		FileOutputStream output = new FileOutputStream(tmpFile);
		byte[] buf = new byte[1000];

		for (int read = input.read(buf); read >= 0; read = input.read(buf))
			output.write(buf, 0, read);
		output.close();

		// The library is loaded only after the stream is closed, so the whole file is on disk.
		System.load(tmpFile.getAbsolutePath());

		try {
			
			final Runnable r = new Runnable() {
				public void run() {
					tmpFile.delete();
				}
			};
			
			// Runtimes without shutdown hooks throw NoSuchMethodError, and deleteOnExit is the
			// fallback.
			Runtime.getRuntime().addShutdownHook(new Thread(r, "ShellExec - eraser"));
			
		} catch (NoSuchMethodError er) {
			
			tmpFile.deleteOnExit();
			
		}
		
	}

	//******************************************************
	// Public native functions
	//******************************************************
	
	/**
	 * @param command 	command to execute: it may be executable
	 * 					(.exe .bat .msp) or document ...
	 * @param params	params to the given command
	 * @throws IOException
	 */
	public native static void exec(String command, String params)
		throws IOException;

	/**
	 * Calls exec(command, null)
	 * 
	 * @param command 	command to execute: it may be executable
	 * 					(.exe .bat .msp) or document ...
	 * @throws IOException
	 */
	public static void exec(String command) throws IOException {
		
		exec(command, null);
		
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// This turns the checked exception into an Error for use in initializers.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} 	// End ShellExecute
