/*
 * Shared string names for log severity levels, from error to debug.
 */
package com.ellelin.mobile.utils;

public interface LogLevels {

    static final String ERR = "ERROR";
    static final String WARN = "WARN";
    static final String INFO = "INFO";
    static final String DEBUG = "DEBUG";

}
