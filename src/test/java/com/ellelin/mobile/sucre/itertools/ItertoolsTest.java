/*
 * Tests the Lists and Arrays helpers in itertools, mostly through the LONG predicate (more than
 * two characters): quantifiers, counting, filtering, searching, mapping, printing, extremes with
 * ties, and in-place deletion. Several assertions pin down edge rules, such as all() being false
 * on an empty collection and what max() returns with no arguments.
 */
package com.ellelin.mobile.sucre.itertools;

import com.ellelin.mobile.sucre.Predicate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class ItertoolsTest {
    private static final Predicate<String> LONG = new Predicate<String>() {
        @Override
        public boolean matching(String s) {
            return s.length() > 2;
        }
    };

    @Test
    public void queriesLists() throws Exception {
        List<String> words = asList("ox", "cat", "bee", "horse");
        assertTrue(Lists.any(words, LONG) && !Lists.all(words, LONG));
        // all is false on an empty list, not vacuously true.
        assertTrue(Lists.all(asList("cat"), LONG) && !Lists.all(new ArrayList<String>(), LONG));
        assertEquals(3, Lists.count(words, LONG));
        assertEquals(asList("cat", "bee", "horse"), Lists.filter(words, LONG));
        assertEquals(asList("cat", "bee", "horse"), Lists.<String, String>select(words, LONG));
        assertEquals("cat", Lists.findOne(words, LONG));
        // findOne gives the first match, or null when nothing matches.
        assertNull(Lists.findOne(asList("ox"), LONG));
        assertEquals(asList(2, 3, 3, 5), Lists.map(words, String::length));
        // Each element is printed as a space, ">", its index, a space, the mapped text and a
        // newline.
        assertEquals(" >0 ox\n >1 cat\n", Lists.toString(asList("ox", "cat"), s -> s));
        assertNull(Lists.exactOneOrNull(Collections.emptyList()));
        // More than one element is an error, while no elements give null.
        assertThrows(Exception.class, () -> Lists.exactOneOrNull(words));

        // Lists.list gives a list that can shrink, which the fixed-size asList result could not;
        // deleteIf then removes the three long words in place.
        List<String> kept = Lists.list(words);
        Lists.deleteIf(kept, LONG);
        assertEquals(asList("ox"), kept);
    }

    @Test
    public void picksExtremesKeepingTheFirstOfTies() {
        List<String> words = asList("cat", "horse", "ox", "mouse", "be");
        // horse and mouse both have 5 letters, and ox and be both have 2; in each tie the first
        // one wins.
        assertEquals("horse", Lists.max(words, String::length));
        assertEquals("ox", Lists.min(words, String::length));
        assertNull(Lists.max(new ArrayList<String>(), String::length));
        assertEquals(9, Lists.max(3, 9, -2));
        // With no arguments, the varargs max falls back to Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, Lists.max());
    }

    @Test
    public void checksArrays() {
        String[] words = {"ox", "cat"};
        assertTrue(Arrays.any(words, LONG) && !Arrays.all(words, LONG));
        assertTrue(Arrays.all(new String[]{"cat"}, LONG) && !Arrays.all(new String[0], LONG));
        // A null array counts as empty.
        assertTrue(Arrays.isEmpty(null) && Arrays.isEmpty(new String[0]));
        StringBuilder seen = new StringBuilder();
        // map is used here for its side effect, and it visits the elements in order.
        Arrays.map(words, seen::append);
        assertEquals("oxcat", seen.toString());
    }
}
