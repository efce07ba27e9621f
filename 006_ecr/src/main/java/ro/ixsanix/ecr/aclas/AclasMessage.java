/*
 * Subclasses only pass a command and its fields, and getBytes builds a new frame each time it is
 * called. The packet number is 0 until setPacketNo is called, and it is written as a single byte.
 * The command is followed directly by the first field, and TAB stands only between fields.
 */
package ro.ixsanix.ecr.aclas;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;

/**
 * A request to the Aclas register, framed as its replies are (AClasMessageResponse):
 * 0xC0, the packet number, the two-letter command, the fields in ASCII separated by TAB, one
 * check byte (the sum of the bytes after the first 0xC0, low 7 bits) and 0xC0. Texts lose their
 * diacritics and other non-ASCII characters become '?', so no byte inside the frame is 0xC0.
 */
public abstract class AclasMessage {
	public static final int FRAME = 0xC0;
	public static final char SEPARATOR = '\t';

	private final String command;
	private final String[] fields;
	private int packetNo;

	protected AclasMessage(String command, String... fields) {
		this.command = command;
		this.fields = fields;
	}

	/** A sum or price with two decimals. */
	protected static String amount(float value) {
		// Locale.US keeps a dot as the decimal mark whatever the default locale is, so 5 becomes
		// 5.00.
		return String.format(Locale.US, "%.2f", value);
	}

	public void setPacketNo(int packetNo) {
		this.packetNo = packetNo;
	}

	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(FRAME);
		out.write(packetNo);
		out.writeBytes(ascii(command + String.join(String.valueOf(SEPARATOR), fields)));
		byte[] body = out.toByteArray();
		// The check covers only body[1..], so the leading FRAME is left out: for packet 1 and TD
		// it is (1 + 84 + 68) & 0x7f = 153 & 127 = 25.
		out.write(check(body, 1, body.length));
		out.write(FRAME);
		return out.toByteArray();
	}

	/** The check byte of bytes[from..to): their sum, low 7 bits. */
	public static int check(byte[] bytes, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += bytes[i] & 0xff;
		}
		return sum & 0x7f;
	}

	private static byte[] ascii(String text) {
		// NFD splits a letter such as ș into s plus a combining mark, and \p{M} then removes the
		// mark.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.getBytes(StandardCharsets.US_ASCII);
	}

	public String toString() {
		return command + " " + String.join("|", fields);
	}
}
