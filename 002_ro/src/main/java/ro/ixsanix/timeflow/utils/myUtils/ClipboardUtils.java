/*
 * Copies text to the system clipboard and reads text back from it. getClipboardLines builds on
 * getClipboardText to return the clipboard text as trimmed, non-empty lines. When reading fails,
 * the stack trace is printed and the result is an empty string, not an exception.
 */
package ro.ixsanix.timeflow.utils.myUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

public final class ClipboardUtils
{
    public static void copyToClipboard(String content){
        StringSelection s = new StringSelection(content);
        Clipboard clip = systemClipboard();
        // The ownership callback does nothing, so losing the clipboard to another copy needs no
        // cleanup.
        clip.setContents(s, new ClipboardOwner(){
            public final void lostOwnership(Clipboard clipboard, Transferable transferable){}
        });
    }

    public static String getClipboardText(){
        // Stays empty when the clipboard holds no content or content that is not text, such as an
        // image.
        String result = "";
        Clipboard clip = systemClipboard();
        Transferable transferable = clip.getContents(null);
        if ( transferable != null && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)){
            try {
                result = (String)transferable.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException ufe){
                ufe.printStackTrace();
            } catch (IOException ioe){
                ioe.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Toolkit's system clipboard throws HeadlessException when no display is available.
     */
    private static Clipboard systemClipboard(){
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clip = toolkit.getSystemClipboard();
        return clip;
    }

    public static Vector getClipboardLines(){
        Vector result = new Vector();
        String all = getClipboardText();
        if (all != null){
            // A Windows "\r\n" break leaves "\r" on each piece, and trim removes it; for example,
            // "a\r\n\r\n b " becomes ["a", "b"].
            String[] lines = all.split("\n");
            for (int x = 0; x < lines.length; x++){
                String line = lines[x].trim();
                if (line != null && line.length() > 0){
                    result.add(line);
                }
            }
        }
        return result;
    }
}
