/*
 * Runs without end on its own thread, scanning <current dir>/import once a second for .zip files.
 * Each zip is unzipped into the temp dir, and the first .xml in the folder named after the zip is
 * parsed with ImportManifestHandler to collect its attachments. That XML and its attachments then
 * go to TaskService.addDocumentWithFiles. A zip that completes is renamed to name.zip.done, so
 * later scans skip it. One that throws anywhere is logged and stays as .zip, so the next pass
 * tries it again.
 */
package ro.ixsanix.timeflow.modules.importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Vector;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.ZipUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

final class ImportThread extends Thread {
	
	ImportThread(Module module) {
	}

	@Override
	public final void run() {
		while (true) {
			final String importDir = FileUtils.getCurrentDir() + File.separator + "import"; 
			final File importFolder = new File(importDir);
			
			if(importFolder.exists())	{
				// This match is case-sensitive, so a.ZIP is not picked up, unlike the .xml filter
				// below, which lowercases first.
				String zipFiles[] = importFolder.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.endsWith(".zip")) {
							return true;
						}
						return false;
					}
				});
				for (int i = 0; i < zipFiles.length; i++) {
					// 1. extrag zip-ul
					// 2. creez document
					// 3. iterez prin manifest-ul xml
					
					try {
						String zipFile = importDir + File.separator + zipFiles[i];
						FileUtils.buildTempDir();
						ZipUtils.unzip(zipFile, FileUtils.getTempDir());
						
						// The folder name is the zip name up to its last dot, e.g. orders.zip
						// looks for <temp>/orders; the archive has to contain a top-level folder
						// of that name.
						String folderName =  zipFiles[i].substring(0,zipFiles[i].lastIndexOf('.')); 
						File f = new File(FileUtils.getTempDir() + File.separator + folderName);
						File xmlFiles[] = f.listFiles(new FilenameFilter() {
							public boolean accept(File dir, String name) {
								String s = name.toLowerCase();
								if (s.endsWith(".xml")) {
									return true;
								}
								return false;
							}
						});
						
						// listFiles gives no order, so with several XML files the one used is not
						// fixed.
						File xmlFile = xmlFiles[0];
						FileInputStream in = new FileInputStream(xmlFile);
						Vector attachments = new Vector();
						String xmlFileName = xmlFile.getName();
						String xmlFileDescription = "";
						// Parsing runs first so that the attachments Vector is full before it is
						// handed to addDocumentWithFiles.
						Utils.importXml(new ImportManifestHandler(this, f, attachments), xmlFile.getAbsolutePath());
						TaskService.getInstance().addDocumentWithFiles(xmlFileName, xmlFileDescription, xmlFile.getName(), in, (int) xmlFile.length(), attachments);
						in.close();
						
						//rename file after adding document
						String newName = zipFile + ".done";
						new File(zipFile).renameTo(new File(newName));
					}
					catch (Exception e) {
						Logger.logException(this,e);
					}
				}
			}
			
			// Interrupts are swallowed, so interrupting the thread does not end the loop.
			try { Thread.sleep(1000);} catch (InterruptedException e1) {}
		}
	}
}
