/*
 * Two string builders, each one pass over its input: a byte-to-hex dump and an XML escaper.
 */
package ro.ixsanix.utils;

/**
 * Text helpers.
 */
public class TextUtils {
	/**
	 * Bytes as two hex digits each, separated by spaces when spaced is true.
	 */
	public static String getHexString(byte[] bytes, boolean spaced) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			if (spaced && i > 0) {
				sb.append(' ');
			}
			// & 0xff turns a signed byte into 0–255, so -1 gives FF rather than FFFFFFFF;
			// one-digit values get a leading 0, so 10 gives 0A.
			String h = Integer.toHexString(bytes[i] & 0xff).toUpperCase();
			if (h.length() < 2) {
				sb.append('0');
			}
			sb.append(h);
		}
		return sb.toString();
	}

	/**
	 * The text with the five XML special characters written as entities.
	 */
	public static String escapeForXML(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Each input character is replaced at most once, so an & already in the text becomes
			// &amp; and is not escaped again; a null s throws NullPointerException at length().
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
