/*
 * Base for status bar policies that keeps the visible StatusBarField values in a list;
 * isStatusBarFieldVisible is a membership test on that list.
 */
package com.dlsc.flexgantt.policy.gantt;

import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractStatusBarPolicy extends AbstractPolicy implements IStatusBarPolicy {



	private List<StatusBarField> fields = new ArrayList<StatusBarField>();


	/**
	 * Starts with every field visible except TIME_ZONE.
	 */
	protected AbstractStatusBarPolicy() {
		addStatusBarFields(StatusBarField.values());
		removeStatusBarFields(StatusBarField.TIME_ZONE);
	}

	@Override
	public void addStatusBarFields(StatusBarField... fields) {
		if(fields == null) {
			throw new IllegalArgumentException("fields can not be NULL");
		}
		// addAll keeps duplicates, but removeAll drops every copy, so a single removal hides a
		// field that was added twice.
		this.fields.addAll(Arrays.asList(fields));
	}

	@Override
	public void removeStatusBarFields(StatusBarField... fields){
		if(fields == null) {
			throw new IllegalArgumentException("fields can not be NULL");
		}		
		this.fields.removeAll(Arrays.asList(fields));
	}


	@Override
	public boolean isStatusBarFieldVisible(StatusBarField field) {
		if(field == null) {
			throw new IllegalArgumentException("field can not be NULL");
		}

		return fields.contains(field);
	}


}
