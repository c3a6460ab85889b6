/*
 * Reads crash details from the intent that launched it. On each resume it shows a dialog whose
 * texts come from string resources named in this activity's meta-data. Yes opens an e-mail compose
 * screen with the details as subject, body and optional attachment. No, cancelling or the activity
 * stopping each finish it with RESULT_OK, which callers match against REQUEST_CODE.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks the user whether to send a crash report by e-mail.
 * 
 * The dialog texts are string resources referenced by this activity's meta-data entries
 * com.ellelin.mobile.android.CRASH_REPORT_MESSAGE_KEY, com.ellelin.mobile.android.YES_BUTTON_CAPTION_KEY
 * and com.ellelin.mobile.android.NO_BUTTON_CAPTION_KEY.
 */
public class CrashReportActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	private String mUid;
	private String mBody;
	private String mAppVersion;
	private String mAttachment;
	
	private static final String CRASH_REPORT_MESSAGE_KEY = "com.ellelin.mobile.android.CRASH_REPORT_MESSAGE_KEY";
	private static final String YES_BUTTON_CAPTION_KEY = "com.ellelin.mobile.android.YES_BUTTON_CAPTION_KEY";
	private static final String NO_BUTTON_CAPTION_KEY = "com.ellelin.mobile.android.NO_BUTTON_CAPTION_KEY";

	/**
	 * Request code callers pass when starting this activity, so their onActivityResult can
	 * recognise its result.
	 */
	public static final int REQUEST_CODE = 6666;
	private AlertDialog mDialog;

	@Override
	public void onCancel(DialogInterface dialog) {
		doFinish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			onPositiveButtonClicked();
		} else if (DialogInterface.BUTTON_NEGATIVE == which) {
			doFinish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Each extra is null when absent; the subject and attachment steps below skip null values.
		mUid = intent.hasExtra("uid") ? intent.getStringExtra("uid") : null;
		mBody = intent.hasExtra("body") ? intent.getStringExtra("body") : null;
		mAppVersion = intent.hasExtra("appVersion") ? intent.getStringExtra("appVersion") : null;
		mAttachment = intent.hasExtra("attachment") ? intent.getStringExtra("attachment") : null;
	}
	
	/**
	 * RESULT_OK is returned on every path, whether or not a mail was sent.
	 */
	private void doFinish() {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	private void onPositiveButtonClicked() {
		String subject = "Crash Report (zombiecastaways)";
		// Example: uid "u1" and version "2.0" append "-> UID: u1, version:2.0" to the fixed
		// prefix. With no uid, the version part starts with "-> version:" instead.
		subject += null == mUid ? "" : "-> UID: " + mUid;
		subject += null == mAppVersion ? "" : (null == mUid ? "-> version:" : ", version:") + mAppVersion;
		
		Intent mail = new Intent(Intent.ACTION_SENDTO);
		mail.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
		// NEW_TASK lets the mail app run in its own task, since this activity finishes right after
		// starting it.
		mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		mail.putExtra(Intent.EXTRA_TEXT, mBody);
		if(mAttachment !=null){
			mail.putExtra(Intent.EXTRA_STREAM, Uri.parse(mAttachment));
		}
		
		startActivity(mail);
		doFinish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Resources res;
		Bundle metas;
		try {
			// If either lookup fails, the method returns without showing a dialog.
			res = getPackageManager().getResourcesForApplication(getPackageName());
			int flags = PackageManager.GET_META_DATA;
			ComponentName cn = getComponentName();
			ActivityInfo ai = getPackageManager().getActivityInfo(cn, flags);
			metas = ai.metaData;
			
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}	
		 	
		// Each meta-data entry holds a string resource id, read with getInt and resolved against
		// the app's resources. A new dialog is built on every resume.
		mDialog = new AlertDialog.Builder(this)
			.setMessage(res.getString(metas.getInt(CRASH_REPORT_MESSAGE_KEY)))
			.setPositiveButton(res.getString(metas.getInt(YES_BUTTON_CAPTION_KEY)), this)
			.setNegativeButton(res.getString(metas.getInt(NO_BUTTON_CAPTION_KEY)), this)
			.setOnCancelListener(this)
			.create();

		// Touching outside does not dismiss the dialog; Back still cancels it, and onCancel then
		// finishes the activity.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling fires onCancel, so leaving the screen also finishes the activity with
		// RESULT_OK.
		if (null != mDialog) {
			mDialog.cancel();
		}
	}
}
