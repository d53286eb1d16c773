/*
 * Implements the library's Map over a single Hashtable, so, as with Hashtable, null keys or values
 * throw NullPointerException. keys and values copy the entries into arrays. keysIterator walks a
 * snapshot of the keys taken when it is created, while its remove deletes from the live table.
 */
package com.huawei.ability.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Map over a Hashtable.
 */
public class HashMap implements Map {

    private Hashtable table = new Hashtable();

    public void clear() {
        table.clear();
    }

    public boolean containsKey(Object obj) {
        return table.containsKey(obj);
    }

    public boolean containsValue(Object obj) {
        // Hashtable.contains compares against values, not keys.
        return table.contains(obj);
    }

    public Object get(Object obj) {
        return table.get(obj);
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public Object put(Object obj, Object obj1) {
        return table.put(obj, obj1);
    }

    public Object remove(Object obj) {
        return table.remove(obj);
    }

    public int size() {
        return table.size();
    }

    public Object[] keys() {
        return keys(new Object[table.size()]);
    }

    public Object[] values() {
        return values(new Object[table.size()]);
    }

    public Object[] keys(Object[] t) {
        return fill(table.keys(), t);
    }

    public Object[] values(Object[] t) {
        return fill(table.elements(), t);
    }

    public Iterator keysIterator() {
        final Object[] keys = keys();
        return new Iterator() {
            private int next = 0;

            public boolean hasNext() {
                return next < keys.length;
            }

            public Object next() {
                return keys[next++];
            }

            public void remove() {
                // Removes the key last returned by next; calling it before any next indexes -1 and
                // throws ArrayIndexOutOfBoundsException. The snapshot keeps the key, so iteration
                // goes on unchanged.
                table.remove(keys[next - 1]);
            }
        };
    }

    /**
     * A too-small array is replaced by one of exact size; a larger one is reused, with only its
     * first size() slots overwritten. For example, an array of 5 with 3 entries keeps its last two
     * slots as they were.
     */
    private Object[] fill(Enumeration e, Object[] t) {
        if (t.length < table.size()) {
            t = new Object[table.size()];
        }
        for (int i = 0; e.hasMoreElements(); i++) {
            t[i] = e.nextElement();
        }
        return t;
    }
}
