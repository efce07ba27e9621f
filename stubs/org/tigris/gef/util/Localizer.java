/* Small replacement of Tigris GEF's Localizer for this project: the programs ask only for texts that are
 * their own keys (menu titles such as "File" or "Ordering"), so every text is its key, and the bundles and
 * locales they register change nothing. */
package org.tigris.gef.util;

import java.util.Locale;

public class Localizer
{
	public static void addResource(String name, String bundleName)
	{
	}

	public static void addLocale(Locale l)
	{
	}

	public static void switchCurrentLocale(Locale l)
	{
	}

	public static String localize(String bundle, String key)
	{
		return key;
	}
}
