/* Small replacement of Tigris GEF's CmdSave for this project: writes the figures of the current editor to a
 * file chosen by the user, as a serialized list. */
package org.tigris.gef.base;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CmdSave extends Cmd
{
	public CmdSave()
	{
		super("Save");
	}

	public void doIt()
	{
		Editor ce = Globals.curEditor();
		if (ce == null)
			return;
		FileDialog dlg = new FileDialog(ce.findFrame(), "Save...", FileDialog.SAVE);
		dlg.setDirectory(Globals.getLastDirectory());
		dlg.setVisible(true);
		if (dlg.getFile() == null)
			return;
		Globals.setLastDirectory(dlg.getDirectory());
		File f = new File(dlg.getDirectory(), dlg.getFile());
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(new ArrayList(ce.getLayerManager().getContents()));
			out.close();
			Globals.showStatus("Wrote " + f.getPath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
