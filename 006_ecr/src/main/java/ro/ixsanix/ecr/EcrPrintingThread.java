/*
 * Runs as a daemon worker that the caller must start itself; addToQueue may be called before or
 * after start, and texts are handled strictly in the order they were added. Each pass of the loop
 * handles only the head text, so a slow command delays every later receipt. While the queue is
 * empty the loop checks it every 100 ms, and an interrupt does not end the loop.
 */
package ro.ixsanix.ecr;

import java.io.File;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;

/**
 * Prints the queued receipt texts of a register driven by files and a program: each text is
 * written to itemsFile in dir (with bonNumbering, to a file of its own named by the
 * String.format pattern fileNameTemplate from its number), then the command, when there is one,
 * runs in dir. When expectedReply is set, a log file without it means the receipt failed: the
 * error file's text is logged. A text leaves the queue once tried.
 */
public class EcrPrintingThread extends Thread {
	private final String dir;
	private final String cmd;
	private final String itemsFile;
	private final String logFile;
	private final String errFile;
	private final boolean bonNumbering;
	private final String expectedReply;
	private final String fileNameTemplate;
	/**
	 * Vector is synchronized, so callers on other threads can add texts while run reads and
	 * removes the head.
	 */
	private final Vector queue = new Vector();

	public EcrPrintingThread(String dir, String cmd, String itemsFile, String logFile, String errFile,
			boolean bonNumbering, String expectedReply, String fileNameTemplate) {
		this.dir = dir;
		this.cmd = cmd;
		this.itemsFile = itemsFile;
		this.logFile = logFile;
		this.errFile = errFile;
		this.bonNumbering = bonNumbering;
		this.expectedReply = expectedReply;
		this.fileNameTemplate = fileNameTemplate;
		setDaemon(true);
	}

	public void addToQueue(String textBon) {
		queue.add(textBon);
	}

	public void run() {
		// Counts handled texts from 1 for each thread object; with a template such as "%d.txt" the
		// third text goes to 3.txt, and a new thread starts again at 1.
		int number = 0;
		while (true) {
			if (queue.isEmpty()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			}
			number++;
			String name = bonNumbering ? String.format(fileNameTemplate, number) : itemsFile;
			try {
				FileUtils.writeTextToFile(new File(dir, name).getPath(), (String) queue.get(0));
				if (cmd.length() > 0) {
					// waitFor blocks until the program exits, so the log file is read only after
					// the program has finished; with dir null the program runs in the current
					// directory.
					Runtime.getRuntime().exec(cmd, null, dir == null ? null : new File(dir)).waitFor();
					if (expectedReply != null
							&& !FileUtils.readFileToString(new File(dir, logFile).getPath()).contains(expectedReply)) {
						Logger.logError(this, "bon " + name + ": " + FileUtils.readFileToString(new File(dir, errFile).getPath()));
					}
				}
			} catch (Exception e) {
				Logger.logException(this, e);
			}
			queue.remove(0);
		}
	}
}
