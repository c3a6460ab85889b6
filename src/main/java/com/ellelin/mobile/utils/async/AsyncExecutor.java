/*
 * Adapts AsyncTask to a cached thread pool: each submit wraps the task in a Callable and returns
 * its Future, which carries the result or the exception the task threw. Idle threads are reused,
 * and new ones are created when none are free.
 */
package com.ellelin.mobile.utils.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs submitted tasks on background threads, never on the calling thread.
 */
public class AsyncExecutor {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> Future<T> submit(final AsyncTask<T> task) {
        return executor.submit(new Callable<T>() {
            @Override
            public T call() {
                return task.call();
            }
        });
    }
}
