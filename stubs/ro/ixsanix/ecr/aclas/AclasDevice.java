/*
 * Stand-in for the Aclas fiscal cash register (a device on a serial port). It sits on one end of
 * a pty pair made with socat; the driver (AclasImpl) opens the other end by name. Each request
 * frame (0xC0, packet number, command, fields, check byte, 0xC0: see AclasMessage) is logged as a
 * line "packet command field|field|..." and answered with the same packet number and status O0:
 * 0xC0, packet, command, 'O', '0', check, 0xC0. A wrong check byte gets the error status E102,
 * and the command it is told to fail gets E101 (the given number of times; -1 always).
 *
 * java ro.ixsanix.ecr.aclas.AclasDevice PTY LOGFILE [COMMAND [TIMES]]
 */
package ro.ixsanix.ecr.aclas;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class AclasDevice implements Runnable {
	private final String pty;
	private final String logFile;
	private final String failCommand;
	private int failTimes;

	public AclasDevice(String pty, String logFile, String failCommand, int failTimes) {
		this.pty = pty;
		this.logFile = logFile;
		this.failCommand = failCommand;
		this.failTimes = failTimes;
	}

	public static void main(String[] args) {
		new AclasDevice(args[0], args[1], args.length > 2 ? args[2] : null,
				args.length > 3 ? Integer.parseInt(args[3]) : -1).run();
	}

	/** Answers frames until the pty closes. */
	public void run() {
		try (InputStream in = new FileInputStream(pty);
				OutputStream out = new FileOutputStream(pty);
				PrintWriter log = new PrintWriter(new FileWriter(logFile, true), true)) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				if (b != AclasMessage.FRAME) {
					frame.write(b);
				} else if (frame.size() > 0) {
					out.write(answer(frame.toByteArray(), log));
					out.flush();
					frame.reset();
				}
			}
		} catch (IOException e) {
			// the other end of the pty pair is gone
		}
	}

	/** body: the frame without its 0xC0 bytes. */
	private byte[] answer(byte[] body, PrintWriter log) {
		String text = new String(body, 1, Math.max(0, body.length - 2), StandardCharsets.US_ASCII);
		String command = text.length() >= 2 ? text.substring(0, 2) : "??";
		String fields = text.substring(Math.min(2, text.length())).replace(AclasMessage.SEPARATOR, '|');
		String status = "O0";
		if (body.length < 4 || AclasMessage.check(body, 0, body.length - 1) != body[body.length - 1]) {
			status = "E102";
		} else if (command.equals(failCommand) && failTimes != 0) {
			failTimes--;
			status = "E101";
		}
		log.println(body[0] + " " + command + " " + fields + (status.equals("O0") ? "" : " -> " + status));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(body[0]);
		reply.writeBytes((command + status).getBytes(StandardCharsets.US_ASCII));
		byte[] replyBody = reply.toByteArray();
		reply.write(AclasMessage.check(replyBody, 0, replyBody.length));
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(AclasMessage.FRAME);
		frame.writeBytes(reply.toByteArray());
		frame.write(AclasMessage.FRAME);
		return frame.toByteArray();
	}
}
