/*
 * Forwards runnables to a Runner installed through static init; run throws RuntimeException if
 * init was never called.
 */
package com.ellelin.mobile.utils;

public class RenderingThreadRunner {

    private static Runner runner;
    public static void init(Runner runner) {
        RenderingThreadRunner.runner = runner;
    }

    public void run(final Runnable runnable) {
        if (runner == null) {
            throw new RuntimeException("Runner is null");
        }
        runner.run(runnable);

    }
}
