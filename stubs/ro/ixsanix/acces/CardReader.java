/*
 * Stand-in for the card reader (a Soyal-type device on the network). Instead of a reader, it
 * listens on 127.0.0.1 at the given port: each line received there is a card read, and its code
 * goes to the listeners of channel 701.
 */
package ro.ixsanix.acces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;

public class CardReader extends Thread implements AccesInterface {
	public static final int CHANNEL = 701;

	private Vector listeners = new Vector();

	private ServerSocket server;

	public CardReader(int port) {
		super("CardReader");
		setDaemon(true);
		try {
			server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
			start();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public synchronized void addObjectListener(ObjectEventListener l, int channel) {
		if (channel == CHANNEL) {
			listeners.add(l);
		}
	}

	public synchronized void removeObjectListener(ObjectEventListener l) {
		listeners.remove(l);
	}

	public void run() {
		while (true) {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				for (String code = in.readLine(); code != null; code = in.readLine()) {
					Object[] all;
					synchronized (this) {
						all = listeners.toArray();
					}
					for (int i = 0; i < all.length; i++) {
						((ObjectEventListener) all[i]).dataChanged(code.trim());
					}
				}
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		}
	}
}
