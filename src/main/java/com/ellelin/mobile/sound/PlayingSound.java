package com.ellelin.mobile.sound;

/**
 * Controls one playing instance of a sound. It sets its priority on the 0 (lowest) to 5 (highest)
 * scale, sets its left and right volume, and stops it.
 */
public interface PlayingSound {
	int PRIORITY_LOWEST  = 0;
	int PRIORITY_LOW     = 1;
	int PRIORITY_NORMAL  = 2;
	int PRIORITY_HIGH    = 3;
	int PRIORITY_HIGHER  = 4;
	int PRIORITY_HIGHEST = 5;

	void setPriority(int priority);

	void setVolume(float leftVolume, float rightVolume);

	void stop();
}
