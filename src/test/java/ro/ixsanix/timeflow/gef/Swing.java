package ro.ixsanix.timeflow.gef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test support: drives the modal dialogs of the diagram code from another thread. */
public final class Swing {
	/** Once a new dialog shows, runs the action on it in the event thread and closes it. */
	public static void onDialog(final Consumer<JDialog> action) {
		final java.util.List<Window> old = java.util.Arrays.asList(Window.getWindows());
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && !old.contains(w)) {
						SwingUtilities.invokeLater(() -> {
							try {
								action.accept((JDialog)w);
							} finally {
								w.dispose();
							}
						});
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The first component of the type inside c, or null. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks every button with the text inside c. */
	public static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) {
				((AbstractButton)child).doClick();
			} else if (child instanceof Container) {
				click((Container)child, text);
			}
		}
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
