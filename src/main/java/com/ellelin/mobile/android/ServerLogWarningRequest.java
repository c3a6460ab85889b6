/*
 * Builds the same form-encoded POST as the error request, a user field plus an "error" field
 * holding a JSON report, but with no stack trace, and sends it without a response handler. The
 * constructor turns null arguments into empty strings, so the JSON omits any empty uid, reason or
 * message.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.network.HttpRequest;

import org.json.JSONObject;

@Deprecated
public class ServerLogWarningRequest extends HttpRequest {
	private final String uid;
	private final String reason;
	private final String message;

	public ServerLogWarningRequest(final String uid, final String reason, final String message) {
		super("POST");

		this.uid = (uid != null ? uid : "");
		this.reason = (reason != null ? reason : "");
		this.message = (message != null ? message : "");

		String[] postBody = new String[]{"user", this.uid, "error", getMessageBody()};
		String params = HttpRequest.urlEncode(postBody);
		setContent(params);
		setType("application/x-www-form-urlencoded; charset=utf-8");
	}

	/**
	 * If building the JSON throws, the exception is swallowed and an empty string is returned, so
	 * the error field goes out empty.
	 */
	public String getMessageBody() {
		String result = "";
		JSONObject json = new JSONObject();
		try {
			json.put("version", NativeApp.getAppVersion());
			json.put("build_name", "zombiecastaways-2.2.1-2017-05-06-36531.android.armeabi-v7a.release-default");
			if (!uid.isEmpty()) {
				json.put("uid", uid);
			}
			json.put("device", android.os.Build.DEVICE);
			json.put("brand", android.os.Build.BRAND);
			json.put("manufacturer", android.os.Build.MANUFACTURER);
			json.put("model", android.os.Build.MODEL);
			json.put("product", android.os.Build.PRODUCT);
			json.put("cpu_abi", android.os.Build.CPU_ABI);
			json.put("cpu_abi2", android.os.Build.CPU_ABI2);

			if (!reason.isEmpty()) {
				json.put("reason", reason);
			}
			if (!message.isEmpty()) {
				json.put("message", message);
			}

			result = json.toString();
		} catch (Exception ignore) {
		}
		return result;
	}

	@Override
	public String getUrl() {
		return "http://logs.example/app/error";
	}

	public void send() {
		// No handler is passed, so this class never sees whether the request succeeded or failed.
		NativeApp.sendHttpRequest(this, null);
	}
}
