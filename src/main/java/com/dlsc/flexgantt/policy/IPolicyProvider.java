package com.dlsc.flexgantt.policy;

/**
 * Holds one implementation for each policy interface.
 */
public interface IPolicyProvider {

	/**
	 * Registers the implementation of a policy interface, replacing the one
	 * registered before, and notifies the listeners.
	 * 
	 * @param policyType
	 *            the policy interface
	 * @param policy
	 *            the implementation
	 */
	<T extends IPolicy> void setPolicy(Class<T> policyType, T policy);

	/**
	 * Returns the implementation registered for a policy interface.
	 * 
	 * @param policyType
	 *            the policy interface
	 * @return the implementation
	 */
	<T extends IPolicy> T getPolicy(Class<T> policyType);

	/**
	 * Adds a listener that is told when a policy implementation changes.
	 * 
	 * @param l
	 *            the listener
	 */
	void addPolicyProviderListener(IPolicyProviderListener l);

	/**
	 * Removes a policy provider listener.
	 * 
	 * @param l
	 *            the listener
	 */
	void removePolicyProviderListener(IPolicyProviderListener l);
}
