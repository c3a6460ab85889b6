/*
 * Activity base that keeps a list of lifecycle listeners, added and removed in call order, and
 * creates an AndroidModules instance for itself on construction.
 */
package com.ellelin.mobile.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	protected final List<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();

	public BaseActivity() {
		new AndroidModules(this);
    }

	public void addListener(ActivityLifecycleListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ActivityLifecycleListener listener) {
		listeners.remove(listener);
	}
}
