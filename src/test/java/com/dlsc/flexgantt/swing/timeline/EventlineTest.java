/*
 * Exercises the chart's eventline by dispatching synthetic mouse events to it on the event thread,
 * then reads the eventline model to check what each gesture created, moved or deleted and that
 * fx.undo reverts it. setUp installs a fresh DefaultEventlineModel and shows the sixty hours from
 * the dateline's visible start, so hour offsets from start become x positions through the
 * dateline's getTimeLocation. Tests call paint after adding objects and before any gesture. The
 * Alt-drag test also waits for a modal dialog, posting the release with invokeLater so the test
 * thread stays free to find and close it.
 */
package com.dlsc.flexgantt.swing.timeline;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineObject;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.action.eventline.DeleteEventlineObjectAction;
import com.dlsc.flexgantt.util.LabelType;

/**
 * The eventline of the real chart: objects are created by an Alt-drag and the edit dialog, moved
 * by dragging and deleted through the context menu, each as one command the chart can undo.
 */
class EventlineTest {

	/**
	 * Milliseconds in one hour; every object span is written as whole-hour offsets from start.
	 */
	private static final long HOUR = 3600000L;

	private ChartFixture fx;

	private Eventline eventline;

	private DefaultEventlineModel<DefaultEventlineObject<String>> model;

	/**
	 * Start of the dateline's visible span when the test begins; all object times and mouse
	 * positions are offsets from it.
	 */
	private long start;

	@BeforeEach
	void setUp() {
		fx = new ChartFixture();
		model = new DefaultEventlineModel<>();
		onEdt(() -> {
			eventline = fx.chart.getEventline();
			eventline.setModel(model);
			// Read before fx.show so the shown range begins at the same instant the objects are
			// placed from.
			start = fx.chart.getDateline().getVisibleTimeSpan().getStartTime();
			return null;
		});
		// Sixty hours keep every offset the tests use, up to hour 35, inside the shown range.
		fx.show(start, start + 60 * HOUR);
	}

	@AfterEach
	void tearDown() {
		fx.dispose();
	}

	@Test
	void anAltDragOpensTheEditDialogWhoseObjectIsAddedAndUndone() throws Exception {
		// the drag starts over an object that is already there
		DefaultEventlineObject<String> existing = add(8, 12);
		paint();
		int x1 = x(start + 10 * HOUR);
		int x2 = x(start + 20 * HOUR);
		// As in drag, a move precedes the press so the eventline sees the pointer at x1 before the
		// button goes down.
		mouse(MouseEvent.MOUSE_MOVED, x1, InputEvent.ALT_DOWN_MASK);
		mouse(MouseEvent.MOUSE_PRESSED, x1, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK);
		// the release opens a modal dialog, so it is sent without waiting
		SwingUtilities.invokeLater(() -> eventline.dispatchEvent(event(MouseEvent.MOUSE_RELEASED, x2,
				InputEvent.ALT_DOWN_MASK, false)));

		// Polls for the dialog while the posted release is still being handled on the event
		// thread.
		EventlineObjectPanel panel = waitForPanel();
		ITimeSpan span = onEdt(() -> {
			// The type box is expected to start selected for an object created by an Alt-drag.
			assertTrue(panel.getTypeBox().isSelected());
			panel.getLabelField().setText("Review");
			return panel.getTimeSpan();
		});
		// The drag covers ten hours, from offset 10 to 20, so the check only needs a non-empty
		// span of at most twelve hours.
		assertTrue(span.getStartTime() < span.getEndTime() && span.getEndTime() - span.getStartTime() <= 12 * HOUR,
				span.toString());
		onEdt(() -> {
			// doClick(0) presses without a delay; closing the modal dialog lets the posted release
			// finish.
			button(panel, "OK").doClick(0);
			return null;
		});
		flush();

		// Two objects now: the new one and the existing one, whose span the drag that started over
		// it left unchanged.
		List<DefaultEventlineObject<String>> objects = objects();
		assertEquals(2, objects.size());
		assertEquals(new TimeSpan(start + 8 * HOUR, start + 12 * HOUR), existing.getTimeSpan());
		// Removing the existing object from the copied list leaves only the new one, at index 0.
		objects.remove(existing);
		assertEquals(span, objects.get(0).getTimeSpan());
		assertEquals("Review", objects.get(0).getLabel(LabelType.NAME));
		// One undo removes the created object and only it, so the creation was a single command.
		fx.undo();
		assertEquals(List.of(existing), objects());
	}

	@Test
	void draggingAnObjectMovesItAndUndoPutsItBack() {
		DefaultEventlineObject<String> object = add(10, 20);
		paint();
		// The pointer starts in the middle of the object spanning hours 10 to 20; dx is the pixel
		// width of ten hours, from hour 20 to hour 30.
		int x = (x(start + 10 * HOUR) + x(start + 20 * HOUR)) / 2;
		int dx = x(start + 30 * HOUR) - x(start + 20 * HOUR);

		// Hovering over the middle of the object puts the eventline in CHANGE_TIME_SPAN, read by
		// drag after the move and before the press.
		assertEquals(Eventline.EventlineEditMode.CHANGE_TIME_SPAN, drag(x, dx));

		// both ends follow the mouse, snapped to the grid of the dateline's granularity
		ITimeSpan moved = onEdt(() -> object.getTimeSpan());
		// One unit of the dateline's current granularity, in milliseconds, is the tolerance for
		// both ends.
		long grid = onEdt(() -> ((TimeGranularity) fx.chart.getDateline().getModel().getGranularity()).getMilliseconds());
		assertEquals(start + 20 * HOUR, moved.getStartTime(), grid);
		assertEquals(start + 30 * HOUR, moved.getEndTime(), grid);
		fx.undo();
		assertEquals(new TimeSpan(start + 10 * HOUR, start + 20 * HOUR), onEdt(() -> object.getTimeSpan()));

		// an object whose start time is fixed does not move
		onEdt(() -> {
			// With the start fixed the hover offers no edit mode, so the same drag leaves the span
			// alone.
			object.setStartTimeChangeable(false);
			return null;
		});
		// Painted again before the next gesture, as after every add.
		paint();
		assertEquals(Eventline.EventlineEditMode.NONE, drag(x, dx));
		assertEquals(new TimeSpan(start + 10 * HOUR, start + 20 * HOUR), onEdt(() -> object.getTimeSpan()));
	}

	@Test
	void theMenuDeletesTheSelectedDeletableObjectsAsOneCommand() {
		DefaultEventlineObject<String> first = add(5, 10);
		DefaultEventlineObject<String> second = add(20, 25);
		// Not deletable yet still selectable, so the selection holds all three objects.
		DefaultEventlineObject<String> locked = add(30, 35);
		onEdt(() -> {
			locked.setDeletable(false);
			return null;
		});
		paint();

		// A plain click selects first alone; the Shift-clicks add second and locked to the
		// selection.
		click(first, 0);
		click(second, InputEvent.SHIFT_DOWN_MASK);
		click(locked, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(3, onEdt(() -> eventline.getSelection().length));
		// The menu opens at hour 22, inside second; deleting removes first and second but keeps
		// locked.
		chooseFromPopupMenu(x(start + 22 * HOUR), DeleteEventlineObjectAction.class);

		assertEquals(List.of(locked), objects());
		// One undo brings both back in their former order, so the deletion was one command.
		fx.undo();
		assertEquals(List.of(first, second, locked), objects());
	}

	/*
	 * HELPERS
	 */

	private DefaultEventlineObject<String> add(int fromHour, int toHour) {
		// The span is set on the test thread while the object is not yet in the model; only adding
		// it runs on the event thread.
		DefaultEventlineObject<String> object = new DefaultEventlineObject<String>();
		object.setTimeSpan(new TimeSpan(start + fromHour * HOUR, start + toHour * HOUR));
		onEdt(() -> {
			model.addEventlineObject(object);
			return null;
		});
		return object;
	}

	private List<DefaultEventlineObject<String>> objects() {
		// Copied into a new ArrayList on the event thread, so callers may remove from the list
		// without touching the model.
		return onEdt(() -> new ArrayList<>(model.getEventlineObjects()));
	}

	private int x(long time) {
		// Pixel x of a time on the dateline; the tests use it as the eventline's x as well.
		return onEdt(() -> fx.chart.getDateline().getTimeLocation(time));
	}

	/** Paints the eventline, which records where its objects are for the mouse. */
	private void paint() {
		onEdt(() -> {
			// A throwaway image of the eventline's size supplies the Graphics; nothing is shown on
			// screen.
			eventline.paint(new BufferedImage(eventline.getWidth(), eventline.getHeight(),
					BufferedImage.TYPE_INT_ARGB).getGraphics());
			return null;
		});
	}

	/** Moves the mouse to x and drags it dx to the right; returns the edit mode the move set. */
	private Eventline.EventlineEditMode drag(int x, int dx) {
		mouse(MouseEvent.MOUSE_MOVED, x, 0);
		// Read after the move and before the press, when hovering has chosen the mode.
		Eventline.EventlineEditMode mode = onEdt(() -> eventline.getEditMode());
		mouse(MouseEvent.MOUSE_PRESSED, x, InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, x + dx, InputEvent.BUTTON1_DOWN_MASK);
		// The release carries no button mask because no button is down once it is released.
		mouse(MouseEvent.MOUSE_RELEASED, x + dx, 0);
		return mode;
	}

	private void click(DefaultEventlineObject<String> object, int mods) {
		ITimeSpan span = object.getTimeSpan();
		// Targets the midpoint of the object's span.
		int x = (x(span.getStartTime()) + x(span.getEndTime())) / 2;
		mouse(MouseEvent.MOUSE_PRESSED, x, mods | InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, x, mods);
	}

	private MouseEvent event(int id, int x, int mods, boolean popup) {
		// y is half the eventline's height and the click count is 1; popup events report BUTTON3,
		// all others BUTTON1.
		return new MouseEvent(eventline, id, System.currentTimeMillis(), mods, x, eventline.getHeight() / 2, 1, popup,
				popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
	}

	private void mouse(int id, int x, int mods) {
		onEdt(() -> {
			// dispatchEvent runs the eventline's listeners synchronously, inside this onEdt call.
			eventline.dispatchEvent(event(id, x, mods, false));
			return null;
		});
	}

	/** Opens the eventline's popup menu with the right button and clicks the item of the action. */
	private void chooseFromPopupMenu(int x, Class<?> actionType) {
		onEdt(() -> {
			// The press carries the popup flag; ChartFixture.clickMenuItem is then asked for the
			// item of actionType.
			eventline.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, x, InputEvent.BUTTON3_DOWN_MASK, true));
			ChartFixture.clickMenuItem(actionType);
			return null;
		});
	}

	/** Waits for the eventline's modal edit dialog and returns its panel. */
	private static EventlineObjectPanel waitForPanel() throws InterruptedException {
		// Polls for up to 5000 ms; returning null keeps waiting, and a found panel ends the wait.
		return ChartFixture.await(5000, "the edit dialog did not open", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Only the first component of each showing dialog's content pane is checked.
					Component c = ((JDialog) w).getContentPane().getComponent(0);
					if (c instanceof EventlineObjectPanel) {
						return (EventlineObjectPanel) c;
					}
				}
			}
			return null;
		});
	}

	private static JButton button(Container c, String text) {
		// Depth-first search; the first button with exactly this text wins, and null means none
		// was found.
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
