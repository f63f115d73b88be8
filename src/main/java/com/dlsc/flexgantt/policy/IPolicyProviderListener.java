package com.dlsc.flexgantt.policy;

import java.util.EventListener;

/**
 * Listens to the changes of a policy provider.
 */
public interface IPolicyProviderListener extends EventListener {

	/**
	 * Called after a policy implementation has been set.
	 * 
	 * @param evt
	 *            the event describing the change
	 */
	void policyProviderChanged(PolicyProviderEvent evt);
}
