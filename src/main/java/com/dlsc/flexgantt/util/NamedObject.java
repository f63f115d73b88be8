package com.dlsc.flexgantt.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Comparator;

/**
 * Base class of named objects (layers, pages, bookmarks, tree table columns). Named objects sort
 * by name, a null name first. The class also holds the property change support through which
 * subclasses fire changes of their bound properties.
 */
public class NamedObject implements INamedObject, Comparable<NamedObject> {

	private static final Comparator<String> NAME_ORDER = Comparator.nullsFirst(Comparator.naturalOrder());

	private String name;

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Creates a named object.
	 * 
	 * @param name
	 *            the name of the object
	 */
	public NamedObject(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Compares the names of the two objects.
	 */
	@Override
	public int compareTo(NamedObject other) {
		return NAME_ORDER.compare(name, other.getName());
	}

	/**
	 * Returns the name, so that lists and option dialogs that show the object itself show its
	 * name.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns the support that fires property changes to the listeners of this object.
	 * 
	 * @return the property change support
	 */
	protected PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}

	/**
	 * Adds a listener that is told about changes of the bound properties of this object.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener added by {@link #addPropertyChangeListener(PropertyChangeListener)}.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
