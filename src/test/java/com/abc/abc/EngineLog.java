/*
 * Reads the engine's call log from the file that an environment variable names, and lets a test
 * see only the calls made after a chosen point. Each view stores an index into the full list.
 * calls and await re-read the whole file on every use, so new lines show up as soon as they are
 * written. await idles the main looper between reads so that posted work can run and produce
 * calls.
 */
package com.abc.abc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What the engine stand-in received: its stderr lines ("vizornative: name(args)"), which the test
 * JVM copies to the file VIZORNATIVE_LOG names.
 */
public final class EngineLog {
    private static final String PREFIX = "vizornative: ";
    /**
     * Number of log entries that existed at construction; entries below this index belong to
     * earlier views.
     */
    private int start;

    /** Starts a new view: calls made before this are not seen by it. */
    public EngineLog() {
        start = all().size();
    }

    /** The calls received since this log was made, as "name(args)". */
    public List<String> calls() {
        List<String> all = all();
        return new ArrayList<>(all.subList(start, all.size()));
    }

    /**
     * Waits up to five seconds, idling the main looper, for a call that starts with the given text,
     * and returns it.
     */
    public String await(String call) throws InterruptedException {
        // 100 tries with a 50 ms sleep each give the five-second limit.
        for (int i = 0; i < 100; i++) {
            Game.idle();
            for (String line : calls()) {
                if (line.startsWith(call)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The engine did not receive " + call + "; it received " + calls());
    }

    private static List<String> all() {
        List<String> calls = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getenv("VIZORNATIVE_LOG")), StandardCharsets.UTF_8)) {
                // Lines without the prefix, such as other stderr output, are skipped.
                if (line.startsWith(PREFIX)) {
                    calls.add(line.substring(PREFIX.length()));
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return calls;
    }
}
