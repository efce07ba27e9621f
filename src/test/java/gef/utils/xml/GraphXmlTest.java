/*
 * Builds one figure of each kind on the map, saves the editor's layer to a temporary XML file,
 * loads it into a fresh graph context, and compares one text line per figure before and after. The
 * whole round trip runs inside invokeAndWait on the Swing thread. The two texts leave the lambda
 * through a two-element array, because a lambda can only capture effectively final variables.
 */
package gef.utils.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gef.data.GraphContext;
import gef.utils.FigUtils;

import java.awt.Color;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.graph.presentation.JGraph;

import restaurant.CircleFig;
import restaurant.FigCircleTable;
import restaurant.FigSquareTable;
import restaurant.LineFig;

/** The restaurant table map as XML: square and round tables, lines and comments saved and loaded back. */
class GraphXmlTest {
	/**
	 * Each figure becomes one line giving its kind, its name or text, its bounds, and for
	 * FigSquareTable its font size and colours; for example, the line from (0,200) to (300,200)
	 * gives "linie 0,200,300,200". A figure of none of the four classes still gives an empty line.
	 */
	private static String describe(List figs) {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = figs.iterator(); i.hasNext();) {
			Object f = i.next();
			if (f instanceof FigCircleTable) sb.append("patrat ").append(((FigCircleTable)f).getTableName()).append(((FigCircleTable)f).getBounds());
			if (f instanceof CircleFig) sb.append("cerc ").append(((CircleFig)f).getName()).append(((CircleFig)f).getBounds());
			if (f instanceof LineFig) sb.append("linie ").append(((LineFig)f).getX1()).append(',').append(((LineFig)f).getY1()).append(',').append(((LineFig)f).getX2()).append(',').append(((LineFig)f).getY2());
			if (f instanceof FigSquareTable) {
				FigSquareTable c = (FigSquareTable)f;
				sb.append("text ").append(c.getText()).append(c.getBounds()).append(c.getFontSize()).append(c.getTextColor()).append(c.getBackColor());
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	void aSavedTableMapLoadsBackTheSame(@TempDir File dir) throws Exception {
		final String file = new File(dir, "sala.xml").getPath();
		final String[] texts = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			JGraph graph = new JGraph();
			GraphContext context = new GraphContext(graph, null);
			Vector figs = new Vector();
			FigCircleTable square = new FigCircleTable(context, 16, 16, 80, 60);
			square.setName("Masa 1");
			figs.add(square);
			CircleFig round = new CircleFig(context, 160, 16, 64, 64);
			// The quotes and the ampersand in the name check that such characters come back
			// unchanged through the XML.
			round.setName("Masa \"mare\" & 2");
			figs.add(round);
			figs.add(new LineFig(0, 200, 300, 200));
			FigSquareTable comment = new FigSquareTable(context, 16, 240, 120, 40);
			comment.setCaption("Bar");
			comment.setFontSize(20);
			comment.setTextColor(Color.blue);
			comment.setBackColor(Color.yellow);
			figs.add(comment);
			FigUtils.insertFigs(graph.getEditor(), figs);
			texts[0] = describe(graph.getEditor().getLayerManager().getContents());
			GraphXml.save(file, graph.getEditor());
			texts[1] = describe(GraphXml.load(file, new GraphContext(new JGraph(), null)));
		});
		assertEquals(texts[0], texts[1]);
		// Exactly four lines, one per figure, so the equal texts cannot both be empty and no
		// figure was lost or doubled.
		assertEquals(4, texts[1].split("\n").length);
	}
}
