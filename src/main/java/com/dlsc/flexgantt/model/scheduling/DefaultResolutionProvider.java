/*
 * Offers the same two resolutions for every constraint violation: a fix that moves only the
 * target, and a recursive fix that also repairs downstream constraints.
 */
package com.dlsc.flexgantt.model.scheduling;

import java.util.ArrayList;
import java.util.List;

public class DefaultResolutionProvider implements IResolutionProvider {

	@Override
	public List<IResolution> getResolutions(IConstraint constraint, Violation violation) {
		List<IResolution> resolutions = new ArrayList<>();
		
		resolutions.add(new DefaultTimeGranularityFixBufferResolution(false));
		resolutions.add(new DefaultTimeGranularityFixBufferResolution(true));
		
		return resolutions;
	}

}
