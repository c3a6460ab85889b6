/*
 * A loaded sound that starts playing instances once or repeated, where 0 means no repeat and -1
 * means endless, and can be destroyed.
 */
package com.ellelin.mobile.sound;

public interface Sound {
	int REPEAT_NEVER = 0;
	int REPEAT_INFINITE = -1;

	PlayingSound play();
	PlayingSound repeat(int repeat);

	void destroy();
}
