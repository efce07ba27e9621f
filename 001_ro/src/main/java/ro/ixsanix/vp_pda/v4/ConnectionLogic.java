/*
 * Keeps one client socket to Config3.serverIp and serverPort and exchanges serialized
 * AbstractMessage objects over it. The singleton's constructor starts three endless threads that
 * share the isConnected flag and the streams. One reconnects whenever the flag is false, one sends
 * outQueue in order, and one reads incoming objects and hands each to the listener registered for
 * its exact class, or appends it to inputQueue. sendMessage only queues, so messages sent while
 * disconnected wait for a connection. disconnect clears the flag, which makes the connection
 * thread try again.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.vp_pda.v4.messages.AbstractMessage;

public class ConnectionLogic {

    /**
     * Created lazily by getInstance, and creating it starts the background threads.
     */
    private static ConnectionLogic instance;
    private boolean isConnected;
    private Socket socket;

    private ObjectOutputStream outS;
    private ObjectInputStream inputS;

    private Vector outQueue;
    private Vector inputQueue;

    private Hashtable messagesListeners;

    private ConnectionLogic() {
        isConnected = false;

        outQueue = new Vector();
        inputQueue = new Vector();
        messagesListeners = new Hashtable();

        Thread connectionThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Polls every 100 ms; after a failed connect, disconnect closes whatever was
                    // opened and the loop retries on the next pass, without limit.
                    if (!isConnected()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        try {
                            connect();
                        } catch (ConnectException e) {
                            System.out.println("Conexiune neefectuata. Verificati reteaua wireless");
                            Logger.logException(this, e);
                            disconnect();
                        } catch (IOException e) {
                            System.out.println("Conexiune neefectuata. Verificati reteaua wireless");
                            Logger.logException(this, e);
                            disconnect();
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });
        connectionThread.setName(this.getClass().getName() + "_ConnectionThread");
        connectionThread.start();

        Thread senderThread = new Thread(new Runnable() {

            public void run() {
                while (true) {
                    try {
                        if (!isConnected()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                            continue;
                        }
                        // Only the head of the queue is sent, and it is removed only after
                        // writeObject and flush succeed, so a write failure keeps the message to
                        // resend after reconnecting.
                        if (outQueue.size() > 0) {
                            final AbstractMessage toSend = (AbstractMessage) outQueue.get(0);
                            if (toSend != null) {
                                try {
                                    outS.writeObject(toSend);
                                    outS.flush();
                                    outQueue.remove(0);
                                } catch (IOException e) {
                                    Logger.logException(this, e);
                                    disconnect();
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    } catch (Throwable t) {
                        // Any other Throwable is logged and the loop goes on rather than ending
                        // the thread.
                        Logger.logError(this, t);
                    }
                }
            }
        });
        senderThread.setName(this.getClass().getName() + "_SenderThread");
        senderThread.start();

        Thread receiverThread = new Thread(new Runnable() {

            public void run() {
                AbstractMessage messageReceived;
                while (true) {
                    try {
                        if (!isConnected()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                            continue;
                        }
                        // Blocks until an object arrives. A class rejected by resolveClass raises
                        // InvalidClassException, an IOException, so like any read error it
                        // disconnects and forces a reconnect.
                        messageReceived = (AbstractMessage) inputS.readObject();
                        if (messageReceived != null) {
                            // The lookup uses the exact runtime class, so a listener registered
                            // for a superclass does not receive its subclasses.
                            final MessageListener listener = (MessageListener) messagesListeners.get(messageReceived.getClass());
                            if (listener == null) {
                                inputQueue.add(messageReceived);
                            } else {
                                listener.messageReceived(messageReceived);
                            }
                        }
                    } catch (IOException e) {
                        System.out.println("Receiver thread : 2");
                        Logger.logException(this, e);
                            disconnect();
                    } catch (Throwable t) {
                        System.out.println("Receiver thread : 3");
                        Logger.logError(this, t);
                    }
                }
            }
        });
        receiverThread.setName(this.getClass().getName() + "_ReceiverThread");
        receiverThread.start();
    }

    /**
     * The flag is cleared before closing so the sender and receiver skip the streams on their next
     * pass; the streams and socket are nulled so the next connect starts fresh.
     */
    public void disconnect() {
        isConnected = false;
        System.out.println("Disconnecting");
        try {
            if (inputS != null) {
                inputS.close();
            }
            inputS = null;
            if (outS != null) {
                outS.close();
            }
            outS = null;
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        Logger
                .logInfo(this, "Disconnected from : " + Config3.serverIp + " : " + Config3.serverPort);
        System.out.println("Disconnected from : " + Config3.serverIp + " : " + Config3.serverPort);
    }

    private void connect() throws IOException, ConnectException {
        System.out.println("Connecting to : " + Config3.serverIp + " : " + Config3.serverPort);
        final Socket s = new Socket(Config3.serverIp, Config3.serverPort);

        // A linger of zero makes close reset the connection and drop unsent data instead of
        // waiting; TCP_NODELAY sends each small write at once instead of batching it.
        s.setSoLinger(true, 0); 
        s.setTcpNoDelay(true); 
        
        // The stream header is written and flushed before the ObjectInputStream is built, because
        // that constructor blocks reading the peer's header; if both ends waited to read first,
        // neither would proceed.
        outS = new ObjectOutputStream(s.getOutputStream());
        outS.flush();

        InputStream ins = s.getInputStream();
        inputS = new ObjectInputStream(ins) {
            protected Class resolveClass(final ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isAcceptedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }
        };

        // isConnected is set only after both streams exist, so the worker threads never see the
        // flag without usable streams.
        socket = s;
        isConnected = true;
        Logger.logInfo(this, "ConnectED to : " + Config3.serverIp + " : " + Config3.serverPort);
        System.out.println("ConnectED to : " + Config3.serverIp + " : " + Config3.serverPort);
    }

    /**
     * Strips the leading "[" marks. A one-letter remainder is a primitive array and is accepted,
     * and "Lname;" is unwrapped to name, so "[[Ljava.lang.String;" becomes "java.lang.String" and
     * passes. A non-array name must itself start with java. or ro.ixsanix.
     */
    private static boolean isAcceptedClass(final String name) {
        String element = name;
        final boolean array = element.startsWith("[");
        while (element.startsWith("[")) {
            element = element.substring(1);
        }
        if (array) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        return element.startsWith("java.") || element.startsWith("ro.ixsanix.");
    }

    /**
     * One listener per class; registering again for the same class replaces the earlier one.
     */
    public void addMessageListener(final Class messageType,
            final MessageListener listener) {
        messagesListeners.put(messageType, listener);
    }

    public void sendMessage(final AbstractMessage toSend) {
        outQueue.add(toSend);
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Synchronized so concurrent first calls create only one instance and one set of threads.
     */
    public static synchronized ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

}
