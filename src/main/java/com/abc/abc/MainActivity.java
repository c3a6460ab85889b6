/*
 * Builds the engine's GL view and starts the engine. getView makes one sound player and one music
 * player over the app's assets and gives the same two objects to both the view and NativeApp.init,
 * so view and engine share them.
 */
package com.abc.abc;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.NativeAndroidActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;

/**
 * The launcher activity: starts the engine and hands it the GL view.
 */
public class MainActivity extends NativeAndroidActivity {
    @Override
    public AndroidGlView getView() {
        // Created once here, so the view and the engine both use these same instances.
        AndroidSoundPlayer soundPlayer = new AndroidSoundPlayer(getAssets());
        AndroidMusicPlayer musicPlayer = new AndroidMusicPlayer(getAssets());
        // The view installs the GL-thread runner that init's requests answer through.
        AndroidGlView view = new AndroidGlView(this, soundPlayer, musicPlayer, getResources().getDisplayMetrics());
        // Runs only after the view's constructor. Moving it above that line would call init before
        // the runner its requests depend on exists.
        NativeApp.init(this, new AndroidPreferences(this), soundPlayer, musicPlayer);
        return view;
    }
}
