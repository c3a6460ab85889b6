/*
 * Declares two callbacks that each take the text as a single String.
 */
package com.ellelin.mobile.utils.input;

/**
 * Receives the text typed on the soft keyboard.
 */
public interface InputListener {
    void onFinished(String text);

    void onTextChanged(String text);
}
