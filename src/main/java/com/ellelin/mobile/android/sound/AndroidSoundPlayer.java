/*
 * Loads asset samples into one SoundPool, which plays at most 8 streams at once on the music
 * stream, and plays them by id. onSuspend and onResume pause and resume all active streams
 * together. AndroidSound and AndroidPlayingSound reach the pool through the package-private field.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ellelin.mobile.sound.Sound;

public class AndroidSoundPlayer {
    private static final int STREAMS = 8;
    /**
     * A srcQuality of 0 is SoundPool's default and has no effect.
     */
    SoundPool soundPool = new SoundPool(STREAMS, AudioManager.STREAM_MUSIC, 0);
    private AssetManager assets;
    private boolean paused;

    public AndroidSoundPlayer(AssetManager assets) {
        this.assets = assets;
    }

    private void setPriority(int streamId, int priority) {
        soundPool.setPriority(streamId, priority);
    }

    private void setVolume(int streamId, float leftVolume, float rightVolume) {
        soundPool.setVolume(streamId, leftVolume, rightVolume);
    }

    private void stopSound(int streamId) {
        try {
            soundPool.stop(streamId);
        } catch (Exception ignore) {
        }
    }

    public Sound loadSound(String path) {
        try {
            AssetFileDescriptor fd = assets.openFd(path);
            // Any failure opening or loading the asset is rethrown unchecked, so callers never get
            // a null sound.
            AndroidSound androidSound = new AndroidSound(this, soundPool.load(fd, 0));
            fd.close();
            return androidSound;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void onPause() {
    }

    public void onResume() {
        soundPool.autoResume();
    }

    public void onSuspend() {
        soundPool.autoPause();
    }

    public void onUnpause() {
    }

    int playSound(int soundId, int priority, int loops) {
        int result = 0;
        try {
            // Plays at full volume and normal rate; while paused, or if play throws, the result is
            // 0, which is also SoundPool's own failure value.
            result = paused ? 0 : soundPool.play(soundId, 1.0f, 1.0f, priority, loops, 1.0f);
        } catch (Exception ignore) {
        }
        return result;
    }

    void unloadSound(int id) {
        soundPool.unload(id);
    }
}
