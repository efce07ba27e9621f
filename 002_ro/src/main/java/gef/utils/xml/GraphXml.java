/*
 * Reads and writes the editor's figs as a small xml document. load parses a file through
 * GraphXmlHandler and returns the figs it built without adding them to any editor. save walks the
 * layer contents and writes one element per known fig type inside a graph root. Both directions
 * use the same element and attribute names, so what save writes, load rebuilds.
 */
package gef.utils.xml;

import restaurant.CircleFig;
import restaurant.FigCircleTable;
import restaurant.FigSquareTable;
import restaurant.LineFig;
import gef.data.GraphContext;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;

public final class GraphXml
{	
	//*******************//
	// utility methods //
	//*******************//
	public static Vector load(String fileName, GraphContext context)
	{
		// first create the handler, which will collect the figs 
		// described by the xml data
		GraphXmlHandler handler = new GraphXmlHandler(context);
		// then parse the xml file
		try
		{
			// Parse errors are only printed, so the caller gets whatever figs were collected
			// before the failure, possibly an empty vector.
			Utils.importXml(handler, fileName);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return handler.getFigs();
	}
	/**
	 * Saves the figs of the editor's layers to the file located at <b>fileName</b>.
	 * @param fileName - the file in which the graph should be saved.
	 * @param editor - the editor whose contents are saved
	 */
	public static void save(String fileName, Editor editor)
	{
		try
		{
			FileUtils.writeTextToFile(fileName, toXml(editor));
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			// Unlike load, a failed save is rethrown as a RuntimeException so the caller learns
			// the save failed.
			throw new RuntimeException(t);
		}
	}
	
	private static String toXml(Editor editor)
	{
		StringBuffer buff = new StringBuffer();
		
		// open the graph element
		buff.append("<graph>\n");
		// iterate the figs
		Vector contents = new Vector(editor.getLayerManager().getContents());
		// Walks a copy of the layer contents; figs of any other type are skipped and not saved.
		for(Iterator iter = contents.iterator(); iter.hasNext();)
		{
			Fig fig = (Fig)iter.next();
			// Branches are tested in this order and only the first match is written, so a fig
			// matching several types is saved once.
			if(fig instanceof FigCircleTable)
			{
				FigCircleTable table = (FigCircleTable)fig;
				String name = table.getTableName();
				// FigCircleTable is written with type patrat, which the handler maps back to
				// FigCircleTable.
				appendTable(buff, "patrat", name, table.getX(), table.getY(), table.getWidth(), table.getHeight());
			}
			else if (fig instanceof CircleFig)
			{
				CircleFig circle = (CircleFig)fig;
				String name = circle.getName();
				appendTable(buff, "circle", name, circle.getX(), circle.getY(), circle.getWidth(), circle.getHeight());
			}
			else if (fig instanceof LineFig)
			{
				LineFig line = (LineFig)fig;
				appendLine(buff, line.getX1(), line.getY1(), line.getX2(), line.getY2());
			}
			else if(fig instanceof FigSquareTable)
			{
				FigSquareTable comment = (FigSquareTable)fig;
				// FigSquareTable is stored as a comment element holding its text, bounds, font
				// size and both colors.
				appendComment(buff, comment.getText(), comment.getX(), comment.getY(), comment.getWidth(), comment.getHeight(), comment.getFontSize(), comment.getTextColor(), comment.getBackColor());
			}
		}
		// close the graph element
		buff.append("</graph>");
		
		return buff.toString();
	}
	/**
	 * Writes the name, an equals sign and the escaped value in double quotes, with a leading
	 * space; e.g. name x with value 10 gives x="10".
	 */
	private static void appendAttribute(StringBuffer buff, String name, String value)
	{
		buff.append(" ");
		buff.append(name);
		buff.append("=");
		
		buff.append("\"");
		buff.append(escapeXml(value));
		buff.append("\"");
	}
	// escapes the characters that would break an xml attribute value
	private static String escapeXml(String value)
	{
		// Apostrophes are left as they are, since values are always wrapped in double quotes; e.g.
		// a "b" & c becomes a &quot;b&quot; &amp; c.
		if (value == null) return null;
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			switch (ch)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}
	private static void appendTable(
		StringBuffer buff, 
		String type, 
		String name, 
		int x, 
		int y, 
		int width, 
		int height)
	{
		// Produces e.g. <table type="circle" name="T1" x="10" y="20" width="30" height="40"/>
		// followed by a newline.
		buff.append("<");
		buff.append("table");
		appendAttribute(buff, "type", type);
		appendAttribute(buff, "name", name);
		appendAttribute(buff, "x", x + "");
		appendAttribute(buff, "y", y + "");
		appendAttribute(buff, "width", width + "");
		appendAttribute(buff, "height", height + "");
		buff.append("/>\n");
	}
	private static void appendComment(
		StringBuffer buff, 
		String text,
		int x, 
		int y, 
		int width, 
		int height,
		int fontSize,
		Color textColor,
		Color bkColor)
	{
		buff.append("<");
		buff.append("comment");
		appendAttribute(buff, "text", text);
		appendAttribute(buff, "x", x + "");
		appendAttribute(buff, "y", y + "");
		appendAttribute(buff, "width", width + "");
		appendAttribute(buff, "height", height + "");
		appendAttribute(buff, "fontsize", fontSize + "");
		// Colors are stored as the signed int from getRGB, alpha included; opaque red gives
		// -65536.
		appendAttribute(buff, "foreground", textColor.getRGB() + "");
		appendAttribute(buff, "background", bkColor.getRGB() + "");
		buff.append("/>\n");
	}
	private static void appendLine(
			StringBuffer buff, 
			int x1, 
			int y1, 
			int x2, 
			int y2)
		{
			buff.append("<");
			buff.append("line");
			// The first end point uses x and y and the second uses x2 and y2, the names parseLine
			// reads back.
			appendAttribute(buff, "x", x1 + "");
			appendAttribute(buff, "y", y1 + "");
			appendAttribute(buff, "x2", x2 + "");
			appendAttribute(buff, "y2", y2 + "");
			buff.append("/>\n");
		}

}
