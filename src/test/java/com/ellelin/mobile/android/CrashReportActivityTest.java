/*
 * Tests the crash report dialog. It checks the dialog's message and button labels, and the mail
 * intent that Yes builds from the uid, body, version and attachment extras. It also checks that No
 * starts nothing; the activity finishes either way. show gives the intent its component and runs
 * the full setup.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.abc.abc.Game;
import com.abc.abc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest {
    private static CrashReportActivity show(Intent intent) {
        // setClass gives the bare intent its component, so the built activity receives these
        // extras.
        return Robolectric.buildActivity(CrashReportActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CrashReportActivity.class)).setup().get();
    }

    @Test
    public void yesMailsTheReport() {
        CrashReportActivity activity = show(new Intent().putExtra("uid", "42").putExtra("body", "report")
                .putExtra("appVersion", "1.3").putExtra("attachment", "content://com.abc.abc.internalFileProvider/log"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.crash_report_message), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.crash_report_yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.crash_report_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before checking for a started activity.
        Game.idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "feedback@mail.example", null), mail.getData());
        // Only the end of the subject is fixed; the text before the arrow is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("-> UID: 42, version:1.3"));
        assertEquals("report", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment extra is passed on as a content URI stream.
        assertEquals(Uri.parse("content://com.abc.abc.internalFileProvider/log"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
        // Yes reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void noMailsNothingAndAMissingUidLeavesOnlyTheVersion() {
        CrashReportActivity activity = show(new Intent().putExtra("body", "b"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        // No mails nothing but still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // A second activity with only the version shows how missing extras change the mail.
        activity = show(new Intent().putExtra("appVersion", "1.3"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // Without a uid, the UID part is left out of the subject.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("-> version:1.3"));
        // Without an attachment extra, no stream is attached.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
