package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.INamedObject;

/**
 * A named way to resolve the violation of a constraint, offered to the user by
 * an {@link IResolutionProvider}.
 *
 * @param <S>
 *            the granularity type of the constraints it resolves
 */
public interface IResolution<S extends IGranularity> extends INamedObject {

	/**
	 * Changes the model shown by the layer container so that the constraint
	 * holds.
	 * 
	 * @param lc
	 *            the layer container showing the constraint
	 * @param constraint
	 *            the violated constraint
	 * @param violation
	 *            the violation
	 * @param validator
	 *            the validator that found the violation
	 */
	void resolve(LayerContainer lc, IConstraint<?, S> constraint, Violation violation, IModelValidator validator);
}
