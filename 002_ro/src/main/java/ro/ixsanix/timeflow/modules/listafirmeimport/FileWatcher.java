/*
 * Polls for the company-list import on its own thread. Each pass lists the .csv files in the
 * module's importDir and calls importCompanies once exactly the six expected names are there.
 * After the first import that returns true the thread ends for good. A false result, or any
 * Throwable from listing or importing, leaves the loop running, so the same files are tried again
 * on the next pass.
 */
package ro.ixsanix.timeflow.modules.listafirmeimport;

import java.io.File;
import java.io.FilenameFilter;

import ro.ixsanix.utils.Logger;

final class FileWatcher extends Thread {
	/**
	 * Only importDir is read from the module, on every pass, so the folder may appear after the
	 * thread starts.
	 */
	final Module module;

	FileWatcher(Module _module) {
		super();
		this.module = _module;
	}

	@Override
	public final void run() {
		while (true) {
			try {
				File importFolder = new File(module.importDir);
				// The .csv suffix test is case-sensitive but the name checks below ignore case, so
				// FIRME.csv passes both while firme.CSV is never counted.
				String zipFiles[] = importFolder.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.endsWith(".csv")) {
							return true;
						}
						return false;
					}
				});
				
				// va stii cand are toate cele 6 fisiere 
				if (zipFiles.length == 6) {
					boolean found_administratori 	= false;
					boolean found_firme 			= false;
					boolean found_caen 				= false;
					boolean found_capitalsocial 	= false;
					boolean found_adrese			= false;
					boolean found_asociati			= false;
					
					for (int i = 0; i < zipFiles.length; i++) {
						String name = zipFiles[i];
						
						if (name.equalsIgnoreCase("administratori.csv")) 
							found_administratori = true;
						if (name.equalsIgnoreCase("firme.csv")) 
							found_firme = true;
						if (name.equalsIgnoreCase("caen.csv")) 
							found_caen = true;
						if (name.equalsIgnoreCase("CapitalSocial.csv")) 
							found_capitalsocial = true;
						if (name.equalsIgnoreCase("adrese.csv")) 
							found_adrese = true;
						if (name.equalsIgnoreCase("asociati.csv")) 
							found_asociati = true;
					}
					
					// All six flags must be set; six .csv files where one name differs leave this
					// false and log the mismatch.
					if (found_administratori	&&
						found_firme				&&
						found_caen				&&
						found_capitalsocial		&&
						found_adrese			&&
						found_asociati) {
						
						// daca poate importa companiile, importa si iese...
						if (module.importCompanies())
							return;
					} 
					else {
						Logger.logWarning(this,"Found 6 Files ! BUT Names differ !!!");
					}
				} 
				else {
					Logger.logWarning(this,"Partial Files Found ! - Trying again");
				}
			}
			catch (Throwable e1) {
				Logger.logError(this, e1);
			}
			// every pass waits, a failed one too (else a missing folder spins and floods the log)
			try {Thread.sleep(1000);} catch (InterruptedException e1) {}
		}
	}
}
