/*
 * Converts between the current editor's diagram and an XML file. importDiagram first parses the
 * whole file with SAX into plain arrays, and only then draws figures, edges and free texts through
 * ManualFigAdder, so edges can refer to any figure id. write walks the graph model's node list,
 * whose positions become the figure ids, then its edges, then the layer's FigText items. Import
 * adds to whatever is already drawn, which is why OpenDiagramAction calls clearDiagram first. On
 * both sides, decision ports are identified by their index in the DecisionFig's connection list.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigText;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.timeflow.gef.base.ModelFacade;
import ro.ixsanix.timeflow.gef.base.MyGraphModel;
import ro.ixsanix.timeflow.gef.gui.data.ConfigData;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.mymodel.relations.EdgeLink;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;
import ro.ixsanix.timeflow.gef.xml.utils.FileUtils;
import ro.ixsanix.timeflow.gef.xml.xmldata.NodeData;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;

/**
 * Reads and writes the diagram of the current editor as XML:
 * <pre>
 * &lt;diagram&gt;
 *  &lt;figure id="0" name="Decision" text="name" detalii="details" x y width height&gt;
 *   &lt;file name="attached file"/&gt; &lt;port id="0" name="decision" description=""/&gt;
 *  &lt;/figure&gt;
 *  &lt;edge from="0" to="1" port="0"&gt; &lt;point x y/&gt; &lt;/edge&gt;   (port: the id of the source
 *   Decision's port, if any; points: the bends of the line)
 *  &lt;text value="free text" x y width height/&gt;
 * &lt;/diagram&gt;
 * </pre>
 * Figure ids are the node order of the model; the workflow starts at figure 0. An exported folder
 * holds &lt;folder&gt;.xml with its files beside it (named relative to the folder), the form the
 * importer module takes once the folder is zipped.
 */
public final class DiagramXml {
	/**
	 * TYPE_NAMES[i] is written for nodes of TYPES[i] and read back to that class, so the two
	 * arrays must stay in the same order; a name outside the four makes indexOf return -1 and the
	 * lookup throw.
	 */
	private static final String[] TYPE_NAMES = { "Connector", "Decision", "InputOutput", "Process" };
	private static final Class[] TYPES = { SingleSlotMarker.class, BatchSlotMarker.class, LinkSlotMarker.class, NodeSlotMarker.class };

	/** Removes every edge, node and free text from the current editor. */
	public static void clearDiagram() {
		final Editor ce = Globals.curEditor();
		final MyGraphModel gm = (MyGraphModel)ce.getGraphModel();
		// Edges go first, then nodes; the node list and layer contents are copied before their
		// loops because removing an element changes the list being walked.
		for (Iterator i = gm.getEdges().iterator(); i.hasNext();) {
			ModelFacade.getInstance().removeElement(i.next());
		}
		for (Iterator i = new Vector(gm.getNodes()).iterator(); i.hasNext();) {
			ModelFacade.getInstance().removeElement(i.next());
		}
		// This pass also removes free texts, which have no model element.
		for (Iterator i = new Vector(ce.getLayerManager().getContents()).iterator(); i.hasNext();) {
			((Fig)i.next()).removeFromDiagram();
		}
		ce.damageAll();
	}

	/** Draws the diagram of the file in the current editor. */
	public static ParsedDiagram importDiagram(final String path) {
		final ParsedDiagram parsed = new ParsedDiagram();
		// Relative file names in the XML are resolved against the folder that holds it.
		final File base = new File(path).getAbsoluteFile().getParentFile();
		final Vector figures = new Vector();
		final Vector edges = new Vector();
		final Vector texts = new Vector();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(path), new DefaultHandler() {
				// The figure and edge being read. File and port elements attach to the last figure
				// and point elements to the last edge, so they must come after their parent in the
				// file.
				Object[] figure;
				Object[] edge;

				public void startElement(String uri, String localName, String q, Attributes a) {
					if (q.equals("figure")) {
						// Layout: id, name, text, detalii, bounds {x, y, width, height}, files,
						// ports; these are read back below as f[0] to f[6].
						figure = new Object[] { a.getValue("id"), a.getValue("name"), a.getValue("text"), a.getValue("detalii"),
								new int[] { num(a, "x"), num(a, "y"), num(a, "width"), num(a, "height") }, new Vector(), new Vector() };
						figures.add(figure);
					} else if (q.equals("file")) {
						File f = new File(a.getValue("name"));
						((Vector)figure[5]).add(f.isAbsolute() ? f.getPath() : new File(base, f.getPath()).getPath());
					} else if (q.equals("port")) {
						((Vector)figure[6]).add(new Port(a.getValue("name"), a.getValue("description")));
					} else if (q.equals("edge")) {
						// Layout: from id, to id, port index or null, bend points.
						edge = new Object[] { a.getValue("from"), a.getValue("to"), a.getValue("port"), new Vector() };
						edges.add(edge);
					} else if (q.equals("point")) {
						((Vector)edge[3]).add(new Point(num(a, "x"), num(a, "y")));
					} else if (q.equals("text")) {
						texts.add(new Object[] { a.getValue("value"), new int[] { num(a, "x"), num(a, "y"), num(a, "width"), num(a, "height") } });
					}
				}
			});
		} catch (Exception e) {
			// Any parse error, including a missing or non-numeric coordinate from num, ends here
			// before anything is drawn, and the caller gets an empty ParsedDiagram.
			Logger.logException(DiagramXml.class, e);
			return parsed;
		}
		// Maps each figure id string from the file to the figure drawn for it.
		final Hashtable figs = new Hashtable();
		for (Iterator i = figures.iterator(); i.hasNext();) {
			Object[] f = (Object[])i.next();
			int[] b = (int[])f[4];
			int type = java.util.Arrays.asList(TYPE_NAMES).indexOf(f[1]);
			// The files go in as NodeData ports and the decision ports as its connections; the
			// text becomes the ConfigData name and detalii becomes the title.
			NodeData data = new NodeData(TYPES[type], new ConfigData((String)f[2]), (String)f[3], (Vector)f[5], (Vector)f[6], b[0], b[1], b[2], b[3]);
			FigNode fig = ManualFigAdder.addNode(data);
			figs.put(f[0], fig);
			parsed.addNode((String)f[0], (String)f[2], fig);
		}
		// From here on exceptions are not caught, so a bad port index reaches the caller after
		// some figures are already drawn.
		for (Iterator i = edges.iterator(); i.hasNext();) {
			Object[] e = (Object[])i.next();
			FigNode source = (FigNode)figs.get(e[0]);
			Port port = null;
			// The port index counts only for a DecisionFig source: port="1" takes the second Port
			// of its connections.
			if (e[2] != null && source instanceof DecisionFig) {
				port = (Port)((List)((DecisionFig)source).getConnections()).get(Integer.parseInt((String)e[2]));
			}
			ManualFigAdder.addEdge(source, (FigNode)figs.get(e[1]), (List)e[3], port);
		}
		for (Iterator i = texts.iterator(); i.hasNext();) {
			Object[] t = (Object[])i.next();
			int[] b = (int[])t[1];
			ManualFigAdder.addText((String)t[0], b[0], b[1], b[2], b[3]);
		}
		return parsed;
	}

	/** Writes the current diagram to the file; attached files are named by their full paths. */
	public static void exportDiagram(final String path) throws IOException {
		write(new File(path), null);
	}

	/**
	 * Writes the current diagram to &lt;dir&gt;/&lt;dir name&gt;.xml and copies its attached files
	 * into dir.
	 */
	public static void exportDiagramDir(final File dir) throws IOException {
		dir.mkdirs();
		// For example, dir /data/flow gives /data/flow/flow.xml, the name OpenDiagramAction looks
		// for.
		write(new File(dir, dir.getName() + ".xml"), dir);
	}

	private static void write(final File file, final File filesDir) throws IOException {
		final Editor ce = Globals.curEditor();
		// A figure's id is its index in this list, and edges are written with indexOf on the same
		// list, so the two agree within one file.
		final List nodes = ((MyGraphModel)ce.getGraphModel()).getNodes();
		final StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<diagram>\n");
		for (int i = 0; i < nodes.size(); i++) {
			final NodeModel node = (NodeModel)nodes.get(i);
			// Every node's figure is cast to BaseModelFig to reach its FigData.
			final BaseModelFig fig = (BaseModelFig)node.getFigNode();
			final FigData data = fig.getFigData();
			sb.append("<figure");
			attr(sb, "id", "" + i);
			for (int t = 0; t < TYPES.length; t++) {
				if (TYPES[t].isInstance(node)) {
					attr(sb, "name", TYPE_NAMES[t]);
				}
			}
			attr(sb, "text", data.getName());
			attr(sb, "detalii", data.getTitle());
			bounds(sb, fig);
			sb.append(">\n");
			if (data.getPorts() != null) {
				for (Iterator f = data.getPorts().iterator(); f.hasNext();) {
					String name = f.next().toString();
					// In folder export the file is copied in under its bare name and only that
					// name is written; import resolves it against the XML's folder again.
					if (filesDir != null) {
						final File src = new File(name);
						FileUtils.copyFile(src, new File(filesDir, src.getName()));
						name = src.getName();
					}
					sb.append(" <file");
					attr(sb, "name", name);
					sb.append("/>\n");
				}
			}
			if (fig instanceof DecisionFig) {
				final List ports = (List)((DecisionFig)fig).getConnections();
				// Ports are written in list order, so each id equals the index that the edges'
				// port attribute uses.
				for (int p = 0; p < ports.size(); p++) {
					sb.append(" <port");
					attr(sb, "id", "" + p);
					attr(sb, "name", ((Port)ports.get(p)).getName());
					attr(sb, "description", ((Port)ports.get(p)).getDescription());
					sb.append("/>\n");
				}
			}
			sb.append("</figure>\n");
		}
		for (Iterator e = ((MyGraphModel)ce.getGraphModel()).getEdges().iterator(); e.hasNext();) {
			final Link link = (Link)e.next();
			sb.append("<edge");
			attr(sb, "from", "" + nodes.indexOf(link.getFrom()));
			attr(sb, "to", "" + nodes.indexOf(link.getTo()));
			if (link.getPort() != null) {
				// A link with a port is taken to start at a DecisionFig, and the port attribute is
				// the port's index in that figure's connections.
				final DecisionFig source = (DecisionFig)((NodeModel)link.getFrom()).getFigNode();
				attr(sb, "port", "" + ((List)source.getConnections()).indexOf(link.getPort()));
			}
			sb.append(">\n");
			final FigEdge fe = ((EdgeLink)link).getFigEdge();
			if (fe != null && fe.getFig() instanceof FigPoly) {
				final FigPoly path = (FigPoly)fe.getFig();
				// The first and last points sit on the end nodes, so only the bends are saved: a
				// line of 4 points writes points 1 and 2, and a straight line writes none.
				for (int p = 1; p < path.getNumPoints() - 1; p++) {
					sb.append(" <point");
					attr(sb, "x", "" + path.getPoint(p).x);
					attr(sb, "y", "" + path.getPoint(p).y);
					sb.append("/>\n");
				}
			}
			sb.append("</edge>\n");
		}
		for (Iterator i = ce.getLayerManager().getContents().iterator(); i.hasNext();) {
			final Object f = i.next();
			if (f instanceof FigText) {
				sb.append("<text");
				attr(sb, "value", ((FigText)f).getText());
				bounds(sb, (Fig)f);
				sb.append("/>\n");
			}
		}
		sb.append("</diagram>\n");
		// The file is opened only after the whole document is built, so a failure while copying
		// files or building leaves it untouched; the writer's UTF-8 matches the declaration.
		final Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(sb.toString());
		} finally {
			out.close();
		}
	}

	private static void bounds(final StringBuffer sb, final Fig fig) {
		attr(sb, "x", "" + fig.getX());
		attr(sb, "y", "" + fig.getY());
		attr(sb, "width", "" + fig.getWidth());
		attr(sb, "height", "" + fig.getHeight());
	}

	/**
	 * A null value is written as an empty attribute, which import reads back as "" rather than
	 * null; for example, a missing title comes back as detalii="".
	 */
	private static void attr(final StringBuffer sb, final String name, final String value) {
		// a newline is written as a character reference, or reading the attribute would make it a space
		sb.append(' ').append(name).append("=\"")
			.append(TextUtils.escapeForXML(value == null ? "" : value).replaceAll("\n", "&#10;")).append('"');
	}

	/**
	 * A missing attribute passes null to parseInt, which throws NumberFormatException.
	 */
	private static int num(final Attributes a, final String name) {
		return Integer.parseInt(a.getValue(name));
	}
}
