// Stand-in for Google Play services' AdvertisingIdClient. A device without Play services has no
// advertising id: getAdvertisingIdInfo throws GooglePlayServicesNotAvailableException unless a
// test has given an id with setAdvertisingId.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    /** Play services' status code for "service missing". */
    private static final int SERVICE_MISSING = 1;

    private static volatile String advertisingId;

    /**
     * For tests: the id getAdvertisingIdInfo gives from now on; null takes it away again.
     */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Any thread may call this here, unlike Play services, which throws IllegalStateException
        // when it is called on the main thread.
        String id = advertisingId;
        if (id == null) {
            throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
