/*
 * Holds preference key names for profiling switches and a frame-rate counter. FpsMeter adds up
 * elapsed milliseconds across tick calls and, each time a window of MAX_TICKS calls closes, turns
 * the sum into a rate that get returns until the next window closes.
 */
package com.ellelin.mobile.utils;

public class ProfilingUtils {

    private ProfilingUtils() {
    }

    public static interface ProfilingConstants {
        public static final String PREF_KEY_PROF_ENABLED = "PROF_ENABLED";
        public static final String PREF_KEY_DRAW = "PROF_DRAW";
        public static final String PREF_KEY_FPS = "PROF_FPS";
        public static final String PREF_KEY_GC = "PROF_GC";
        public static final String PREF_KEY_MOTION = "PROF_MOTION";
        public static final String PREF_KEY_UPDATE = "PROF_UPD";
        public static final String PREF_KEY_INSTRUMENT_ENABLED = "INSTRUMENT_ENABLED";
    }

    public static class FpsMeter {
        static final float SECOND_IN_MILLIS = 1_000f;
        private final int MAX_TICKS;
        private int fps = 0;
        private int lastTickNum = 0;
        private long millisPassed = 0l;

        public FpsMeter(int maxTicks) {
            MAX_TICKS = maxTicks;
        }

        public int get() {
            return fps;
        }

        public void tick(long ticks, long millis) {
            millisPassed += millis;

            // lastTickNum starts at 0, so the first call closes a window at once; after that one
            // closes every MAX_TICKS calls. MAX_TICKS of 0 makes the modulo throw
            // ArithmeticException.
            if (lastTickNum % MAX_TICKS == 0) {
                if (millisPassed != 0) {
                    // For example, 30 ticks over 500 ms gives 30 / 0.5 = 60. A zero sum keeps the
                    // previous rate.
                    fps = (int) ((float) MAX_TICKS / ((float) millisPassed / SECOND_IN_MILLIS));
                }
                millisPassed = 0l;
                lastTickNum = 0;
            }
            lastTickNum ++;
        }

        public void update(long ticks, long millis) {
            tick(ticks, millis);
        }

    }
}
