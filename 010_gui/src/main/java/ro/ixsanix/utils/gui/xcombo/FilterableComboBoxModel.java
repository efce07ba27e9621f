/*
 * List model for a combo box that shows only the items accepted by a filter. Items are kept under
 * their original position in indexToItem; for each filter-string length, filteredByLength holds
 * the set of positions that passed, and currentLength picks the set the view uses. applyFilters
 * narrows the set stored for the previous length when the new string is the last one plus one
 * character, so each typed character tests fewer items. refresh resets everything to the full
 * list. getSize, getElementAt and applyFilters are synchronized.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import ro.ixsanix.utils.Formatters;

public class FilterableComboBoxModel extends AbstractListModel implements ComboBoxModel {
    /**
     * Key is the Integer position of the item in the list given to refresh.
     */
    private Hashtable indexToItem = new Hashtable();

    /**
     * Key is a filter-string length; value is a Hashtable whose keys and values are the same
     * Integer positions of the accepted items.
     */
    private Hashtable filteredByLength = new Hashtable();


    private Object selectedItem;
    private ComboBoxFilter filter;

    /**
     * Length of the string last passed to applyFilters; 0 after refresh, which selects the full
     * set.
     */
    private int currentLength = 0;

    /**
     * Compared with the new string minus its last character to decide whether the previous set can
     * be narrowed.
     */
    private String lastFilterString;

    public FilterableComboBoxModel(List items) {
        refresh(items);
    }

    /**
     * Every branch returns the stored selection, whether or not it is among the filtered items.
     */
    public Object getSelectedItem() {
        if (selectedItem == null) {
            return null;
        }
        int size = getSize();
        if (selectedItem != null) {
            for (int i = 0; i < size; i++) {
                Object object = getElementAt(i);
                if (selectedItem.equals(object)) {
                    return selectedItem;
                }
            }
        }
        return selectedItem;
    }

    /**
     * Fires a change with range -1, -1 only when the new item differs by equals, or by null-ness
     * when no item was selected.
     */
    public void setSelectedItem(Object anItem) {
        boolean bothItemsNull = false;
        if (selectedItem != null) {
            bothItemsNull = selectedItem.equals(anItem);
        } else {
            bothItemsNull = anItem == null;
        }

        if (!bothItemsNull) {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * index is a position in the filtered view; the kept positions are sorted ascending so the
     * view follows the original order, e.g. kept {2, 5, 7} maps index 1 to the item at position 5.
     */
    public synchronized Object getElementAt(int index) {
        if (index == -1) {     // if invoked by component methods
            return null;
        }
        if (index >= indexToItem.size()) {
            return null;
        }

        Hashtable filteredIndexes = (Hashtable) filteredByLength.get(new Integer(currentLength));

        ArrayList indexes = new ArrayList(filteredIndexes.values());
        Collections.sort(indexes);
        Integer realIndex = (Integer) indexes.get(index);
        return indexToItem.get(realIndex);
    }

    /**
     * Reports 0 when no set is stored for the current length.
     */
    public synchronized int getSize() {
        Hashtable filteredIndexes = (Hashtable) filteredByLength.get(new Integer(currentLength));
        if (filteredIndexes != null) {
            return filteredIndexes.size();
        } else {
            return 0;
        }
    }


    public void setFilter(ComboBoxFilter comboBoxFilter) {
        this.filter = comboBoxFilter;
    }

    final public synchronized void applyFilters(String filterString) {
        // filterString must not be null; its length becomes the key the result is stored under.
        int charsInString = filterString.length();
        Hashtable currentFilteredIndexes = new Hashtable();
        Hashtable previousFilteredIndexes = null;
        // Reuse applies only to a one-character extension: after "ab", "abc" rechecks the
        // positions kept for length 2, while "ax" or "abcd" tests every item.
        if (charsInString > 0 && filterString.substring(0, charsInString - 1).equals(lastFilterString)) {
            previousFilteredIndexes = (Hashtable) filteredByLength.get(new Integer(charsInString - 1));
        }
        int len = indexToItem.size();

        for (int i = 0; i < len; i++) {
            Integer index = new Integer(i);
            boolean prevIndexFiltered = false;
            // only items kept by the filter for the previous length are checked again
            if ((previousFilteredIndexes == null) || (previousFilteredIndexes.size() == 0)) {
                // An empty previous set is treated like none, so every item is tested again.
                prevIndexFiltered = true;
            } else if (previousFilteredIndexes.get(index) != null) {
                prevIndexFiltered = true;
            }
            if (prevIndexFiltered) {
                Object object = indexToItem.get(index);
                if (accepts(object)) {
                    currentFilteredIndexes.put(index, index);
                }
            }
        }

        // Prints the time and counts to standard output each call; when nothing matched it also
        // prints the items from the previous set.
        String dateString = Formatters.TIME_FORMAT_SECS.format(new Date());
        System.out.println("Date = " + dateString +
                " text = " + filterString +
                "\n CharsInString = " + charsInString +
                " previousFilteredIndexes = " + (previousFilteredIndexes != null ? previousFilteredIndexes.size() : "null") +
                " currentFilteredIndexes = " + currentFilteredIndexes.size() + "\n");

        if (currentFilteredIndexes.size() == 0) {
            System.out.println("Previous indexes : ");
            if (previousFilteredIndexes != null) {
                Iterator keysiterator = previousFilteredIndexes.keySet().iterator();
                while (keysiterator.hasNext()) {
                    Integer index = (Integer) keysiterator.next();
                    Object value = indexToItem.get(index);
                    System.out.println(value);
                }
            }
            System.out.println("End Previous indexes ! ");
        }
        // Replaces any older set of the same length, so a string retyped after Backspace is
        // computed again.
        filteredByLength.put(new Integer(charsInString), currentFilteredIndexes);
        currentLength = charsInString;
        lastFilterString = filterString;
        // Notifies listeners over 0 to size - 1; with no matches that range is 0, -1.
        fireContentsChanged(this, 0, ((Hashtable) filteredByLength.get(new Integer(currentLength))).size() - 1);
    }

    /**
     * With no filter set, every item passes.
     */
    private boolean accepts(Object anObject) {
        if (filter != null) {
            return filter.filter(anObject);
        }
        return true;
    }

    /**
     * Replaces indexToItem and drops stored filter sets; the shown list becomes every item.
     */
    public void refresh(List items) {
        indexToItem.clear();
        filteredByLength.clear();
        Hashtable allIndexes = new Hashtable();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            Integer index = new Integer(i);
            indexToItem.put(index, item);
            allIndexes.put(index, index);
        }
        filteredByLength.put(new Integer(0), allIndexes);
        // lastFilterString survives refresh; the cleared table then returns null for the previous
        // length unless that length is 0, and null means every item is tested.
        currentLength = 0;
    }


}
