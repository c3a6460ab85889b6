/*
 * Contract for a log report that is prepared in advance and goes out only when send() is called.
 */
package com.ellelin.mobile.android;

/**
 * A log report for the server that is sent on demand.
 */
public interface ServerLogRequest {
    void send();
}
