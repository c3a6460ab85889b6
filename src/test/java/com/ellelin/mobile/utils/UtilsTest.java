/*
 * Tests the utils classes: part-by-part Version comparison, a Pool that keeps at most its limit of
 * freed objects, FpsMeter readings, and StreamUtils copying and closing. Item counts its resets,
 * so the pool test can see which objects went through free.
 */
package com.ellelin.mobile.utils;

import org.junit.Test;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class UtilsTest {

    @Test
    public void comparesVersionsPartByPart() {
        // Parts compare as numbers, so 10 beats 9, and a larger first part wins whatever follows
        // it.
        assertTrue(new Version("1.10").isMore(new Version("1.9")));
        assertTrue(new Version("2").isMore(new Version("1.9.9")));
        // A missing trailing part equals 0, so neither 1.2 nor 1.2.0 is more than the other.
        assertFalse(new Version("1.2").isMore(new Version("1.2.0")));
        assertFalse(new Version("1.2.0").isMore(new Version("1.2")));
        // Any version, even the no-argument one, is more than null.
        assertTrue(new Version().isMore(null));
        assertThrows(NumberFormatException.class, () -> new Version("1.a").isMore(new Version("1.0")));
        assertThrows(IllegalArgumentException.class, () -> new Version(""));
    }

    @Test
    public void poolsUpToItsLimit() {
        List<Item> made = new ArrayList<>();
        Pool<Item> pool = new Pool<Item>(1) {
            @Override
            protected Item newObject() {
                made.add(new Item());
                return made.get(made.size() - 1);
            }
        };
        Item a = pool.obtain();
        Item b = pool.obtain();
        // Both frees reset their object, but with a limit of 1 only a is kept for reuse.
        pool.free(a);
        pool.free(b);
        assertTrue(a.resets == 1 && b.resets == 1);
        assertSame(a, pool.obtain());
        // This obtain finds nothing kept and makes a third object.
        assertNotSame(b, pool.obtain());
        assertEquals(3, made.size());
        pool.free(a);
        // clear drops the kept a, so the next obtain builds a new one.
        pool.clear();
        assertNotSame(a, pool.obtain());
        assertThrows(IllegalArgumentException.class, () -> pool.free(null));
    }

    @Test
    public void measuresFramesPerSecond() {
        ProfilingUtils.FpsMeter meter = new ProfilingUtils.FpsMeter(4);
        meter.tick(0, 0);
        for (int i = 0; i < 4; i++) {
            // The reading stays 0 until four ticks have followed the first one; four ticks of one
            // frame, 250 apart, then read 4, as 4 frames per 1000.
            assertEquals(0, meter.get());
            meter.tick(1, 250);
        }
        assertEquals(4, meter.get());
        for (int i = 0; i < 4; i++) {
            // Four updates of one frame, 125 apart, fill the window again: 4 frames per 500 read
            // 8.
            meter.update(1, 125);
        }
        assertEquals(8, meter.get());
    }

    @Test
    public void copiesStreams() throws Exception {
        byte[] data = new byte[10_000];
        // The last byte is the only nonzero one, so a copy that drops the tail fails the
        // comparison.
        data[9_999] = 7;
        assertArrayEquals(data, StreamUtils.streamToByteArray(new ByteArrayInputStream(data), -1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3-byte buffer forces 3334 passes, the last of which carries a single byte (10000 = 3 ×
        // 3333 + 1).
        StreamUtils.copyStream(new ByteArrayInputStream(data), out, new byte[3]);
        assertArrayEquals(data, out.toByteArray());
        // Line breaks, including the final one, come through unchanged.
        assertEquals("a\nb\n", StreamUtils.streamToString(new ByteArrayInputStream("a\nb\n".getBytes()), 0));

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        BufferedOutputStream buffered = new BufferedOutputStream(sink);
        buffered.write(5);
        // Closing flushes the buffered byte first; without that flush the sink would stay empty.
        StreamUtils.close(buffered);
        assertEquals(1, sink.size());
    }

    private static class Item implements Pool.PoolObject {
        int resets;

        @Override
        public void reset() {
            resets++;
        }

        @Override
        public void free() {
        }
    }
}
