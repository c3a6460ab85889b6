// Stand-in for the Facebook SDK's ImageDownloader. It plays the picture server's part: the server
// holds the pictures that a test's own call (setPicture) puts there, and none by default. Every
// request is answered at once, on the calling thread, with the picture held for its URI, or none.
package com.facebook.internal;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class ImageDownloader {
    private static final Map<Uri, Bitmap> pictures = new HashMap<>();

    private ImageDownloader() {
    }

    /** Test hook: the picture that the server holds at that URI (null: none). */
    public static void setPicture(Uri uri, Bitmap picture) {
        pictures.put(uri, picture);
    }

    public static void downloadAsync(ImageRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().onCompleted(new ImageResponse(pictures.get(request.getImageUri())));
        }
    }
}
