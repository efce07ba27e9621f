/*
 * Keeps the device-side state of a waiter client (menu, locations, tables, notifications and the
 * logged-in waiter id) and exchanges request and reply messages with a server through
 * ConnectionLogic. The singleton constructor registers itself for nine reply types and starts a
 * keep-alive ping thread. It then blocks until the menu data and the table statuses are loaded,
 * ends the process if either fails, and starts two notification threads. Each request method sets
 * a wait flag, sends a message and polls until messageReceived, running on another thread, clears
 * that flag or 20 s pass. Replies update the cached hashtables, which the query methods filter and
 * sort for callers.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.pda_utils.PdaUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.vp_pda.v2.Categorie;
import ro.ixsanix.vp_pda.v2.Product;
import ro.ixsanix.vp_pda.v2.Sectie;
import ro.ixsanix.vp_pda.v4.messages.AbstractMessage;
import ro.ixsanix.vp_pda.v4.messages.IncasatMessage;
import ro.ixsanix.vp_pda.v4.messages.IncasatReply;
import ro.ixsanix.vp_pda.v4.messages.LoginMessage;
import ro.ixsanix.vp_pda.v4.messages.LoginReply;
import ro.ixsanix.vp_pda.v4.messages.MarcajMessage;
import ro.ixsanix.vp_pda.v4.messages.MarcajReply;
import ro.ixsanix.vp_pda.v4.messages.NotaMessage;
import ro.ixsanix.vp_pda.v4.messages.NotaReply;
import ro.ixsanix.vp_pda.v4.messages.NotificationsAcknoledgedMessage;
import ro.ixsanix.vp_pda.v4.messages.NotificationsAcknoledgedReply;
import ro.ixsanix.vp_pda.v4.messages.PingMessage;
import ro.ixsanix.vp_pda.v4.messages.PingReply;
import ro.ixsanix.vp_pda.v4.messages.ReadDataMessage;
import ro.ixsanix.vp_pda.v4.messages.ReadDataReply;
import ro.ixsanix.vp_pda.v4.messages.ReadNotificationsMessage;
import ro.ixsanix.vp_pda.v4.messages.ReadNotificationsReply;
import ro.ixsanix.vp_pda.v4.messages.RefreshTableMessage;
import ro.ixsanix.vp_pda.v4.messages.RefreshTableReply;

public class PdaLogic3 implements MessageListener {

	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static PdaLogic3 instance;
	
	/**
	 * locationsHash is keyed by label String; the other four are keyed by Integer id. All are
	 * filled by readDataFromServer, and the Table3 entries are later changed in place by reply
	 * handling.
	 */
	private Hashtable locationsHash = new Hashtable();
	private Hashtable tablesHash = new Hashtable();
	private Hashtable sectionsHash = new Hashtable();
	private Hashtable categoriesHash = new Hashtable();
	private Hashtable productsHash = new Hashtable();
	
	/**
	 * Location chosen by a caller; this class only stores and returns it.
	 */
	private Location3 locatie = null;
	
	/**
	 * Table status codes used to rank tables in getTablesForLocatie; a status of -1 is treated as
	 * an empty table by isTableEmpty and canUserTable.
	 */
	public static final int LA_PLATA = 5;
	public static final int CLIENTI = 1;
	public static final int LIBERA = 0;
	
	public static final String LOGIN_DENIED = "LOGIN_DENIED";
	
	/**
	 * Set true only by a ReadNotificationsReply whose text passes Validators.correctString;
	 * cleared on acknowledge. The sound thread reads it.
	 */
	private boolean notificationsActive = false;
	private String notificationsString = "--";
	
	/**
	 * Each flag is set true before its request is sent and cleared by messageReceived when the
	 * matching reply arrives; sendMessageAndWait polls it through a WaitMoreInterface.
	 */
	private boolean waitForReadData = false;
	private boolean waitForRefreshTable = false;
	private boolean waitForNoficationAcknoledged = false;
	private boolean waitForLogin = false;
	private boolean waitForMarcaj = false;
	private boolean waitForNota = false;
	private boolean waitForIncasat = false;
	private boolean waitReadNotifications = false;
	
	/**
	 * -1 means no waiter is logged in. It is set from a LoginReply, reset by tryLogin and logout,
	 * and gates the notification poller.
	 */
	public int idWaiter = -1;
	
	/**
	 * Longest time sendMessageAndWait waits for a reply.
	 */
	public static final long waitMillis = 20000;
	
	public static final long keepAliveMillis = 10000;
	
	private long pingTime;
	
	/**
	 * Time the last PingReply arrived; the keep-alive thread disconnects when it is older than
	 * keepAliveMillis.
	 */
	private long pongTime;
	
	/**
	 * Synchronized so concurrent first calls build only one instance; that first call runs the
	 * constructor, which blocks on two server round trips and may exit the JVM.
	 */
	public static synchronized PdaLogic3 getInstance() {
		if(instance == null )
			instance = new PdaLogic3();
		
		return instance;
	}
	
	
	/**
	 * The deadline is fixed before sending, then the loop sleeps in 100 ms steps until the
	 * callback reports the flag cleared or the deadline passes. Example: send at t=0, reply clears
	 * the flag at t=3000, so the loop ends near 3000 and returns true; with no reply the loop runs
	 * to about 20000 and returns false. Interrupts are ignored and waiting continues.
	 */
	private boolean sendMessageAndWait(AbstractMessage toSend, WaitMoreInterface inter) {
		long deadline = System.currentTimeMillis() + waitMillis;
		ConnectionLogic.getInstance().sendMessage(toSend);
		while(inter.waitMore() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(100);
			} catch(InterruptedException e ) {
			}
		}
		
		// Checked after the loop, so a reply that arrives in time gives true even if the loop
		// ended on the flag rather than the clock.
		if(System.currentTimeMillis() > deadline) 
			return false; // timpul s-a epuizat, nu s-a primit raspuns de la server
		
		return true;
	}
	
	
	/**
	 * Order matters: configuration is read first, and listeners are registered before any request
	 * so no reply is missed. ReadData must finish before the refresh, because the refresh reply
	 * updates Table3 objects that exist only once the data is loaded, and setWaiterForTable and
	 * setStatusForTable ignore unknown ids.
	 */
	private PdaLogic3() {
		Config3.readConfiguration();
		ConnectionLogic.getInstance();
		// Each Class is resolved once through loadClass and cached in its static field, then
		// reused.
		ConnectionLogic.getInstance().addMessageListener(readDataReplyClass != null ? readDataReplyClass : (readDataReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.ReadDataReply")), this);
		ConnectionLogic.getInstance().addMessageListener(refreshTableReplyClass != null ? refreshTableReplyClass : (refreshTableReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.RefreshTableReply")), this);
		ConnectionLogic.getInstance().addMessageListener(loginReplyClass != null ? loginReplyClass : (loginReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.LoginReply")), this);
		ConnectionLogic.getInstance().addMessageListener(marcajReplyClass != null ? marcajReplyClass : (marcajReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.MarcajReply")), this);
		ConnectionLogic.getInstance().addMessageListener(notaReplyClass != null ? notaReplyClass : (notaReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.NotaReply")), this);
		ConnectionLogic.getInstance().addMessageListener(incasatReplyClass != null ? incasatReplyClass : (incasatReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.IncasatReply")), this);
		ConnectionLogic.getInstance().addMessageListener(readNotificationsReplyClass != null ? readNotificationsReplyClass : (readNotificationsReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.ReadNotificationsReply")), this);
		ConnectionLogic.getInstance().addMessageListener(notificationsAcknoledgedReplyClass != null ? notificationsAcknoledgedReplyClass : (notificationsAcknoledgedReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.NotificationsAcknoledgedReply")), this);
		ConnectionLogic.getInstance().addMessageListener(pingReplyClass != null ? pingReplyClass : ( pingReplyClass = loadClass("ro.ixsanix.vp_pda.v4.messages.PingReply")), this);
		
		
		// Sends a ping every keepAliveMillis - 1000 = 9000 ms. pongTime is set when a PingReply
		// arrives, and the link is dropped when no reply has come for more than keepAliveMillis.
		Thread keepAliveThread = new Thread(new Runnable() {
			public void run() {
				// Both timestamps start at now so the first check does not disconnect at once.
				pingTime = System.currentTimeMillis();
				pongTime = System.currentTimeMillis();
				while(true) {
					// After disconnecting, pongTime is reset so the next disconnect waits another
					// full period. continue skips the sleep, so the next pass sends a ping
					// immediately because the check then sees 0 ms elapsed.
					if ( System.currentTimeMillis() - pongTime > keepAliveMillis ) {
						System.out.println("KeepAliveThread not received pong, disconnecting");
						ConnectionLogic.getInstance().disconnect();
						pongTime = System.currentTimeMillis();
						continue;
					}
					pingTime = System.currentTimeMillis();
					ConnectionLogic.getInstance().sendMessage(new PingMessage());
					try {
						Thread.sleep(keepAliveMillis - 1000);
					} catch(InterruptedException e) {
					}
				}
			}
		});
		
		// Thread name is the ConnectionLogic class name plus a suffix.
		keepAliveThread.setName((connectionLogicClass != null ? connectionLogicClass : (connectionLogicClass = loadClass("ro.ixsanix.vp_pda.v4.ConnectionLogic"))).getName()+"_KeepAliveThread");
		keepAliveThread.start();
		
		// The flag is set before sending; if it were set after, a fast reply could clear it first
		// and the wait would run to the full timeout.
		waitForReadData = true;
		boolean opOk = 	sendMessageAndWait(new ReadDataMessage(), new WaitMoreInterface() {
			public boolean waitMore() { return waitForReadData; }
		});
		// Either failed load ends the process with status 1.
		if(!opOk) {
			System.out.println("Citirea datelor a esuat.\nVerificati / reporniti reteaua wireless.");
			System.exit(1);
		}
		System.out.println("Am citit meniul");
		opOk = sendRefreshRequest();
		if(!opOk)	{
			System.out.println("Citirea meselor a esuat.\nVerificati / reporniti reteaua wireless.");
			System.exit(1);
		}
		System.out.println("Am citit mesele");
		
		/*
		 * Periodically plays the alert sound while notifications are active
		 */
		Runnable notificationsSoundAlert = new Runnable() {
			public void run() {	
				while(true) {
					try {
						// Sleeps before checking, so the alert plays at most once per
						// notificationsAlertSeconds.
						Thread.sleep(Config3.notificationsAlertSeconds * 1000);
					} catch(InterruptedException e) {
					}
					try {
						if(Config3.playSound) {
							if(notificationsActive)
								PdaUtils.playAlarmMP3();
						}
					} catch (Throwable th) {
						Logger.logError(this, th);
					}
				}
			}
		};
		new Thread( notificationsSoundAlert).start();
		
		// Polls the server for notifications every notificationsAlertSeconds, but only while a
		// waiter is logged in.
		Runnable notificationsRead = new Runnable() {
			public void run() {
				while(true) {
					try {
						Thread.sleep(Config3.notificationsAlertSeconds * 1000);
					} catch(InterruptedException e ) {
					}
					if(idWaiter == -1 )
						continue;
					readNotifications();
				}
			}
		};
		new Thread(notificationsRead).start();
		
	}
	
	public String getNotificationsString() {
		return notificationsString;
	}
	
	/**
	 * Local state is cleared at once, even when logged out; the server is told only when idWaiter
	 * is set, and its reply clears the state again.
	 */
	public void notificationsAcknoledged() {
		notificationsActive = false;
		notificationsString = "--";
		if(idWaiter == -1)
			return;
		
		waitForNoficationAcknoledged = true;
		sendMessageAndWait(new NotificationsAcknoledgedMessage(idWaiter), new WaitMoreInterface() {
			public boolean waitMore() { return waitForNoficationAcknoledged; }
		});
	}
	
	/**
	 * Sends the current idWaiter as is; only the poller thread checks for -1. A reply whose text
	 * fails validation leaves the previous notification state unchanged.
	 */
	public void readNotifications() {
		waitReadNotifications = true;
		sendMessageAndWait(new ReadNotificationsMessage(idWaiter), new WaitMoreInterface() {
			public boolean waitMore() { return waitReadNotifications; }
		});
	}
	
	/**
	 * Each branch updates the cache before clearing its wait flag, so a caller released from
	 * sendMessageAndWait already sees the new state.
	 */
	public void messageReceived(AbstractMessage received) {
		if(received instanceof ReadDataReply) {
			readDataFromServer((ReadDataReply)received);
		}
		if(received instanceof RefreshTableReply) {
			RefreshTableReply reply = (RefreshTableReply)received;
			Vector tables = reply.getTables();
			// Each TableStatus updates waiter and status; ids not in tablesHash are skipped by the
			// setters.
			for(int i=0;i<tables.size();i++) {
				TableStatus tableStatus = (TableStatus)tables.elementAt(i);
				setWaiterForTable(tableStatus.getIdTable(), tableStatus.getIdUser(), tableStatus.getUserName());
				setStatusForTable(tableStatus.getIdTable(), tableStatus.getStatus());
			}
			waitForRefreshTable = false;
		}
		if(received instanceof LoginReply) {
			LoginReply reply = (LoginReply)received;
			// Stored directly; tryLogin treats a value of -1 as a refused login.
			idWaiter = reply.getIdWaiter();
			waitForLogin = false;
		}
		if(received instanceof MarcajReply) {
			MarcajReply reply = (MarcajReply) received;
			if(reply.isOk()){
				int idTable = reply.getIdTable();
				// On success the table's sales list and highest platou id are replaced with the
				// server's values, along with owner and status.
				Table3 t = (Table3) tablesHash.get(new Integer(idTable));
				t.setSales(reply.getSales());
				t.setMaxPlatou(reply.getMaxIdPlatou());
				setWaiterForTable(idTable, reply.getIdUser(), reply.getUsername());
				setStatusForTable(idTable, reply.getTableStatus());
			}
			// Cleared whether or not the reply is ok, so the caller stops waiting either way.
			waitForMarcaj = false;
		}
		if (received instanceof NotaReply) {
			NotaReply reply = (NotaReply)received;
			if(reply.isOk()) {
				int idTable = reply.getIdTable();
				setWaiterForTable(idTable, reply.getIdUser(), reply.getUsername());
				setStatusForTable(idTable, reply.getStatus());
			}
			// As with the other replies, the caller's true result means only that a reply came in
			// time, not that isOk held.
			waitForNota = false;
		}
		if (received instanceof IncasatReply) {
			IncasatReply reply = (IncasatReply)received;
			if(reply.isOk()) {
				int idTable = reply.getIdTable();
				// A paid table is released: no waiter id and an empty user name.
				setWaiterForTable(idTable, -1, "");
				setStatusForTable(idTable, reply.getStatus());
			}
			waitForIncasat = false;
		}
		if(received instanceof ReadNotificationsReply) {
			ReadNotificationsReply rdReply = (ReadNotificationsReply)received;
			if(Validators.correctString(rdReply.getNotificationsString())) {
				notificationsString = rdReply.getNotificationsString();
				notificationsActive = true;
			}
			waitReadNotifications = false;
		}
		if(received instanceof NotificationsAcknoledgedReply) {
			notificationsActive = false;
			notificationsString = "--";
			waitForNoficationAcknoledged = false;
		}
		if(received instanceof PingReply) {
			// Only refreshes the timestamp; no wait flag is involved in pings.
			pongTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Writes the reply's XML to input_data.xml in Config3.currentDir, then parses that file back
	 * with a SAX handler that fills the five hashtables. Invalid content, an IO error or a SAX
	 * error ends the process with status 1. waitForReadData is cleared only after parsing, so the
	 * constructor continues only with populated tables.
	 */
	private void readDataFromServer(ReadDataReply reply) {
		try {
			String file = Config3.currentDir + File.separator + "input_data.xml";
			String content = reply.getXml();
			if(!Validators.correctString(content)) {
				System.out.println("Nu am citit datele de la server. Verificati / reporniti reteaua wireless");
				System.exit(1);
			}
			FileUtils.writeTextToFile(file, content);
			Utils.importXml(new DefaultHandler(){
				public void startElement(String uri,
	                    String localName,
	                    String qName,
	                    Attributes attributes) throws SAXException {
					// Element names are matched ignoring case; each recognised element becomes one
					// cached object built from its attributes.
					if (qName.equalsIgnoreCase("location") ) {
						Location3 l = new Location3();
						int id = Integer.parseInt(attributes.getValue("id"));
						String label = attributes.getValue("label");
						l.setId(id);
						l.setLabel(label);
						// Keyed by label, so two locations with the same label leave only the
						// later one; in the other tables a repeated id likewise keeps the later
						// element.
						locationsHash.put(label, l);
					}
					if (qName.equalsIgnoreCase("table") ) {
						Table3 t = new Table3();
						int id = Integer.parseInt(attributes.getValue("id"));
						int idLocatie = Integer.parseInt(attributes.getValue("id_locatie"));
						String label = attributes.getValue("label");
						t.setId(id);
						t.setLabel(label);
						t.setIdLocatie(idLocatie);
						tablesHash.put(new Integer(id), t);
					}
					if(qName.equalsIgnoreCase("sectie")) {
						Sectie s = new Sectie();
						int id = Integer.parseInt(attributes.getValue("id"));
						String label = attributes.getValue("label");
						s.setId(id);
						s.setLabel(label);
						sectionsHash.put(new Integer(id), s);
					}
					if(qName.equalsIgnoreCase("categorie") ) {
						Categorie c = new Categorie();
						int id = Integer.parseInt(attributes.getValue("id"));
						int idSectie = Integer.parseInt(attributes.getValue("idSectie"));
						String label = attributes.getValue("label");
						c.setIdCategorie(id);
						c.setName(label);
						c.setIdSectie(idSectie);
						categoriesHash.put(new Integer(id), c);
					}
					if(qName.equalsIgnoreCase("produs") ) {
						Product p = new Product();
						int id = Integer.parseInt(attributes.getValue("id"));
						int idCategorie = Integer.parseInt(attributes.getValue("idCategorie"));
						String label = attributes.getValue("label");
						p.setIdCategorie(idCategorie);
						p.setName(label);
						p.setIdProduct(id);
						// Price is parsed as a float from the pret attribute.
						float pret = Float.parseFloat(attributes.getValue("pret"));
						p.setPret(pret);
						productsHash.put(new Integer(id), p );
					}
				}
			}, file);
			waitForReadData = false;
		} catch (IOException e) {
			Logger.logException(this, e);
			System.out.println("IO Error");
			System.exit(1);
		} catch (SAXException e) {
			Logger.logException(this, e);
			System.out.println("Fisier date incorect");
			System.exit(1);
		}
	}

	public boolean sendRefreshRequest() {
		waitForRefreshTable = true;
		RefreshTableMessage rtm = new RefreshTableMessage();
		return sendMessageAndWait(rtm, new WaitMoreInterface() {
			public boolean waitMore() { return waitForRefreshTable; }
		});
	}
	
	/**
	 * Sends the bill request for the table under the logged-in waiter; returns true when a
	 * NotaReply arrived within waitMillis.
	 */
	public boolean nota(Table3 masa) {
		waitForNota = true;
		NotaMessage nm = new NotaMessage(masa.getId(), idWaiter);
		
		return sendMessageAndWait(nm, new WaitMoreInterface() {
			public boolean waitMore() { return waitForNota; }
		});
	}
	
	/**
	 * Marks the table as paid; on an ok reply messageReceived frees the table.
	 */
	public boolean incasat(Table3 masa) {
		waitForIncasat = true;
		IncasatMessage nm = new IncasatMessage(masa.getId(), idWaiter);
		
		return sendMessageAndWait(nm, new WaitMoreInterface() {
			public boolean waitMore() { return waitForIncasat; }
		});
	}
	
	public int getIdWaiter() {
		return idWaiter;
	}
	
	/**
	 * Blank credentials are rejected without contacting the server. idWaiter is reset to -1 first
	 * so a stale id cannot count as success; the result is true only if a reply set an id other
	 * than -1 within the wait.
	 */
	public boolean tryLogin(String user, String parola) {
		if(Validators.correctString(user) && Validators.correctString(parola)) {
			idWaiter = -1;
			LoginMessage login = new LoginMessage(user, parola);
			waitForLogin = true;
			sendMessageAndWait(login, new WaitMoreInterface() { public boolean waitMore() { return waitForLogin; } } );
			
			return (idWaiter != -1) ;
		} else {
			return false;
		}
	}
	
	/**
	 * Keeps only locations that have at least one table in tablesHash, then sorts them by
	 * Location3's natural order; cost is locations times tables.
	 */
	public Vector getLocations() {
		Vector v = new Vector(locationsHash.values());
		Vector v2 = new Vector();
		Iterator tabl = v.iterator();
		while(tabl.hasNext()) {
			Location3 l = (Location3)tabl.next();
			boolean must = false;
			Iterator tb = tablesHash.values().iterator();
			while(tb.hasNext()) {
				Table3 t = (Table3)tb.next();
				if(t.getIdLocatie() == l.getId()) {
					must = true;
					break;
				}
			}
			if(must)
				v2.add(l);
		}
		Collections.sort(v2);
		return v2;
	}
	
	public Vector getSections() {
		// New Vector over the values, in Hashtable order, unsorted.
		return new Vector(sectionsHash.values());
	}
	
	/**
	 * Linear filter over all categories, then sorted by Categorie's natural order.
	 */
	public Vector getCategoriesForSectie(int idSectie) {
		Vector result = new Vector();
		Iterator iterator = categoriesHash.values().iterator();
		while(iterator.hasNext()) {
			Categorie c = (Categorie)iterator.next();
			if(c.getIdSectie() == idSectie) {
				result.add(c);
			}
		}
		Collections.sort(result);
		return result;
	}
	
	/**
	 * Linear filter over all products, then sorted by Product's natural order.
	 */
	public Vector getProduseForCategorie(int idCategorie) {
		Vector result = new Vector();
		Iterator iterator = productsHash.values().iterator();
		while(iterator.hasNext()) {
			Product p = (Product)iterator.next();
			if(p.getIdCategorie() == idCategorie) {
				result.add(p);
			}
		}
		Collections.sort(result);
		return result;
	}
	
	public Product getProductById(int id) {
		return (Product) productsHash.get(new Integer(id));
	}
	
	/**
	 * Tables of the location are ranked by score: 100 if owned by the logged-in waiter, 10 for
	 * LA_PLATA, 1 for CLIENTI. Higher scores come first, and ties are broken by label ignoring
	 * case. Example: an own CLIENTI table scores 101 and another waiter's LA_PLATA table scores
	 * 10, so the own table comes first. idWaiter is read during sorting, so the order follows the
	 * current login.
	 */
	public Vector getTablesForLocatie(int idLocatie) {
		Vector result = new Vector();
		Iterator iterator = tablesHash.values().iterator();
		while(iterator.hasNext()) {
			Table3 t3 = (Table3) iterator.next();
			if(t3.getIdLocatie() == idLocatie)
				result.add(t3);
		}
		Collections.sort(result, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				Table3 t1 = (Table3)arg0;
				Table3 t2 = (Table3)arg1;
				int scor1 = 0;
				int scor2 = 0;
				if(idWaiter != -1) {
					if(idWaiter == t1.getIdWaiter() )
						scor1 += 100;
					if(idWaiter == t2.getIdWaiter() )
						scor2 += 100;
				}
				if(t1.getStatus() == LA_PLATA)
					scor1 += 10;
				if(t2.getStatus() == LA_PLATA)
					scor2 += 10;
				if(t1.getStatus() == CLIENTI)
					scor1 += 1;
				if(t2.getStatus() == CLIENTI)
					scor2 += 1;
				
				// scor2 - scor1 gives descending order; scores stay within 0..111, so the
				// subtraction cannot overflow.
				if ( scor1 != scor2 )
					return scor2-scor1;
				else
					return t1.getLabel().compareToIgnoreCase(t2.getLabel());
			}
		});

		return result;
	}
	
	/**
	 * Only forgets the id locally; no message is sent to the server.
	 */
	public void logout() {
		idWaiter = -1;
	}
	
	public Location3 getLocatie() {
		return locatie;
	}

	public void setLocatie(Location3 locatie) {
		this.locatie = locatie;
	}

	/**
	 * An empty table is one whose status is -1.
	 */
	public boolean isTableEmpty(int idTable) {
		Table3 table = (Table3) tablesHash.get(new Integer(idTable));
		return table.getStatus() == -1;
	}

	/**
	 * Sends the new items for the table; the MarcajReply replaces the table's cached sales with
	 * the server's full list.
	 */
	public void marcaj(Vector presales, int idMasa) {
		BonMarcaj bm = new BonMarcaj(idMasa, idWaiter, presales);
		waitForMarcaj = true;
		MarcajMessage mm = new MarcajMessage(bm);
		sendMessageAndWait(mm, new WaitMoreInterface() {
			public boolean waitMore() { return waitForMarcaj; }
		});
		
	}

	/**
	 * Same message with an empty item list, which serves to fetch the table's current sales
	 * through the MarcajReply handler.
	 */
	public void refreshSalesAtTable(int idMasa) {
		BonMarcaj bm = new BonMarcaj(idMasa, idWaiter, new Vector());
		waitForMarcaj = true;
		MarcajMessage mm = new MarcajMessage(bm);
		sendMessageAndWait(mm, new WaitMoreInterface() {
			public boolean waitMore() { return waitForMarcaj; }
		});
	}

	/**
	 * Returneaza true, daca idWaiter are voie sa acceseze masa data
	 */
	public boolean canUserTable(int idWaiter, int idTable) {
		// Logged-out callers are refused; an empty table (status -1) is open to any waiter;
		// otherwise only the owning waiter may use it.
		if(idWaiter == -1)
			return false;
		Table3 t3 = (Table3)tablesHash.get(new Integer(idTable));
		if(t3.getStatus() == -1)
			return true;
		if(t3.getIdWaiter() == idWaiter)
			return true;
		
		return false;
	}

	/**
	 * Ids not in tablesHash are ignored silently, so replies for unknown tables change nothing.
	 */
	public void setWaiterForTable(int idTable, int idWaiter, String userName) {
		Table3 t1 = (Table3) tablesHash.get(new Integer(idTable));
		if(t1 != null) {
			t1.setIdWaiter(idWaiter);
			t1.setUserName(userName);
		}
	}


	public void setStatusForTable(int idTable, int status) {
		Table3 t1 = (Table3) tablesHash.get(new Integer(idTable));
		if(t1 != null) {
			t1.setStatus(status);
		}
	}


	/**
	 * Sorts the Vector returned by the table's getSales in place and returns it. The order is by
	 * section id, then platou id, then category id, then product id, all ascending, each found
	 * through the cached product, category and section lookups. Example: a section 1 item with
	 * platou 2 sorts before a section 2 item with platou 1. An unknown table gives a new empty
	 * Vector.
	 */
	public Vector getSalesAtTable(int idTable) {
		Table3 t1 = (Table3) tablesHash.get(new Integer(idTable) );
		if(t1 != null) {
			Vector sales = t1.getSales();
			Collections.sort(sales, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					Sale s1 = (Sale)arg0;
					Sale s2 = (Sale)arg1;
					Product p1 = (Product)productsHash.get(new Integer(s1.getIdProduct()));
					Categorie c1 = (Categorie)categoriesHash.get(new Integer(p1.getIdCategorie()));
					Sectie se1 = (Sectie)sectionsHash.get(new Integer(c1.getIdSectie()));

					Product p2 = (Product)productsHash.get(new Integer(s2.getIdProduct()));
					Categorie c2 = (Categorie)categoriesHash.get(new Integer(p2.getIdCategorie()));
					Sectie se2 = (Sectie)sectionsHash.get(new Integer(c2.getIdSectie()));
					
					if(se1.getId() == se2.getId()) {
						if(s1.getIdPlatou() == s2.getIdPlatou()) {
							if(c1.getIdCategorie() == c2.getIdCategorie()) {
								return p1.getIdProduct() - p2.getIdProduct();
							} else {
								return c1.getIdCategorie() - c2.getIdCategorie();
							}
						} else {
							return s1.getIdPlatou() - s2.getIdPlatou();
						}
					} else {
						return se1.getId() - se2.getId();
					}
				}
			});
			return sales;
		} else return new Vector();
	}


	/**
	 * Returns the user name last set for the table by a reply.
	 */
	public String getWaiterNameAtTable(int idTable) {
		Table3 t3 = (Table3) tablesHash.get(new Integer(idTable));
		return t3.getUserName();
	}
	
	
	/* Classes loaded lazily by name and cached */
	
	static Class readDataReplyClass;
	static Class refreshTableReplyClass;
	static Class loginReplyClass;
	static Class marcajReplyClass;
	static Class notaReplyClass;
	static Class incasatReplyClass;
	static Class readNotificationsReplyClass;
	static Class notificationsAcknoledgedReplyClass;
	static Class pingReplyClass;
	static Class connectionLogicClass;
	
	/**
	 * Wraps ClassNotFoundException in a NoClassDefFoundError with the original cause, so a missing
	 * class surfaces as an Error during construction.
	 */
	static Class loadClass(String className) {
		try
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
