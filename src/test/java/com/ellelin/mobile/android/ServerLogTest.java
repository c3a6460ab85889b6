/*
 * Drives the app's server logging through the mock HTTP server held by the LogServer rule.
 * Warnings and errors are posted as form bodies whose error field is URL-encoded JSON, and an
 * error whose post fails is stored in the error_log file and resent on the next start. Posting and
 * file writes happen off the test thread, so take and awaitFile poll with bounded retries. Each
 * test enqueues one MockResponse per expected request before it triggers that request, so the
 * order of the mock server's queue decides which report fails. The last test turns on device log
 * reading and unpacks the compressed multipart batches it posts.
 */
package com.ellelin.mobile.android;

import android.net.Uri;
import android.util.Log;

import com.abc.abc.Game;
import com.abc.abc.LogServer;
import com.abc.abc.SlowViewApplication;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.compress.AndroidDecompressor;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerLogTest {
    /**
     * Field initializers run in textual order, so this rule must stay above server, which reads
     * the rule's instance.
     */
    @Rule
    public final LogServer log = new LogServer();
    private final MockWebServer server = log.server;

    /**
     * Waits up to 100 rounds of 100 ms (about 10 s) for the next request and calls Game.idle
     * before each poll. Fails with "no request" if nothing arrives.
     */
    private RecordedRequest take() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Game.idle();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        throw new AssertionError("no request");
    }

    /**
     * Checks that the request is the error-report POST, then takes the body after "&error=" (7
     * characters, hence + 7), URL-decodes it and parses it as JSON. For a body of
     * user=not+registered&error=%7B%7D the result is an empty JSONObject.
     */
    private static JSONObject report(RecordedRequest request) throws Exception {
        assertEquals("POST http://logs.example/app/error HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("user=not+registered&error="));
        return new JSONObject(URLDecoder.decode(body.substring(body.indexOf("&error=") + 7), "UTF-8"));
    }

    /**
     * Polls every 50 ms for up to about 5 s until the file holds non-empty text that differs from
     * previous. Passing the old content lets a caller wait for an append instead of getting the
     * existing text back.
     */
    private static String awaitFile(File file, String previous) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (!text.isEmpty() && !text.equals(previous)) {
                    return text;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(file + " not written");
    }

    @Test
    @Config(application = SlowViewApplication.class)
    public void reportsReachTheLogServerAndAFailedErrorIsResent() throws Exception {
        Game game = Game.start();
        // Enqueued before the warning is sent, so the warning's post gets a 200.
        server.enqueue(new MockResponse());
        NativeApp.serverLogWarning("w-type", "w-text");
        JSONObject warning = report(take());
        assertEquals("w-type", warning.getString("reason"));
        assertEquals("w-text", warning.getString("message"));
        // Built directly with a null first argument, the request leaves the user field empty.
        assertTrue(new String(new ServerLogWarningRequest(null, "r", "m").getContent()).startsWith("user=&error="));

        // This 500 makes the error post fail, which is what causes it to be stored and resent
        // later.
        server.enqueue(new MockResponse().setResponseCode(500));
        NativeApp.saveData("report", "crash details".getBytes(), true, false);
        NativeApp.serverLogError("e-name", "file://report", "trace-1");
        JSONObject error = report(take());
        assertEquals("e-name", error.getString("reason"));
        assertEquals("trace-1", error.getString("throwable"));
        // An error also opens CrashReportActivity for result, with the same JSON as its body extra
        // and the saved file as its attachment, and it leaves the process alive.
        ShadowActivity.IntentForResult crash = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(CrashReportActivity.class.getName(), crash.intent.getComponent().getClassName());
        assertEquals(CrashReportActivity.REQUEST_CODE, crash.requestCode);
        assertFalse("an error is not fatal", ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(error.toString(), new JSONObject(crash.intent.getStringExtra("body")).toString());
        InputStream attachment = game.activity.getContentResolver().openInputStream(Uri.parse(crash.intent.getStringExtra("attachment")));
        assertEquals("crash details", new String(StreamUtils.streamToByteArray(attachment, 16)));

        // The failed post is written to error_log asynchronously, so the test polls for the file.
        File errorLog = game.activity.getFileStreamPath("error_log");
        String stored = awaitFile(errorLog, null);
        assertEquals(error.toString(), new JSONObject(stored).toString());
        server.enqueue(new MockResponse());
        RenderingThreadRunner.init(null); // a cold start: no GL view yet
        // A second start after the failed post must resend the stored text as the message of a new
        // report with a fixed reason.
        Game.start();
        JSONObject resent = report(take());
        assertEquals("Sending stored error log.", resent.getString("reason"));
        assertEquals(stored, resent.getString("message"));
        // After the resend succeeds, the file is deleted off the test thread, so the test polls
        // for up to about 5 s.
        for (int i = 0; i < 100 && errorLog.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(errorLog.exists());

        // The level string is mapped to an android Log priority, and ShadowLog captures the entry
        // under the given tag.
        NativeApp.logMessage("WARN", "net-tag", "hello");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("net-tag").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hello", item.msg);
    }

    /**
     * All three posts fail. "first" has no trace and is not stored. "second" has trace t2 and
     * creates error_log. "third" appends a blank line plus its trace, so the file becomes stored +
     * "\n\nt3".
     */
    @Test
    public void onlyFailedReportsWithATraceAreKeptAndAppended() throws Exception {
        Game game = Game.start();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        NativeApp.serverLogError("first", "no trace", null);
        take();
        NativeApp.serverLogError("second", "m2", "t2");
        take();
        File errorLog = game.activity.getFileStreamPath("error_log");
        String stored = awaitFile(errorLog, null);
        // Passing stored as previous makes awaitFile wait for the append instead of returning the
        // existing text.
        NativeApp.serverLogError("third", "m3", "t3");
        take();
        assertEquals(stored + "\n\nt3", awaitFile(errorLog, stored));
        assertFalse(stored, stored.contains("first"));
    }

    /**
     * Checks the compressed-log multipart POST, then slices the raw body from the end of the
     * compressedLog part headers to the last CRLF-- boundary and inflates those bytes. ISO-8859-1
     * maps each byte to exactly one char, so string indexes equal byte offsets into body.
     */
    private static String batchText(RecordedRequest batch) throws Exception {
        assertEquals("POST http://logs.example/app/log/compressed HTTP/1.1", batch.getRequestLine());
        assertTrue(batch.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        byte[] body = batch.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("name=\"userId\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nnot registered\r\n"));
        String head = "filename=\"compressedLog\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        int from = text.indexOf(head) + head.length();
        int to = text.lastIndexOf("\r\n--");
        byte[] compressed = Arrays.copyOfRange(body, from, to);
        return new String(new AndroidDecompressor(new Inflater()).decompress(compressed), StandardCharsets.UTF_8);
    }

    @Test
    public void deviceLogsArePostedCompressedWhenTheBufferIsFullAndWhenSwitchedOff() throws Exception {
        // Turning PREF_LOGREAD on and rendering a frame starts log reading. The first batch must
        // begin with the log's header line.
        Game game = Game.start().surface();
        NativeApp.putSharedPrefsBoolean("PREF_LOGREAD", true);
        try {
            game.frame();
            String log = batchText(take());
            assertTrue(log, log.startsWith("--------- beginning of main\nI/stub-logcat( 100): logcat stand-in started\n"));
            // Gives further periodic lines time to accumulate, so the final batch has content.
            Thread.sleep(500);
        } finally {
            // Turning the pref off in finally restores it even if an assertion fails, and the
            // following frame triggers the final post.
            NativeApp.putSharedPrefsBoolean("PREF_LOGREAD", false);
            game.frame();
        }
        // Switching off posts the text read since the last batch once, then nothing more.
        String last = batchText(take());
        assertTrue(last, last.startsWith("I/stub-logcat( 100): periodic line "));
        // Once reading is switched off, a further frame and idle must produce no request within
        // 500 ms.
        game.frame();
        Game.idle();
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
