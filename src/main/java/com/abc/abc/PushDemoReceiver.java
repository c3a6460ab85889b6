/*
 * Handles the push service's broadcasts. Only message-data commands that carry a payload go on.
 * The payload is decoded as UTF-8 JSON, and its four fields go, with a PushModel of the task and
 * message ids, to every listener in list order. Listeners run synchronously inside onReceive. A
 * payload that is not valid JSON is logged and reaches no listener.
 */
package com.abc.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushConsts;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Receives the push service's messages and hands title, content, srcurl and subtype of the
 * payload to every listener in ListenerManager.notificationListener.
 */
public class PushDemoReceiver extends BroadcastReceiver {
    public static WindowView MainWindowView;

    public interface NotificationListener {
        void onNotificationReceive(String title, String content, String srcurl, String subtype, PushModel pushModel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A bundle with any other command value is dropped without a log.
        if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA) {
            return;
        }
        PushModel pushModel = new PushModel(bundle.getString(PushConsts.EXTRA_TASK_ID), bundle.getString(PushConsts.EXTRA_MESSAGE_ID));
        byte[] payload = bundle.getByteArray(PushConsts.EXTRA_PAYLOAD);
        if (payload == null) {
            return;
        }
        try {
            // Parsing finishes before the loop, so listeners get a message completely or not at
            // all.
            JSONObject message = new JSONObject(new String(payload, "UTF-8"));
            // An exception thrown by a listener is not caught here, so the listeners after it miss
            // that message.
            for (NotificationListener listener : ListenerManager.notificationListener) {
                // optString gives an empty string for a missing key, so these four arguments are
                // never null.
                listener.onNotificationReceive(message.optString("title"), message.optString("content"),
                        message.optString("srcurl"), message.optString("subtype"), pushModel);
            }
        } catch (JSONException e) {
            Log.w("PushDemoReceiver", "Bad push payload", e);
        } catch (UnsupportedEncodingException e) {
            Log.w("PushDemoReceiver", "Bad push payload", e);
        }
    }
}
