/*
 * Base type for a unit of work whose call method returns a result of type T.
 */
package com.ellelin.mobile.utils.async;

/**
 * A piece of work for AsyncExecutor.
 */
public abstract class AsyncTask<T> {
    public abstract T call();
}
