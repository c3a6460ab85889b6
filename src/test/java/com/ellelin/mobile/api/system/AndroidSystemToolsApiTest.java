/*
 * Checks under Robolectric that text given to AndroidSystemToolsApi.putToClipboard, after init and
 * with a started game, ends up as the first item of the primary clip in the game activity's
 * ClipboardManager.
 */
package com.ellelin.mobile.api.system;

import android.content.ClipboardManager;

import com.abc.abc.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidSystemToolsApiTest {

    @Test
    public void putsTextToClipboard() {
        Game game = Game.start();
        AndroidSystemToolsApi.init();
        AndroidSystemToolsApi.putToClipboard("invite 42");
        // The clip is read only after Game.idle() returns, so a clipboard write that is posted to
        // run later still counts.
        Game.idle();
        ClipboardManager clipboard = game.activity.getSystemService(ClipboardManager.class);
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
