/*
 * Checks the lookup table in PolicyProvider. setPolicy stores an implementation under an interface
 * class and getPolicy reads it back. Listeners get an event that names the policy type, and by the
 * time they run the new implementation is already in place. A key that is a concrete class, or a
 * lookup of a type never set, fails with IllegalArgumentException.
 */
package com.dlsc.flexgantt.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.policy.layer.DefaultRelationshipPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultSelectionPolicy;
import com.dlsc.flexgantt.policy.layer.IRelationshipPolicy;
import com.dlsc.flexgantt.policy.layer.ISelectionPolicy;

/**
 * The provider the controls look their policies up in: one implementation per policy interface,
 * and listeners told of each new one.
 */
class PolicyProviderTest {

	private final PolicyProvider provider = new PolicyProvider();

	@Test
	void aNewImplementationReplacesTheOldOneAndListenersAlreadySeeIt() {
		List<Object> seen = new ArrayList<Object>();
		// Records the event's type and what getPolicy returns while the listener runs, so the list
		// shows whether the provider was updated before it notified.
		provider.addPolicyProviderListener(e -> {
			seen.add(e.getPolicyType());
			seen.add(provider.getPolicy(ISelectionPolicy.class));
		});
		provider.setPolicy(ISelectionPolicy.class, new DefaultSelectionPolicy());
		DefaultSelectionPolicy second = new DefaultSelectionPolicy();

		provider.setPolicy(ISelectionPolicy.class, second);

		assertSame(second, provider.getPolicy(ISelectionPolicy.class));
		// The test does not hold the first implementation, so the expected list takes it from what
		// the first event recorded. The second event must already see second.
		assertEquals(List.of(ISelectionPolicy.class, seen.get(1), ISelectionPolicy.class, second), seen);
	}

	@Test
	void policiesAreKeptUnderTheirInterfaceOnly() {
		// A concrete class is refused as a key even though the instance matches it.
		assertThrows(IllegalArgumentException.class,
				() -> provider.setPolicy(DefaultSelectionPolicy.class, new DefaultSelectionPolicy()));
		provider.setPolicy(IRelationshipPolicy.class, new DefaultRelationshipPolicy());
		// Only IRelationshipPolicy is set on this provider, so asking for the selection policy
		// throws instead of returning null.
		assertThrows(IllegalArgumentException.class, () -> provider.getPolicy(ISelectionPolicy.class));
	}
}
