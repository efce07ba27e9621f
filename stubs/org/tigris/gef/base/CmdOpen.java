/* Small replacement of Tigris GEF's CmdOpen for this project: reads a saved (serialized) list of figures
 * into the current editor's active layer. */
package org.tigris.gef.base;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;

import org.tigris.gef.presentation.Fig;

public class CmdOpen extends Cmd
{
	public CmdOpen(String name)
	{
		super(name);
	}

	public CmdOpen()
	{
		this("Open");
	}

	/** Every file may be chosen. */
	public boolean accept(File dir, String name)
	{
		return true;
	}

	public void doIt()
	{
		Editor ce = Globals.curEditor();
		if (ce == null)
			return;
		FileDialog dlg = new FileDialog(ce.findFrame(), "Open...", FileDialog.LOAD);
		dlg.setDirectory(Globals.getLastDirectory());
		dlg.setVisible(true);
		if (dlg.getFile() == null)
			return;
		Globals.setLastDirectory(dlg.getDirectory());
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dlg.getDirectory(), dlg.getFile())));
			List figs = (List)in.readObject();
			in.close();
			Layer lay = ce.getLayerManager().getActiveLayer();
			for (Iterator it = figs.iterator(); it.hasNext();)
				lay.add((Fig)it.next());
			Globals.showStatus("Read " + dlg.getFile());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
