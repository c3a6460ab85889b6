/*
 * Holds one shared static list that PushDemoReceiver walks for every push message; adding a
 * listener here is how other code subscribes.
 */
package com.abc.abc;

import java.util.ArrayList;
import java.util.List;

/**
 * Who hears the push messages that PushDemoReceiver gets.
 */
public class ListenerManager {
    public static final List<PushDemoReceiver.NotificationListener> notificationListener = new ArrayList<PushDemoReceiver.NotificationListener>();
}
