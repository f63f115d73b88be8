package com.dlsc.flexgantt.policy;

import java.util.EventObject;

/**
 * Fired by a policy provider when the implementation of a policy interface has
 * changed.
 */
public class PolicyProviderEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The reason for firing the event.
	 */
	public enum ID {
		/** a new implementation has been set for a policy interface */
		POLICY_IMPLEMENTATION_CHANGED
	}

	private ID id;
	private Class<? extends IPolicy> policyType;
	private IPolicy policy;

	/**
	 * Creates a new event.
	 * 
	 * @param provider
	 *            the policy provider that fires the event
	 * @param id
	 *            the reason for the event
	 * @param policyType
	 *            the policy interface
	 * @param policy
	 *            the new implementation
	 */
	public PolicyProviderEvent(IPolicyProvider provider, ID id, Class<? extends IPolicy> policyType, IPolicy policy) {
		super(provider);
		this.id = id;
		this.policyType = policyType;
		this.policy = policy;
	}

	/**
	 * @return the policy provider that fired the event
	 */
	public IPolicyProvider getPolicyProvider() {
		return (IPolicyProvider) getSource();
	}

	/**
	 * @return the reason for the event
	 */
	public ID getId() {
		return id;
	}

	/**
	 * @return the policy interface whose implementation changed
	 */
	public Class<? extends IPolicy> getPolicyType() {
		return policyType;
	}

	/**
	 * @return the new implementation
	 */
	public IPolicy getPolicy() {
		return policy;
	}
}
