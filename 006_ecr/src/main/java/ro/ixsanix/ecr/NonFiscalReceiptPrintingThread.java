/*
 * Polls the folder once a second on its own daemon thread; building the object is enough to start
 * it. A file is deleted after its attempt whether printing worked or threw, so a failed receipt is
 * logged and not tried again.
 */
package ro.ixsanix.ecr;

import java.io.File;
import java.util.Arrays;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;

/**
 * Starts on creation and watches the folder location: each file put there (in name order) is
 * printed by the register as a non-fiscal receipt and then deleted.
 */
public class NonFiscalReceiptPrintingThread extends Thread {
	private final File location;
	private final AbstractCashRegister ecr;

	public NonFiscalReceiptPrintingThread(String location, AbstractCashRegister ecr) {
		this.location = new File(location);
		this.ecr = ecr;
		setName("NonFiscalReceiptPrintingThread");
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			File[] files = location.listFiles();
			// listFiles gives null when the folder is missing or is not a directory; the loop then
			// just waits for it to appear.
			if (files != null) {
				Arrays.sort(files);
				for (int i = 0; i < files.length; i++) {
					try {
						ecr.printNonFiscalBon(FileUtils.readFileToString(files[i].getPath()));
					} catch (Exception e) {
						Logger.logException(this, e);
					}
					files[i].delete();
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}
}
