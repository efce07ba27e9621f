/*
 * Shows a right-click style menu over a person report whenever the mouse is pressed on the watched
 * component, offering an XLS export, three text exports and bulk SMS sending. Each export asks for
 * a save location and hands the report's list l to ClientLogic or the report itself. The SMS
 * action collects mobile numbers from the same list and queues one message per number on the
 * shared AndroidSmsSender after confirmation.
 */
package ro.ixsanix.clienti.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

final class PersFizicaReportPopupAdapter extends MouseAdapter {
	/**
	 * Parent for every file, message and input dialog opened from the menu.
	 */
	final JComponent component;
	/**
	 * Supplies the record list l used by all actions and the XLS generation.
	 */
	final PersFizicaReport report;
	
	PersFizicaReportPopupAdapter(PersFizicaReport report, JComponent component) {
		this.report = report;
		this.component = component;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		// A fresh menu and fresh listeners are built on every press, so each listener closes over
		// this press's menu m.
		final JPopupMenu m = new JPopupMenu();
		final JMenuItem excel = new JMenuItem("Excel date contact");
		m.add(excel);
		final JMenuItem smail = new JMenuItem("Exporta adrese email");
		m.add(smail);
		final JMenuItem smobil = new JMenuItem("Exporta numere de mobil");
		m.add(smobil);
		final JMenuItem sfax = new JMenuItem("Exporta numere fax");
		m.add(sfax);
		final JMenuItem sms = new JMenuItem("Trimite SMS");
		m.add(sms);
		excel.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// A null result means the save dialog gave no file; the export and success message
				// are then skipped.
				final String filename = FileDialog.getSaveDialogLocation(component, LangRoAll.alegetiFisierulDestinatie, "xls");
				if (filename != null) {
					final File file = new File(filename);
					report.generateXLS(file);
					DialogUtils.okDialog(component, "Export efectuat", LangRoAll.succes);
				}
				// Hides the menu whether or not an export ran.
				m.setVisible(false);
			}
		});			
		smail.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				final String filename = FileDialog.getSaveDialogLocation(component, LangRoAll.alegetiFisierulDestinatie, "txt");
				if (filename != null) {
					// The chosen path is the output file; report.l supplies the records whose
					// addresses are written.
					ClientLogic.getInstance().collectEmailAddresses(filename, report.l);
					DialogUtils.okDialog(component, "Export efectuat", LangRoAll.succes);
				}
				m.setVisible(false);
			}
		});
		smobil.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				final String filename = FileDialog.getSaveDialogLocation(component, LangRoAll.alegetiFisierulDestinatie, "txt");
				if (filename != null) {
					ClientLogic.getInstance().collectMobil(filename, report.l);
					DialogUtils.okDialog(component, "Export efectuat", LangRoAll.succes);
				}
				m.setVisible(false);
			}
		});
		sfax.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				final String filename = FileDialog.getSaveDialogLocation(component, LangRoAll.alegetiFisierulDestinatie, "txt");
				if (filename != null) {
					ClientLogic.getInstance().collectFax(filename, report.l);
					DialogUtils.okDialog(component, "Export efectuat", LangRoAll.succes);
				}
				m.setVisible(false);
			}
		});
		sms.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// An empty list stops here, before any text is asked for.
				if (report.l.size() <=0) {
					DialogUtils.errorDialog(component, "Nu ati selectat nimic", LangRoAll.nuPotContinua);
					return;
				}
				final String text = DialogUtils.inputDialog(component, "Textul mesajului", "Textul mesajului");
				// Called with a null file name; only the returned Vector of numbers is used.
				final Vector<String> mobile = ClientLogic.getInstance().collectMobil(null, report.l);
				// Declining the confirmation, which states the number count, queues nothing.
				if (DialogUtils.confirmDialog(component, "Doriti sa trimiteti mesajul \"" + text+"\" la " + mobile.size() + " numere ", LangRoAll.confirmare)) {
					for (String mobil: mobile) {
						final SmsBean sms = new SmsBean();
						sms.setMessage(text);
						sms.setDestination(mobil);
						AndroidSmsSender.getInstance().addSms(sms);
					}
				}
			}
		});
		// Opens at the press point, relative to the pressed component, for any mouse button.
		m.show(e.getComponent(), e.getX(), e.getY());
	}
}
