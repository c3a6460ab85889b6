/*
 * Static timing profiler. Map access happens under the class lock, while the enabled flag is
 * volatile and checked first, so a disabled call costs one read. The send in flush runs outside
 * the lock.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.android.NativeApp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sums, per name, the nanoseconds between measure(name) and finish(name). flush() hands the sums
 * as a JSON object, e.g. {"update":1200000,"draw":3400000}, to an HttpFlusher and starts new
 * sums. While disabled every call does nothing.
 */
public class JavaSampler {

    public interface Flusher {
        void flush(String json);
    }

    /**
     * volatile so a change made on one thread is seen by the others without taking the lock.
     */
    private static volatile boolean enabled = false;
    /**
     * One open start per name. A second measure before finish overwrites the first, so only the
     * later interval is counted.
     */
    private static final Map<String, Long> starts = new HashMap<>();
    private static final Map<String, Long> sums = new LinkedHashMap<>();
    private static Flusher flusher;

    public static void enabled(boolean enabled) {
        JavaSampler.enabled = enabled;
    }

    public static void measure(String name) {
        if (!enabled) {
            return;
        }
        synchronized (JavaSampler.class) {
            starts.put(name, System.nanoTime());
        }
    }

    /**
     * A finish without a matching measure is ignored.
     */
    public static void finish(String name) {
        if (!enabled) {
            return;
        }
        // The time is read before waiting for the lock, so time spent waiting for the lock is not
        // counted.
        long now = System.nanoTime();
        synchronized (JavaSampler.class) {
            // Removing the start makes a repeated finish count nothing.
            Long start = starts.remove(name);
            if (start != null) {
                Long sum = sums.get(name);
                // For example, a sum of 1000 and an interval from 5000 to 7000 give 3000.
                sums.put(name, (sum != null ? sum : 0L) + now - start);
            }
        }
    }

    /**
     * Sends nothing when nothing was measured since the last flush. The flusher is created on the
     * first send, with the user stored in preferences.
     */
    public static void flush() {
        if (!enabled) {
            return;
        }
        String json;
        Flusher target;
        synchronized (JavaSampler.class) {
            if (sums.isEmpty()) {
                return;
            }
            // Serialized and cleared under the lock, so a concurrent finish lands in this batch or
            // the next and is never lost.
            json = new JSONObject(sums).toString();
            sums.clear();
            if (flusher == null) {
                // The user is read once; later changes to that preference do not reach an existing
                // flusher.
                flusher = new HttpFlusher(NativeApp.getSharedPrefsString("USER", "not registered"));
            }
            target = flusher;
        }
        // Sent outside the lock, so a slow send does not block measuring on other threads.
        target.flush(json);
    }
}
