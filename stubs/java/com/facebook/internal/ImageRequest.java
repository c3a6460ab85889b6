// Stand-in for the Facebook SDK's ImageRequest: a picture request carrying the picture's URI and
// the callback that ImageDownloader answers.
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public final class ImageRequest {
    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    private final Uri imageUri;
    private final Callback callback;

    private ImageRequest(Uri imageUri, Callback callback) {
        this.imageUri = imageUri;
        this.callback = callback;
    }

    Uri getImageUri() {
        return imageUri;
    }

    Callback getCallback() {
        return callback;
    }

    public static final class Builder {
        private final Uri imageUri;
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
            this.imageUri = imageUri;
        }

        /**
         * Ignored here; the SDK's builder stores this flag on the request.
         */
        public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
            return this;
        }

        /**
         * Also ignored; the SDK keeps the caller tag.
         */
        public Builder setCallerTag(Object callerTag) {
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(imageUri, callback);
        }
    }
}
