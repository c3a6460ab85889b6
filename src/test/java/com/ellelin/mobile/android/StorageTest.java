/*
 * Exercises NativeApp's file, preference and device-info calls after the fresh Game.start in
 * setUp. Writes may finish off the test thread, so written polls until a file has bytes. Failures
 * are checked through the reports the app posts to the LogServer rule's mock server, which
 * awaitReport reads. Save and load are covered for every mix of private or sdcard storage and
 * plain or encrypted content.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.abc.abc.Game;
import com.abc.abc.LogServer;
import com.abc.abc.R;
import com.ellelin.mobile.utils.StreamUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Declared before logServer so that the rule's server already exists when logServer is
     * initialized.
     */
    @Rule
    public final LogServer log = new LogServer();
    private final MockWebServer logServer = log.server;
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
    }

    @Test
    public void savesAndLoadsDataFiles() throws Exception {
        byte[] data = "coins=250;level=3".getBytes();
        // Produces the names save-truefalse, save-truetrue, save-falsefalse and save-falsetrue.
        // Private files live in the activity's file dir, and the others go under
        // sdcardFile("/ellelin/", name).
        for (boolean inPrivate : new boolean[]{true, false}) {
            for (boolean encrypted : new boolean[]{false, true}) {
                String name = "save-" + inPrivate + encrypted;
                NativeApp.saveData(name, data, inPrivate, encrypted);
                File file = written(inPrivate ? game.activity.getFileStreamPath(name)
                        : AbstractAndroidContext.sdcardFile("/ellelin/", name));
                assertTrue(NativeApp.fileExists(name, inPrivate));
                // The stored bytes differ from the input exactly when encryption is on, and
                // loading with the same flags must return the input.
                assertEquals(encrypted, !Arrays.equals(data, Files.readAllBytes(file.toPath())));
                assertArrayEquals(data, NativeApp.loadData(name, inPrivate, encrypted));
            }
        }
        NativeApp.removeFile("save-truefalse");
        assertFalse(NativeApp.fileExists("save-truefalse", true));
        // loadResource must map a res/drawable path to the same bytes as the raw resource.
        byte[] icon = StreamUtils.streamToByteArray(game.activity.getResources().openRawResource(R.drawable.about), 128);
        assertArrayEquals(icon, NativeApp.loadResource("res/drawable/about.png"));
    }

    @Test
    public void missingOrAlteredFileReportsAndGivesEmptyBytes() throws Exception {
        // A missing file yields an empty array rather than null or an exception, and it posts an
        // io_error:read report that names the file.
        assertEquals(0, NativeApp.loadData("absent", true, false).length);
        awaitReport("\"reason\":\"io_error:read\"", "absent");

        NativeApp.saveData("altered", "gems=9".getBytes(), true, true);
        File file = written(game.activity.getFileStreamPath("altered"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Flipping the low bit of the last stored byte must make the encrypted load fail. The load
        // again returns empty bytes and reports the read error.
        bytes[bytes.length - 1] ^= 1;
        Files.write(file.toPath(), bytes);
        assertEquals(0, NativeApp.loadData("altered", true, true).length);
        awaitReport("\"reason\":\"io_error:read\"", "altered");
    }

    @Test
    public void keepsPreferences() throws Exception {
        // Reads the app's preference file directly to see what the putSharedPrefs calls actually
        // store.
        SharedPreferences stored = game.activity.getSharedPreferences("com.abc.abc", Context.MODE_PRIVATE);
        NativeApp.putSharedPrefsString("nick", "Ann");
        NativeApp.putSharedPrefsBoolean("music", true);
        NativeApp.putSharedPrefsString("PROF_FPS", "on");
        assertEquals("Ann", stored.getString("nick", null));
        assertTrue(NativeApp.getSharedPrefsBoolean("music", false));
        assertEquals("on", NativeApp.getSharedPrefsString("PROF_FPS", null));
        // PROF_FPS reads back through NativeApp, yet it is never written to the preference file.
        assertFalse(stored.contains("PROF_FPS"));

        NativeApp.removePrefs("nick");
        assertEquals("-", NativeApp.getSharedPrefsString("nick", "-"));
        // A null string value is not stored, and a report naming the key is posted instead.
        NativeApp.putSharedPrefsString("clan", null);
        assertFalse(stored.contains("clan"));
        awaitReport("Trying save null string value", "for key: clan");
    }

    @Test
    public void tellsDeviceFacts() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // The defaults are changed for the assertions and restored in finally, so other tests
            // keep the JVM's locale and zone.
            Locale.setDefault(new Locale("de", "AT"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("de_AT", NativeApp.getLocale());
            assertEquals("de", NativeApp.getDefaultLanguage());
            assertEquals("EST", NativeApp.getTimeZone());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
        Settings.Secure.putString(game.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a");
        assertEquals("00000000-0000-0061-ffff-ffffff9effff", NativeApp.getDeviceId());
        assertEquals("1.0", NativeApp.getAppVersion());
        List<String> info = Arrays.asList(NativeApp.getInfo());
        // getInfo returns a flat array of alternating keys and values, so each value sits right
        // after its key.
        assertEquals("1", info.get(info.indexOf("versionCode") + 1));

        // openURI must start an ACTION_VIEW activity carrying the URI unchanged.
        NativeApp.openURI("https://example.com/help");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/help", intent.getDataString());
    }

    /**
     * Polls every 50 ms for up to about 5 s while the file's length is 0 (which is also the case
     * while it is missing). Returns the file either way, so a caller's later read fails if it
     * never filled.
     */
    private static File written(File file) throws InterruptedException {
        for (int i = 0; i < 100 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        return file;
    }

    /**
     * Takes requests, waiting up to 5 s for each, until one is a log-server POST whose URL-decoded
     * body contains both parts[0] and parts[1]. Unrelated requests are consumed and skipped, and
     * further elements of parts are ignored.
     */
    private void awaitReport(String... parts) throws Exception {
        RecordedRequest request;
        while ((request = logServer.takeRequest(5, TimeUnit.SECONDS)) != null) {
            String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
            if (request.getRequestLine().startsWith("POST http://logs.example/")
                    && body.contains(parts[0]) && body.contains(parts[1])) {
                return;
            }
        }
        fail("no report with " + Arrays.toString(parts));
    }
}
