/*
 * Exercises MultiMap, which keeps a list of values per key: entries count one per value, a key
 * leaves keys() with its last value, and putAll appends copies of another map's values.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class MultiMapTest {

    @Test
    public void keepsEveryValueOfAKeyAndDropsTheKeyWithItsLastValue() {
        MultiMap<String, Integer> map = new MultiMap<String, Integer>();
        map.put("a", 1);
        map.put("a", 2);
        map.put("b", 3);
        // A null key is not stored, so the entries stay at three and keys() holds only a and b.
        map.put(null, 4);
        assertEquals(Arrays.asList(1, 2), map.get("a"));
        assertEquals(3, map.entries().size());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), map.keys());

        assertTrue(map.remove("a", 1));
        // remove answers true only when that value was present, so removing it a second time gives
        // false.
        assertFalse(map.remove("a", 1));
        assertTrue(map.remove("a", 2));
        assertEquals(Collections.singleton("b"), map.keys());
        // A key with no values, null included, gives an empty list rather than null.
        assertTrue(map.get("a").isEmpty());
        assertTrue(map.get(null).isEmpty());

        assertTrue(map.removeAll("b"));
        assertFalse(map.removeAll("b"));
        assertTrue(map.entries().isEmpty());
    }

    @Test
    public void putAllAddsToTheValuesAlreadyHeldAndSharesNoList() {
        MultiMap<String, Integer> map = new MultiMap<String, Integer>();
        MultiMap<String, Integer> other = new MultiMap<String, Integer>();
        map.put("a", 1);
        other.put("a", 2);
        other.put("b", 3);
        map.putAll(other);
        // Adding to a after putAll must not show up in other, so the two maps hold separate lists.
        map.put("a", 4);
        assertEquals(Arrays.asList(1, 2, 4), map.get("a"));
        assertEquals(Arrays.asList(2), other.get("a"));
        assertEquals(Arrays.asList(3), map.get("b"));
    }
}
