// Stand-in for the Facebook SDK's ImageDownloader: the picture server can't be reached, so every
// request is answered at once, on the calling thread, with no bitmap.
package com.facebook.internal;

public final class ImageDownloader {
    private ImageDownloader() {
    }

    public static void downloadAsync(ImageRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().onCompleted(new ImageResponse(null));
        }
    }
}
