/*
 * Gives the company-list importer its six files and checks the task tree it builds under the
 * operator's agenda. Each file is written under a .part name and then renamed, so the folder never
 * holds a half-written file under its final name. After init with five files the test waits 1.5 s
 * and checks that nothing was made. The sixth file is then written, and the test joins the import
 * thread, found by name, before reading the tree. dump turns the tree into indented text and
 * records task ids by name for the history check.
 */
package ro.ixsanix.timeflow.modules.listafirmeimport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.TaskReference;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The company-list import: once the six '|'-separated files are all in its folder, the companies
 * become tasks of the operator's agenda, by city and category, each with the company's text.
 */
class ListaFirmeImportTest {
	@TempDir
	static Path dir;

	static TaskService ts;

	static int operator;

	/**
	 * Task name to id, filled by dump; a repeated name keeps the last id seen.
	 */
	static Hashtable ids = new Hashtable();

	static void write(File folder, String name, String text) throws Exception {
		Files.write(new File(folder, name + ".part").toPath(), text.getBytes("UTF-8"));
		// The rename makes the finished file appear under its final name in one step; renameTo's
		// result is not checked.
		new File(folder, name + ".part").renameTo(new File(folder, name));
	}

	/** The task tree under a task, one line per task, children indented; ids by name. */
	static void dump(int task, String indent, StringBuffer sb) {
		List children = ts.getChildLinks(task, operator);
		for (int i = 0; i < children.size(); i++) {
			int child = ((TaskReference) children.get(i)).getTaskId();
			ids.put(ts.getTaskName(child), Integer.valueOf(child));
			sb.append(indent).append(ts.getTaskName(child)).append('\n');
			dump(child, indent + " ", sb);
		}
	}

	@Test
	void theSixFilesBecomeAFolderOfLeadsByCityAndCategory() throws Exception {
		TestDatabase.open(dir);
		ts = TaskService.getInstance();
		operator = UsersLogic.getInstance().getUserByLogin("operator").getId();
		int agenda = ts.getTaskIdByEntryPoint(ts.getEntryPointId("agenda"), operator);
		File folder = new File(dir.toFile(), "importlistafirme");
		folder.mkdirs();
		write(folder, "caen.csv", "1|5610|Restaurante|K1\n2|5510|Hoteluri|K2\n3|5510|Hoteluri|K3\n");
		write(folder, "administratori.csv", "1|Ion Popescu|K1\n2|Maria Ionescu|K2\n");
		write(folder, "asociati.csv", "1|Ion Popescu|a|b|romana|150.5|K1\n");
		write(folder, "CapitalSocial.csv", "1|200|K1\n2|90000|K2\n");
		write(folder, "adrese.csv", "1|Str. Lipscani 1|Bucuresti||||||||||||||K1\n");

		Module module = new Module();
		// Set before init so the watcher reads the test folder instead of its default.
		module.importDir = folder.getPath();
		module.init(new String[0], new Hashtable());
		// five of the six files: the watcher keeps waiting
		Thread.sleep(1500);
		assertEquals(0, ts.getChildLinks(agenda, operator).size());

		write(folder, "firme.csv", "Casa Veche SRL|RO111|J40/100/2001|K1|2001-01-10|2001-02-01|0211111111|0211111112\n"
				+ "Hotel Dunarea SA|RO222|J17/200/1999|K2|1999-05-05|1999-06-01|0236222222\n"
				+ "Pensiunea Lac SRL|RO333|J40/300/2010|K3|2010-03-03|2010-04-01|0213333333\n");
		// The import thread is found among the live threads and joined for up to 20 s; a thread
		// that has already ended is not listed, so nothing is waited for.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("ListaFirmeImportLeads_Thread")) {
				t.join(20000);
			}
		}
		StringBuffer tree = new StringBuffer();
		dump(agenda, "", tree);
		// The top folder's name ends in a date and time, matched by pattern. Below it come cities,
		// then city and category, then the companies; K2 and K3 share CAEN 5510 but land in
		// different cities, so "Hoteluri" appears under each.
		assertTrue(tree.toString().matches("Lead-uri Lista Firme \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n"
				+ " Bucuresti\n  Bucuresti - Restaurante\n   Casa Veche SRL\n  Bucuresti - Hoteluri\n   Pensiunea Lac SRL\n"
				+ " Galati\n  Galati - Hoteluri\n   Hotel Dunarea SA\n"), tree.toString());

		String text = ts.getHistoryText(((Integer) ids.get("Casa Veche SRL")).intValue(), -1).toString();
		// K1's text gathers its rows from the other five files: address, associates with their
		// contribution and nationality, administrators, phones, main CAEN code and capital.
		assertTrue(text.contains("Casa Veche SRL, CUI: RO111, J40/100/2001, dataInfiintarii: 2001-01-10, dataPublicarii: 2001-02-01\n\n"
				+ "Adresa: \nStr. Lipscani 1, judet: Bucuresti\n\nasociati: \nIon Popescu, aport=150.5, nationalitate='romana\n\n"
				+ "administratori: Ion Popescu\n\ntel: 0211111111 fax 0211111112\n\ncaen principal: 5610\ncapSoc: 200"), text);
	}
}
