/*
 * Notification permission states, each carrying a string equal to its constant name, which
 * toString returns.
 */
package com.ellelin.mobile.api.notifications;

public enum NotificationsPermissionState {
    UNKNOWN("UNKNOWN"),
    ALLOWED("ALLOWED"),
    DENIED("DENIED");

    public final String type;

    NotificationsPermissionState(String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return type;
    }
}
