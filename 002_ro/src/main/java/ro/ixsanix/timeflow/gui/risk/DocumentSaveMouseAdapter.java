package ro.ixsanix.timeflow.gui.risk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.documente.DocumenteLogic;

final class DocumentSaveMouseAdapter extends MouseAdapter {
    final FilesPanel owner;

    DocumentSaveMouseAdapter(FilesPanel systemPanel) {
        owner = systemPanel;
    }

    /**
     * Shows a one-item popup for the table row under the cursor when a middle or right mouse
     * button is pressed. Choosing the item asks the user for a target file, prefilled with the
     * document's title, and writes the stored document there through DocumenteLogic using the
     * row's document id.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        int rowAtPoint = owner.table.rowAtPoint(e.getPoint());
        // Presses outside any row are ignored, so the popup never opens without a document to
        // save.
        if (rowAtPoint == -1) return;

        int modifiers = e.getModifiers();
        // getModifiers carries the button masks, and a non-zero AND with BUTTON2_MASK or
        // BUTTON3_MASK means the middle or right button was used.
        if ((modifiers & MouseEvent.BUTTON2_MASK) > 0
                || (modifiers & MouseEvent.BUTTON3_MASK) > 0) {
            final JPopupMenu menu = new JPopupMenu();
            JMenuItem saveItem = new JMenuItem("Salveaza");
            saveItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    // The row index was captured when the menu opened, so a table reload between
                    // opening and clicking could point it at a different document.
                    DocumentView view = (DocumentView) owner.tm
                            .getObjectAt(rowAtPoint);
                    JFileChooser chooser = new JFileChooser();
                    chooser.setSelectedFile(new File(
                            view.getTitle()));
                    int option = chooser.showSaveDialog(owner.parent);
                    // Cancelling the chooser saves nothing; the menu is hidden either way.
                    if (option == JFileChooser.APPROVE_OPTION) {
                        File saveFile = chooser.getSelectedFile();
                        int idDocument = view.getIdDocument();
                        DocumenteLogic.getInstance()
                                .saveDocument(saveFile,
                                        idDocument);
                    }
                    menu.setVisible(false);
                }
            });
            menu.add(saveItem);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
