package com.ellelin.mobile.network;

/**
 * Is told when the network connection comes up and when it is lost.
 */
public interface NetworkStateListener {
	void onConnectionEstablished();
	void onConnectionLost();
}
