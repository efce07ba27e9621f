/*
 * SAX handler that turns each table, comment and line element into a new fig and appends it to a
 * vector in document order, which GraphXml.load returns. Every element is handled on its own in
 * startElement. A bad element prints a stack trace and is skipped, so the rest of the document
 * still loads. Tables and comments are built with the GraphContext given at construction; lines
 * are built without it.
 */
package gef.utils.xml;

import restaurant.CircleFig;
import restaurant.FigCircleTable;
import restaurant.FigSquareTable;
import restaurant.LineFig;
import gef.data.GraphContext;

import java.awt.Color;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class GraphXmlHandler extends DefaultHandler
{
	//***********//
	// variables //
	//***********//
	private GraphContext context;
	/**
	 * Starts empty and only grows; getFigs returns this same vector, not a copy.
	 */
	private Vector figs = new Vector();
	
	
	//***********//
	// accessors //
	//***********//
	public GraphXmlHandler(GraphContext context)
	{
		this.context = context;
	}
	public final Vector getFigs()
	{
		return figs;
	}
	
	
	//******************//
	// utility methods //
	//******************//
	public final void startElement(
/* 1 */		String uri, 
/* 2 */		String localName, 
/* 3 */		String qName, 
/* 4 */		Attributes attributes
	) throws SAXException
	{
		try
		{
			// Element names are matched ignoring case, so GRAPH and Table are accepted too.
			if(qName.equalsIgnoreCase("graph"))
			{
				// retrieve the graph dimensions
				int graphWidth = Integer.parseInt(attributes.getValue("width"));
				// Graph width and height are parsed but not kept; a missing attribute makes
				// parseInt throw NumberFormatException, which the catch below prints.
				int graphHeight = Integer.parseInt(attributes.getValue("height"));
			}
			else if(qName.equalsIgnoreCase("table"))
			{
				parseTable(figs, context, attributes);
			}
			else if(qName.equalsIgnoreCase("comment"))
			{
				parseComment(figs, context, attributes);
			}
			else if(qName.equalsIgnoreCase("line"))
			{
				parseLine(figs, attributes);
			}
			else
			{
				// Unknown elements are reported and otherwise ignored.
				System.out.println("<" + qName + "> from xml is unknown");
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	/**
	 * Nothing depends on closing tags, since every fig is complete from the attributes of its
	 * start element.
	 */
	public final void endElement(
/* 1 */		String uri, 
/* 2 */		String localName, 
/* 3 */		String qName) throws SAXException
	{
		// do nothing
	}
	private static void parseTable(Vector figs, GraphContext context, Attributes attributes)
	{
		try
		{
			// retrieve the info from the attributes
			String type = attributes.getValue("type");
			String name = attributes.getValue("name");
			// All numbers are parsed before any fig is built, so one missing or malformed value
			// drops the whole table.
			int x = Integer.parseInt(attributes.getValue("x"));
			int y = Integer.parseInt(attributes.getValue("y"));
			int width = Integer.parseInt(attributes.getValue("width"));
			int height = Integer.parseInt(attributes.getValue("height"));
			
			// Type must be patrat or circle, matched exactly; any other value adds nothing, and a
			// missing type throws and is caught.
			if(type.equals("patrat"))
			{
				FigCircleTable table = new FigCircleTable(context, x, y, width, height); 
				table.setName(name);
				figs.add(table);
			}
			else if (type.equals("circle"))
			{
				CircleFig circle;
				circle = new CircleFig(context, x, y, width, height);
				circle.setName(name);
				figs.add(circle);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	private static void parseLine(Vector figs, Attributes attributes)
	{
		try
		{
			// retrieve the info from the attributes
			int x1 = Integer.parseInt(attributes.getValue("x"));
			int y1 = Integer.parseInt(attributes.getValue("y"));
			int x2 = Integer.parseInt(attributes.getValue("x2"));
			int y2 = Integer.parseInt(attributes.getValue("y2"));
			// Lines take no GraphContext.
			LineFig line = new LineFig(x1, y1, x2, y2);
			figs.add(line);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	private static void parseComment(Vector figs, GraphContext context, Attributes attributes)
	{
		try
		{
			// retrieve the info from the attributes
			String text = attributes.getValue("text");
			int x = Integer.parseInt(attributes.getValue("x"));
			int y = Integer.parseInt(attributes.getValue("y"));
			int width = Integer.parseInt(attributes.getValue("width"));
			int height = Integer.parseInt(attributes.getValue("height"));
			int fontSize = Integer.parseInt(attributes.getValue("fontsize"));
			// new Color(int) uses only the low 24 bits, so a value saved from getRGB comes back as
			// an opaque color; e.g. -65536 gives red.
			Color background = new Color(Integer.parseInt(attributes.getValue("background")));
			Color foreground = new Color(Integer.parseInt(attributes.getValue("foreground")));
			
			FigSquareTable comment = new FigSquareTable(context, x, y, width, height);
			comment.setTextColor(foreground);
			comment.setBackColor(background);
			// Text, colors and font size are applied after construction, onto the fig built at the
			// saved bounds.
			comment.setCaption(text);
			comment.setFontSize(fontSize);
			figs.add(comment);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

}
