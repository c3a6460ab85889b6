/*
 * Logging contract with error, info and debug levels, each taking a format string and arguments,
 * with or without a tag.
 */
package com.ellelin.mobile.android;

public interface Log {
    void error(String format, Object... args);

    void error(String tag, String format, Object... args);

    void info(String format, Object... args);

    void info(String tag, String format, Object... args);

    void debug(String format, Object... args);

    void debug(String tag, String format, Object... args);
}
