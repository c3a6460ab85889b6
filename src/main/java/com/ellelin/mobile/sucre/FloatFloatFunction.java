/*
 * Maps a float to a float.
 */
package com.ellelin.mobile.sucre;

public interface FloatFloatFunction {
	float apply(float arg);
}
