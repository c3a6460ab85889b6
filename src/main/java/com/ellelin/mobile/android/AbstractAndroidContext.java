package com.ellelin.mobile.android;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.ellelin.mobile.utils.LogLevels;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class AbstractAndroidContext implements LogLevels {
    public static final String APP_LANGUAGE = "app_language_id";
    public static final String TAG = "ellelin";
    public static final String ERROR_LOG = "error_log";

    public static final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");

    /**
     * Calling run() rather than start() executes the task on the calling thread, so the file is
     * already deleted when this method returns.
     */
    public static void deleteFile(final Context context, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.deleteFile(filePath);
            }
        }).run();
    }

    /**
     * A private path is resolved in the app's files directory. Any other path is resolved under
     * "/ellelin/" on external storage, which creates that directory as a side effect. A directory
     * with the name returns false.
     */
    public static boolean fileExists(Context context, String fileName, boolean isPrivatePath) {

        final File file;
        if (isPrivatePath) {
            file = context.getFileStreamPath(fileName);
        } else {
            file = sdcardFile("/ellelin/", fileName);
        }
        return file.exists() && file.isFile();
    }

    /**
     * The same ANDROID_ID always yields the same id. For example, a hashCode of 1 gives most bits
     * 1 and least bits ~(1 << 16), printed as 00000000-0000-0001-ffff-fffffffeffff. A device
     * without an ANDROID_ID gets the id of hash 0.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        long hash = androidId != null ? androidId.hashCode() : 0;
        return new UUID(hash, ~(hash << 16)).toString();
    }

    public static void logMessage(Context context, String type, String tag, String message) {
        logMessage(type, tag, message);
    }

    /**
     * Writes to the Android log under tag, or TAG when tag is null. Types other than ERROR, WARN
     * and INFO are written at debug level.
     */
    public static void logMessage(String type, String tag, String message) {
        String logTag = tag != null ? tag : TAG;
        if (ERR.equals(type)) {
            android.util.Log.e(logTag, message);
        } else if (WARN.equals(type)) {
            android.util.Log.w(logTag, message);
        } else if (INFO.equals(type)) {
            android.util.Log.i(logTag, message);
        } else {
            android.util.Log.d(logTag, message);
        }
    }

    /**
     * Missing directories on the path are created on every call. The file itself is not created.
     */
    public static File sdcardFile(String path, String fName) {
        File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
        sdDir.mkdirs();
        return new File(sdDir, fName);
    }

    /**
     * Overloads without a tag pass null as the tag.
     */
    public static class log {
        public static void debug(String tag, String arg) {
            logMessage("DEBUG", tag, arg);
        }

        public static void debug(String arg) {
            logMessage("DEBUG", null, arg);
        }

        public static void info(String tag, String arg) {
            logMessage("INFO", tag, arg);
        }

        public static void info(String arg) {
            logMessage("INFO", null, arg);
        }

        public static void error(String tag, String arg) {
            logMessage("ERROR", tag, arg);
        }

        public static void error(String tag, String arg, Throwable e) {
            // Only the cause and message are appended, not the stack trace. A missing cause is
            // rendered as the text "null".
            logMessage("ERROR", tag, arg + "\n" + e.getCause() + ":" + e.getMessage());
        }

        public static void error(String arg) {
            logMessage("ERROR", null, arg);
        }

        public static void error(String arg, Throwable e) {
            logMessage("ERROR", null, arg + "\n" + e.getCause() + ":" + e.getMessage());
        }

        public static void warn(String tag, String arg) {
            logMessage("WARN", tag, arg);
        }

        public static void warn(String arg) {
            logMessage("WARN", null, arg);
        }
    }
}
