/*
 * Named page over a time span; a null span is rejected, and the span is stored and returned as new
 * TimeSpan objects, never the caller's instance.
 */
package com.dlsc.flexgantt.model.paging;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.util.NamedObject;

public class Page extends NamedObject {

	private ITimeSpan span;

	public Page(ITimeSpan span, String name) {
		super(name);
		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}
		this.span = new TimeSpan(span);
	}

	public ITimeSpan getTimeSpan() {
		return new TimeSpan(span);
	}

}
