/*
 * Singleton that reads and writes payment types through a TipPlataDao taken from the shared
 * ConnectionPool, and builds a row of payment-type buttons with amount labels and a remainder
 * label. Every public data method except getTipPlataNoCommit runs its DAO call, commits (or rolls
 * back on a failed write), and releases the connection in finally. Failed reads are logged and
 * yield null, or an empty vector for getTipPlata. buildPanel stores its buttons and labels in
 * instance fields, so pushButton, updatePlatiLabels and the label resetters act on the most recent
 * panel and need a panel built first.
 */
package ro.ixsanix.utils.plati;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.db.TipPlataDao;

/**
 * Furnizeaza tipurile de plata si construieste panoul de plati.
 *
 */
public class TipPlataProvider {
	private JButton[] buttons;
	private static TipPlataProvider instance = null;
	/**
	 * Maps a payment type id to the amount label next to its button; a later build replaces the
	 * label for the same id.
	 */
	private Hashtable labelsById = new Hashtable();
	private JLabel restLabel = new JLabel();
	private ConnectionPool connectionPool = ConnectionPool.getInstance();

	private TipPlataProvider() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first callers all get the same instance.
	 */
	public static synchronized TipPlataProvider getInstance() {
		if (instance == null) {
			instance = new TipPlataProvider();
		}
		return instance;
	}

	/**
	 * Asks the pool for a DAO bound to the current connection and, if there is none, builds one
	 * and asks again; it does not return until getDao yields a DAO.
	 */
	private synchronized TipPlataDao getTipPlataDao() {
		ConnectionWrapper conn = this.connectionPool.requestConnection();
		TipPlataDao dao = null;
		while (dao == null) {
			dao = (TipPlataDao) connectionPool.getDao(TipPlataDao.class,conn);
			if (dao == null) connectionPool.buildDao(TipPlataDao.class.getName(),conn);
		}
		return dao;
	}

	/**
	 * Obtine tipul de plata dupa nume.
	 */
	public TipPlata getTipPlataByNameCommit(String label) {
		// The commit in finally runs whether the lookup worked or not, and a failing commit is
		// caught on its own so releaseConnection still runs.
		TipPlata tipPlata = null;
		try {
			tipPlata = getTipPlataDao().getByName(label);
		} catch (SQLException sqle) {
			Logger.logException(this,sqle);
		} finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
			connectionPool.releaseConnection();
		}
		return tipPlata;
	}

	/**
	 * Obtine tipul de plata dupa cod casa.
	 */
	public TipPlata getTipPlataByCodCasa(String codCasa) {
		TipPlata tipPlata = null;
		try {
			tipPlata = getTipPlataDao().getByCodCasa(codCasa);
		} catch (SQLException sqle) {
			Logger.logException(this,sqle);
		} finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
			connectionPool.releaseConnection();
		}
		return tipPlata;
	}

	public TipPlata getTipPlataById(int idTipPlata) {
		// Unlike the name and cash-code lookups, the commit sits inside try here, so a failed
		// lookup skips the commit but still releases the connection.
		TipPlata tipPlata = null;
		try {
			tipPlata = getTipPlataDao().getById(idTipPlata);
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException sqle) {
			Logger.logException(this,sqle);
		} finally {
			connectionPool.releaseConnection();
		}
		return tipPlata;
	}

	/**
	 * Neither commits nor releases the connection; the caller must do both, as getTipPlata does.
	 */
	public Vector getTipPlataNoCommit() throws SQLException {
		final Vector v = getTipPlataDao().getAllTipPlata();
		return v;
	}

	public Vector getTipPlata() {
		// Starts empty so a failed read returns an empty vector rather than null.
		Vector v = new Vector();
		try {
			v = getTipPlataNoCommit();

			// committ
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
		} finally {
			connectionPool.releaseConnection();
		}
		return v;
	}

	/**
	 * @see TipPlataDao
	 */
	public void addTipPlata(String label,String ecrMapping,boolean isDefault,int idTipCont,int idPromo,boolean requestComment,boolean addPassword,boolean isDocumentDePlata) {
		// On failure the error is logged, then the transaction is rolled back; a failing rollback
		// is logged too, and the connection is released in all cases.
		try {
			// add it
			getTipPlataDao().addTipPlata(label,ecrMapping,isDefault,idTipCont,idPromo,requestComment,addPassword,isDocumentDePlata);

			// commit
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Updatez plata !
	 */
	public void updateTipPlata(TipPlata plata) {
		// The commit comes only after the update and the default handling, so an exception in any
		// of them goes to rollBack before anything is committed.
		try {
			// update
			getTipPlataDao().updateTipPlata(plata.getLabel(),plata.getEcrMapping(),plata.isDefault(),plata.getIdTipCont(),plata.getIdPromo(),plata.isRequestComment(),plata.isRequestPassword(),plata.isDocumentDePlata(),plata.getId());

			// daca e default schimb si in alte parti
			if (plata.isDefault()) {
				// Clearing every default before setting this one leaves the updated type as the
				// only default.
				getTipPlataDao().clearDefault();
				getTipPlataDao().setDefault(plata.getId());
			}

			// commit
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			Logger.logException(this, e);
		} finally {
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Sterg.
	 */
	public void deleteTipPlata(int id) {
		try {

			// sterg
			getTipPlataDao().deleteTipPlata(id);

			// commit
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public TipPlata getDefaultTipPlataCommit() {
		TipPlata defaultPlata = null;
		try {
			defaultPlata = getTipPlataDao().getDefaultTipPlata();
		} catch (SQLException e) {
			Logger.logException(this,e);
		} finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
			connectionPool.releaseConnection();
		}
		return defaultPlata;
	}

	/**
	 * Hai sa construiesc un panou pentru plati.
	 * Fara default
	 * @param operations  - obiectul ce imi va date ce functii pot rula
	 */
	public JPanel buildPlatiPanel(final JComponent component,final PlatiOperationsInterface operations) {
		// Clicking a button asks for an amount, prefilled with what getSumaForPlata reports as
		// still due for that type and client. For example, typing -3 stores 0, and typing abc
		// throws NumberFormatException, which is ignored, so no payment is added. A comment is
		// asked for only when the amount is above zero and the type requires one, and an invalid
		// comment becomes empty.
		return buildPlatiPanel(component,operations,new TipPlataButtonPushed() {
			public final void startEditSuma(TipPlata tipPlata) {

				// pot sa build ?
				if (!operations.canRunOperations()) return;

				final int clientIndex = operations.getClientIndex();
				final float rest = operations.getSumaForPlata(tipPlata.getId(),clientIndex);
				final String sumaStr = DialogUtils.inputDialog(component,Utils.getString2Decimals(rest),"Introduceti suma");
				try {
					// hai sa zic ca ok
					float sumaF = Float.parseFloat(sumaStr);
					if (sumaF < 0) sumaF = 0;

					// poate cer comentariu
					String comment = "";
					if (sumaF > 0) {
						if (tipPlata.isRequestComment()) {
							comment = DialogUtils.inputDialog(component,"","Introduceti detalii");
							if (!Validators.correctString(comment)) comment = "";
						}
					}

					final Plata plata = new Plata(tipPlata.getId(),sumaF,tipPlata.getEcrMapping(),tipPlata.getLabel(),comment,clientIndex);
					operations.addPlata(plata);
				} catch (NumberFormatException nfe) {
				}
			}
		});
	}

	/**
	 * Hai sa construiesc un panou pentru plati.
	 * Fara default
	 */
	public JPanel buildPlatiPanel(final JComponent component,final PlatiOperationsInterface poi, final TipPlataButtonPushed pushed) {
		// The component argument is not used here; this overload always shows labels and uses a
		// button margin of 1.
		return buildPanel(poi,pushed,true,1);
	}

	/**
	 * Construies panoul efectiv
	 */
	private JPanel buildPanel(PlatiOperationsInterface poi,final TipPlataButtonPushed pushed, final boolean withLabels,int buttonMargin) {
		// gridx starts at GridBagConstraints.RELATIVE (-1), so the first increment gives 0. With
		// two payment types the columns are: 'din care' 0, label 1, button 2, label 3, button 4,
		// 'Rest' 5, remainder 6.
		final JPanel p = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2,2,2,2);

		// construiesc pentru fiecare tipPlata
		final Vector allAll = getInstance().getTipPlata();
		final Vector all = new Vector();
		Iterator i = allAll.iterator();
		while (i.hasNext()) {
			TipPlata tp = (TipPlata) i.next();
			if (poi.filterTipPlata(tp)) all.add(tp);
		}

		// aici voi tine referintele
		buttons = new JButton[all.size()];

		// ce-s alea labeluri ?
		if (all.size() > 0) {
			// prima coloana e din care
			c.gridx++;
			if (withLabels) p.add(new JLabel("din care: "),c);

			int i1 = 0; // buttonIndex-ul meu
			i = all.iterator();
			while (i.hasNext()) {
				c.gridx++;
				final TipPlata tipPlata = (TipPlata) i.next();
				final JLabel label = new JLabel();
				label.setText("");
				// The label is created and stored even when it is not shown, so updatePlatiLabels
				// can still write to it.
				if (withLabels) p.add(label,c);
				c.gridx++;
				final JButton button = new JButton(tipPlata.getLabel());
				// Font size comes from the touch2TipPlataFontSize setting, 10 when it is not set.
				button.setFont(new Font(null, Font.PLAIN, Config.getInstance().getInt("touch2TipPlataFontSize",10)));
				button.setFocusable(false);
				button.setMargin(new Insets(buttonMargin,buttonMargin,buttonMargin,buttonMargin));
				buttons[i1++] = button;
				labelsById.put(new Integer(tipPlata.getId()),label);
				button.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						pushed.startEditSuma(tipPlata);
					}
				});
				p.add(button,c);
			}

			// si rest
			c.gridx++;
			if (withLabels) p.add(new JLabel("Rest"),c);
			c.gridx++;
			// Replaced only when at least one type passed the filter; otherwise the earlier
			// remainder label stays in use.
			restLabel = new JLabel("");
			if (withLabels) p.add(restLabel,c);
		}

		return p;
	}

	/**
	 * Tasteaza butonul EXACT cu indexul de mai jos.
	 */
	public void pushButton(int i) {
		// Indexes at or past the button count are ignored; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (i < buttons.length) buttons[i].doClick();
	}

	/**
	 * Clears all amount labels, then sums the payments per type into their labels and shows the
	 * paid total minus the operations total. For example, cash payments 10 and 5.5 plus card 20
	 * against a total of 40 give cash 15.50, card 20.00 and remainder -4.50. Every payment's type
	 * must have a label from an earlier build, or the lookup returns null.
	 */
	public void updatePlatiLabels(Vector all, PlatiOperationsInterface poi) {
		// resetez labelurile
		float c = 0;
		final Iterator i1 = labelsById.keySet().iterator();
		JLabel currentLabel;
		while (i1.hasNext()) {
			currentLabel = (JLabel) labelsById.get(i1.next());
			currentLabel.setText("");
		}

		// set the new ones
		final Iterator it = all.iterator();
		while (it.hasNext()) {
			final Plata plata = (Plata) it.next();
			currentLabel = (JLabel) labelsById.get(plata.getIdTipPlata());
			String currentText = currentLabel.getText();
			// The first payment of a type finds an empty label and writes its own amount; later
			// ones parse the label's two-decimal text and add to it.
			if (Validators.correctFloat(currentText)) {
				float current = Float.parseFloat(currentText);
				currentLabel.setText(Utils.getString2Decimals(current + plata.getSuma()));
			} else {
				currentLabel.setText(Utils.getString2Decimals(plata.getSuma()));
			}
			c += plata.getSuma();
		}

		// rolul rest
		float rest = c - poi.getTotal();
		restLabel.setText(Utils.getString2Decimals(rest));
	}

	public void setRestText1(String s) {
		restLabel.setText(s);
	}

	/**
	 * Reseteaza eticheta
	 */
	public void cleanPlatiLabel1() {
		// Resets every amount label and the remainder label.
		Iterator i = labelsById.values().iterator();
		while (i.hasNext()) {
			final JLabel l = ((JLabel) i.next());
			l.setText("");
		}
		restLabel.setText("");
	}


}
