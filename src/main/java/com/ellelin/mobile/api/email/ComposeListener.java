/*
 * Callbacks for how an email compose request ended. The shown SDK calls the failed and sent
 * callbacks.
 */
package com.ellelin.mobile.api.email;

public interface ComposeListener {
    public void onMailComposeResultCancelled();
    public void onMailComposeResultFailed();
    public void onMailComposeResultSaved();
    public void onMailComposeResultSent();
}
