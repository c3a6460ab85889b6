// Stand-in for Google Play services' GoogleCloudMessaging (GCM) registration. Without the push
// server there is no token: register fails with an IOException unless a test has given the token
// the server would issue with giveToken.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private static volatile String token;

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * For tests: the token register returns from now on; null takes it away again.
     */
    public static void giveToken(String pushToken) {
        token = pushToken;
    }

    public String register(String... senderIds) throws IOException {
        // The sender ids are ignored here; GCM registers the app for the senders given.
        String t = token;
        if (t == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return t;
    }
}
