package com.ellelin.mobile.sound;

public interface Music {
	void play();
	void playLooped();
	void stop();
	void setVolume(float volume1, float volume2);
	void destroy();
}
