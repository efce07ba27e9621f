/*
 * Editable combo box that filters its FilterableComboBoxModel while the user types. On each key
 * release the editor text is given to a StartsWithFilter and to applyFilters once it reaches a
 * minimum length, then the popup opens when matches remain; Enter picks the first match. The
 * filtering flag keeps configureEditor from overwriting the typed text while the model fires
 * change events. The minimum comes from the shared xcomboSearchMinCharsGlobal unless this instance
 * has a value of 0 or more.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;

public class XComboBox extends JComboBox implements KeyListener {
    /**
     * Editor component of the combo; it gets the key listener, and its text is the filter string.
     */
    private JTextField textField;
    /**
     * True only while applyFilters runs from keyReleased.
     */
    private boolean filtering = false;
    private StartsWithFilter filter;

    /**
     * When true, contentsChanged still updates the selection but fires no action event.
     */
    private boolean actionSuppressed = false;

    /**
     * Shared minimum length before filtering starts; 0 filters on every key, including empty text.
     */
    public static int xcomboSearchMinCharsGlobal = 0;
    /**
     * -1 means the global minimum applies.
     */
    public int xcomboSearchMinCharsLocal = -1;


    /**
     * Installs this combo's filter on the model, so the model depends on this instance's filter
     * afterwards.
     */
    public XComboBox(FilterableComboBoxModel model, boolean distinctFilters) {
        super(model);
        textField = (JTextField) getEditor().getEditorComponent();
        textField.addKeyListener(this);
        filter = new StartsWithFilter(distinctFilters);
        ((FilterableComboBoxModel) getModel()).setFilter(filter);
    }

    public XComboBox(FilterableComboBoxModel model) {
        super(model);
        textField = (JTextField) getEditor().getEditorComponent();
        textField.addKeyListener(this);
        filter = new StartsWithFilter(true);
        ((FilterableComboBoxModel) getModel()).setFilter(filter);
    }

    public void setComboName(String name) {
        textField.setName(name);
    }

    public void setXcomboSearchMinCharsLocal(int xcomboSearchMinCharsLocal) {
        this.xcomboSearchMinCharsLocal = xcomboSearchMinCharsLocal;
    }

    public void keyPressed(KeyEvent anEvent) {

    }

    public void keyReleased(KeyEvent anEvent) {
        String text = textField.getText();
        System.out.println("filter text : " + text);
        // Action keys, Escape, Backspace and Delete return before filtering, so deleting
        // characters leaves the current filtered list as it was.
        if (anEvent.isActionKey() || anEvent.getKeyChar() == KeyEvent.VK_ESCAPE
                || anEvent.getKeyChar() == KeyEvent.VK_BACK_SPACE || anEvent.getKeyChar() == KeyEvent.VK_DELETE) {
            return;
        }

        // Hidden first so it can be reopened below with the list's new size.
        setPopupVisible(false);

        boolean charsInString = text.length() > 0;

        // E.g. global 3 with local -1: "ab" is not filtered and "abc" is; local 0 filters on every
        // key whatever the global value.
        int minRequiredChars = xcomboSearchMinCharsGlobal;
        if (xcomboSearchMinCharsLocal >= 0) {
            minRequiredChars = xcomboSearchMinCharsLocal;
        }

        if (text.length() >= minRequiredChars) {
            filtering = true;
            filter.setFilterString(text);
            ((FilterableComboBoxModel) getModel()).applyFilters(text);
            filtering = false;
        }

        FilterableComboBoxModel model = (FilterableComboBoxModel) getModel();
        boolean isEnterKey = anEvent.getKeyCode() == KeyEvent.VK_ENTER;
        boolean nonEmptyModel = model.getSize() > 0;
        // Enter with non-empty text and at least one match selects the first filtered item, which
        // the override below also copies into the editor.
        if (isEnterKey && charsInString && model.getSize() > 0) {

            setSelectedItem(model.getElementAt(0));
        }
        // Popup shows only when the key was not Enter, text is not empty and matches remain.
        setPopupVisible(!isEnterKey && charsInString && nonEmptyModel);
    }

    public void keyTyped(KeyEvent anEvent) {

    }

    public void configureEditor(ComboBoxEditor anEditor,
                                Object anItem) {
        // Skipped while filtering so change events from the model do not replace the text being
        // typed.
        if (!filtering) {
            super.configureEditor(anEditor, anItem);
        }
    }

    public boolean isEditable() {
        return true;
    }


    /**
     * Fires an action event only when the selected object actually changed.
     */
    public void contentsChanged(ListDataEvent e) {
        // selectedItemReminder is JComboBox's last known selection; when it is null any change
        // event counts as a new selection.
        Object selectedItemReminder = this.selectedItemReminder;
        Object testSelectedItem = dataModel.getSelectedItem();

        if (selectedItemReminder == null || !selectedItemReminder.equals(testSelectedItem)) {
            selectedItemChanged();

            if (!actionSuppressed) {
                fireActionEvent();
            }
        }
    }

    /**
     * Keeps the editor text in step with the selection: the item's toString, or empty for null.
     */
    public void setSelectedItem(Object anItem) {
        super.setSelectedItem(anItem);
        if (anItem != null) {
            textField.setText(anItem.toString());
        } else {
            textField.setText("");
        }
    }


    public void clearAllText() {
        textField.setText("");
    }

    public void selectAllText() {
        // Selects the whole editor text, so the next typed character replaces it.
        textField.setSelectionStart(0);
        int len = textField.getText().length();
        textField.setSelectionEnd(len);
    }


    public void setText(String text) {
        textField.setText(text);
    }

    public String getText() {
        return textField.getText();
    }
}
