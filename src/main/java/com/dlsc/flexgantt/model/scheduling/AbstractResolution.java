package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.util.NamedObject;

/**
 * Base class of resolutions; it keeps the name shown to the user.
 *
 * @param <S>
 *            the granularity type of the constraints it resolves
 */
public abstract class AbstractResolution<S extends IGranularity> extends NamedObject implements IResolution<S> {

	/**
	 * @param name
	 *            the name shown to the user
	 */
	protected AbstractResolution(String name) {
		super(name);
	}
}
