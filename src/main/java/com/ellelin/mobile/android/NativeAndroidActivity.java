/*
 * Base activity around a GL view: the subclass supplies the view, which is placed in a FrameLayout
 * set as the content. Each lifecycle callback drives the view (resume, unpause, pause, suspend,
 * stop) and then the registered ActivityLifecycleListeners. Any Throwable is reported through
 * NativeApp.serverLogFatalError instead of being thrown. The activity also sets up the push
 * manager, registers itself for push notifications and posts them as system notifications. Both
 * destruction and a RESULT_OK from CrashReportActivity end the process.
 */
package com.ellelin.mobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.abc.abc.ClickReceiver;
import com.abc.abc.ListenerManager;
import com.abc.abc.PushDemoReceiver;
import com.abc.abc.PushModel;
import com.abc.abc.R;
import com.abc.abc.WindowView;
import com.abc.abc.util.Util;
import com.igexin.sdk.PushManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class NativeAndroidActivity extends BaseActivity implements PushDemoReceiver.NotificationListener{
    private AndroidGlView view;
    /**
     * Static, so the WindowView from the latest activity replaces any earlier one; the same
     * instance is also handed to PushDemoReceiver.
     */
    public static WindowView windowView;

    public abstract AndroidGlView getView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getView();
        FrameLayout layout = new FrameLayout(this);
        layout.addView(view);
        setContentView(layout);
        // If a listener throws in onCreate, the error is reported and setup still continues with
        // the push calls below.
        try {

            for (ActivityLifecycleListener listener : listeners) {
                listener.onCreate();
            }
        } catch (Throwable e) {
            onCatch(e);
        }
        this.setView();
        this.registNotification();
    }
    
    /**
     * Initialises the push manager with the application context, then creates the WindowView
     * shared through both static fields.
     */
    public void setView() {    																	
    	PushManager.getInstance().initialize(this.getApplicationContext()); 
        windowView = new WindowView(this);
        PushDemoReceiver.MainWindowView = windowView;
    	
    }    
    
    public void showNotification(String title, String content, String srcurl, String subtype, PushModel pushModel) {
    	NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	Notification.Builder builder = new Notification.Builder(this);
    	
    	// Tapping the notification starts ClickReceiver through getActivity, with the source URL
    	// and push ids as extras. FLAG_UPDATE_CURRENT replaces the extras of an existing pending
    	// intent for request code 0.
    	Intent intent = new Intent(this, ClickReceiver.class);
    	intent.putExtra("url", srcurl);
    	intent.putExtra("getTaskid", pushModel.getTaskid());
    	intent.putExtra("getMessageid", pushModel.getMessageid());
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	 
    	builder.setContentIntent(contentIntent)
    	.setSmallIcon(R.drawable.about)
    	.setWhen(System.currentTimeMillis())
    	.setAutoCancel(true)
    	.setContentTitle(title)
    	.setContentText(content);
    	
    	Notification notify = builder.getNotification();
    	// Sound is the only default applied to the built notification.
    	notify.defaults = Notification.DEFAULT_SOUND;
    	
    	
    	// The notification is skipped only when the named package is installed and the subtype is
    	// "box". Otherwise feedback is sent and the notification is posted under a fixed id, so a
    	// newer notification replaces the one already shown.
    	if (!(Util.checkApkExist(this, "com.m4399.gamecenter") && subtype.equals("box"))) {    		
    		PushManager.getInstance().sendFeedbackMessage(this, pushModel.getTaskid(), pushModel.getMessageid(), 90002);
    		manager.notify(110, notify);
    	}
    	
    }
    
    private void registNotification() {
    	// The contains check keeps this activity from appearing twice in the shared listener list.
    	if (!ListenerManager.notificationListener.contains(this)) {
    		ListenerManager.notificationListener.add(this);
    	}
    }

	@Override
	public void onNotificationReceive(String title, String content,
			String scrurl, String subtype, PushModel pushModel) {

    	this.showNotification(title, content, scrurl, subtype, pushModel);
	}
    

    /**
     * Reports a null first argument, the throwable's message and its full stack trace as text.
     */
    private void onCatch(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        NativeApp.serverLogFatalError(null, e.getMessage(), sw.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        try {
            // Finishing and exiting the process here means the listeners below never see this
            // result.
            if (RESULT_OK == resultCode && CrashReportActivity.REQUEST_CODE == requestCode) {
                this.finish();
                System.exit(0);
            }
            for (ActivityLifecycleListener listener : listeners) {
                // Every listener is called even after one has consumed the result; super runs only
                // if none did.
                consumed |= listener.onActivityResult(requestCode, resultCode, data);
            }
            if (!consumed) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            onCatch(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the GL view instead of the default finish behaviour.
        view.onBackButtonPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // The view stops before the listeners' onDestroy, and System.exit then ends the
            // process.
            view.stop();
            super.onDestroy();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onDestroy();
            }
            System.exit(0);
        } catch (Throwable e) {
            onCatch(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            // The view pauses before the platform's onPause. onResume reverses this order: the
            // platform resumes first, then the view unpauses.
            view.pause();
            super.onPause();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onPause();
            }
        } catch (Throwable e) {
            onCatch(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            view.unpause();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onResume();
            }
        } catch (Throwable e) {
            onCatch(e);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // onStart resumes the view and onStop suspends it, on top of the pause and unpause
            // done in onPause and onResume.
            view.resume();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onStart();
            }
        } catch (Throwable e) {
            onCatch(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            view.suspend();
            super.onStop();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onStop();
            }
        } catch (Throwable e) {
            onCatch(e);
        }
    }
}
