/*
 * One sample loaded into the player's SoundPool by id. Each play or repeat starts a new stream at
 * the lowest priority and returns a handle to it, and destroy unloads the sample.
 */
package com.ellelin.mobile.android.sound;

import com.ellelin.mobile.sound.PlayingSound;
import com.ellelin.mobile.sound.Sound;

public class AndroidSound implements Sound {
    int id;
    private AndroidSoundPlayer androidSoundPlayer;

    AndroidSound(AndroidSoundPlayer androidSoundPlayer, int id) {
        this.androidSoundPlayer = androidSoundPlayer;
        this.id = id;
    }

    @Override
    public void destroy() {
        androidSoundPlayer.unloadSound(id);
    }

    @Override
    public PlayingSound play() {
        return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, PlayingSound.PRIORITY_LOWEST, REPEAT_NEVER), this);
    }

    @Override
    public PlayingSound repeat(int loops) {
        // loops goes straight to SoundPool: 0 plays once, n plays n+1 times, and -1 loops until
        // the stream is stopped.
        return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, PlayingSound.PRIORITY_LOWEST, loops), this);
    }
}
