package com.dlsc.flexgantt.policy;

/**
 * Marks a policy: an object that a control asks how to behave (e.g. whether a
 * timeline object may be moved, or which command does so). Policies are
 * registered with an {@link IPolicyProvider} under their policy interface.
 */
public interface IPolicy {
}
