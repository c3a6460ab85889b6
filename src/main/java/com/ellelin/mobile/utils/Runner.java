/*
 * Executes a Runnable in whatever way the implementation chooses.
 */
package com.ellelin.mobile.utils;

public interface Runner {
    void run(Runnable runnable);
}
