/*
 * GEF command that replaces the editor's figs with those read from a file written by Java
 * serialization. doIt asks for a file, reads one List of Figs, clears the current figs, then adds
 * each loaded fig to the active layer. Before adding, it passes the shared GraphContext to figs
 * that implement Visitor. Errors are printed and end the command.
 */
package gef.utils.gui;

import gef.data.GraphContext;
import gef.data.Visitor;

import java.awt.FileDialog;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.base.CmdOpen;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.Fig;

public final class OpenGraphCmd extends CmdOpen implements FilenameFilter
{
	//***********//
	// variables //
	//***********//
	private GraphContext context;
	private Editor editor;
	
	
	//*************//
	// constructs //
	//*************//
	public OpenGraphCmd(GraphContext context, Editor editor)
	{
		super("Open");
		this.context = context;
		this.editor = editor;
	}
	
	
	//*******************//
	// utility methods //
	//*******************//
	public final void doIt()
	{
		try
		{
			FileDialog dlg = new FileDialog(editor.findFrame(), "Open...", FileDialog.LOAD);
			dlg.setFilenameFilter(this);
			dlg.setDirectory(Globals.getLastDirectory());
			dlg.setVisible(true);
			String file = dlg.getFile();
			String path = dlg.getDirectory();
			Globals.setLastDirectory(path);

			// A null file means the dialog was cancelled, so nothing is read or cleared.
			if (file != null)
			{
				Globals.showStatus("Reading " + path + file + "...");
				FileInputStream istream = new FileInputStream(path + file);
				ObjectInputStream p = new ObjectInputStream(istream);
				// The whole file is one serialized List whose elements must all be Figs, or the
				// cast in the loop below fails.
				List theContents = (List) p.readObject();
				istream.close();
				// Clearing happens only after the read succeeded, so a failed read leaves the
				// current graph unchanged.
				Globals.showStatus("Read " + path + file);
				
				// first clear the figures in the current graph
				clearFigs();
				// now add the others
				Layer lay = editor.getLayerManager().getActiveLayer();
				for (java.util.Iterator iter = theContents.iterator(); iter.hasNext(); )
				{
					Fig f = (Fig) iter.next();
					// Visitor figs get this command's GraphContext before joining the layer, so
					// they can reach the graph and editor.
					if(f instanceof Visitor) ((Visitor)f).visit(context);
					
					lay.add(f);
				}
			}
		}
		catch (FileNotFoundException ignore)
		{
			// Each known failure prints a short message and ends the command without touching the
			// graph further.
			System.out.println("got an FileNotFoundException");
			return;
		}
		catch (ClassNotFoundException ignore2)
		{
			System.out.println("got an ClassNotFoundException");
			return;
		}
		catch (IOException ignore3)
		{
			System.out.println("got an IOException");
			return;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	/**
	 * Deletes every fig from the model. The loop walks a copy of the layer contents, so changes
	 * deleteFromModel makes to those contents cannot disturb it; iter.remove only shrinks the
	 * copy.
	 */
	private void clearFigs()
	{
		// first clear the already existent figs
		Vector figs = new Vector(editor.getLayerManager().getContents());
		Iterator iter = figs.iterator();
		while(iter.hasNext())
		{
			Fig fig = (Fig)iter.next();
			iter.remove(); // remove from iterator
			fig.deleteFromModel();
		}
	}

}
