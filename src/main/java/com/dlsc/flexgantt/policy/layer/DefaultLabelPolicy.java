package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;
import com.dlsc.flexgantt.util.LabelType;

import java.text.DateFormat;

/**
 * This is the default label policy.
 *
 */
public class DefaultLabelPolicy extends AbstractPolicy implements ILabelPolicy {

	private DateFormat dateFormatter;

	/**
	 * Creates a new instance of this policy.
	 */
	public DefaultLabelPolicy() {
		// The default uses short date and short time styles in the default locale.
		this.dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	}

	@Override
	public boolean isLabelTypeVisible( TimelineObjectPath path, IGanttChartModel model, LabelType labelType ) {
		// Every label type is shown for every object.
		return true;
	}

	@Override
	public String getLabel( TimelineObjectPath path, IGanttChartModel model, LabelType labelType ) {
		// The object supplies its own text for each label type.
		assertClass( "getLabel", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
		ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
		return timelineObject.getLabel( labelType );
	}

	@Override
	public String getLabel( IRelationship relationship, IGanttChartModel model, LabelType labelType ) {
		// Relationship labels come straight from the relationship, with no type check.
		return relationship.getLabel( labelType );
	}

	/**
	 * Returns the date formatter used by this policy.
	 *
	 * @return The date formatter.
	 */
	public DateFormat getDateFormatter() {
		return this.dateFormatter;
	}

	/**
	 * Sets the date formatter to use.
	 *
	 * @param dateFormatter The date formatter.
	 */
	public void setDateFormatter( DateFormat dateFormatter ) {
		// The value is stored as given; null is not rejected here.
		this.dateFormatter = dateFormatter;
	}
}
