/*
 * Runs a TCP server for the PDAs. The constructor binds the port and starts an accept loop on a
 * daemon thread, which gives each connection its own daemon thread. Each connection reads one
 * serialized message at a time and answers it while holding a single static lock shared by all
 * connections, then writes the reply back. answer dispatches by message class, marcaj adds ordered
 * items and rebuilds the order's lines, and getStatus describes a table's open order for the
 * replies.
 */
package ro.ixsanix.restaurant.modules.pda;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.TableStatus;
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

/**
 * The restaurant's server for the PDA client (ro.ixsanix.vp_pda.v4): each PDA keeps a TCP
 * connection and sends Java-serialized messages; each one is answered through RestLogic as
 * Pda2Servlet answers the same action over HTTP, one message at a time for all PDAs.
 */
public class PdaServer implements Runnable {

	/**
	 * The lock is static, so answers from every connection of every instance are serialized.
	 * Reading and writing the streams stay outside the lock.
	 */
	private static final Object lock = new Object();

	private ServerSocket serverSocket;

	public PdaServer(int port) throws IOException {
		// Binding happens in the constructor, so a busy port throws IOException to the caller
		// before any thread starts.
		serverSocket = new ServerSocket(port);
		Thread thread = new Thread(this, "PdaServer");
		// A daemon thread does not keep the JVM running on its own.
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		while (true) {
			try {
				// accept blocks until a PDA connects. Each socket gets its own thread, so one slow
				// PDA never holds up accepting others.
				final Socket socket = serverSocket.accept();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "PdaServer " + socket.getRemoteSocketAddress());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				Logger.logException(this, e);
				// Any accept failure, including a closed server socket, ends the loop for good,
				// and no further PDAs are accepted.
				return;
			}
		}
	}

	/**
	 * The PDA reads the stream header before it sends, so the output stream is flushed first; it
	 * sends a new object each time, so the stream is reset after each reply.
	 */
	private void serve(Socket socket) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// Deserialization accepts only classes in the java and ro.ixsanix packages and their
			// subpackages. Any other class is rejected before it is created, and readObject
			// throws.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;ro.ixsanix.**;!*"));
			while (true) {
				// readObject blocks for the next message. A clean close by the PDA ends the loop
				// through EOFException, while any other error, such as an object that is not an
				// AbstractMessage, is logged. Both paths close the socket.
				AbstractMessage message = (AbstractMessage) in.readObject();
				AbstractMessage reply;
				// Only one message from all PDAs is answered at a time, so the RestLogic calls
				// made here never interleave across connections.
				synchronized (lock) {
					reply = answer(message);
				}
				out.writeObject(reply);
				out.flush();
				out.reset();
			}
		} catch (EOFException e) {
			// the PDA closed the connection
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		}
	}

	/**
	 * Dispatches on the runtime class of the message and returns that message's reply type. It is
	 * called only while the lock is held.
	 */
	private AbstractMessage answer(AbstractMessage message) throws IOException {
		RestLogic rl = RestLogic.getInstance();
		if (message instanceof PingMessage) {
			return new PingReply();
		}
		if (message instanceof LoginMessage) {
			LoginMessage login = (LoginMessage) message;
			User ospatar = UsersLogic.getInstance().verifyWaiterLogin(login.getUser(), login.getParola());
			// A failed login is answered with user id -1 rather than an error.
			return new LoginReply(ospatar != null ? ospatar.getId() : -1);
		}
		if (message instanceof ReadDataMessage) {
			// The whole export, with every table accepted, is read back into one string for the
			// reply.
			return new ReadDataReply(FileUtils.readFileToString(rl.exportProductsToPOS(new TablesFilter() {
				public boolean acceptTable(Table table) {
					return true;
				}
			})));
		}
		if (message instanceof RefreshTableMessage) {
			Vector tables = new Vector();
			// Builds one TableStatus per table, in the order getTables returns them.
			for (Iterator i = rl.getTables().iterator(); i.hasNext();) {
				tables.add(getStatus(rl, (Table) i.next()));
			}
			return new RefreshTableReply(tables);
		}
		if (message instanceof ReadNotificationsMessage) {
			int idUser = ((ReadNotificationsMessage) message).getIdUser();
			// Notifications are kept per user on channel pda_<id>. Reading does not delete them; a
			// NotificationsAcknoledgedMessage clears the whole channel.
			Vector messages = Utils.getDistinct(Messenger.getInstance().getMessages("pda_" + idUser));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < messages.size(); i++) {
				sb.append(((Message) messages.elementAt(i)).getText());
				// The comma goes only between texts, so a single message yields its text alone and
				// no messages yield an empty string.
				if (i < messages.size() - 1)
					sb.append(',');
			}
			return new ReadNotificationsReply(sb.toString());
		}
		if (message instanceof NotificationsAcknoledgedMessage) {
			Messenger.getInstance().deleteMessagesByChannel("pda_" + ((NotificationsAcknoledgedMessage) message).getIdUser());
			return new NotificationsAcknoledgedReply();
		}
		if (message instanceof MarcajMessage) {
			return marcaj(rl, ((MarcajMessage) message).getBonMarcaj());
		}
		if (message instanceof NotaMessage) {
			NotaMessage nota = (NotaMessage) message;
			Table table = rl.getTableById(nota.getIdTable());
			Order order = rl.getOpenOrderAtTable(table);
			// Only the waiter who owns the table's open order may send it to payment; a table with
			// no open order is refused too.
			boolean ok = order != null && order.getUser() == nota.getIdUser();
			if (ok)
				rl.laPlataOrder(order, table, null);
			// The status is read after laPlataOrder, so the reply shows the table's new state.
			TableStatus status = getStatus(rl, table);
			return new NotaReply(ok, nota.getIdTable(), status.getIdUser(), status.getUserName(), status.getStatus());
		}
		if (message instanceof IncasatMessage) {
			IncasatMessage incasat = (IncasatMessage) message;
			Table table = rl.getTableById(incasat.getIdTable());
			Order order = rl.getOpenOrderAtTable(table);
			// Cash-in needs the same waiter and an order already at payment, so a successful
			// NotaMessage must come first.
			boolean ok = order != null && order.getUser() == incasat.getIdUser() && order.isLaPlata();
			if (ok) {
				// Printing the fiscal receipt depends on VpConfig, but an accepted order is closed
				// either way.
				if (VpConfig.getInstance().printFiscalFromPda)
					rl.printBonFiscal(order, true);
				rl.closeOrder(order);
			}
			return new IncasatReply(ok, incasat.getIdTable(), getStatus(rl, table).getStatus());
		}
		// Unrecognized message classes get a null reply, which serve still writes to the stream.
		return null;
	}

	/**
	 * Adds the sales of the bon (none: only reads the table) to the table's order, opened for the
	 * waiter when there is none, at the products' prices now; refused when the order is another
	 * waiter's or at payment. The reply holds the order's marked lines.
	 */
	private MarcajReply marcaj(RestLogic rl, BonMarcaj bon) {
		Table table = rl.getTableById(bon.getIdMasa());
		Order order = rl.getOpenOrderAtTable(table);
		// A table with no open order, or one whose open order belongs to this waiter, passes the
		// first check.
		boolean ok = order == null || order.getUser() == bon.getIdOspatar();
		// A bon with no sales only reads the table: no order is opened, and the reply just lists
		// the existing lines.
		if (ok && bon.getSales().size() > 0) {
			if (order == null)
				order = rl.newOrder(table.getId(), bon.getIdOspatar());
			// The order is refused while it is at payment; for example, the owning waiter marking
			// after a successful NotaMessage gets ok false and nothing is added.
			ok = !order.isLaPlata();
		}
		if (ok && bon.getSales().size() > 0) {
			// Sales are grouped by section id of their product's category, so each section gets a
			// single productsSold call.
			Hashtable perSectie = new Hashtable();
			for (Iterator i = bon.getSales().iterator(); i.hasNext();) {
				ro.ixsanix.vp_pda.v4.Sale s = (ro.ixsanix.vp_pda.v4.Sale) i.next();
				Product product = NomeclaturaLogic.getInstance().getProductById(s.getIdProduct());
				Integer idSectie = new Integer(NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie()).getId());
				if (!perSectie.containsKey(idSectie))
					perSectie.put(idSectie, new Vector());
				// The price is taken at the current time for each sale. From the PDA's sale only
				// the product, new quantity, preparation and platou are used.
				float price = rl.getPriceForProductCommit(s.getIdProduct(), DateUtils.getCurrentTimestamp());
				((Vector) perSectie.get(idSectie)).add(rl.buildSaleNoCommit(product, 0, s.getCantitateNoua(), s.getPreparare(), -1,
						s.getIdPlatou(), -1, -1, -1, System.currentTimeMillis(), price, ""));
			}
			// Walking getSectii rather than the map sends the groups in getSectii's order.
			for (Iterator i = rl.getSectii().iterator(); i.hasNext();) {
				Sectie sectie = (Sectie) i.next();
				Vector sales = (Vector) perSectie.get(new Integer(sectie.getId()));
				if (sales != null)
					rl.productsSold(sales, order, table, sectie, true, null);
			}
		}
		// one line per product, price, preparation and platou
		Map lines = new LinkedHashMap();
		// Stays -1 when there is no order or no marked sale has a higher platou id.
		int maxIdPlatou = -1;
		if (order != null) {
			// The order's sales are read again after the additions, so the lines include what was
			// just marked.
			for (Iterator i = rl.getSales(order.getId(), false, -1, new ScreenSaleInterface()).iterator(); i.hasNext();) {
				Sale s = (Sale) i.next();
				// Sales with a marked quantity of zero or less are left out of the lines.
				if (s.getCantitateMarcata() <= 0)
					continue;
				// Example: two sales of product 12 at 8.5 with the same preparation and platou,
				// marked 1 and 2, merge into one line of 3. A different price makes a second line.
				String key = s.getIdProduct() + "|" + s.getPrice() + "|" + s.getModPreparare() + "|" + s.getIdPlatou();
				ro.ixsanix.vp_pda.v4.Sale line = (ro.ixsanix.vp_pda.v4.Sale) lines.get(key);
				if (line == null) {
					// The line starts at quantity 0 and adds each matching sale's marked quantity
					// below; the LinkedHashMap keeps lines in first-seen order.
					line = new ro.ixsanix.vp_pda.v4.Sale(s.getIdProduct(), s.getProductName(), s.getPrice(), 0, s.getIdPlatou());
					line.setPreparare(s.getModPreparare());
					lines.put(key, line);
				}
				line.setCantitateNoua(line.getCantitateNoua() + s.getCantitateMarcata());
				maxIdPlatou = Math.max(maxIdPlatou, s.getIdPlatou());
			}
		}
		Vector sales = new Vector(lines.values());
		// The status is read after marking, so a newly opened order shows its waiter in the reply.
		TableStatus status = getStatus(rl, table);
		return new MarcajReply(ok, bon.getIdMasa(), sales, maxIdPlatou, status.getIdUser(), status.getUserName(),
				status.getStatus());
	}

	/** The table's waiter and order status; -1 and "" when it has no open order. */
	private TableStatus getStatus(RestLogic rl, Table table) {
		// The open order is looked up again on every call, so the status reflects the latest
		// changes made in answer.
		Order order = rl.getOpenOrderAtTable(table);
		if (order == null)
			return new TableStatus(-1, table.getId(), "", -1);
		// The waiter's login comes from UsersLogic, looked up by the order's user id.
		return new TableStatus(order.getUser(), table.getId(),
				UsersLogic.getInstance().getUserById(order.getUser()).getLogin(), order.getStatus());
	}
}
