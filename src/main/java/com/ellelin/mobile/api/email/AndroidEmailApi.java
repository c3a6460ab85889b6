/*
 * Static front for email composing that forwards every call to one AndroidEmailSdk. init must run
 * first and only once: before it the provider field is still null, and a second call throws.
 */
package com.ellelin.mobile.api.email;

public final class AndroidEmailApi {
    private static AndroidEmailApi  instance;
    private static AndroidEmailSdk  provider;

    public static void addAttachment(String filename, byte[] data) {
        provider.addAttachment(filename, data);
    }

    public static boolean canSendEmail(String[] recepients) {
        return provider.canSendEmail(recepients);
    }

    public static void clean() {
        provider.clean();
    }

    public static void compose(ComposeListener composeListener) {
        provider.compose(composeListener);
    }

    /**
     * The instance field is used only as the "already initialized" flag. The provider it pairs
     * with does the actual work.
     */
    public static void init() {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }

        instance = new AndroidEmailApi();
        provider = new AndroidEmailSdk();
    }

    public static void setMessage(String message) {
        provider.setMessage(message);
    }

    public static void setRecipients(String[] recepients) {
        provider.setRecipients(recepients);
    }

    public static void setSubject(String subject) {
        provider.setSubject(subject);
    }
}
