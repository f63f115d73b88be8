/*
 * Base class for policies that gives each subclass a single runtime argument check, assertClass,
 * which rejects null inputs and throws an exception naming the concrete policy class, the method
 * and the argument.
 */
package com.dlsc.flexgantt.policy;

public abstract class AbstractPolicy implements IPolicy {


	public void assertClass(final String methodName, final String argumentName, final Class<?> clazz, final Object object) {
		if(methodName == null) {
			throw new IllegalArgumentException("method name can not be NULL");
		}		
		if(argumentName == null) {
			throw new IllegalArgumentException("argument name can not be NULL");
		}			
		if(clazz == null) {
			throw new IllegalArgumentException("class can not be NULL");
		}		
		if(object == null) {
			throw new IllegalArgumentException("object can not be NULL");
		}

		// isAssignableFrom also accepts subclasses and implementors, so any object whose class
		// implements the expected interface passes.
		if(!clazz.isAssignableFrom(object.getClass())) {
			final String policyName = getClass().getName();
			throw new IllegalArgumentException("the policy of type " + policyName + " expected the argument '" + argumentName + "' of method '" + methodName + "' to be of type " + clazz.getName() + " but it was of type " + object.getClass().getName() + "!");
		}

	}


}
