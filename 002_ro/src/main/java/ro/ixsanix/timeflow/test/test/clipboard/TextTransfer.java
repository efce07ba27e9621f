/*
 * Reads the system clipboard as text, puts a fixed string on it, and reads it again, printing both
 * reads. When setting contents the instance passes itself as owner, so the platform calls
 * lostOwnership on it once another writer replaces the clipboard. That callback does nothing here.
 */
package ro.ixsanix.timeflow.test.test.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class TextTransfer implements ClipboardOwner {

    public static void main(final String... args) {
        final TextTransfer transfer = new TextTransfer();

        System.out.println("Clipboard contains:" + getClipboardText());
        transfer.setClipboardText("blah, blah, blah");
        System.out.println("Clipboard contains:" + getClipboardText());
    }

    @Override
    public final void lostOwnership(final Clipboard clip, final Transferable trans) {
    }

    private void setClipboardText(final String text) {
        final StringSelection stringSelection  = new StringSelection(text);
        final Clipboard        clipboard       = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing this as the owner is what lets lostOwnership be called later.
        clipboard.setContents(stringSelection, this);
    }

    private static String getClipboardText() {

        // Stays empty when the clipboard holds no text flavor or reading fails, so callers never
        // get null.
        String string = "";
        final Clipboard   clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The requestor argument is null, and the returned contents may also be null, which the
        // check below handles.
        final Transferable trans    = clipboard.getContents(null);

        //  If the clipboard doesn't contain data in a format we "understand" then
        // it's not worth checking the types it does support.

        if (trans != null && trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                // The cast holds because stringFlavor delivers its data as a String.
                string = (String) trans.getTransferData(DataFlavor.stringFlavor);
            }
            catch (UnsupportedFlavorException ufe) {
                System.out.println(ufe);
                ufe.printStackTrace();
            }
            catch (IOException ioe) {
                System.out.println(ioe);
                ioe.printStackTrace();
            }
        }

        return string;
    }
}
