/*
 * Sends a compressed log as a multipart POST with two fields, the user id as a form field and the
 * log bytes as a binary field. The constructor adds the fields, and send() closes the body before
 * passing the request to NativeApp.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.android.network.MultipartRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;

import java.io.IOException;

public class ServerCompressedLogRequest extends MultipartRequest implements ServerLogRequest {
    private static final String COMPRESSED_LOG_PARAM = "compressedLog";
    private static final String USER_ID_PARAM = "userId";

    public ServerCompressedLogRequest(String uid, byte[] data) throws IOException {
        addFormField(USER_ID_PARAM, uid);
        addBinaryField(COMPRESSED_LOG_PARAM, data);
    }

	@Override
	public String getUrl() {
		return "http://logs.example/app/log/compressed";
	}

	public void send() {
        closeBody();

        // Both callbacks are empty, so a failed upload is neither retried nor saved locally, and a
        // success triggers nothing.
        NativeApp.sendHttpRequest(this, new HttpResponseHandler() {
            @Override
            public void handle(HttpResponse response) {
            }

            @Override
            public void onFailed(int i) {
            }
        });
	}
}
