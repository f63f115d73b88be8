/*
 * Keeps one policy instance per policy interface by extending a HashMap keyed on that interface,
 * and notifies registered listeners each time setPolicy stores an entry. setPolicy validates the
 * key and the value, puts the entry (replacing any earlier policy for the same key) and then fires
 * a POLICY_IMPLEMENTATION_CHANGED event. getPolicy looks up the exact key and throws when nothing
 * matches, so callers must ask with the same interface that was registered.
 */
package com.dlsc.flexgantt.policy;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

@SuppressWarnings("unchecked")
public class PolicyProvider extends HashMap<Class<? extends IPolicy>, IPolicy> implements IPolicyProvider {



	private static final Logger LOGGER = Logger.getLogger(PolicyProvider.class.getName());


	/**
	 * Holds the listeners added through addPolicyProviderListener; firePolicyProviderEvent walks
	 * it on every setPolicy.
	 */
	private EventListenerList listenerList = new EventListenerList();



	@Override
	public <T extends IPolicy> void setPolicy(final Class<T> policyType, final T policy) {
		LOGGER.fine("setting policy, type = " + policyType + ", policy = " + policy);
		if (policyType == null) {
			throw new IllegalArgumentException("policy type can not be NULL");
		}

		if (policy == null) {
			throw new IllegalArgumentException("policy can not be NULL");
		}
		
		// Implementation classes are refused as keys, so the map only ever holds interface keys.
		if (!policyType.isInterface()) {
			throw new IllegalArgumentException("policy type parameter must be an interface but was an implementation");
		}

		if(!policyType.isAssignableFrom(policy.getClass())) {
			throw new IllegalArgumentException("policy does not implement the required policy interface " + policyType.getName());
		}

		put((Class<? extends IPolicy>) policyType, policy);

		PolicyProviderEvent evt = new PolicyProviderEvent(this, PolicyProviderEvent.ID.POLICY_IMPLEMENTATION_CHANGED, policyType, policy);
		firePolicyProviderEvent(evt);

	}

	@Override
	public <T extends IPolicy> T getPolicy(Class<T> policyType){
		if (policyType == null) {
			throw new IllegalArgumentException("policy type can not be NULL");
		}

		final T policy = (T) get(policyType);
		if(policy != null) {
			return policy;
		}
		
		// The superclass fallback only applies to class keys; for an interface, getSuperclass
		// returns null, so a missing interface key goes straight to the exception below.
		if (!policyType.equals(Object.class)) {
			final Class superType = policyType.getSuperclass();
			if(superType != null) {
				return (T) getPolicy(superType);
			}
		}
		
		throw new IllegalArgumentException("no policy of type " + policyType.getName() + " found");

	}

	@Override
	public void addPolicyProviderListener(IPolicyProviderListener l) {
		if (l == null) {
			throw new IllegalArgumentException("listener can not be NULL");
		}

		listenerList.add(IPolicyProviderListener.class, l);
	}

	@Override
	public void removePolicyProviderListener(IPolicyProviderListener l) {
		if (l == null) {
			throw new IllegalArgumentException("listener can not be NULL");
		}

		listenerList.remove(IPolicyProviderListener.class, l);

	}


	protected void firePolicyProviderEvent(PolicyProviderEvent evt) {

		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The array alternates listener type and listener, so index i holds the class and i +
			// 1 the listener itself.
			if (listeners[i] == IPolicyProviderListener.class) {
				IPolicyProviderListener l = ((IPolicyProviderListener) listeners[i + 1]);
				l.policyProviderChanged(evt);
			}
		}				
	}


}
