// Stand-in for the Getui push SDK's PushManager. There is no push server, so initialize starts
// nothing and no message arrives; the feedback the app sends is written to the Android log, one
// line per call, under the tag "Getui".
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "Getui";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * initialize has an empty body in this stub, unlike the Getui SDK, where it starts the push
     * service.
     */
    public void initialize(Context context) {
    }

    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback taskid " + taskid + " messageid " + messageid + " actionid " + actionid);
    }
}
