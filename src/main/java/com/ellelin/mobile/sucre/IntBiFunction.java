/*
 * Combines two ints into one int.
 */
package com.ellelin.mobile.sucre;

public interface IntBiFunction {
	int apply(int arg1, int arg2);
}
