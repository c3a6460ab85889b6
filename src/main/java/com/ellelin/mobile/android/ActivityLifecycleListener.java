/*
 * Contract for components that follow a host activity: six void callbacks mirror its lifecycle
 * stages, plus an activity-result hook.
 */
package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Hears the lifecycle of the hosting BaseActivity. onActivityResult returns true when the result
 * was consumed.
 */
public interface ActivityLifecycleListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
