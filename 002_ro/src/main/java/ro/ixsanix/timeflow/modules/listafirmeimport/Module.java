/*
 * Imports companies into TaskService from six pipe-separated CSV files in importDir. init starts a
 * FileWatcher, which calls importCompanies once all six files are present. importCompanies builds
 * a Company from each firme.csv line and fills it from the other five files, matching one key
 * column against the value stored as its caen code. createTasks then lays out a tree under the
 * operator user's agenda: a dated root, a folder per registration city, a "city - category" folder
 * under each, and a task per company with its text as a comment.
 */
package ro.ixsanix.timeflow.modules.listafirmeimport;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

/**
 * Clasa principala care citeste pe rand: <br>
 * 1. companiile, instanțiind o clasa Company pentru fiecare companie <br>
 * 2. Informații suplimentare legate de companii <br>
 * Caen, Administratori, Asociați, Capital Social, Adrese <br>
 * 
 * Dupa care fiecare companie este adaugata ca task <br>
 * 
 */

public class Module implements ro.ixsanix.utils.Module {	
    /**
     * A relative path, so it resolves against the process working directory; FileWatcher lists
     * this same folder.
     */
    String importDir = "tmp/importlistafirme";
    
	public String getModuleName() {
		return "Lista Firme Import Leads";
	}

	public Collection getViews() {
		return null;
	}

    /**
     * Asteapta sa gaseasca fisierele pentru import intr-un anumit dir <br>
     * si le adauga in timeflow 
     * 
     */
	public void init(String[] args, Hashtable parameters) throws ModuleInstantiationException {
		// init returns at once; the import itself runs later on this named thread.
		FileWatcher test = new FileWatcher(this);
		test.setName("ListaFirmeImportLeads_Thread");
		test.start();
	}
	
	/**
	 * Scans the whole CapitalSocial.csv for each company: column 2 is the key and column 1 the
	 * capital. When several lines match, the last one wins, since each match overwrites the field.
	 */
	private void fillShareCapital(Company firma) {
		String path = importDir + File.separator + "CapitalSocial.csv";
		LineNumberReader r;
		try {
			r = new LineNumberReader(new FileReader(path));
			String thisLine = r.readLine();
			while (thisLine != null) {
                // A line with too few fields makes Vector.get throw
                // ArrayIndexOutOfBoundsException; that is not an IOException, so it passes through
                // to importCompanies and FileWatcher.
                Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
				String id = (String) thisVector.get(2);
				if (id.equalsIgnoreCase(firma.getCaenCode()))
					firma.setShareCapital((String) thisVector.get(1));
				thisLine = r.readLine();
			}
			r.close();
		} catch (IOException e) {
            // A read error is only logged: the company keeps whatever was filled so far, and
            // importCompanies still reports success.
            Logger.logException(this, e);
		}
	}
    
    /**
     * Citeste fisierul adrese.csv si adauga firmei adresele al caror camp nr 16 corespunde identificatorului ei
     * 
     */
	private void fillAddresses(Company firma) {
		// Each matching line adds another Address, so one company can have several; column 1 is
		// the address text and column 2 the county.
		String path = importDir + File.separator + "adrese.csv";
		LineNumberReader r;
		try {
			r = new LineNumberReader(new FileReader(path));
			String thisLine = r.readLine();
			while (thisLine != null) {
                Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
				String id = (String)thisVector.get(16);
				if (id.equalsIgnoreCase(firma.getCaenCode())) {
                    Address a = new Address();
					a.setAddress((String)thisVector.get(1));
					a.setCounty((String)thisVector.get(2));
					firma.addAddress(a);
				}
				thisLine = r.readLine();
			}
			r.close();
		} catch (IOException e) {
            Logger.logException(this, e);
		}
	}
	
	/**
	 * Key is column 6; column 1 is the name, 4 the nationality and 5 the contribution. A
	 * contribution that is not a number makes Float.parseFloat throw NumberFormatException, which
	 * bypasses the IOException catch and aborts the whole pass.
	 */
	private void fillAssociates(Company firma) {
		String path = importDir + File.separator + "asociati.csv";
		LineNumberReader r;
		try {
			r = new LineNumberReader(new FileReader(path));
			String thisLine = r.readLine();
			while (thisLine != null) {
                Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
				String id = (String)thisVector.get(6);
				if (id.equalsIgnoreCase(firma.getCaenCode())) {
                    Shareholder a = new Shareholder();
					a.setContribution(Float.parseFloat((String)thisVector.get(5)));
					a.setNationality((String)thisVector.get(4));
					a.setName((String)thisVector.get(1));
					firma.addAssociate(a);
				}
				thisLine = r.readLine();
			}
			r.close();
		} catch (IOException e) {
            Logger.logException(this, e);
		}
	}
	
	/**
	 * Key is column 2; each match appends the name from column 1 in file order, the order
	 * joinAdministrators prints.
	 */
	private void fillAdministrators(Company firma) {
		String path = importDir + File.separator + "administratori.csv";
		LineNumberReader r;
		try {
			r = new LineNumberReader(new FileReader(path));
			String thisLine = r.readLine();
			while (thisLine != null) {
                Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
				String id = (String)thisVector.get(2);
				if (id.equalsIgnoreCase(firma.getCaenCode())) {
					firma.addAdministrator((String)thisVector.get(1));
				}
				thisLine = r.readLine();
			}
			r.close();
		} catch (IOException e) {
            Logger.logException(this, e);
		}
	}

	/**
	 * Key is column 3; the text in column 1 becomes the caen description that getCaenCategory
	 * compares later, and the last matching line wins.
	 */
	private void fillCaen(Company firma) {
		String path = importDir + File.separator + "caen.csv";
		LineNumberReader r;
		try {
			r = new LineNumberReader(new FileReader(path));
			String thisLine = r.readLine();
			while (thisLine != null) {
                Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
				String id = (String)thisVector.get(3);
				if (id.equalsIgnoreCase(firma.getCaenCode())) {
					firma.setCaenDescription((String) thisVector.get(1));
				}
				thisLine = r.readLine();
			}
			r.close();
		} catch (IOException e) {
            Logger.logException(this, e);
		}
	}

    /**
     * Se bazeaza si pe clasa Company
     * 
     */
    final boolean importCompanies() {
        // Returns true only when firme.csv was read to the end and createTasks returned without
        // throwing; FileWatcher then stops polling. Each company triggers five full scans of the
        // other files, so the work grows with companies times lines.
        Vector companies = new Vector();
		LineNumberReader r;
		boolean success = false;
		try {
				r = new LineNumberReader(new FileReader(importDir + File.separator + "firme.csv"));
				String thisLine = r.readLine();
				while (thisLine != null) {
                    Vector thisVector = Utils.splitStringKeepStructure(thisLine, '|', ' ');
					Company firma = new Company();
					
					// Columns 0 to 6 must be present; column 7, the fax, is optional and defaults
					// to an empty string.
					String name 			= (String)	thisVector.get(0);
					String cui 				= (String)	thisVector.get(1);
					String regnr 			= (String)	thisVector.get(2);
					String caencode 		= (String)	thisVector.get(3);
					String founded 			= (String)	thisVector.get(4);
					String published 		= (String)	thisVector.get(5);
					String phone 			= (String)	thisVector.get(6);
					String fax 				= "";
					if (thisVector.size() > 7)
						fax = (String)	thisVector.get(7);
					
					firma.setName(name);
					firma.setCui(cui);
					firma.setRegistrationNumber(regnr);
					firma.setCaenCode(caencode);
					firma.setFoundedDate(founded);
					firma.setPublishedDate(published);
					firma.setPhone(phone);
					firma.setFax(fax);
					
					// Every fill lookup matches against the caen code set just above, so these
					// calls must come after the setters.
					fillCaen(firma);
					fillAdministrators(firma);
					fillAssociates(firma);
					fillShareCapital(firma);
					fillAddresses(firma);
					
					thisLine = r.readLine();
					companies.add(firma);
				}
				r.close();
				// Tasks are made only after every line has parsed, so an exception on any line
				// ends the pass before a single task exists.
				createTasks(companies);
				// Success is reported even when createTasks found no operator user and created
				// nothing.
				success = true;
		} catch (IOException e) {
            Logger.logException(this, e);
		}
		return success;
	}
 
    /**
     * Creaza cate un task pentru fiecare firma<br>
     * 
     */
	public final void createTasks(Vector companies) {
		// primul pas - find user:
		User admin = UsersLogic.getInstance().getUserByLogin("operator");
		// Without a user whose login is "operator" nothing is created and only a warning is
		// logged.
		if (admin != null) {
			// The root folder sits under the user's agenda entry point; its title carries the
			// current date and time, so each run gets its own root.
			int folderId = TaskService.getInstance().addTaskToEntryPoint(admin.getId(), "agenda", "Lead-uri Lista Firme " + Formatters.DATE_AND_TIME_FORMAT.format(new Date()), new Vector());
				
			// First pass: one folder per distinct city. It must finish before the second pass,
			// which looks up each city's folder id in this table.
			Hashtable cityFoldersTable = new Hashtable();//city->folderId
            for (Iterator iter = companies.iterator(); iter.hasNext();) {
                Company element = (Company) iter.next();
                Company comp = (Company)element;
				String task1 = getRegistrationCity(comp);
				Integer categoryFolderId = (Integer)cityFoldersTable.get(task1);
				if (categoryFolderId == null) {
					categoryFolderId = TaskService.getInstance().addTaskCommit(folderId, task1, admin.getId());
					cityFoldersTable.put(task1, categoryFolderId);
				}
			}
			
			// Second pass: each key, e.g. "Bucuresti - Restaurante", gets one folder under its
			// city folder.
			Hashtable cityCategoryFoldersTable = new Hashtable();//"city - category"->folderId
            for (Iterator iter = companies.iterator(); iter.hasNext();) {
                Company element = (Company) iter.next();
                Company comp = (Company)element;
            	String cat = getCaenCategory(comp);
            	String city = getRegistrationCity(comp);
            	String key = city +" - "+cat;
            	Integer categoryFolderId = (Integer)cityCategoryFoldersTable.get(key);
				if (categoryFolderId == null) {
					// The first pass added every company's city, so this lookup finds an entry.
					int parentId = ((Integer)cityFoldersTable.get(city)).intValue();
					categoryFolderId = TaskService.getInstance().addTaskCommit(parentId, key, admin.getId());
					cityCategoryFoldersTable.put(key, categoryFolderId);
				}
            }
			
			// Third pass: one task per company, titled with its name, placed under its
			// city-category folder and carrying the Company text as a comment.
			for (Iterator iter = companies.iterator(); iter.hasNext();) {
                Company element = (Company) iter.next();
                Company comp = (Company)element;
				StringBuffer b = new StringBuffer();
				b.append(comp.toString());
				b.append("\n");
				
				Vector attaches = new Vector();//continut pentru fisier
				attaches.add(b.toString());

				String parentIdstr  = getCaenCategory(comp);
				String cityStr = getRegistrationCity(comp);
				
				String key = cityStr+" - "+parentIdstr;
				// The key is built the same way as in the second pass, so every company finds its
				// folder here.
				Integer parentId = (Integer)cityCategoryFoldersTable.get(key);
				int id = TaskService.getInstance().addTaskCommit(parentId.intValue(), comp.getName(), admin.getId());
				//trebuie acum sa scriu continutul pentru fisier
				TaskService.getInstance().addCommentToTask(id, admin.getId(), b.toString());
			}
		} else {
			Logger.logWarning(this, "Nu am gasit userul si deci nu am adaugat task!!!");
		}
	}
	
    /**
     * Maps the stored caen description to a category by an exact match that ignores case against
     * the listed codes. For example, "5621" gives Restaurante, "5520" gives Hoteluri and "4722"
     * gives Magazine - carne. A null value or any other value gives Neclasificat.
     */
    private static String getCaenCategory(Company comp) {
    	String caen = comp.getCaenDescription();
    	if (caen == null)
    		return "Neclasificat";
    	if (caen.equalsIgnoreCase("5610") ||
    		caen.equalsIgnoreCase("5621") ||
    		caen.equalsIgnoreCase("5629") ||
    		caen.equalsIgnoreCase("5630")) {
    		return "Restaurante";
    	}
	
    	if (caen.equalsIgnoreCase("5510") ||
			caen.equalsIgnoreCase("5510") ||
			caen.equalsIgnoreCase("5520") ||
			caen.equalsIgnoreCase("5530") ||
			caen.equalsIgnoreCase("5590") ) {
    		return "Hoteluri";
    	}
    	
    	if (caen.equalsIgnoreCase("4711")) 
    		return "Magazine alimentare"; 
    	if (caen.equalsIgnoreCase("4719")) 
    		return "Magazine nealimentare";

    	if (caen.equalsIgnoreCase("4721")) 
    		return "Magazine - fructe legume";
    	if (caen.equalsIgnoreCase("4721")) 
    		return "Magazine - fructe legume";
    	if (caen.equalsIgnoreCase("4722")) 
    		return "Magazine - carne";
    	if (caen.equalsIgnoreCase("4723")) 
    		return "Magazine - peste";
    	if (caen.equalsIgnoreCase("4724")) 
    		return "Magazine - paine si patiserie";
    	if (caen.equalsIgnoreCase("4725")) 
    		return "Magazine - Bauturi";
    	if (caen.equalsIgnoreCase("4726")) 
    		return "Magazine - Tutun";
    	if (caen.equalsIgnoreCase("4729")) 
    		return "Magazine - Altele alimentare" ;

    	if (caen.equalsIgnoreCase("9313")) 
    		return "Fitness";
    	
    	return "Neclasificat";
    }

    
    /**
     * Picks a city from the registration number prefix, with or without the leading J: "J40/..."
     * and "40/..." give Bucuresti, J17 gives Galati, J09 gives Braila, and anything else gives
     * Nelocalizat. The number must be non-null.
     */
    private static String getRegistrationCity(Company comp) {
    	String nr = comp.getRegistrationNumber();

    	if (nr.startsWith("J40") || nr.startsWith("40"))
    		return "Bucuresti";    	
    	else if (nr.startsWith("J17") || nr.startsWith("17"))
    		return "Galati";
    	else if (nr.startsWith("J09") || nr.startsWith("09"))
    		return "Braila";

    	return "Nelocalizat";
    }
}
