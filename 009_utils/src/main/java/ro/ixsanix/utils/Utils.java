/*
 * Static helpers that the programs call directly, sharing no state except the host name read once
 * when the class loads. The number methods all go through one BigDecimal rounding path. The two
 * split methods differ in whether empty fields survive. The image methods return null rather than
 * failing when nothing is found, and the XML method hands the whole parse to the caller's SAX
 * handler.
 */
package ro.ixsanix.utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helpers shared by the programs: number texts, string splitting, command line, images, XML.
 */
public class Utils {
	/** Name of this machine (the key of its row in the network table). */
	public static String localComputerName = computerName();

	/**
	 * Called once, from the static field initialiser at class load. getLocalHost reports an
	 * unknown host with UnknownHostException, which is an IOException, so that case falls back to
	 * "localhost".
	 */
	private static String computerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** Ends the program. */
	public static void systemExit() {
		System.exit(0);
	}

	/**
	 * Float.toString gives the shortest decimal text of the float, so 2.675f rounds from "2.675"
	 * up to 2.68 rather than from its longer binary value. NaN or an infinity makes the BigDecimal
	 * constructor throw NumberFormatException.
	 */
	private static String decimals(float f, int scale, boolean keepZeros) {
		BigDecimal b = new BigDecimal(Float.toString(f)).setScale(scale, RoundingMode.HALF_UP);
		if (!keepZeros) {
			b = b.stripTrailingZeros();
			// stripTrailingZeros writes 100.00 as 1E+2, with scale -2. Setting the scale back to 0
			// turns it into 100, so toPlainString gives "100".
			if (b.scale() < 0) {
				b = b.setScale(0);
			}
		}
		return b.toPlainString();
	}

	/** The value rounded to 2 decimals, without trailing zeros ("12.5", "3"). */
	public static String getString2Decimals(float f) {
		return decimals(f, 2, false);
	}

	/** The value rounded to 2 decimals, always written with both ("12.50", "3.00"). */
	public static String getString2DecimalsNoTrunc(float f) {
		return decimals(f, 2, true);
	}

	/** The value rounded to 3 decimals, without trailing zeros ("1.25", "2"). */
	public static String getString3Decimals(float f) {
		return decimals(f, 3, false);
	}

	/** The non-empty pieces between separators, trimmed ("a, b,,c" gives a, b, c). */
	public static Vector splitString(String s, char separator) {
		Vector v = new Vector();
		// StringTokenizer merges neighbouring separators, so a run of separators yields no empty
		// tokens. The length test below also drops pieces that were only blanks.
		StringTokenizer st = new StringTokenizer(s, String.valueOf(separator));
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0) {
				v.add(t);
			}
		}
		return v;
	}

	/**
	 * Every field between separators, empty ones included, so field i is column i of the line;
	 * the pad character is stripped from both ends of each field ("a | |b|" gives "a", "", "b", "").
	 */
	public static Vector<String> splitStringKeepStructure(String s, char separator, char pad) {
		Vector<String> v = new Vector<String>();
		int start = 0;
		while (true) {
			// Searching from start on each pass keeps empty fields: "a||b" yields "a", "", "b",
			// and an empty string yields one empty field.
			int end = s.indexOf(separator, start);
			String field = end < 0 ? s.substring(start) : s.substring(start, end);
			int a = 0;
			int b = field.length();
			// Only the pad character is stripped from each end; other blanks stay in the field.
			while (a < b && field.charAt(a) == pad) {
				a++;
			}
			while (b > a && field.charAt(b - 1) == pad) {
				b--;
			}
			v.add(field.substring(a, b));
			// The last field is the text after the final separator, so a trailing separator adds
			// one empty field.
			if (end < 0) {
				return v;
			}
			start = end + 1;
		}
	}

	/** The argument after name on the command line, or dflt when name is absent or last. */
	public static String getCmdlineValue(String name, String[] args, String dflt) {
		// Stopping one short of the end means a name given as the last argument has no value and
		// yields dflt. The first occurrence of the name wins, and a null args also yields dflt.
		for (int i = 0; args != null && i < args.length - 1; i++) {
			if (name.equals(args[i])) {
				return args[i + 1];
			}
		}
		return dflt;
	}

	/** The image file in the current directory, or null when there is none. */
	public static ImageIcon getImageFromDisk(String name) throws MalformedURLException {
		File f = new File(FileUtils.getCurrentDir(), name);
		if (!f.isFile()) {
			return null;
		}
		return new ImageIcon(f.toURI().toURL());
	}

	/** The image from the classpath, or null when there is none. */
	public static ImageIcon getImageResource(String name) {
		// getResource searches the class loader's classpath, so name is a slash-separated path
		// from the classpath root, not a path relative to this package.
		URL u = Utils.class.getClassLoader().getResource(name);
		return u == null ? null : new ImageIcon(u);
	}

	/** n times String.class, the column types of an all-text table. */
	public static Class[] getStringClass(int n) {
		Class[] c = new Class[n];
		for (int i = 0; i < n; i++) {
			c[i] = String.class;
		}
		return c;
	}

	/** The title, then each item on its own line after the prefix. */
	public static String getStringForJDialogList(String title, String prefix, Vector items) {
		StringBuffer sb = new StringBuffer(title);
		for (int i = 0; i < items.size(); i++) {
			sb.append('\n').append(prefix).append(items.elementAt(i));
		}
		return sb.toString();
	}

	/** The items separated by commas, as an SQL IN list takes them. */
	public static String getSqlInSequence(Vector items) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			// Items are written by their toString with no quoting: 1, 2, 3 gives "1,2,3", and an
			// empty vector gives an empty string.
			if (i > 0) {
				sb.append(',');
			}
			sb.append(items.elementAt(i));
		}
		return sb.toString();
	}

	/** The items without repeats (by equals), in their first order. */
	public static Vector getDistinct(Vector items) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			// contains scans the result built so far, so the cost grows with the square of the
			// number of items.
			if (!v.contains(items.elementAt(i))) {
				v.add(items.elementAt(i));
			}
		}
		return v;
	}

	/** Parses the XML file with the handler. */
	public static void importXml(DefaultHandler handler, String file) throws IOException, SAXException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(file), handler);
		} catch (ParserConfigurationException e) {
			// Wrapping the parser setup failure lets callers handle only IOException and
			// SAXException.
			throw new SAXException(e);
		}
	}
}
