package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.util.LabelType;
import com.dlsc.flexgantt.util.LabelTypeSupport;

/**
 * Default implementation of relationship (dependency) between timeline objects of a Gantt chart model.
 * @param <T>
 *            The user object of nodes.
 */
public class DefaultRelationship<T> implements IRelationship<T> {

	/**
	 * Source and target paths are never NULL: the constructor and both setters reject it.
	 */
	private TimelineObjectPath<T> sourcePath;
	private TimelineObjectPath<T> targetPath;
	private LabelTypeSupport labelSupport = new LabelTypeSupport();
	private boolean selectable = true;
	private boolean deletable = true;
	private Object popupTitle = "Relationship";
	private Object popupObject;
	private Object extendedPopupObject;
	/**
	 * Every constructor assigns a type, so this default is always replaced.
	 */
	private RelationshipType type = RelationshipType.END_TO_START;

	/**
	 * Constructs an instance with a source and target object path as well as a relationship type.
	 * 
	 * @param sourcePath
	 *            The timeline object path to the source timeline object.
	 * @param targetPath
	 *            The timeline object path to the target timeline object.
	 * @param type
	 *            The type of the relationship.
	 * @throws IllegalArgumentException
	 *             if <code>sourcePath</code>, <code>targetPath</code> or <code>type</code> is <code>null</code>.
	 * @see #setSourcePath(TimelineObjectPath)
	 * @see #setTargetPath(TimelineObjectPath)
	 */
	public DefaultRelationship(TimelineObjectPath<T> sourcePath, TimelineObjectPath<T> targetPath, RelationshipType type) {

		if (sourcePath == null) {
			throw new IllegalArgumentException("source path can not be NULL");
		}
		if (targetPath == null) {
			throw new IllegalArgumentException("target path can not be NULL");
		}
		if (type == null) {
			throw new IllegalArgumentException("relationship type can not be NULL");
		}

		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.type = type;

		// The popup text is fixed here from the current end points. Later setSourcePath or
		// setTargetPath calls do not update it.
		setPopupObject("Link between " + sourcePath.getTimelineObject().toString() + " and "
				+ targetPath.getTimelineObject().toString(), false);
	}

	/**
	 * Constructs an instance with a source and target object path. The relationship type will be set to
	 * {@link RelationshipType#END_TO_START}.
	 * 
	 * @param sourcePath
	 *            The source object path to the source timeline object.
	 * @param targetPath
	 *            The target object path to the target timeline object.
	 * @throws IllegalArgumentException
	 *             if <code>sourcePath</code> or <code>targetPath</code> is <code>null</code>.
	 * @see #setSourcePath(TimelineObjectPath)
	 * @see #setTargetPath(TimelineObjectPath)
	 */
	public DefaultRelationship(TimelineObjectPath<T> sourcePath, TimelineObjectPath<T> targetPath) {
		this(sourcePath, targetPath, RelationshipType.END_TO_START);
	}

	@Override
	public void setLabel(String label, LabelType type) {
		labelSupport.setLabel(label, type);
	}

	@Override
	public String getLabel(LabelType type) {

		String label = labelSupport.getLabel(type);

		// Without a label of this type, a label such as "A -> B" is built from the end points on
		// every call, so it follows path changes.
		if (label == null) {
			String labelFrom = sourcePath.getTimelineObject().toString();
			String labelTo = targetPath.getTimelineObject().toString();
			label = labelFrom + " -> " + labelTo;
		}
		
		return label;
	}

	@Override
	public void setSourcePath(final TimelineObjectPath<T> path) {

		if (path == null) {
			throw new IllegalArgumentException("source path can not be NULL");
		}

		this.sourcePath = path;
	}

	@Override
	public TimelineObjectPath<T> getSourcePath() {
		return sourcePath;
	}

	@Override
	public void setTargetPath(final TimelineObjectPath<T> path) {

		if (path == null) {
			throw new IllegalArgumentException("target path can not be NULL");
		}

		this.targetPath = path;
	}

	@Override
	public TimelineObjectPath<T> getTargetPath() {
		return targetPath;
	}

	@Override
	public void setSelectable(boolean b) {
		this.selectable = b;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public boolean isDeletable() {
		return deletable;
	}

	@Override
	public void setDeletable(boolean b) {
		this.deletable = b;
	}

	@Override
	public void setPopupObject(Object popupObject, boolean extended) {
		if (extended) {
			this.extendedPopupObject = popupObject;
		} else {
			this.popupObject = popupObject;
		}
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
	public void setPopupTitleObject(final Object titleObject) {
		popupTitle = titleObject;
	}

	@Override
	public Object getPopupTitleObject() {
		return popupTitle;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("Relationship ");
		// Uses hashCode, which this class does not override, to tell apart instances with equal
		// paths.
		sb.append(hashCode());
		sb.append("[source path = ");
		sb.append(sourcePath);
		sb.append(", target path = ");
		sb.append(targetPath);
		sb.append("]");

		return sb.toString();
	}

	@Override
	public void setType(RelationshipType type) {

		if (type == null) {
			throw new IllegalArgumentException("type can not be NULL");
		}

		this.type = type;
	}

	@Override
	public RelationshipType getType() {
		return type;
	}
}
