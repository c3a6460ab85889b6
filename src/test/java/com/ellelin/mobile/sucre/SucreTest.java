/*
 * Tests the sucre helpers: placeholder formatting and other string edits, predicate combinators
 * checked through truth tables over 1 to 4, callbacks, Option matching, null preconditions, an
 * observer container whose observers may leave while being notified, and primitive sizes. Where it
 * can, each test builds its inputs inline and compares one assembled result, so one assertion
 * covers several calls and their order.
 */
package com.ellelin.mobile.sucre;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class SucreTest {

    @Test
    public void formatsStrings() {
        // Plain {} take the arguments in turn, and {1} picks one by index without moving that
        // turn. So the pieces are a, b and b, then the escaped \{} stays literal, and the last {}
        // takes the third argument, null, printed as "null".
        assertEquals("a + b = b {} null", Strings.format("{} + {} = {1} \\{} {}", "a", "b", null));
        // An index may have several digits: {10} is the eleventh argument, 10.
        assertEquals("10", Strings.format("{10}", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        // Two placeholders with only one argument run past the end of the arguments.
        assertThrows(IndexOutOfBoundsException.class, () -> Strings.format("{} {}", "a"));
        // A non-numeric index is rejected rather than printed.
        assertThrows(IllegalArgumentException.class, () -> Strings.format("{x}", "a"));
    }

    @Test
    public void editsStrings() {
        // Non-string parts such as 3 are joined by their text form.
        assertEquals("a-b-3", Strings.join("-", "a", "b", 3));
        assertEquals("x", Strings.join(",", Collections.singletonList("x")));
        // Groups are counted from the right, so 1234567 splits as 1, 234, 567; with six digits,
        // 123456 gets no separator in front.
        assertEquals("1,234,567", Strings.separate("1234567", ",", 3));
        assertEquals("123 456", Strings.separate("123456", " ", 3));
        // Both pad to a width of 3: "7" gets two zeros in front or two dots behind.
        assertEquals("007|7..", Strings.paddLeft("7", '0', 3) + "|" + Strings.paddRight("7", '.', 3));
        assertEquals("ababab", Strings.replicate("ab", 3));
        assertThrows(IllegalArgumentException.class, () -> Strings.replicate("ab", -1));
        // The dot is matched literally; as a regular expression it would replace every character.
        assertEquals("a::b::c", Strings.gsub("a.b.c", ".", "::"));
        assertArrayEquals(new String[]{"1", "2", "3"}, Strings.splitChar("1.2.3", '.'));
    }

    @Test
    public void combinesPredicates() {
        Predicate<Integer> even = new Predicate<Integer>() {
            @Override
            public boolean matching(Integer i) {
                return i % 2 == 0;
            }
        };
        Predicate<Integer> big = new Predicate<Integer>() {
            @Override
            public boolean matching(Integer i) {
                return i > 2;
            }
        };
        // For 1 to 4, even answers 0101 and big answers 0011, so AND gives 0001, OR 0111, NAND
        // 1110, NOR 1000 and NOT(even) 1010.
        assertEquals("0001 0111 1110 1000 1010", table(Predicate.AND(even, big)) + " "
                + table(Predicate.OR(even, big)) + " " + table(Predicate.NAND(even, big)) + " "
                + table(Predicate.NOR(even, big)) + " " + table(Predicate.NOT(even)));
        // With no operands, AND holds for every value and OR holds for none.
        assertEquals("1111 0000", table(Predicate.<Integer>AND()) + " " + table(Predicate.<Integer>OR()));
        // IS_A matches instances of the class, and null is no instance.
        assertTrue(Predicate.IS_A(Integer.class).matching(1) && !Predicate.IS_A(Integer.class).matching(null));
    }

    /** The predicate's answers for 1, 2, 3 and 4. */
    private static String table(Predicate<Integer> p) {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            row.append(p.matching(i) ? '1' : '0');
        }
        return row.toString();
    }

    @Test
    public void runsCallbacksOptionsAndPreconditions() {
        StringBuilder calls = new StringBuilder();
        // Callbacks run in the order given, and DO_NOTHING adds nothing, which gives "ab".
        Callbacks.of(() -> calls.append('a'), Callbacks.DO_NOTHING, () -> calls.append('b')).call();
        for (String value : new String[]{"x", null}) {
            // The Option objects are thrown away: matchSome or matchNothing runs during
            // construction, so "x" and then "-" are appended.
            new Option<String>(value) {
                @Override
                protected void matchSome(String s) {
                    calls.append(s);
                }

                @Override
                protected void matchNothing() {
                    calls.append('-');
                }
            };
        }
        assertEquals("abx-", calls.toString());
        assertEquals("b", Option.getOrElse(null, "b"));
        // With an exception as the fallback, getOrElse on null throws a RuntimeException whose
        // cause is that exception.
        assertEquals("cause", assertThrows(RuntimeException.class,
                () -> Option.getOrElse(null, new Exception("cause"))).getCause().getMessage());

        assertEquals("no name", assertThrows(RuntimeException.class,
                () -> Preconditions.checkNotNull(null, "no name")).getMessage());
        // With the third argument true, a null List comes back as a new empty list, while a null
        // Integer fails with the name followed by "Rescue unsupported".
        assertEquals(new ArrayList<>(), Preconditions.checkNotNull((List<String>) null, "items", true));
        assertEquals("id Rescue unsupported", assertThrows(RuntimeException.class,
                () -> Preconditions.checkNotNull((Integer) null, "id", true)).getMessage());
        assertEquals("s", Preconditions.defaultIfNull(null, "s"));
        assertThrows(RuntimeException.class, () -> Preconditions.stopIf(true, "stop"));
    }

    @Test
    public void notifiesObserversThatLeaveOnTheWay() {
        ObserverContainer<String> container = new ObserverContainer<>();
        List<String> seen = new ArrayList<>();
        Observer<String> once = new Observer<String>() {
            @Override
            public void notify(String data) {
                seen.add("once:" + data);
                // An observer removing itself during its own notification must not skip or break
                // the rest: all five others still get "a", and only they get "b".
                container.removeObserver(this);
            }
        };
        container.addObserver(once);
        for (int i = 0; i < 5; i++) {
            int n = i;
            container.addObserver(data -> seen.add(n + ":" + data));
        }
        container.notifyObservers("a");
        container.notifyObservers("b");
        // After destroy, no observer hears "c".
        container.destroy();
        container.notifyObservers("c");
        assertEquals(Arrays.asList("once:a", "0:a", "1:a", "2:a", "3:a", "4:a",
                "0:b", "1:b", "2:b", "3:b", "4:b"), seen);
    }

    @Test
    public void sizesPrimitives() {
        // boolean counts as 1 byte and void as 0, and a non-primitive such as String gives 4.
        assertEquals(Arrays.asList(1, 2, 8, 0, 4), Arrays.asList(PrimitiveSize.sizeOf(boolean.class),
                PrimitiveSize.sizeOf(char.class), PrimitiveSize.sizeOf(double.class),
                PrimitiveSize.sizeOf(void.class), PrimitiveSize.sizeOf(String.class)));
    }
}
