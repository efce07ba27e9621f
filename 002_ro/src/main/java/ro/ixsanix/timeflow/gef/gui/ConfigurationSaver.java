/*
 * Holds the dialog's title field, details area and file list model, and copies their current
 * contents into a FigData when save is called.
 */
package ro.ixsanix.timeflow.gef.gui;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

final class ConfigurationSaver {
    private JTextField titleField;
    private JTextArea detailArea;
    private FileListModel fileModel;
    private FigData figData;

    public ConfigurationSaver(JTextField titleField, JTextArea detailArea,
                              FileListModel fileModel, FigData figData) {
        this.titleField = titleField;
        this.detailArea = detailArea;
        this.fileModel = fileModel;
        this.figData = figData;
    }

    /**
     * The field's text goes to setName and the area's text to setTitle. Any Throwable is printed
     * and not rethrown, so a failure part-way can leave FigData partly updated without the caller
     * knowing.
     */
    public final void save() {
        try {
            figData.setName(titleField.getText());
            figData.setTitle(detailArea.getText());
            figData.setPorts(fileModel.getFiles());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
