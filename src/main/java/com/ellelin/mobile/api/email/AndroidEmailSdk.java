/*
 * Collects recipients, subject, body text and named attachments in an inner Email holder. compose
 * then writes each attachment into a cache subfolder and wraps it as a FileProvider content URI.
 * It launches a send-multiple intent from the activity and reports sent to the listener on the
 * rendering thread right after launch. Setters change the current holder in place. clean swaps in
 * a fresh holder, so the next message starts empty.
 */
package com.ellelin.mobile.api.email;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidEmailSdk {

    private static int  EMAIL_REQUEST_CODE = 0xDEADBEEF;

    /**
     * Resolved once when the SDK is constructed, so the context provider must already hold a
     * BaseActivity by then. Every later intent and cache write uses this same activity.
     */
    private BaseActivity activity = (BaseActivity)AndroidModules.ContextProvider.getContext();
    private Email email = new Email();

    public void addAttachment(String filename, byte[] data) {

        // Attachments are keyed by filename, so adding a second attachment with the same name
        // replaces the earlier bytes. The setter only stores back the same map.
        Map<String, byte[]> attachment = email.getAttachment();
        attachment.put(filename, data);
        email.setAttachment(attachment);
    }

    public boolean canSendEmail(String[] recepients) {
        // TODO: Here should be some tests...
        return true;
    }

    public void clean() {

        email = new Email();
    }

    public void compose(final ComposeListener composeListener) {

        if (!canSendEmail(null))
        {
            new RenderingThreadRunner().run(new Runnable() {
                public void run() {
                    composeListener.onMailComposeResultFailed();
                }
            });
        }

        // SEND_MULTIPLE is the action that accepts a list of streams in EXTRA_STREAM. The read and
        // write grant flags let the receiving app open the content URIs, and NEW_TASK starts it in
        // its own task.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // EXTRA_EMAIL expects a String array, so the recipient list is converted. With no
        // recipients set, it is an empty array.
        intent.putExtra(Intent.EXTRA_EMAIL, email.getRecepients().toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getMessage());

        // Sized to the number of attachments, but it can end up shorter because files that fail to
        // cache or convert are skipped.
        ArrayList<Uri> uris = new ArrayList<Uri>(email.getAttachment().size());

        for(Map.Entry<String, byte[]> entry : email.getAttachment().entrySet()) {
            // A null result means the cache write failed, and that attachment is left out of the
            // email without any error.
            File file = cacheBytesWithFilename(entry.getValue(), entry.getKey());
            if (file == null) {
                continue;
            }
            // fileprovider name is defined in manifest
            try {
                final String AUTHORITY = activity.getApplicationContext().getPackageName() + ".fileprovider";
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths the provider is configured to serve. That case is logged below and the
                // attachment is dropped.
                Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                uris.add(uri);
            } catch (IllegalArgumentException e) {
                Log.i("AndroidEmailSdk", e.toString());
            }
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        activity.startActivity(intent);

        // TODO: there is not resultcall back in android!
        new RenderingThreadRunner().run(new Runnable() {
            public void run() {
                composeListener.onMailComposeResultSent();
            }
        });
    }

    public void setMessage(String message) {

        email.setMessage(message);
    }

    public void setRecipients(String[] recepients) {

        // Arrays.asList gives a fixed-size list backed by the caller's array, so recipients must
        // not be null. Later changes to that array show up in the message.
        List<String> list = Arrays.asList(recepients);
        email.setRecepients(list);
    }

    public void setSubject(String subject) {
        email.setSubject(subject);
    }

    /**
     * Mutable holder for one message. Its constructor starts with an empty list, empty strings and
     * an empty map, so compose can run even when no setter was called.
     */
    private class Email {

        Email() {
            recepients = new ArrayList<String>();
            subject = "";
            message = "";
            attachment = new HashMap<String, byte[]>();
        }

        List<String>         recepients;
        String          subject;
        String          message;
        Map<String, byte[]>  attachment;

        public Map<String, byte[]> getAttachment() {
            return attachment;
        }

        public String getMessage() {
            return message;
        }

        public List<String> getRecepients() {
            return recepients;
        }

        public String getSubject() {
            return subject;
        }

        public void setAttachment(Map<String, byte[]> attachment) {
            this.attachment = attachment;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setRecepients(List<String> recepients) {
            this.recepients = recepients;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    /**
     * Writes bytes to cacheDir/public/filename and returns the file. It returns null if the file
     * cannot be opened or written, closing the stream on a write error.
     */
    private File cacheBytesWithFilename(byte[] bytes, String filename) {
        // Attachments go into this subfolder, which the FileProvider configuration must cover for
        // getUriForFile to accept them.
        final File folder = new File(activity.getCacheDir(), "public");
        if(!folder.exists()) folder.mkdirs();

        final File toCache = new File(folder, filename);
        // Any older file with the same name is removed first, so a file left from an earlier
        // compose is replaced rather than reused.
        if(toCache.exists()) toCache.delete();

        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(toCache);
        } catch(FileNotFoundException e) { return null; }

        try {
            outStream.write(bytes);
            outStream.close();
        } catch(FileNotFoundException e) { return null; }
        catch(IOException e) { StreamUtils.close(outStream); return null; }

        // Passing false for ownerOnly makes the file readable by everyone, not just the owner.
        toCache.setReadable(true, false);
        return toCache;
    }

    private String getStringResourceByName(String aString) {
        String packageName = activity.getPackageName();
        int resId = activity.getResources().getIdentifier(aString, "string", packageName);
        return activity.getString(resId);
    }
}
