/*
 * Holds the JGraph and the EditorContext together so they can be passed around as one object. Both
 * are set once in the constructor and only read afterwards. The pair is handed to figs that are
 * built from xml or loaded from a file.
 */
package gef.data;

import restaurant.EditorContext;

import org.tigris.gef.graph.presentation.JGraph;

public final class GraphContext
{
	//***********//
	// variables //
	//***********//
	private JGraph graph;
	private EditorContext editor;
	
	
	//************//
	// constructs //
	//************//
	public GraphContext(JGraph graph, EditorContext editor)
	{
		this.graph = graph;
		this.editor = editor;
	}
	
	
	//***********//
	// accessors //
	//***********//
	public final JGraph getGraph()
	{
		return graph;
	}
	public final EditorContext getEditor()
	{
		return editor;
	}
	
}
