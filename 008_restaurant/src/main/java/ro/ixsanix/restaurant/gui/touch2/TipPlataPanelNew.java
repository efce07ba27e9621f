/*
 * Lays out a single row with one button per payment type. When labels are enabled, it also shows
 * the amount paid by each type and the difference between all payments and the collected sum.
 * Clicking a button hands editing to the callback, or shows an error when the callback says
 * amounts cannot be edited. The per-type labels are kept in a table keyed by payment type id,
 * which lets updatePlatiLabels total the payments by type and cleanPlatiLabel blank them.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

public class TipPlataPanelNew extends JPanel{
    private JButton[] buttons;
    /**
     * Maps payment type id to its amount label; labels are created and stored even when showLabels
     * is false, so updates still have a target.
     */
    private Hashtable platiLabel = new Hashtable();

    private JLabel restText = new JLabel();

    public TipPlataPanelNew(final TipPlataPanelInterface callback, Vector tipuri, final Component parent){
        final boolean showLabels = callback.showLabels();
        final int margins = callback.getMargins();
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty=1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2,2,2,2);
        int pos = 0;
        buttons = new JButton[tipuri.size()];
        if(tipuri.size()>0){
            // gridx starts at GridBagConstraints.RELATIVE, which is -1, so this first increment
            // puts the leading label in column 0. With two types the columns are label, amount A,
            // button A, amount B, button B, Rest, rest amount. Columns advance even when labels
            // are hidden, which leaves those cells empty.
            gbc.gridx++;
            if(showLabels){
                this.add(new JLabel("din care: "),gbc);
            }
            Iterator iter = tipuri.iterator();
            while(iter.hasNext()){
                gbc.gridx++;
                final TipPlata tipPlata = (TipPlata) iter.next();
                JLabel plataDeJos = new JLabel();
                plataDeJos.setText("");
                if(showLabels){
                    this.add(plataDeJos,gbc);
                }
                gbc.gridx++;
                final JButton button = new JButton(tipPlata.getLabel());
                button.setFont(new Font(null,Font.PLAIN,callback.getFontSize()));
                button.setFocusable(false);
                button.setMargin(new Insets(margins, margins, margins, margins));
                // buttons is filled in the iteration order of tipuri, with pos as the index.
                buttons[pos] = button;
                platiLabel.put(new Integer(tipPlata.getId()),plataDeJos);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if(callback.canEditSuma()){
                            callback.editSuma(tipPlata,parent);
                        }else{
                            DialogUtils.errorDialog(
                                    parent,
                                    LangRoAll.comandaGoala,
                                    LangRoAll.nuPotContinua
                            );
                        }
                    }
                });
                this.add(button,gbc);
                pos++;
            }
            //rest
            gbc.gridx++;
            if(showLabels){
                this.add(new JLabel("Rest"),gbc);
            }
            gbc.gridx++;
            // The rest label is replaced only when there is at least one payment type; otherwise
            // the initial field label stays and is never added.
            restText = new JLabel("");
            if(showLabels){
                this.add(restText,gbc);
            }
        }
    }

    /**
     * Blanks every amount label, then adds each payment to its type's label by parsing the text
     * already there; two cash payments of 10 and 5.5 leave 15.5 in the cash label, shown with two
     * decimals.
     */
    public void updatePlatiLabels(Vector plati, float incasat) {
        float totalSuma = 0;
        //sa curat label-ul de plati
        for(Iterator iter = platiLabel.keySet().iterator();iter.hasNext();){
            JLabel label = (JLabel)platiLabel.get(iter.next());
            label.setText("");
        }
        for(Iterator iter = plati.iterator();iter.hasNext();){
            Plata plata = (Plata)iter.next();
            JLabel label = (JLabel)platiLabel.get(plata.getIdTipPlata());
            String oldSuma = label.getText();
            if(Validators.correctFloat(oldSuma)){
                label.setText(Utils.getString2Decimals(Float.parseFloat(oldSuma)+plata.getSuma()));
            }else{
                label.setText(Utils.getString2Decimals(plata.getSuma()));
            }
            totalSuma+=plata.getSuma();
        }
        // The rest is the sum of all payments minus incasat, so payments of 30 against 25
        // collected show 5, and an underpayment shows a negative value.
        restText.setText(Utils.getString2Decimals(totalSuma-incasat));
    }

    public void setRestText(String text){
        restText.setText(text);
    }

    /**
     * Clears the same labels as the first loop of updatePlatiLabels and also the rest text.
     */
    public void cleanPlatiLabel() {
        for(Iterator iter = platiLabel.values().iterator();iter.hasNext();){
            ((JLabel)iter.next()).setText("");
        }
        restText.setText("");
    }
}
