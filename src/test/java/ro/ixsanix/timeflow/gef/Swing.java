/*
 * Helps tests that must open a modal dialog and answer it. onDialog registers a global AWT
 * listener before the test makes the blocking call. When a dialog shows, a helper thread waits
 * until every showing thread is parked in its modal loop, then queues the answer on the event
 * thread and disposes the dialog. find and click walk a container tree depth first, and edt runs
 * code on the event thread and waits. The chain of listeners is the only state, with one listener
 * live at a time.
 */
package ro.ixsanix.timeflow.gef;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test support: drives the modal dialogs of the diagram code from another thread. */
public final class Swing {
	/**
	 * Answers the next dialogs, one action each in turn: an action runs in the event thread once its
	 * dialog has finished showing (after the dialog's own shown handlers: JOptionPane resets its value
	 * there), then the dialog is closed. The watch for the next dialog begins before the action runs.
	 */
	@SafeVarargs
	public static void onDialog(final Consumer<JDialog>... actions) {
		// Starts the chain at the first action. With no actions, nothing is registered.
		onDialog(actions, 0);
	}

	/**
	 * Recursive step, where k is the index of the action for the next dialog shown.
	 */
	private static void onDialog(final Consumer<JDialog>[] actions, final int k) {
		if (k == actions.length) return;
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				// Only the showing of a JDialog counts, so any other component event, such as a
				// panel shown inside it, is ignored.
				if (e.getID() != ComponentEvent.COMPONENT_SHOWN || !(e.getSource() instanceof JDialog)) return;
				// Removing this listener binds each action to exactly one dialog. The next
				// listener is live before the action runs, so a dialog opened by the action itself
				// is caught.
				Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				onDialog(actions, k + 1);
				final JDialog d = (JDialog)e.getSource();
				// The wait runs on its own thread because the event thread that delivered this
				// event must return before the modal loop can start, and polling there would block
				// it.
				Thread answer = new Thread(() -> {
					// Spins without sleeping, so the answer is queued as soon as the loops are
					// entered.
					while (!modalLoopsEntered()) {
						Thread.onSpinWait();
					}
					// The answer is queued rather than run here because Swing components must be
					// touched on the event thread.
					SwingUtilities.invokeLater(() -> {
						try {
							actions[k].accept(d);
						} finally {
							d.dispose();
						}
					});
				});
				// A daemon thread does not keep the JVM alive if its dialog never reaches the
				// loop.
				answer.setDaemon(true);
				answer.start();
			}
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	/**
	 * True when every thread but the event thread that is showing a modal dialog waits in the
	 * dialog's loop. A dialog closed before its showing thread gets there leaves that thread waiting
	 * for good.
	 */
	private static boolean modalLoopsEntered() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			boolean showing = false, waiting = false;
			for (StackTraceElement f : t.getValue()) {
				// Each flag covers the whole stack. showing means Dialog.show is on it, and
				// waiting means the thread is inside WaitDispatchSupport.enter, where a thread
				// other than the event thread parks while the modal loop runs.
				showing |= f.getClassName().equals("java.awt.Dialog") && f.getMethodName().equals("show");
				waiting |= f.getClassName().equals("java.awt.WaitDispatchSupport") && f.getMethodName().equals("enter");
			}
			// An event thread showing a dialog pumps events itself instead of waiting, so it is
			// skipped. Any other showing thread must be inside enter and in the WAITING state, or
			// the check fails and the caller keeps spinning.
			if (showing && !t.getKey().getName().startsWith("AWT-EventQueue")
					&& !(waiting && t.getKey().getState() == Thread.State.WAITING)) {
				return false;
			}
		}
		// Also true when no thread is showing a dialog at all.
		return true;
	}

	/** The first component of the type inside c, or null. */
	public static <T> T find(Container c, Class<T> type) {
		// Depth first in child order, so a match is returned before the children of later siblings
		// are searched.
		for (Component child : c.getComponents()) {
			// The type test comes first, so a matching container is returned without looking
			// inside it.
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
			// text must be non-null, and it must match the button text exactly, case included.
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) {
				((AbstractButton)child).doClick();
			} else if (child instanceof Container) {
				// A clicked button is not searched further, but every other container is, so all
				// matches across the tree get clicked.
				click((Container)child, text);
			}
		}
	}

	/**
	 * Runs r on the event thread and waits. An exception thrown by r reaches the caller wrapped by
	 * invokeAndWait.
	 */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
