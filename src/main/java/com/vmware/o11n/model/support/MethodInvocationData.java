/*
 * Mutable holder for one method call: a name, parameter types and arguments, filled through
 * setters. IVcoDelegatingFacade.invokeOperation takes it together with a SecurityContext. Setters
 * keep the arrays they are given and getters return those same arrays, so a caller who changes an
 * array afterwards changes this object too.
 */
package com.vmware.o11n.model.support;

import java.io.Serializable;

/**
 * One factory call sent to the server: the method name, its parameter types and its arguments.
 */
public class MethodInvocationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String methodName;
	/**
	 * May be null for a call without arguments.
	 */
	private Object[] methodParams;
	/**
	 * Left null until setParameterTypes is called, like every field here.
	 */
	private Class<?>[] parameterTypes;

	/**
	 * @return the name of the called method
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName
	 *            the name of the called method
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @return the arguments (null for none)
	 */
	public Object[] getMethodParams() {
		return methodParams;
	}

	/**
	 * @param methodParams
	 *            the arguments (null for none)
	 */
	public void setMethodParams(Object[] methodParams) {
		this.methodParams = methodParams;
	}

	/**
	 * @return the declared parameter types of the method
	 */
	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * @param parameterTypes
	 *            the declared parameter types of the method
	 */
	public void setParameterTypes(Class<?>[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}
}
