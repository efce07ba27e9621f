/* Small replacement of Tigris GEF's ResourceLoader for this project: finds icons by name in the registered
 * classpath folders and extensions; where no image exists it draws a small placeholder icon in code. */
package org.tigris.gef.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ResourceLoader
{
	private static Vector locations = new Vector();
	private static Vector extensions = new Vector();
	private static Hashtable cache = new Hashtable();

	public static void addResourceExtension(String ext)
	{
		if (!extensions.contains(ext))
			extensions.add(ext);
	}

	public static void addResourceLocation(String location)
	{
		if (!locations.contains(location))
			locations.add(location);
	}

	public static ImageIcon lookupIconResource(String resource)
	{
		return lookupIconResource(resource, resource);
	}

	public static ImageIcon lookupIconResource(String resource, String desc)
	{
		if (resource == null)
			return null;
		ImageIcon icon = (ImageIcon)cache.get(resource);
		if (icon != null)
			return icon;
		for (int i = 0; i < locations.size() && icon == null; i++)
			for (int j = 0; j < extensions.size() && icon == null; j++)
			{
				URL u = ResourceLoader.class.getResource(locations.get(i) + "/" + resource + "." + extensions.get(j));
				if (u != null)
					icon = new ImageIcon(u, desc);
			}
		// When no file is found, this stub still returns an icon, while GEF's ResourceLoader gives
		// null.
		if (icon == null)
			icon = new ImageIcon(placeholder(resource), desc);
		cache.put(resource, icon);
		return icon;
	}

	/** A 16x16 sketch of what the button does. */
	private static BufferedImage placeholder(String name)
	{
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(40, 40, 120));
		g.setStroke(new BasicStroke(1.2f));
		String n = name.toLowerCase();
		if (n.equals("select"))
			g.fillPolygon(new int[] { 4, 4, 7, 9, 11, 9, 13 }, new int[] { 2, 14, 11, 15, 14, 10, 10 }, 7);
		else if (n.equals("broom"))
		{
			g.drawLine(3, 13, 12, 4);
			g.drawLine(1, 10, 6, 15);
		}
		else if (n.equals("connector"))
			g.drawOval(2, 2, 12, 12);
		else if (n.equals("process"))
			g.drawRect(2, 4, 12, 8);
		else if (n.equals("decision"))
			g.drawPolygon(new int[] { 8, 15, 8, 1 }, new int[] { 1, 8, 15, 8 }, 4);
		else if (n.equals("inputoutput"))
			g.drawPolygon(new int[] { 5, 15, 11, 1 }, new int[] { 4, 4, 12, 12 }, 4);
		else if (n.equals("line"))
			g.drawLine(2, 14, 14, 2);
		else if (n.equals("dependency"))
		{
			g.drawLine(2, 8, 14, 8);
			g.drawLine(10, 4, 14, 8);
			g.drawLine(10, 12, 14, 8);
		}
		else if (n.equals("delete") || n.equals("exit"))
		{
			g.drawLine(3, 3, 13, 13);
			g.drawLine(13, 3, 3, 13);
		}
		else if (n.equals("open"))
		{
			g.drawRect(1, 5, 13, 9);
			g.drawLine(1, 5, 4, 2);
			g.drawLine(4, 2, 8, 2);
		}
		else if (n.equals("save"))
		{
			g.drawRect(2, 2, 12, 12);
			g.fillRect(5, 2, 6, 4);
		}
		else
		{
			g.drawRect(1, 1, 13, 13);
			g.setFont(g.getFont().deriveFont(10f));
			g.drawString(name.length() > 0 ? name.substring(0, 1) : "?", 5, 12);
		}
		g.dispose();
		return img;
	}
}
