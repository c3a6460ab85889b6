/*
 * Connects a native library to the Android platform in both directions. The static initializer
 * loads the library, and Java code calls its entry points for frame updates, drawing, lifecycle,
 * input and memory events. Native code calls the static methods here for HTTP, file storage,
 * preferences, sound, the soft keyboard, locale, device info and server logging. All of this uses
 * static state that init must fill first: the activity context, preferences, players, toaster and
 * request executor. Callbacks into native code for network state and keyboard input are posted
 * through a RenderingThreadRunner, and file writes are queued on a single background thread.
 */
package com.ellelin.mobile.android;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.network.RequestExecutor;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.network.ErrorCodes;
import com.ellelin.mobile.network.HttpRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;
import com.ellelin.mobile.network.NetworkStateListener;
import com.ellelin.mobile.security.Base64;
import com.ellelin.mobile.sound.Music;
import com.ellelin.mobile.sound.Sound;
import com.ellelin.mobile.utils.BaseEncryptionFlow;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.Toaster;
import com.ellelin.mobile.utils.compress.AndroidCompressor;
import com.ellelin.mobile.utils.compress.AndroidDecompressor;
import com.ellelin.mobile.utils.input.InputListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Every member is static, so the state below is shared by the whole process and is replaced only
 * when init assigns it again.
 */
public class NativeApp {

    /**
     * System.loadLibrary maps this name to the platform's shared-library file name, adding the lib
     * prefix and .so suffix on Android.
     */
    private static final String VIZORNATIVE = "vizornative";
    private static String billingPubKey;
    /**
     * The activity that nearly every platform call here goes through; it is null until init runs,
     * so those methods require init first.
     */
    private static NativeAndroidActivity context;

    /**
     * Limit in milliseconds for the update and draw timing toasts. The comparison is strict, so at
     * the default 0 any frame that takes at least one whole millisecond is reported.
     */
    public static long longOperationThreshold = 0L;

    public static Toaster toaster;

    /**
     * Nanoseconds spent in saveData, loadData and loadResource since callUpdate last reset it, so
     * it holds the current frame's I/O time so far.
     */
    public static long ioDelta = 0;

    static {
        // The library has to be loaded before onClassLoad runs, because calling a native method
        // whose library is not loaded throws UnsatisfiedLinkError.
        System.loadLibrary(VIZORNATIVE);
        onClassLoad();
    }

    public static native void onUpdate();
    public static void callUpdate(){
        // Reset before the native update so that I/O started during this frame adds up from zero.
        ioDelta = 0;
        long t = System.nanoTime();
        onUpdate();
        long t1 = System.nanoTime();
        // The conversion truncates to whole milliseconds. With a threshold of 16, a 16.9 ms frame
        // gives 16 and is not toasted, while a 17.0 ms frame is.
        long millis = TimeUnit.NANOSECONDS.toMillis(t1 - t);
        if (millis > longOperationThreshold)
            toaster.toast(Toaster.ToastLevel.long_operation, "Long (> " + longOperationThreshold + " ms) UPDATE takes " + millis + " ms");
    }

    public static native void onDraw();
    public static void callDraw(){
        long t = System.nanoTime();
        onDraw();
        long t1 = System.nanoTime();
        long millis = TimeUnit.NANOSECONDS.toMillis(t1 - t);
        if (millis > longOperationThreshold)
            toaster.toast(Toaster.ToastLevel.long_operation, "Long (> " + longOperationThreshold + " ms) DRAW takes " + millis + " ms");
    }

    /**
     * The native declarations below have no Java body; the JVM binds them by name to the library
     * loaded in the static block.
     */
    public static native void onInit();
    public static native void onResume();
    public static native void onPause();
    private static native void onClassLoad();
    public static native void onStart();
    public static native void onStop();

    public static native void onSuspend();
    public static native void onUnpause();
    public static native void onLowMemory();


    public static native void fireMotion();
    public static native void addMotion(int contactId, int x, int y);
    public static native void setupMotion(int transitionTime, int deltaAsSpeedLength,
                                          int deltaForClick, int cancelDuration, long minDurationBetweenDragAndFire);

    public static native void callPerformGc();

    /**
     * Times the native callPerformGc and toasts only when it took at least 1 ms after truncation,
     * so a 0.8 ms run stays silent.
     */
    public static void performGc()
    {
        long t = System.nanoTime();
        callPerformGc();
        long t1 = System.nanoTime();
        long millis = TimeUnit.NANOSECONDS.toMillis(t1 - t);
        if (millis > 0) {
            toaster.toast(Toaster.ToastLevel.gc, "GC takes " + millis + " ms");
        }
    }

    public static native void onAccelerate(float xAxis, float yAxis, float zAxis);
    public static native void onRotate(float pitch, float roll, float yaw);

    public static native void onCanvasCreated(int width, int height,
                                              int physicalScreenWidth,
                                              float screenDensity);
    public static native void onCanvasSizeChanged(int width,
                                                  int height);


    private static AndroidPreferences preferences;
    private static AndroidSoundPlayer soundPlayer;
    private static AndroidMusicPlayer musicPlayer;
    private static AndroidSoftKeyboard softKeyboard;

    /**
     * Shared runner used for network and keyboard callbacks, so their native handlers run through
     * it rather than on the thread that raised the event.
     */
    private static RenderingThreadRunner renderingThreadRunner;

    private static ConnectivityManager connectivityManager;
    /**
     * Cached connectivity flag, set in init and refreshed by the broadcast receiver;
     * isNetworkAvailable returns it without asking the system again.
     */
    private static boolean internetConnectionActive = false;
    /**
     * Listeners keyed by the native subscriberId. Subscribing again with the same id replaces the
     * earlier listener.
     */
    private static final Map<Integer, NetworkStateListener> networkStateListeners = new HashMap<>();

    /**
     * Non-null from init until exit; exit uses the null check so the receiver is unregistered only
     * once.
     */
    private static BroadcastReceiver networkStateReceiver;

    /**
     * One core thread, one maximum thread and an unbounded queue: execute never rejects a task,
     * and queued tasks run one at a time in submission order.
     */
    @Deprecated
    private static final ThreadPoolExecutor pool =  new ThreadPoolExecutor(1, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());

    /**
     * Clearing the field makes a second exit skip unregistering; unregistering a receiver that is
     * no longer registered throws IllegalArgumentException.
     */
    public static void exit(){
        if (networkStateReceiver != null) {
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

        context.finish();
    }

    /**
     * Registered on the application context at the end of init. A low-memory call and every
     * trim-memory level all lead to the same handling.
     */
    private static ComponentCallbacks2 componentCallbacks = new ComponentCallbacks2() {
        public void onConfigurationChanged(Configuration configuration) {
        }

        public void onLowMemory() {
            // Available memory and the system's low-memory threshold are read only for the debug
            // log; they do not change what happens next.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            AndroidLog.forClass(NativeApp.class).debug("low memory", "Triggered. Avail {}, threshold {}.",
                    memoryInfo.availMem, memoryInfo.threshold);
            // Posts the native handler through a new RenderingThreadRunner instead of calling it
            // on the callback's own thread.
            new RenderingThreadRunner().run(new Runnable() {
                public void run() {
                    NativeApp.onLowMemory();
                }
            });
        }

        @Override
        public void onTrimMemory(int level)
        {
            // The unqualified name resolves to the anonymous class's own onLowMemory above, not to
            // the native static one. So every trim level, whatever its value, logs memory and
            // posts the native handler.
            onLowMemory();
        }
    };


    /**
     * Call once, before any method that uses the context, preferences, players, toaster or
     * executor. The native onInit runs first, before any field here is assigned.
     */
    public static void init(final NativeAndroidActivity androidActivity, AndroidPreferences preferences,
                            AndroidSoundPlayer soundPlayer, AndroidMusicPlayer musicPlayer) {
        NativeApp.onInit();
        context = androidActivity;
        NativeApp.soundPlayer = soundPlayer;
        NativeApp.musicPlayer = musicPlayer;
        NativeApp.preferences = preferences;
        softKeyboard = new AndroidSoftKeyboard(context);
        renderingThreadRunner = new RenderingThreadRunner();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        internetConnectionActive = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        /*
        monitoring network state changes
         */
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                internetConnectionActive = activeNetworkInfo != null && activeNetworkInfo.isConnected();

                // Each broadcast notifies every subscriber with the current state, even when it is
                // the same as after the previous broadcast.
                for(Integer i : networkStateListeners.keySet()) {
                    if (NativeApp.isNetworkAvailable()) {
                        networkStateListeners.get(i).onConnectionEstablished();
                    }
                    else {
                        networkStateListeners.get(i).onConnectionLost();
                    }
                }
            }
        };
        context.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        httpRequestExecutor = new RequestExecutor();

        // The toaster is created only here, so callUpdate, callDraw, performGc and the I/O methods
        // fail on a null toaster if they run before init.
        toaster = new Toaster(context);
        // The log is read only if the file exists, so a missing file never reaches loadData's
        // failure path, which would send a read warning to the server.
        byte[] errorLog = (fileExists("error_log", true))? loadData("error_log", true, false) : null;

        // send a stored error log to the server
        if (errorLog != null) {
            // The stored bytes are decoded with the platform default charset.
            String body  = new String(errorLog);
            ServerLogErrorRequest request = new ServerLogErrorRequest(getSharedPrefsString("USER", "not registered"), "Sending stored error log.", body, null);
            request.send();
        }

        // Registered last, after context is set, because the low-memory callback reads context.
        context.getApplicationContext().registerComponentCallbacks(componentCallbacks);
    }

    private static RequestExecutor httpRequestExecutor;


    public static boolean isNetworkAvailable() {
        return internetConnectionActive;
    }

    /**
     * Checks the cached flag first. When offline, the handler fails at once on the caller's thread
     * with the INTERNET_CONNECTION_LOST ordinal, and nothing is queued. When online, execution is
     * posted to the UI thread and a wrapper forwards the result, so a null handler is accepted on
     * both paths.
     */
    public static void sendHttpRequest(final HttpRequest httpRequest, final HttpResponseHandler handler) {
        if (isNetworkAvailable()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    httpRequestExecutor.execute(httpRequest, new HttpResponseHandler() {
                        @Override
                        public void handle(HttpResponse response) {
                            if (handler != null)
                                handler.handle(response);
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            if (handler != null)
                                handler.onFailed(errorCode);
                        }
                    });
                }
            });
        }
        else {
            if (handler != null)
                handler.onFailed(ErrorCodes.INTERNET_CONNECTION_LOST.ordinal());
        }
    }

    /**
     * Builds an HttpRequest from the raw arguments passed by native code and sends the outcome
     * back to native onResponse or onResponseFailed with the same handle, so native code can match
     * each result to its call. Types other than POST and GET are sent with no content.
     */
    public static void sendHttpRequest(
            final String url,
            final String type,
            final byte[] content,
            final String contentType,
            final long timeout,
            final int handle) {

        HttpRequest httpRequest = new HttpRequest(type);
        httpRequest.setUrl(url);
        httpRequest.setTimeOut((int)timeout);

        if (type.equalsIgnoreCase("POST")) {
            // A null or empty contentType leaves the request's type as the constructor set it.
            if (contentType != null && contentType.length() > 0) {
                httpRequest.setType(contentType);
            }
            httpRequest.setContent(content);
        }
        else if (type.equalsIgnoreCase("GET")) {
            // For GET, content holds the query string and must be non-null; it is decoded with the
            // default charset.
            String params = new String(content);
            if (!params.isEmpty()) {
                StringBuilder encodedParams = new StringBuilder();
                // Only values are URL-encoded; keys pass through unchanged. For example, "q=a
                // b&x=1=2&flag" splits into three entries, the split limit of 2 keeps "1=2" as one
                // value, and the result is "q=a+b&x=1%3D2&flag". String.split drops trailing empty
                // entries, so "a=1&" yields just "a=1".
                String[] kvEntries = params.split("&");
                int cnt = kvEntries.length;
                for (String kv : kvEntries) {
                    String kve[] = kv.split("=", 2);
                    String encoded;
                    try {
                        encoded = kve.length > 1 ? "=" + URLEncoder.encode(kve[1], "UTF-8") : "";
                    } catch (UnsupportedEncodingException e) {
                        encoded = "=" + kve[1];
                    }
                    encodedParams.append(kve[0]).append(encoded);
                    // cnt counts the entries still to be written, so "&" goes between entries and
                    // never after the last one.
                    cnt--;
                    if (cnt > 0)
                        encodedParams.append("&");
                }
                httpRequest.setContent(encodedParams.toString());
            }
        }

        sendHttpRequest(httpRequest, new HttpResponseHandler() {
            @Override
            public void handle(HttpResponse response) {
                onResponse(response.getResult(), handle);
            }

            @Override
            public void onFailed(int errorCode) {
                onResponseFailed(errorCode, handle);
            }
        });
    }

    public static native void onResponse(byte[] content, int handle);
    public static native void onResponseFailed(int errorCode, int handle);

    private static native void onNetworkStateChanged(int subscriberId, boolean connectionEstablished);

    /**
     * Registers a listener that forwards changes for subscriberId to native onNetworkStateChanged
     * through the rendering-thread runner. It then fires the listener once with the cached state,
     * so the subscriber learns the starting state without waiting for a broadcast.
     */
    public static void subscribe(final int subscriberId) {

        NetworkStateListener sl = new NetworkStateListener() {

            @Override
            public void onConnectionEstablished() {
                renderingThreadRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkStateChanged(subscriberId, true);
                    }
                });
            }

            @Override
            public void onConnectionLost() {
                renderingThreadRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkStateChanged(subscriberId, false);
                    }
                });
            }
        };

        networkStateListeners.put(subscriberId, sl);

        if (isNetworkAvailable()) {
            sl.onConnectionEstablished();
        }
        else {
            sl.onConnectionLost();
        }
    }

    /**
     * Removing an id that was never subscribed has no effect.
     */
    public static void unsubscribe(int subscriberId) {
        networkStateListeners.remove(subscriberId);
    }


    /**
     * Returns before the data reaches storage. The write runs later on the pool thread, and a
     * failure there is only sent to the server as a warning, never reported to the caller. The
     * timing and ioDelta therefore cover only the copy and enqueue, not the write itself.
     */
    public static void saveData(final String name, final byte[] data,
                                final boolean privateMemory,
                                final  boolean encrypted) {

        long t = System.nanoTime();
        JavaSampler.measure("io");

        // The copy lets the caller reuse or change its buffer as soon as this returns without
        // changing what the queued write stores.
        final byte[] bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, bytes.length);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeFully(name,bytes, privateMemory, encrypted);
                } catch (Exception e) {
                    serverLogWarning("io_error:write", name + ", " + e.getMessage());
                }
            }
        });

        JavaSampler.finish("io");

        long elapsed = System.nanoTime() - t;
        toaster.toast(Toaster.ToastLevel.io_write, "Write to" + name + " takes " + TimeUnit.NANOSECONDS.toMillis(elapsed) + "ms");
        ioDelta += elapsed;
    }

    /**
     * When encrypted, the whole payload is compressed at the best level and encrypted in memory,
     * and closing that stream finishes it before the bytes are taken. The result then replaces any
     * existing file, either in internal storage with MODE_PRIVATE or under the ellelin folder on
     * external storage.
     */
    private static void writeFully(String name, byte[] data, boolean privateMemory, boolean encrypted) throws IOException {
        if (encrypted) {
            ByteArrayOutputStream encryptedOut = new ByteArrayOutputStream();
            OutputStream out = BaseEncryptionFlow.encryptedCompressedOutput(encryptedOut,  new AndroidCompressor(new Deflater(Deflater.BEST_COMPRESSION)));
            out.write(data, 0, data.length);
            out.close();
            data = encryptedOut.toByteArray();
        }
        OutputStream s;
        if (privateMemory)
            s = context.openFileOutput(name, Context.MODE_PRIVATE);
        else
            s = new FileOutputStream(AbstractAndroidContext.sdcardFile ("/ellelin/", name));

        try {
            s.write(data);
        } finally {
            s.close();
        }
    }

    /**
     * Reads 8 KB at a time until read returns -1 at end of stream, and closes the input stream in
     * every case, including on failure.
     */
    private static byte[] loadFully(InputStream inputStream) throws IOException {
        byte[] buf = new byte[8192];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int length;
        try {
            while ((length = inputStream.read(buf)) >= 0) {
                result.write(buf, 0, length);
            }
        } finally {
            inputStream.close();
        }
        return result.toByteArray();
    }

    public static void removeFile(String name) {
        AbstractAndroidContext.deleteFile(context, name);
    }

    /**
     * Any failure, including a missing file, sends a server warning and returns an empty array
     * instead of throwing. Use fileExists beforehand to tell an empty file from a missing one.
     */
    public static byte[] loadData(String name, boolean privateMemory, boolean encrypted) {
        try {
            long t = System.nanoTime();
            JavaSampler.measure("io");
            // saveData's writes run in order on the pool: this read waits for those queued before it.
            pool.submit(new Runnable() { public void run() {} }).get();

            InputStream s;
            if (privateMemory) {
                s = context.openFileInput(name);
            }
            else {
                s = new FileInputStream(AbstractAndroidContext.sdcardFile("/ellelin/", name));
            }

            // The encrypted path wraps the file in a decrypting, decompressing stream, the reverse
            // of writeFully's encrypted branch.
            if (s != null && encrypted) {
                InputStream file = s;
                try {
                    s = BaseEncryptionFlow.encryptedCompressedInput(file, new AndroidDecompressor(new Inflater()));
                } finally {
                    file.close();
                }
            }

             byte[] b = (s == null)? null : loadFully(s);

            JavaSampler.finish("io");
            long elapsed = System.nanoTime() - t;
            ioDelta += elapsed;
            toaster.toast(Toaster.ToastLevel.io_read, "Read " + name + "takes " + TimeUnit.NANOSECONDS.toMillis(elapsed));
            return b;
        } catch (Exception e) {
           serverLogWarning("io_error:read", name + ", " + e.getMessage());
        }
        return new byte[0];
    }

    public static byte[] decryptBytes(byte[] bytes) {
        return bytes;
    }

    public static byte[] encryptBytes(byte[] bytes) {
        return bytes;
    }

    /**
     * Returns null, not an empty array, when the resource is missing or unreadable. In that case
     * getResourceAsStream gives null, loadFully fails, and the error is sent to the server with
     * the exception text.
     */
    public static byte[] loadResource(String path) {
        byte[] content = null;
        try {
            // Class.getResourceAsStream resolves a path without a leading slash relative to this
            // class's package. Adding the slash, so "img/a.png" becomes "/img/a.png", makes it
            // load from the classpath root.
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            JavaSampler.measure("io");
            long t = System.nanoTime();
            content = loadFully(NativeApp.class.getResourceAsStream(path));
            JavaSampler.finish("io");

            long elapsed = System.nanoTime() - t;
            ioDelta += elapsed;
            toaster.toast(Toaster.ToastLevel.io_read, "Read " + path + " takes " + TimeUnit.NANOSECONDS.toMillis(elapsed) + "ms");
        } catch (Exception e) {
            serverLogError("io_error:read", path + ", " + e.getMessage(), e.toString());
        }
        return content;
    }

    public static boolean fileExists(String filename, boolean privateMemory) {
        return AbstractAndroidContext.fileExists(context, filename, privateMemory);
    }

    /**
     * Language and country joined by an underscore, for example "en_US".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Short standard-time name in US English, whatever the daylight-saving state; a Los Angeles
     * zone gives "PST" all year.
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    /**
     * Starts whichever activity handles ACTION_VIEW for the parsed URI; if none matches,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openURI(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri)));
    }

    public static void logMessage(String level, String id, String description) {
        AbstractAndroidContext.logMessage(context, level, id, description);
    }

    public static String getSharedPrefsString(String name, String defaultValue) {
        return preferences.getStringPreference(name, defaultValue);
    }

    /**
     * A null value is refused and sent to the server as a warning, so the value already stored for
     * that key stays in place.
     */
    public static void putSharedPrefsString(String name, String value) {
        if (value != null)
            preferences.putStringPreference(name, value);
        else
            serverLogWarning("Trying save null string value in shared preferences", "Cannot save null value, for key: " + name);
    }

    public static boolean getSharedPrefsBoolean(String name, boolean deflt) {
        return preferences.getBooleanPreference(name, deflt);
    }

    public static void putSharedPrefsBoolean(String name, boolean value) {
        preferences.putBooleanPreference(name, value);
    }

    public static void removePrefs(String name) {
        preferences.removePreference(name);
    }

    public static Sound loadSound(String filepath) {
        return soundPlayer.loadSound(filepath);
    }

    /**
     * Both keyboard callbacks are posted through the shared runner, so the native input handlers
     * never run on the keyboard's own callback thread.
     */
    public static void keyboard(boolean visible, String initialText) {
        softKeyboard.setVisible(visible, initialText, new InputListener() {
            @Override
            public void onFinished(final String text) {
                renderingThreadRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        onInputListenerFinished(text);
                    }
                });
            }

            @Override
            public void onTextChanged(final String text) {
                renderingThreadRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        onInputListenerTextChanged(text);
                    }
                });
            }
        });
    }
    public static native void onInputListenerFinished(String text);
    public static native void onInputListenerTextChanged(String text);

    public static String getDeviceId() {
        return AbstractAndroidContext.getDeviceId(context);
    }

    /**
     * If building the compressed request throws IOException, the batch is dropped without any log.
     */
    public static void serverLogBatch(byte[] compressedMessage) {
        ServerLogRequest compressedLogRequest;
        try {
            String uid = getSharedPrefsString("USER", "not registered");
            compressedLogRequest = new ServerCompressedLogRequest(uid, compressedMessage);
        } catch (IOException e) {
            return;
        }
        if (compressedLogRequest != null) {
            compressedLogRequest.send();
        }
    }

    public static void serverLogError(String name, final String message, final String exception) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = getSharedPrefsString("USER", "not registered");
                ServerLogRequest errorLogRequest;
                String params = message != null? message : "null";
                boolean hasAttachment = params.startsWith("file://");
                if (hasAttachment)
                    try {
                        params = Base64.encodeWebSafe(loadFully(context.openFileInput(message.replaceFirst("file://", ""))), false);
                    } catch (IOException ignore) {
                    }

                errorLogRequest = new ServerLogErrorRequest(uid, name, params, exception);

                if (errorLogRequest != null) {
                    errorLogRequest.send();
                }
                if (exception != null && !exception.isEmpty()) {
                    Intent intent = new Intent(context, CrashReportActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("body", ServerLogErrorRequest.getMessageBody(uid, name, exception, params));
                    intent.putExtra("appVersion", getAppVersion());
                    if (hasAttachment) {
                        String provider = context.getApplicationContext().getPackageName() + ".internalFileProvider";
                        intent.putExtra("attachment", message.replaceFirst("file://", "content://" +  provider + "/"));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    context.startActivityForResult(intent, CrashReportActivity.REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Follows the same steps as serverLogError, except the crash report body says "see attachment"
     * instead of carrying the encoded file. The process is also killed at the end of the UI-thread
     * task, after the request send and the activity start have been issued.
     */
    public static void serverLogFatalError(final String name, final String message, final String exception) {

        AndroidLog.forClass(NativeApp.class).debug("server log fatal error: " + name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = getSharedPrefsString("USER", "not registered");
                ServerLogRequest errorLogRequest;
                String params = message != null? message : "null";
                boolean hasAttachment = params.startsWith("file://");
                if (hasAttachment)
                    try {
                        params = Base64.encodeWebSafe(loadFully(context.openFileInput(message.replaceFirst("file://", ""))), false);
                    } catch (IOException ignore) {
                    }

                errorLogRequest = new ServerLogErrorRequest(uid, name, params, exception);

                if (errorLogRequest != null) {
                    errorLogRequest.send();
                }
                if (exception != null && !exception.isEmpty()) {
                    Intent intent = new Intent(context, CrashReportActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("body", ServerLogErrorRequest.getMessageBody(uid, name, exception, hasAttachment ? "see attachment" :  message));
                    intent.putExtra("appVersion", getAppVersion());
                    if (hasAttachment) {
                        String provider = context.getApplicationContext().getPackageName() + ".internalFileProvider";
                        intent.putExtra("attachment", message.replaceFirst("file://", "content://" + provider + "/"));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    context.startActivityForResult(intent, CrashReportActivity.REQUEST_CODE);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Like the other log methods, uses the stored USER preference as the user id, or "not
     * registered" when none is stored.
     */
    public static void serverLogWarning(String type, String message) {
        ServerLogWarningRequest errorLogRequest = new ServerLogWarningRequest(
                getSharedPrefsString("USER", "not registered"),
                type,
                message
        );
        errorLogRequest.send();
    }

    /**
     * Falls back to "version unknown" only when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion() {

        String version = "version unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //Ignore
        }
        return version;
    }

    /**
     * Returns the map as a flat array of alternating keys and values, for example ["Model", m,
     * "Brand", b, ...]. HashMap order is not fixed, so callers must read pairs rather than fixed
     * positions. If any lookup throws, the entries added before it are still returned.
     */
    public static String[] getInfo() {
        Map<String, String> results = new HashMap<>();
        try {
            PackageManager manager = context.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplication().getPackageName(), 0);
            results.put("versionName", info.versionName);
            results.put("versionCode", String.valueOf(info.versionCode));

            results.put("Board", Build.BOARD);
            results.put("Brand", Build.BRAND);
            results.put("Device", Build.DEVICE);
            results.put("Model", Build.MODEL);
            results.put("Product", Build.PRODUCT);
            results.put("TAGS", Build.TAGS);

            results.put("Build release", Build.VERSION.RELEASE + ", Inc: '" + Build.VERSION.INCREMENTAL + "'");
            results.put("Display build", Build.DISPLAY);
            results.put("Finger print", Build.FINGERPRINT);
            results.put("Build ID", Build.ID);
            results.put("Time", String.valueOf(Build.TIME));
            results.put("Type", Build.TYPE);
            results.put("User", Build.USER);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            results.put("density", String.valueOf(displayMetrics.density));
            results.put("densityDpi", String.valueOf(displayMetrics.densityDpi));
            results.put("scaledDensity", String.valueOf(displayMetrics.scaledDensity));
            results.put("xdpi", String.valueOf(displayMetrics.xdpi));
            results.put("ydpi", String.valueOf(displayMetrics.ydpi));

            results.put("DENSITY_DEFAULT", String.valueOf(DisplayMetrics.DENSITY_DEFAULT));
            results.put("DENSITY_LOW", String.valueOf(DisplayMetrics.DENSITY_LOW));
            results.put("DENSITY_MEDIUM", String.valueOf(DisplayMetrics.DENSITY_MEDIUM));
            results.put("DENSITY_HIGH", String.valueOf(DisplayMetrics.DENSITY_HIGH));

            results.put("heightPixels", String.valueOf(displayMetrics.heightPixels));
            results.put("widthPixels", String.valueOf(displayMetrics.widthPixels));


        } catch (Exception ignored) {
        }

        List<String> out = new ArrayList<>(results.size());
        for (Map.Entry<String, String> entry : results.entrySet()) {
            out.add(entry.getKey());
            out.add(entry.getValue());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Delegates to the music player passed to init, so it requires init first.
     */
    public static Music loadMusic(String filepath) {
        return musicPlayer.loadMusic(filepath);
    }

}
