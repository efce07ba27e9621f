/*
 * Runs on its own thread as the user of one serial port, opened at 9600 baud, 8 data bits, 1 stop
 * bit and parity 0. It drains a queue of Bon objects that other threads fill through addBon. Each
 * bon is sent as a clerk login followed by its messages in order, each carrying a rising packet
 * number and each waiting for a reply frame. A bon leaves the queue once fully accepted or after
 * repeated failures. Exceptions close the port, and it is reopened after five seconds.
 */
package ro.ixsanix.ecr.aclas;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.aclas.messages.AclasMessageAllVoid;
import ro.ixsanix.ecr.aclas.messages.AclasMessageClerkLogin;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public class AclasImpl extends Thread{
	/**
	 * Input stream to read data from
	 */
	 protected InputStream inS=null;
	
	 /**
	  * Output stream to write data to
	  */
	 protected OutputStream outS=null;
	private String portName;

	public AclasImpl(String serialPortName) {
		this.portName = serialPortName;
	}
	
	/**
	 * The queue is a Vector, whose methods are synchronized. The bon being sent stays at index 0
	 * until it is removed, so getNoOfBonsToPrint counts it too.
	 */
	private Vector bons = new Vector();
	
	public void addBon(Bon bon){
		bons.add(bon);
	}

	public void run() {
		String appName="aclas";
		SerialPort serialPort = null;
		if (Validators.correctString(portName)) {
			boolean foundPort;

			// try to bind to the serial port, retrying after every failure
			while (true) {
				foundPort = false;
				CommPortIdentifier selectedPortIdentifier = null;
				String msg = "initializing port: " + portName;
				Enumeration portids = CommPortIdentifier
						.getPortIdentifiers();
				while (portids.hasMoreElements()) {
					CommPortIdentifier portId = (CommPortIdentifier) portids
							.nextElement();
					// An unknown port name shows an error dialog and ends the thread without
					// retrying.
					if (portId.getName().equalsIgnoreCase(portName)) {
						foundPort = true;
						selectedPortIdentifier = portId;
						break;
					}
				}
				if (foundPort==false) {
					msg = "Port incorect: " + portName;
					
					String error = appName+": port incorect : \"" + portName + "\"."
							+ " Corectati si reporniti !!";
					DialogUtils.errorDialog(
							GuiUtils.currentFrame,
							error,
							LangRoAll.nuPotContinua);
					return;
				}
				try {
					CommPortIdentifier commId = null;
					PortSettings ps = new PortSettings();
					commId = selectedPortIdentifier;
					ps.setName(portName);
					ps.setSpeed(9600);
					ps.setDataBits(8);
					ps.setStopBits(1);
					ps.setPariry(0);
					msg = ">>>>> Opening port: " + portName + "";
					// The open waits up to 2000 ms for the port. PortInUseException shows a
					// dialog, after which the outer loop sleeps and tries again.
					serialPort = (SerialPort) commId.open(appName, 2000);
					inS = serialPort.getInputStream();
					outS = serialPort.getOutputStream();
					serialPort.setSerialPortParams(ps.getSpeed(), ps
							.getDataBits(), ps.getStopBits(), ps.getPariry());
					msg = "Setari port serial DUPA setParams : " + 
					"baudRate="+serialPort.getBaudRate()+
					" dataBits="+serialPort.getDataBits()+
					" stopBits="+serialPort.getStopBits()+
					" parity="+serialPort.getParity();	

					// consecutive failed attempts for the current bon
					int notFound=0;
					while (true){
						if (bons.size()>0)
						{
							Bon bon = (Bon)bons.get(0);
							int count1=0;
							
							// log in; on failure void everything and retry
							while (true)
							{
								count1++;
								AclasMessage login = new AclasMessageClerkLogin();
								login.setPacketNo(count1);
								AClasMessageResponse response = sendMessage(login, outS, inS); 
								if (!response.isError())
									break;
								else
								{
									System.out.println("eroare la login !");
									pause(5000);
									count1++;
									AclasMessage irgoingMessage = new AclasMessageAllVoid();
									irgoingMessage.setPacketNo(count1);
									AClasMessageResponse responseIrgoing = sendMessage(irgoingMessage, outS, inS);
									responseIrgoing.isError();
								}
							}
							AclasMessage message;
							boolean error=false;

							// Packet numbers continue from the accepted login, so after login 3
							// the first message is 4.
							Vector messages = bon.get();
							for (Iterator iter = messages.iterator(); iter
									.hasNext();) { 
								message = (AclasMessage) iter.next();
								count1++;
								message.setPacketNo(count1);
								AClasMessageResponse response = sendMessage(message, outS, inS);
								// With no reply the bon is marked as failed, like an error reply.
								if (response==null){
									System.out.println("nu am primit raspuns !! ="+count1);
									try {
										Thread.sleep(50);
									} catch (InterruptedException e1) {
										
									}
									error=true;
									break;
								}
								// A reply with a different packet number is only logged, and its
								// error flag is not checked, so sending goes on.
								if (response.getPacketNo()!=count1)
								{
									System.out.println("Secventa gresita message="+count1+" resp="+response.getPacketNo());		
								}
								else {
									System.out.println("Secventa corecta message="+count1+" resp="+response.getPacketNo());
									if (response.isError())
									{
										error=true;
										System.out.println("error code : "+response.getErrorCodeDecimal());
										break;
									}
								}
								try {
									Thread.sleep(50);
								} catch (InterruptedException e1) {
									
								}
							}
							// notFound starts at 0 and rises after each failed pass, so a bon is
							// sent at most six times: failures one to five retry it, and the sixth
							// drops it. The continue picks up the same head bon again.
							if (!error) {
								bons.remove(0);
								notFound=0;
							}
							else if (notFound>=5) {
								System.out.println("Eroare fatala - am renuntat");
								bons.remove(0);
								notFound=0;
							}
							else {
								pause(5000);
								notFound++;
								continue;
							}
						}
						else {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}
						}
					}
					
				} catch (PortInUseException pie) {
					String error = appName+": port ocupat : \"" + portName + "\"";
					
					DialogUtils.errorDialog(
							GuiUtils.currentFrame,
							error,
							LangRoAll.nuPotContinua
							);

				} catch (Exception e) {
					// communication failure: the port is reopened after a pause
				} catch (Throwable e) {
				} finally {
					// Closing in finally releases the port on every exit from the try, so the next
					// pass can open it again.
					if (serialPort != null)
						serialPort.close();
					msg = "Am inchis portul: " + portName;
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e2) {
				}
			}
		}
		DialogUtils.errorDialog(
				GuiUtils.currentFrame,
				appName+": port nedefinit. Corectati si reporniti !!",
				LangRoAll.nuPotContinua
				);
	}


	/**
	 * Logs the encoded message as hex, writes and flushes it, then waits up to 5000 ms for a
	 * reply. A null result means nothing arrived in that time.
	 */
	private AClasMessageResponse sendMessage(AclasMessage irgoingMessage, OutputStream outS, InputStream inS) throws IOException {
		byte[] message = irgoingMessage.getBytes();
		System.out.println(Formatters.FULL_TIMESTAMP.format(new Date())+" Write: " + TextUtils.getHexString(message, true)+"||");
		System.out.flush();
		outS.write(message);
		outS.flush();
		AClasMessageResponse response = readResponse(inS, 5000);
		return response;
	}
	/**
	 * Returns immediately without waiting.
	 */
	private void pause(long miliseconds) throws IOException{
		System.currentTimeMillis();
	}

	/**
	 * Waits up to milis for data, then reads one frame delimited by 0xC0 bytes.
	 * Returns null when nothing arrived in time.
	 */
	private static AClasMessageResponse readResponse(InputStream inS, long milis)
	throws IOException {
		long start = System.currentTimeMillis();
		int availableNow=0;
			
		while (availableNow<=0 && System.currentTimeMillis() < start + milis) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			availableNow=inS.available();
		}
		if (availableNow<=0)
		{
			return null;
		}
		// skip everything up to the frame start byte
		int readByte=0;
		// Bytes before the frame start byte are discarded.
		while (readByte != AclasMessage.FRAME && availableNow > 0) {
			readByte = inS.read();
			availableNow = inS.available();
		}
		int count=0;
		byte[] buffer = new byte[65535];
		// Reads byte by byte until a closing FRAME byte arrives or ten times milis passes, which
		// is 50 seconds for sendMessage. Both delimiters are kept, and when no start byte was
		// found the result is empty.
		if (readByte == AclasMessage.FRAME) {
			buffer[count]=(byte)readByte;
			long startTime = System.currentTimeMillis();
			count++;
			while (System.currentTimeMillis() < startTime+(10*milis))
			{
				if (inS.available()>0)
				{
					int read = inS.read();
					buffer[count] = (byte)read;
					count++;
					if (read == AclasMessage.FRAME)
						break;
				}
				else 
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		byte[] cupat = new byte[count];
		System.arraycopy(buffer, 0, cupat, 0, cupat.length);
		System.out.println(Formatters.FULL_TIMESTAMP.format(new Date())+" Read: " + TextUtils.getHexString(cupat, true)+"||");
		System.out.flush();
		return new AClasMessageResponse(cupat);
	}
	public final int getNoOfBonsToPrint() {
		return bons.size();
	}
	public void deleteNonPrintedBons(NonPrintedBonInterface inter) {
		bons.clear();
	}

}
