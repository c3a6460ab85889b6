/*
 * Builds a form-encoded POST whose "error" field holds a JSON report: app version, a fixed build
 * name, Android device fields, and optional uid, reason, message and stack text. The constructor
 * turns null inputs into empty strings, and empty values are left out of the JSON. When the
 * request succeeds, send() deletes the local "error_log" file. When it fails and a trace was
 * given, send() writes the report to that file or appends the trace to what is already there, so
 * saved text stays until a later request of this class succeeds.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.network.HttpRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;

import org.json.JSONObject;

@Deprecated
public class ServerLogErrorRequest extends HttpRequest implements ServerLogRequest {
	private final String uid;
	private final String reason;
	private final String message;
	private final String throwable;

	/**
	 * Joins at most len frames, one per line, each followed by a newline; a len larger than the
	 * array is clamped, so 3 frames with len 5 give 3 lines.
	 */
	private static String expandTrace(StackTraceElement[] el, int len) {
		String trace = "";
		for (int i = 0; i < Math.min(len, el.length); i++) {
			trace += el[i].toString() + '\n';
		}
		return trace;
	}

	public ServerLogErrorRequest(final String uid, final String reason, final String message, final String trace) {
		super("POST");

		this.uid = (uid != null ? uid : "");
		this.reason = (reason != null ? reason : "");
		this.message = (message != null ? message : "");
		this.throwable = (trace != null ? trace : "");

		// urlEncode takes alternating names and values, so this encodes user=uid and error=the
		// JSON report.
		String[] postBody = new String[]{"user", this.uid, "error", getMessageBody()};
		final String params = HttpRequest.urlEncode(postBody);

		setContent(params);
		setType("application/x-www-form-urlencoded; charset=utf-8");
	}

	private String getMessageBody() {
		return getMessageBody(uid, reason, throwable, message);
	}

	/**
	 * Null and empty arguments are treated alike and left out. If building the JSON throws, the
	 * result is a plain-text description of that exception instead of JSON, so the caller always
	 * gets a non-null string.
	 */
	public static String getMessageBody(final String uid, final String reason, final String throwable, final String message) {
		String result = "";
		JSONObject json = new JSONObject();
		try {
			json.put("version", NativeApp.getAppVersion());
			json.put("build_name", "zombiecastaways-2.2.1-2017-05-06-36531.android.armeabi-v7a.release-default");
				if (uid != null && !uid.isEmpty()) {
					json.put("uid", uid);
				}
			json.put("device", android.os.Build.DEVICE);
			json.put("brand", android.os.Build.BRAND);
			json.put("manufacturer", android.os.Build.MANUFACTURER);
			json.put("model", android.os.Build.MODEL);
			json.put("product", android.os.Build.PRODUCT);
			json.put("cpu_abi", android.os.Build.CPU_ABI);
			json.put("cpu_abi2", android.os.Build.CPU_ABI2);

			if (reason != null && !reason.isEmpty()) {
				json.put("reason", reason);
			}
			if (message != null && !message.isEmpty()) {
				json.put("message", message);
			}
			if (throwable != null && !throwable.isEmpty()) {
				json.put("throwable", throwable);
			}


			result = json.toString();
		} catch (Exception e) {
			result = "caught exception: " + e.getMessage() + ", cause: " + e.getCause() + ", stack: " + expandTrace(e.getStackTrace(), e.getStackTrace().length);
		}
		return result;
	}

	@Override
	public String getUrl() {
		return "http://logs.example/app/error";
	}

	public void send() {
		NativeApp.sendHttpRequest(this, new HttpResponseHandler() {
			@Override
			public void handle(HttpResponse httpResponse) {
				if (NativeApp.fileExists("error_log", true)) {
					NativeApp.removeFile("error_log");
				}
			}

			@Override
			public void onFailed(int errorCode) {
				// Only a failure that carries a trace is stored; a report with just a reason or
				// message is dropped.
				if (!throwable.isEmpty()) {
					byte[] prev = null;
					if (NativeApp.fileExists("error_log", true)) {
						prev = NativeApp.loadData("error_log", true, false);
					}
					byte[] res;
					byte[] sep = "\n".getBytes();
					// Appends the earlier bytes, two newlines, then only the raw trace, without
					// the JSON fields; a 10-byte file and a 5-byte trace give 17 bytes, with the
					// trace starting at offset 12.
					if (prev != null) {
						int len = prev.length;
						byte[] th = throwable.getBytes();
						res = new byte[len + th.length + sep.length * 2];
						System.arraycopy(prev, 0, res, 0, len);
						System.arraycopy(sep, 0, res, len, sep.length);
						System.arraycopy(sep, 0, res, len + sep.length, sep.length);
						System.arraycopy(th, 0, res, len + sep.length * 2, th.length);
					} else {
						// With no earlier file, the whole JSON report is stored as the first
						// entry.
						res = getMessageBody().getBytes();
					}
					NativeApp.saveData("error_log", res, true, false);
				}
			}
		});
	}
}
