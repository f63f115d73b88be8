package com.dlsc.flexgantt.swing.treetable;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;

import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.util.Messages;

/**
 * What the tree table tests share: the table of a chart over the example model (rows Team, Anna,
 * Ben, Press, Truck) and the helpers that read its rows and drive it.
 */
abstract class AbstractTreeTableTest {

	final ChartFixture fx = new ChartFixture();

	final TreeTable table = fx.chart.getTreeTable();

	@AfterEach
	void dispose() {
		fx.dispose();
	}

	/** The keys of the rows, in order. */
	List<Object> rows() {
		return onEdt(() -> {
			List<Object> keys = new ArrayList<Object>();
			for (TreeTableNode node : table.getTreeTableNodes()) {
				keys.add(node.getKey());
			}
			return keys;
		});
	}

	TreePath path(String name) {
		DefaultResourceNode<String, DefaultActivityObject> node = fx.node(name);
		return onEdt(() -> new TreePath(fx.model.getPathToRoot(node)));
	}

	int row(String name) {
		TreePath path = path(name);
		return onEdt(() -> table.getRowForPath(path));
	}

	void perform(String actionId) {
		onEdt(() -> {
			fx.chart.getActionMap().get(actionId).actionPerformed(
					new ActionEvent(fx.chart, ActionEvent.ACTION_PERFORMED, actionId));
			return null;
		});
		flush();
	}

	/** Adds an Integer column "Cost" (model index 0); Press costs 5 and its cost is editable. */
	TreeTableColumn<?> addCostColumn() {
		TreeTableColumn<?> cost = new TreeTableColumn<Object>("Cost", Integer.class, 0);
		DefaultResourceNode<String, DefaultActivityObject> press = fx.node("Press");
		onEdt(() -> {
			press.setColumnValue(5, 0);
			press.setValueEditable(0, true);
			fx.chart.getColumnModel().addColumn(cost);
			return null;
		});
		return cost;
	}

	/**
	 * Types the text into the field of the running edit and presses ENTER; call it on the event
	 * thread.
	 */
	JTextField enterText(String text) {
		JTextField field = (JTextField) table.getEditorComponent();
		field.setText(text);
		field.postActionEvent();
		return field;
	}

	/** Waits (up to five seconds) until the condition holds on the event thread. */
	static void await(Callable<Boolean> condition) throws InterruptedException {
		ChartFixture.await(5000, "timed out", () -> condition.call() ? Boolean.TRUE : null);
	}

	static JButton button(Container container, String key) {
		for (JButton b : find(container, JButton.class)) {
			if (Messages.getString(key).equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + key);
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
