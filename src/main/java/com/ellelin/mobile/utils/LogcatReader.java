/*
 * Captures the process's logcat output. start launches the command and a daemon thread that
 * appends each line plus a newline to a shared buffer; stop destroys the process; dump takes the
 * buffered text out compressed. The buffer has its own monitor, while start, stop and isActive use
 * the object's, so dump can run while the reader appends. A full-buffer callback that calls dump
 * makes room for the line it retries.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.utils.compress.AndroidCompressor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/**
 * Collects the lines printed by the "logcat" command, read on a background thread, in a buffer
 * of at most BUFFER_SIZE characters. When a line does not fit, the full-buffer callback runs (on
 * the reading thread); if the line still does not fit afterwards, it is dropped.
 */
public class LogcatReader {
    /**
     * Counted in chars, not bytes, so the UTF-8 text can exceed 16384 bytes before compression.
     */
    static final int BUFFER_SIZE = 16 * 1024;

    private final StringBuilder buffer = new StringBuilder();
    /**
     * The running process, and also the reader thread's signal to stop: the thread quits once this
     * no longer refers to its own process.
     */
    private volatile Process process;
    /**
     * volatile so a callback set on another thread is seen by the reading thread.
     */
    private volatile Runnable becomeFullCallBack;
    private boolean active = false;
    /**
     * Set by stop and cleared by dump; volatile because dump does not take the object's lock.
     */
    private volatile boolean lastBatchDue = false;

    public void setBecomeFullCallBack(Runnable callBack) {
        becomeFullCallBack = callBack;
    }

    /**
     * True from start() until stop(), even if the command could not be run, and after stop() until
     * the next dump(), so that the text read before stopping is still sent once.
     */
    public synchronized boolean isActive() {
        return active || lastBatchDue;
    }

    public synchronized void start() {
        // A second start while active does nothing, so at most one process runs per reader.
        if (active) {
            return;
        }
        active = true;
        try {
            // Error output is merged into the same stream, so it is buffered too and unread stderr
            // cannot fill its pipe.
            final Process started = new ProcessBuilder("logcat").redirectErrorStream(true).start();
            // Assigned before the thread starts, so read's process == source check passes from the
            // first line.
            process = started;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(started);
                }
            }, "LogcatReader");
            // A daemon thread does not keep the VM alive.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            android.util.Log.w("ellelin", "logcat could not be started: " + e.getMessage());
        }
    }

    public synchronized void stop() {
        active = false;
        lastBatchDue = true;
        if (process != null) {
            // Destroying the process ends the stream, and nulling the field stops the loop even if
            // the reader still holds buffered lines.
            process.destroy();
            process = null;
        }
    }

    /**
     * Returns the buffered text (UTF-8) compressed with AndroidCompressor, and empties the buffer.
     */
    public byte[] dump() {
        lastBatchDue = false;
        byte[] text;
        synchronized (buffer) {
            // Copied and cleared under the buffer lock, so each line is in this dump or the next,
            // never both.
            text = buffer.toString().getBytes(StandardCharsets.UTF_8);
            buffer.setLength(0);
        }
        // A new Deflater at best compression is made for every dump.
        return new AndroidCompressor(new Deflater(Deflater.BEST_COMPRESSION)).compress(text);
    }

    private void read(Process source) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Checking after each line stops a thread whose process was cleared by stop or
            // replaced by a later start.
            while ((line = reader.readLine()) != null && process == source) {
                // For example, with 16380 chars buffered, a 10-char line needs 11 more, and 16391
                // > 16384, so the callback runs. If it emptied the buffer the retry succeeds;
                // otherwise the line is lost.
                if (!append(line)) {
                    Runnable callBack = becomeFullCallBack;
                    if (callBack != null) {
                        callBack.run();
                    }
                    append(line);
                }
            }
        } catch (IOException ignored) {
            // The stream ends this way when stop() destroys the process.
        }
    }

    private boolean append(String line) {
        synchronized (buffer) {
            // The +1 counts the newline appended after the line, so a line longer than 16383 chars
            // never fits.
            if (buffer.length() + line.length() + 1 > BUFFER_SIZE) {
                return false;
            }
            buffer.append(line).append('\n');
            return true;
        }
    }
}
