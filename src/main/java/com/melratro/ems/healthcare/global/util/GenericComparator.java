package com.melratro.ems.healthcare.global.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts ascending by the Comparable result of a dotted chain of no-argument methods, e.g.
 * "getItextProperty.getColumnOrder". The chain is resolved once from the sorted class through
 * each method's return type.
 */
public class GenericComparator<T> implements Comparator<T> {

	private List<Method> methodChain = new ArrayList<Method>();

	public GenericComparator(String methodNames, Class<T> classType) throws NoSuchMethodException {
		Class<?> chainClass = classType;
		for (String methodName : methodNames.split("\\.")) {
			Method method = chainClass.getMethod(methodName);
			methodChain.add(method);
			chainClass = method.getReturnType();
		}
	}

	public int compare(T first, T second) {
		return ((Comparable) getChainValue(first)).compareTo(getChainValue(second));
	}

	private Object getChainValue(Object value) {
		try {
			for (Method method : methodChain) {
				value = method.invoke(value);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return value;
	}
}
