/*
 * Checks that the email API gathers the recipients, subject, message and attachments set through
 * its static calls into one ACTION_SEND_MULTIPLE intent, with each attachment exposed as a
 * file-provider content URI, and that clean resets this state before the next compose.
 */
package com.ellelin.mobile.api.email;

import android.content.Intent;
import android.net.Uri;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidEmailApiTest {

    @Test
    public void composesMailWithAttachments() throws Exception {
        Game game = Game.start();
        EngineLog engine = new EngineLog();
        AndroidEmailApi.init();
        AndroidEmailApi.setRecipients(new String[]{"support@example.com"});
        AndroidEmailApi.setSubject("Bug");
        AndroidEmailApi.setMessage("It froze");
        AndroidEmailApi.addAttachment("log.txt", "trace".getBytes());
        AndroidEmailApi.addAttachment("save.bin", new byte[]{1, 2});
        AndroidEmailApi.compose(new NativeComposeListener(77));

        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It froze", intent.getStringExtra(Intent.EXTRA_TEXT));
        // Compared as sets, so the order of attachments doesn't matter; each file name appears
        // under the provider's public path.
        assertEquals(new HashSet<>(Arrays.asList(
                Uri.parse("content://com.abc.abc.fileprovider/public/log.txt"),
                Uri.parse("content://com.abc.abc.fileprovider/public/save.bin"))),
                new HashSet<>(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        // The sent result is reported once the intent is started; no activity result is fed back.
        engine.await("NativeComposeListener.NativeonMailComposeResultSent(77)");

        // After clean the subject is an empty string rather than null, and the stream list exists
        // but is empty.
        AndroidEmailApi.clean();
        AndroidEmailApi.compose(new NativeComposeListener(78));
        intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());
    }
}
