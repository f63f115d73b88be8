package com.dlsc.flexgantt.swing.util;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link DropTarget} that passes its events on to any number of listeners instead of the single
 * one the JDK class allows. Listeners are called in the order they were added. Autoscrolling of
 * the component works as in the JDK class.
 */
public class MultiDropTarget extends DropTarget {

	private final List<DropTargetListener> listeners = new CopyOnWriteArrayList<DropTargetListener>();

	/**
	 * Creates the drop target and installs it on the component.
	 * 
	 * @param comp
	 *            the component that accepts drops
	 * @param ops
	 *            the default acceptable actions (see DnDConstants)
	 * @param listener
	 *            the first listener, it can be null
	 */
	public MultiDropTarget(Component comp, int ops, DropTargetListener listener) {
		// The listener is added here and not passed to the superclass, whose constructor would
		// call addDropTargetListener before the listener list exists.
		super(comp, ops, null);
		if (listener != null) {
			addDropTargetListener(listener);
		}
	}

	/**
	 * Adds a listener. Unlike the JDK class this never throws TooManyListenersException.
	 */
	@Override
	public void addDropTargetListener(DropTargetListener listener) {
		if (listener == null) {
			return;
		}
		if (listener == this) {
			throw new IllegalArgumentException("DropTarget may not be its own Listener");
		}
		listeners.add(listener);
	}

	@Override
	public void removeDropTargetListener(DropTargetListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde) {
		if (!isActive()) {
			return;
		}
		for (DropTargetListener listener : listeners) {
			listener.dragEnter(dtde);
		}
		initializeAutoscrolling(dtde.getLocation());
	}

	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde) {
		if (!isActive()) {
			return;
		}
		for (DropTargetListener listener : listeners) {
			listener.dragOver(dtde);
		}
		updateAutoscroll(dtde.getLocation());
	}

	@Override
	public synchronized void dropActionChanged(DropTargetDragEvent dtde) {
		if (!isActive()) {
			return;
		}
		for (DropTargetListener listener : listeners) {
			listener.dropActionChanged(dtde);
		}
		updateAutoscroll(dtde.getLocation());
	}

	@Override
	public synchronized void dragExit(DropTargetEvent dte) {
		if (!isActive()) {
			return;
		}
		for (DropTargetListener listener : listeners) {
			listener.dragExit(dte);
		}
		clearAutoscroll();
	}

	@Override
	public synchronized void drop(DropTargetDropEvent dtde) {
		clearAutoscroll();
		if (isActive() && !listeners.isEmpty()) {
			for (DropTargetListener listener : listeners) {
				listener.drop(dtde);
			}
		} else {
			dtde.rejectDrop();
		}
	}

}
