/*
 * Replaces mseries.ui.MDateEntryField of the mseries date field library, which no registry serves:
 * a small working date field written from its callers. A text field shows the date in the given
 * format; the "..." button pulls down a month calendar (first week day and minimum date from the
 * constraints, an optional "today" button). Picking a day, or typing a date and pressing Enter
 * when the field is editable, sets the value and sends listeners an MChangeEvent of type 0.
 * setValue alone notifies nobody.
 */
package mseries.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import mseries.Calendar.MDefaultPullDownConstraints;

public class MDateEntryField extends JPanel {
	private final DateFormat format;
	private final JTextField text = new JTextField(10);
	private final JButton pull = new JButton("...");
	private final Vector listeners = new Vector();
	private MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
	private Date value = new Date();
	private Date minimum;
	private boolean showToday;

	public MDateEntryField() {
		this(DateFormat.getDateInstance(DateFormat.MEDIUM));
	}

	public MDateEntryField(DateFormat format) {
		super(new BorderLayout());
		this.format = format;
		add(text, BorderLayout.CENTER);
		add(pull, BorderLayout.EAST);
		text.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					value = getValue();
					notifyListeners(0);
				} catch (ParseException ex) {
					text.setText(format.format(value));
				}
			}
		});
		pull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Calendar c = Calendar.getInstance();
				c.setTime(value);
				showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
			}
		});
		setValue(value);
	}

	public void setValue(Date date) {
		value = date;
		text.setText(format.format(date));
	}

	/** The date in the text (with the time of the last value when the text still shows it). */
	public Date getValue() throws ParseException {
		String s = text.getText().trim();
		if (value != null && s.equals(format.format(value))) {
			return value;
		}
		return format.parse(s);
	}

	public void setConstraints(MDefaultPullDownConstraints c) {
		constraints = c;
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}

	public void setMinimum(Date min) {
		minimum = min;
	}

	public void setShowTodayButton(boolean show) {
		showToday = show;
	}

	public void setToolTipText(String tip) {
		super.setToolTipText(tip);
		text.setToolTipText(tip);
	}

	public void addMChangeListener(MChangeListener l) {
		listeners.add(l);
	}

	public void notifyListeners(int type) {
		MChangeEvent ev = new MChangeEvent(this, type);
		for (int i = 0; i < listeners.size(); i++) {
			((MChangeListener) listeners.elementAt(i)).valueChanged(ev);
		}
	}

	private void pick(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(value);
		Calendar p = Calendar.getInstance();
		p.setTime(d);
		c.set(p.get(Calendar.YEAR), p.get(Calendar.MONTH), p.get(Calendar.DAY_OF_MONTH));
		setValue(c.getTime());
		notifyListeners(0);
	}

	private void showMonth(final int year, final int month) {
		final JPopupMenu popup = new JPopupMenu();
		JPanel head = new JPanel(new BorderLayout());
		JButton prev = new JButton("<");
		JButton next = new JButton(">");
		String[] months = new DateFormatSymbols().getMonths();
		head.add(prev, BorderLayout.WEST);
		head.add(new JLabel(months[month] + " " + year, SwingConstants.CENTER), BorderLayout.CENTER);
		head.add(next, BorderLayout.EAST);
		prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				showMonth(month == 0 ? year - 1 : year, (month + 11) % 12);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				showMonth(month == 11 ? year + 1 : year, (month + 1) % 12);
			}
		});
		JPanel grid = new JPanel(new GridLayout(0, 7));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			grid.add(new JLabel(names[(constraints.firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		int blanks = (c.get(Calendar.DAY_OF_WEEK) - constraints.firstDay + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			grid.add(new JLabel());
		}
		while (c.get(Calendar.MONTH) == month) {
			final Date day = c.getTime();
			JButton b = new JButton(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			c.add(Calendar.DAY_OF_MONTH, 1);
			b.setEnabled(minimum == null || c.getTime().after(minimum));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					pick(day);
				}
			});
			grid.add(b);
		}
		JPanel all = new JPanel(new BorderLayout());
		all.add(head, BorderLayout.NORTH);
		all.add(grid, BorderLayout.CENTER);
		if (showToday) {
			JButton today = new JButton("Azi");
			today.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					pick(new Date());
				}
			});
			all.add(today, BorderLayout.SOUTH);
		}
		popup.add(all);
		popup.show(this, 0, getHeight());
	}
}
