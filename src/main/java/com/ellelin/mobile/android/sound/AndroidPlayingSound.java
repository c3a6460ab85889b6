/*
 * Wraps one SoundPool stream id from a play call and forwards priority, volume and stop to the
 * owning player's shared SoundPool. A stream id of 0, which play returns on failure, matches no
 * stream, so these calls have no effect.
 */
package com.ellelin.mobile.android.sound;

import com.ellelin.mobile.sound.PlayingSound;

class AndroidPlayingSound implements PlayingSound {
    private final int streamId;
    private final AndroidSound sound;
    private AndroidSoundPlayer androidSoundPlayer;

    public AndroidPlayingSound(AndroidSoundPlayer androidSoundPlayer, int streamId, AndroidSound sound) {
        this.androidSoundPlayer = androidSoundPlayer;
        this.streamId = streamId;
        this.sound = sound;
    }

    public int getStreamId() {
        return this.streamId;
    }

    @Override
    public void setPriority(int priority) {
        androidSoundPlayer.soundPool.setPriority(streamId, priority);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        androidSoundPlayer.soundPool.setVolume(streamId, leftVolume, rightVolume);
    }

    @Override
    public void stop() {
        androidSoundPlayer.soundPool.stop(streamId);
    }
}
