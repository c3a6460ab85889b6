/*
 * Keeps scheduled local notifications in memory, keyed by broadcast id, and mirrors them in
 * Preferences. Each notification is serialized under HANDLE_PREFIX plus its id, and the set of ids
 * is joined with ';' under HANDLES_KEY. The map and id list are updated on the calling thread,
 * while alarm and per-entry storage work is posted through RenderingThreadRunner. On activity
 * create the stored set is reloaded and rescheduled. A push token comes from Google Cloud
 * Messaging on an AsyncTask.
 */
package com.ellelin.mobile.api.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.platform.Preferences;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AndroidNotificationsSdk implements ActivityLifecycleListener {

    public static final String HANDLES_KEY         = "NHK";
    public static final String HANDLE_PREFIX       = "NOTIFICATION_";
    public static final String SEPARATOR           = ";";

    /**
     * Keyed by broadcast id, not by the caller's uid, so several notifications with one uid but
     * different times coexist.
     */
    private final Map<Integer, AndroidNotification> notifications = new HashMap<>();
    private final BaseActivity context;
    private final Preferences  preferences;
    private final String       senderId;
    private final String defaultIcon;

    public AndroidNotificationsSdk(Preferences preferences, String senderId, String defaultIcon) {

        this.context     = (BaseActivity)AndroidModules.ContextProvider.getContext();
        // Registers for lifecycle calls so that onCreate can restore stored notifications.
        this.context.addListener(this);

        this.preferences = preferences;
        this.senderId    = senderId;
        this.defaultIcon = defaultIcon;
    }

    /**
     * Removes both the alarm and the stored entry. The work is posted, so it runs after this
     * method returns.
     */
    private void cancel(final AndroidNotification notification) {

        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                notification.cancel(context);
                notification.remove(preferences);
            }
        });
    }

    private void clearUniqueIDs() {
        preferences.removePreference(HANDLES_KEY);
    }

    /**
     * Unknown handles are invalid, and the getters then return null or -1. Handles are broadcast
     * ids, which are negative for about half of all times.
     */
    private boolean isValidHandle(int handle) {
        return notifications.containsKey(handle) && notifications.get(handle) != null;
    }

    private Set<Integer> loadUniqueHandles() {

        String rawString = preferences.getStringPreference(HANDLES_KEY, null);
        Set<Integer> result;

        // A missing or empty list gives an immutable empty set, which callers only iterate.
        if (rawString == null || rawString.isEmpty()) {
            result = Collections.emptySet();
        }
        else {

            String[] rawArray = rawString.split(SEPARATOR);
            result = new HashSet<>();

            for (int i = 0; i < rawArray.length; i++) {
                // Negative ids such as -7 parse normally. A piece that is not a number throws
                // NumberFormatException to the caller.
                result.add(Integer.valueOf(rawArray[i]));
            }
        }

        return result;
    }

    private void saveUniqueHandles(Set<Integer> handles) {

        // With no handles, the key is removed rather than written as an empty string, which
        // loadUniqueHandles treats the same way.
        if (handles.isEmpty()) {
            clearUniqueIDs();
        }
        else {

            StringBuilder builder = new StringBuilder();
            // The countdown places separators only between ids. For example, the set {3, -7}
            // becomes "3;-7" or "-7;3" depending on HashSet order.
            int remains = handles.size();

            for (Integer key : handles) {

                builder.append(key);
                remains--;

                if (remains > 0) {
                    builder.append(SEPARATOR);
                }
            }

            preferences.putStringPreference(HANDLES_KEY, builder.toString());
        }
    }

    private void schedule(final AndroidNotification notification) {

        new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run(){
                    notification.schedule(context);
                    notification.store(preferences);
                }
            }
        );
    }

    /**
     * Dismisses shown notifications at once. Each posted cancel keeps its own notification
     * reference, so clearing the map right after does not affect them.
     */
    public void cancelAllLocalNotifications() {

        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        for(AndroidNotification notification : notifications.values()) {
            cancel(notification);
        }

        notifications.clear();
        clearUniqueIDs();
    }

    public boolean cancelLocalNotification(int uid) {

        boolean result = false;

        // Matches on the caller's uid, so every notification with that uid is cancelled.
        // Iterator.remove allows removal during the loop without a
        // ConcurrentModificationException.
        Iterator<AndroidNotification> iterator = notifications.values().iterator();
        while (iterator.hasNext()) {
            AndroidNotification notification = iterator.next();

            if (notification.getUid() == uid) {
                cancel(notification);
                iterator.remove();
                result = true;
            }
        }

        // The id list is rewritten even when nothing matched, and the method returns true if at
        // least one notification matched.
        saveUniqueHandles(notifications.keySet());
        return result;
    }

    public String getLocalNotificationIcon(int handle) {
        return isValidHandle(handle)? notifications.get(handle).getIcon() : null;
    }

    public String getLocalNotificationMessage(int handle) {
        return isValidHandle(handle)? notifications.get(handle).getMessage() : null;
    }

    public long getLocalNotificationTime(int handle) {
        return isValidHandle(handle)? notifications.get(handle).getTime() : -1;
    }

    public String getLocalNotificationTitle(int handle) {
        return isValidHandle(handle)? notifications.get(handle).getTitle() : null;
    }

    public int[] getLocalNotifications() {
        // The order follows HashMap iteration and is unspecified. The ids are unboxed into a plain
        // int array.
        final Integer[] keys = notifications.keySet().toArray(new Integer[notifications.size()]);
        final int[] result = new int[keys.length];
        for (int idx = 0; idx < keys.length; idx++) {
            result[idx] = keys[idx];
        }
        return result;
    }

    public NotificationsPermissionState getNotificationPermissionState() {
        return NotificationsPermissionState.DENIED;
    }

    public void getRegistrationId(final RemoteRegistrationListener listener) {

        // register blocks on network access, so it runs in the background. An IOException leaves
        // an empty token, which is reported as a failure.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String pushToken = "";
                try {
                    pushToken = GoogleCloudMessaging.getInstance(context).register(senderId);
                } catch (IOException ignored) {}
                return pushToken;
            }

            @Override
            protected void onPostExecute(final String result) {
                // The listener is called on the rendering thread. A null or empty token means
                // failure.
                new RenderingThreadRunner().run(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.isEmpty()) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        }.execute();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    /**
     * At start, clears shown notifications and reloads every stored entry. Each alarm and stored
     * entry is cancelled, then unexpired ones are kept in memory and scheduled and stored again,
     * and the handle list is rewritten. Expired entries therefore leave storage.
     */
    @Override
    public void onCreate() {

        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                // Each stored handle is both the key for reading the entry and the uid that
                // fromString falls back on if parsing fails.
                for (Integer uid : loadUniqueHandles()) {

                    String rawString = preferences.getStringPreference(HANDLE_PREFIX + uid, null);

                    if (rawString != null) {

                        AndroidNotification notification = AndroidNotification.fromString(uid, rawString);
                        cancel(notification);

                        if (!notification.isExpired()) {

                            schedule(notification);
                            // Surviving entries go back under the stored handle. For an entry that
                            // parses normally, that handle equals the broadcast id recomputed from
                            // the same time and uid.
                            notifications.put(uid, notification);
                        }
                    }
                }

                saveUniqueHandles(notifications.keySet());
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void registerLocalNotifications(LocalRegistrationListener listener) {
        // No permission is requested here: success is reported immediately, on the calling thread.
        listener.onSuccess();
    }

    public int scheduleLocalNotification (int uid, long time, String title, String message, String icon) {

        // Seconds become milliseconds, so 60 becomes 60000. A null icon is replaced by the
        // defaultIcon given to the constructor.
        AndroidNotification notification = new AndroidNotification(uid, time * 1000, title, message, icon != null? icon : defaultIcon);
        // Scheduling the same uid and time again replaces the earlier map entry, and
        // FLAG_UPDATE_CURRENT updates the matching alarm.
        notifications.put(notification.getBroadcastId(), notification);

        schedule(notification);
        saveUniqueHandles(notifications.keySet());

        // Returns the caller's uid, not the broadcast id used as a handle by the getters.
        return uid;
    }
    
    public void setNotificationPermissionState (NotificationsPermissionState state) {}
}
