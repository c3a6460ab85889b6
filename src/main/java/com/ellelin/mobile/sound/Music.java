/*
 * Controls a music track: play once or looped, stop, set stereo volume and release it.
 */
package com.ellelin.mobile.sound;

public interface Music {
	void play();
	void playLooped();
	void stop();
	void setVolume(float volumeLeft, float volumeRight);
	void destroy();
}
