/* Small replacement of Tigris GEF's Localizer for this project: texts by bundle and key; a bundle or key it
 * does not know gives the key back. */
package org.tigris.gef.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class Localizer
{
	private static Hashtable resources = new Hashtable();
	private static Vector locales = new Vector();
	private static Locale current = Locale.getDefault();

	/** Registers the resource bundle class bundleName under the name name. */
	public static void addResource(String name, String bundleName)
	{
		resources.put(name, bundleName);
	}

	public static void addLocale(Locale l)
	{
		if (!locales.contains(l))
			locales.add(l);
	}

	public static void switchCurrentLocale(Locale l)
	{
		current = l;
	}

	public static String localize(String bundle, String key)
	{
		String name = (String)resources.get(bundle);
		if (name == null)
			return key;
		try
		{
			return ResourceBundle.getBundle(name, current).getString(key);
		}
		catch (RuntimeException e)
		{
			return key;
		}
	}
}
