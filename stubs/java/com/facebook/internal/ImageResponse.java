// Stand-in for the Facebook SDK's ImageResponse: the answer ImageDownloader hands to a request's
// callback.
package com.facebook.internal;

import android.graphics.Bitmap;

public final class ImageResponse {
    private final Bitmap bitmap;

    ImageResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
