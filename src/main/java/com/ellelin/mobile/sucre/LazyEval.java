/*
 * Produces a value only when eval is called.
 */
package com.ellelin.mobile.sucre;

public interface LazyEval<T> {
	T eval();
}
