/*
 * Checks that sounds and music loaded from assets through NativeApp keep working across activity
 * pause and stop and then start and resume. Assets are created on the fly by addAsset. Robolectric
 * shadows record SoundPool playbacks and every MediaPlayer the app creates, and the test inspects
 * those records instead of any audio output.
 */
package com.ellelin.mobile.android.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.abc.abc.Game;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.sound.Music;
import com.ellelin.mobile.sound.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Test
    public void playsSoundsAcrossPauseAndResume() throws Exception {
        Game game = Game.start();
        addAsset(game.activity, "click.wav");
        Sound sound = NativeApp.loadSound("click.wav");
        // A non-zero stream id means the pool accepted the play.
        assertNotEquals(0, ((AndroidPlayingSound) sound.play()).getStreamId());
        // repeat records its own playback with loop -1, which is the middle entry of the expected
        // list.
        sound.repeat(Sound.REPEAT_INFINITE);
        game.controller.pause().stop();
        game.controller.start().resume();
        assertNotEquals(0, ((AndroidPlayingSound) sound.play()).getStreamId());
        sound.destroy();

        AndroidSoundPlayer player = ReflectionHelpers.getStaticField(NativeApp.class, "soundPlayer");
        // Playbacks compare by value. The expected order is a plain play, the looping repeat, then
        // a plain play after resume, which shows the pool still works after pause.
        Playback once = new Playback(0, 1f, 1f, 0, 0, 1f);
        assertEquals(Arrays.asList(once, new Playback(0, 1f, 1f, 0, -1, 1f), once),
                ReflectionHelpers.getField(shadowOf(player.soundPool), "playedSounds"));
    }

    @Test
    public void playsMusicAndStartsItAgainAfterSuspend() throws Exception {
        Game game = Game.start();
        addAsset(game.activity, "theme.wav");
        // Every source reports a 1000 ms duration, so idling the main looper for 2 s lets a single
        // play complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects, in order, every MediaPlayer the app creates. Each play or restart is expected
        // to add a new one, at indexes 0, 1 and 2.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Music music = NativeApp.loadMusic("theme.wav");
        music.setVolume(0.5f, 0.25f);
        music.play();
        Game.idle();
        assertTrue(players.get(0).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A non-looped track that completes leaves its player in END.
        assertEquals(State.END, shadowOf(players.get(0)).getState());

        music.playLooped();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(players.get(1).isPlaying());
        // The right volume set before the first play carries over to the new player.
        assertEquals(0.25f, shadowOf(players.get(1)).getRightVolume(), 0);

        game.controller.pause().stop();
        // Stopping the activity ends the looped player.
        assertEquals(State.END, shadowOf(players.get(1)).getState());
        game.controller.start().resume();
        // Resume creates and starts a third player off the test thread, so the loop polls with
        // idling for up to about 5 s.
        for (int i = 0; i < 100 && !(players.size() == 3 && players.get(2).isPlaying()); i++) {
            Thread.sleep(50);
            Game.idle();
        }
        assertTrue(players.get(2).isPlaying());
        assertEquals(0.25f, shadowOf(players.get(2)).getRightVolume(), 0);
        // A second Music for the same asset, once stopped, must leave this track's player alone.
        NativeApp.loadMusic("theme.wav").stop();
        assertTrue("another track's stop leaves this one playing", players.get(2).isPlaying());
        music.stop();
        assertEquals(State.END, shadowOf(players.get(2)).getState());
        music.destroy();
    }

    /** A tiny silent WAV as the asset name, in an asset package added to the app's assets. */
    static void addAsset(Context context, String name) throws Exception {
        // array() returns all 48 bytes, including the trailing ones no put wrote, which stay zero.
        ByteBuffer wav = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(40).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(4);
        // A STORED zip entry needs its size and CRC set before it is written, so the CRC is
        // computed over the whole buffer first.
        CRC32 crc = new CRC32();
        crc.update(wav.array());
        ZipEntry entry = new ZipEntry("assets/" + name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(48);
        entry.setCrc(crc.getValue());
        // The zip is written to the cache dir under the asset's name and then added to the
        // AssetManager, so assets/<name> becomes openable.
        File apk = new File(context.getCacheDir(), name + ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(entry);
            zip.write(wav.array());
        }
        context.getAssets().addAssetPath(apk.getPath());
    }
}
