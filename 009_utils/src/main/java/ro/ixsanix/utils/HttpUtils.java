/*
 * Accepts a request only by comparing the host of its Referer, parsed by java.net.URL, against a
 * list.
 */
package ro.ixsanix.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks of web requests.
 */
public class HttpUtils {
	/**
	 * The referer itself when the host of the referring page is one of the allowed hosts (case
	 * ignored), else null (also for a missing or malformed referer).
	 */
	public static String filterWebRequest(String referer, String[] allowedHosts) {
		if (referer == null) {
			return null;
		}
		String host;
		try {
			host = new URL(referer).getHost();
		} catch (MalformedURLException e) {
			return null;
		}
		for (int i = 0; i < allowedHosts.length; i++) {
			if (allowedHosts[i].equalsIgnoreCase(host)) {
				return referer;
			}
		}
		return null;
	}
}
