/*
 * Checks that text typed into the soft-keyboard field reaches the engine on every change, and once
 * more when the session ends by Enter, Done, Back or hiding the keyboard, after which the field is
 * removed from the content view.
 */
package com.ellelin.mobile.android;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The soft keyboard's text reaches the engine while typed and when the session ends. */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
    @Test
    public void typedTextThenEnterReachEngine() throws Exception {
        Game game = Game.start().surface();
        EngineLog engine = new EngineLog();
        TextView field = open(game, "ab");
        field.append("c");
        engine.await("onInputListenerTextChanged(\"abc\")");
        field.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        engine.await("onInputListenerFinished(\"abc\")");
        // Only the original child remains, so ending the session removed the field.
        assertEquals(1, content(game).getChildCount());
    }

    @Test
    public void doneBackAndHidingEachEndTheSession() throws Exception {
        Game game = Game.start().surface();
        EngineLog engine = new EngineLog();
        // Each session is opened anew because ending one removes its field.
        open(game, "done").onEditorAction(EditorInfo.IME_ACTION_DONE);
        engine.await("onInputListenerFinished(\"done\")");
        open(game, "back").onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        engine.await("onInputListenerFinished(\"back\")");
        open(game, "hidden");
        NativeApp.keyboard(false, null);
        engine.await("onInputListenerFinished(\"hidden\")");
        assertEquals(1, content(game).getChildCount());
    }

    /**
     * Asks the app to show the keyboard with initial text and idles. Then it expects the content
     * view to have gained a second child, the text field, and returns that field.
     */
    private static TextView open(Game game, String text) {
        NativeApp.keyboard(true, text);
        Game.idle();
        ViewGroup content = content(game);
        assertEquals(2, content.getChildCount());
        return (TextView) content.getChildAt(1);
    }

    private static ViewGroup content(Game game) {
        return game.activity.findViewById(android.R.id.content);
    }
}
