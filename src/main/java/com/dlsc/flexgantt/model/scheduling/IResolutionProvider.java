package com.dlsc.flexgantt.model.scheduling;

import java.util.List;

/**
 * Supplies the resolutions that can be offered for the violation of a
 * constraint.
 *
 * @see DefaultResolutionProvider
 */
public interface IResolutionProvider {

	/**
	 * @param constraint
	 *            the violated constraint
	 * @param violation
	 *            the violation
	 * @return the resolutions, empty if there are none
	 */
	List<IResolution> getResolutions(IConstraint constraint, Violation violation);
}
