package com.tencent.qqmusic.innovation.common.util;

/**
 * Represents a predicate (boolean-valued function) of one argument.
 *
 * @param <T>
 *            the type of the input to the predicate
 */
@Deprecated
public interface Predicate<T> {

	/**
	 * Evaluates this predicate on the given argument.
	 * @param t the input argument
	 * @return <tt>true</tt> if the input argument matches the predicate,
	 * otherwise <tt>false</tt>
	 */
	boolean test(T t);
}
