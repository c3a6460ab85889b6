/*
 * Callback notified on the rendering thread whenever the cached profile changes.
 */
package com.ellelin.mobile.api;

public interface ProfileListener {
    void onChanged();
}
