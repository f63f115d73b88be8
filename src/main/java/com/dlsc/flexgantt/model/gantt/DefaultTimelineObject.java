package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.AbstractPropertiesOwner;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.util.LabelType;
import com.dlsc.flexgantt.util.LabelTypeSupport;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of a timeline object.
 * <br>
 * 
 * @param <T>
 *            The type of any object that can be bound to a timeline object.
 */
public class DefaultTimelineObject<T> extends AbstractPropertiesOwner implements ITimelineObject {

	private LabelTypeSupport labelSupport;
	private Object popupObject;
	private Object extendedPopupObject;
	private Object popupTitleObject;
	/**
	 * Undefined until a span is given. The constructors reject NULL but accept this value.
	 */
	private ITimeSpan timeSpan = TimeSpan.UNDEFINED;
	private boolean selectable = true;
	/**
	 * Bit flags from DnDConstants; move and copy are both allowed by default.
	 */
	private int dragActions = DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY;
	private boolean durationChangeable = true;
	private boolean inPlaceEditable = true;
	private boolean deletable = true;
	private T userObject;
	private boolean startTimeChangeable = true;
	private int lineIndex = -1;
	private Object status;
	/**
	 * Created on the first addChild. NULL and empty both mean no children.
	 */
	private List<ITimelineObject> children;

	/**
	 * Constructs an instance with a title and a time span.
	 * 
	 * @param title
	 *            A title.
	 * @param timeSpan
	 *            A time span.
	 */
	public DefaultTimelineObject(String title, ITimeSpan timeSpan) {

		super();

		if (timeSpan == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		// Must be created before setLabel below, which uses it; the field has no initializer.
		this.labelSupport = new LabelTypeSupport();
		this.timeSpan = timeSpan;
		// The title becomes both the popup title and the NAME label, which toString returns.
		this.popupTitleObject = title;
		this.setLabel(title, LabelType.NAME);
	}

	/**
	 * Constructs an instance with a title and an undefined time span. The time span can be set later on.
	 * 
	 * @param title
	 *            A title.
	 */
	public DefaultTimelineObject(String title) {
		this(title, TimeSpan.UNDEFINED);
	}

	/**
	 * Constructs an instance with a time span and a default name. The time span can not be NULL.
	 * 
	 * @param timeSpan
	 *            The time span.
	 */
	public DefaultTimelineObject(ITimeSpan timeSpan) {
		this("Untitled", timeSpan);
	}

	/**
	 * Constructs an instance with a default title and an undefined time span. The time span can be set later on.
	 */
	public DefaultTimelineObject() {
		this("Untitled", TimeSpan.UNDEFINED);
	}

	/**
	 * Binds the specified object to this timeline object.
	 * 
	 * @param obj
	 *            An object; may be NULL.
	 */
	public void setUserObject(final T obj) {
		this.userObject = obj;
	}

	/**
	 * Returns the object bound to this timeline object.
	 * 
	 * @return The object; may be NULL.
	 */
	public T getUserObject() {
		return userObject;
	}

	@Override
	public ITimeSpan getTimeSpan() {
		
		// A parent's span is built from its children's spans, so its own stored span is ignored
		// while it has children.
		if (isParent()) {
			
			ITimeSpan span = TimeSpan.UNDEFINED;
			
			Iterator<ITimelineObject> i = getChildren();
			while (i.hasNext()) {
				ITimelineObject child = i.next();
				span = span.union(child.getTimeSpan());
			}
			
			return span;
		}
		
		return timeSpan;
	}

	@Override
	public void setTimeSpan(final ITimeSpan span) {

		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		this.timeSpan = span;
	}

	// for sorting of timeline objects
	@Override
	public int compareTo(final ITimelineObject tlo) {
		// Compares the stored span, not getTimeSpan(), so a parent sorts by its own span rather
		// than by its children's.
		return timeSpan.compareTo(tlo.getTimeSpan());
	}

	@Override
	public void setLabel(String label, LabelType type) {
		labelSupport.setLabel(label, type);
	}

	@Override
	public String getLabel(LabelType type) {
		return labelSupport.getLabel(type);
	}

	@Override
	public boolean isStartTimeChangeable() {
		return startTimeChangeable;
	}

	@Override
	public void setStartTimeChangeable(boolean changeable) {
		this.startTimeChangeable = changeable;
	}

	@Override
	public boolean isDurationChangeable() {
		return durationChangeable;
	}

	@Override
	public void setDurationChangeable(boolean changeable) {
		this.durationChangeable = changeable;
	}

	@Override
	public Object getPopupObject(boolean extended) {
		if (extended) {
			return extendedPopupObject;
		} else {
			return popupObject;
		}
	}

	@Override
	public void setPopupObject(Object object, boolean extended) {
		if (extended) {
			this.extendedPopupObject = object;
		} else {
			this.popupObject = object;
		}
	}

	/**
	 * Returns an object displayed in the title area of a
	 * context menu that may show up when clicking on the timeline object. Can return NULL.
	 */
	@Override
	public Object getPopupTitleObject() {
		return popupTitleObject;
	}

	@Override
	public void setPopupTitleObject(Object object) {
		popupTitleObject = object;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public void setSelectable(boolean b) {
		selectable = b;
	}

	@Override
	public boolean isInPlaceEditable() {
		return inPlaceEditable;
	}

	@Override
	public void setInPlaceEditable(boolean editable) {
		inPlaceEditable = editable;
	}

	/**
	 * Sets the line index this timeline object should be assigned to.
	 * 
	 * @param index
	 *            A line index (must be smaller than line count of node that will own
	 *            this timeline object later on or -1 if the timeline object is supposed to span
	 *            the entire node).
	 */
	@Override
	public void setLineIndex(final int index) {

		if (index < -1) {
			throw new IllegalArgumentException("line index must be larger than or equal to -1");
		}

		this.lineIndex = index;
	}

	@Override
	public int getLineIndex() {
		return lineIndex;
	}

	@Override
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	@Override
	public boolean isDeletable() {
		return deletable;
	}

	@Override
	public Object getStatus() {
		return status;
	}

	@Override
	public void setStatus(final Object status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return getLabel(LabelType.NAME);
	}

	@Override
	public void addChild(final ITimelineObject child) {

		if (child == null) {
			throw new IllegalArgumentException("timeline object can not be NULL");
		}

		if (children == null) {
			children = new ArrayList<ITimelineObject>();
		}

		// Duplicates are not checked, so the same child can be added twice.
		children.add(child);
	}

	@Override
	public void removeChild(final ITimelineObject child) {

		if (child == null) {
			throw new IllegalArgumentException("timeline object can not be NULL");
		}

		if (children != null) {
			// Only the first equal child is removed. Once the last one goes, isParent returns
			// false.
			children.remove(child);
		}
	}

	@Override
	public void setChildren(final ITimelineObject... children) {

		if (children == null) {
			throw new IllegalArgumentException("timeline objects can not be NULL");
		}

		setChildren(Arrays.asList(children));
	}

	@Override
	public void setChildren(Collection<ITimelineObject> children) {

		if (children == null) {
			throw new IllegalArgumentException("timeline objects can not be NULL");
		}

		// Each element goes through addChild, so existing children are kept and a NULL element
		// throws.
		for (final ITimelineObject tlo : children) {
			addChild(tlo);
		}
	}

	@Override
	public boolean isParent() {

		if (children != null && children.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Iterator<ITimelineObject> getChildren() {

		if (children != null) {
			// Iterates the live list, so removing through the iterator changes the children.
			return children.iterator();
		} else {
			List<ITimelineObject> empty = Collections.emptyList();
			return empty.iterator();
		}
	}

	@Override
	public void setDragActions(final int actions) {
		this.dragActions = actions;
	}

	@Override
	public int getDragActions() {
		return dragActions;
	}
}
