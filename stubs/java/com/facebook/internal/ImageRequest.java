// Stand-in for the Facebook SDK's ImageRequest: a picture request carrying the callback that
// ImageDownloader answers.
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public final class ImageRequest {
    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    private final Callback callback;

    private ImageRequest(Callback callback) {
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    public static final class Builder {
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
        }

        public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
            return this;
        }

        public Builder setCallerTag(Object callerTag) {
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(callback);
        }
    }
}
