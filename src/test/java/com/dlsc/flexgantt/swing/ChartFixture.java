package com.dlsc.flexgantt.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;

/**
 * For the tests that drive the real chart: a {@link GanttChart} over the example's model, all rows
 * expanded, shown in a frame. Everything that touches the chart runs on the event thread through
 * {@link #onEdt(Callable)}. Commands run on the caller's thread (the build sets the command
 * stack's unit test property).
 */
public class ChartFixture {

	public final DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> model = GanttChartExample
			.createModel();

	public GanttChart chart;

	public JFrame frame;

	public ChartFixture() {
		onEdt(() -> {
			chart = new GanttChart(model);
			frame = new JFrame();
			frame.add(chart, BorderLayout.CENTER);
			frame.setSize(1000, 500);
			frame.setVisible(true);
			chart.getTreeTable().expandAll();
			chart.showEarliestObjects();
			return null;
		});
		flush();
	}

	/** The node of the model's resource with the given name. */
	public DefaultResourceNode<String, DefaultActivityObject> node(String name) {
		return onEdt(() -> find(model.getRoot(), name));
	}

	private static DefaultResourceNode<String, DefaultActivityObject> find(
			DefaultResourceNode<String, DefaultActivityObject> node, String name) {
		if (name.equals(node.getKey())) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			@SuppressWarnings("unchecked")
			DefaultResourceNode<String, DefaultActivityObject> found = find(
					(DefaultResourceNode<String, DefaultActivityObject>) node.getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Shows the given time span in the chart at once, without the zoom animation. */
	public void show(long start, long end) {
		onEdt(() -> {
			chart.getDateline().setAnimatingZoom(false);
			chart.getDateline().requestVisibleTimeSpan(new TimeSpan(start, end));
			return null;
		});
		flush();
	}

	/** Undoes the last command through the chart. */
	public void undo() {
		onEdt(() -> {
			chart.commandUndo();
			return null;
		});
	}

	public void dispose() {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/** Runs the call on the event thread and hands back its result; failures are rethrown. */
	public static <T> T onEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
		} catch (InterruptedException ex) {
			throw new IllegalStateException(ex);
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException && cause.getCause() != null) {
				cause = cause.getCause();
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new AssertionError(cause);
		}
		return result.get();
	}

	/** The first component of the given class below the container, depth first, or null. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Asks the lookup on the event thread every 20 ms until it finds something, and hands that back;
	 * fails with the message once the given time has passed.
	 */
	public static <T> T await(long millis, String failure, Callable<T> lookup) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			T found = onEdt(lookup);
			if (found != null) {
				return found;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(failure);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	/**
	 * Waits until a dialog of the given class is showing (with an option pane of the given message,
	 * if one is given) and returns it.
	 */
	public static <T extends Window> T dialog(Class<T> type, String message) {
		return await(20000, "no " + type.getSimpleName() + " showed", () -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = find(w, JOptionPane.class);
				if (type.isInstance(w) && w.isShowing()
						&& (message == null || pane != null && message.equals(pane.getMessage()))) {
					return type.cast(w);
				}
			}
			return null;
		});
	}

	/** Clicks the item of the action in the popup menu that is showing; runs on the event thread. */
	public static void clickMenuItem(Class<?> actionType) {
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem && actionType.isInstance(((JMenuItem) c).getAction())) {
				menu.setVisible(false);
				((JMenuItem) c).doClick(0);
				return;
			}
		}
		throw new AssertionError(actionType.getSimpleName() + " is not in the menu");
	}

	/** Waits until the events queued so far on the event thread have run. */
	public static void flush() {
		onEdt(() -> null);
	}
}
