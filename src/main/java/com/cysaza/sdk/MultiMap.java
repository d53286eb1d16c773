/*
 * Keeps, for each key, an ArrayList of values in insertion order inside one HashMap, creating the
 * list on first put and dropping it when remove empties it. get, put, remove and removeAll ignore
 * a null key; null values and duplicate values are kept. getOrCreateList is the shared lookup, and
 * it creates a list only when asked to insert.
 */
package com.cysaza.sdk;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* A map that has multiple values for a single key
 */
public class MultiMap<K, V>
{
    /**
     * Used only when positive, to size each new value list.
     */
    private int                      initialCapacity;
    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    public void clear()
    {
        this.map.clear();
    }

   
    /**
     * An existing key returns the stored list itself, so changes made through it alter the map; a
     * missing or null key returns an immutable empty list.
     */
    public List<V> get(K key)
    {
        List<V> result;

        if (key == null)
        {
            result = Collections.emptyList();
        }
        else
        {
            result = getOrCreateList(key, false);
            if (result == null)
            {
                result = Collections.emptyList();
            }
        }
        return result;
    }


    public void put(K key, V value)
    {
        if (key != null)
        {
            List<V> list = getOrCreateList(key, true);
            list.add(value);
        }
    }


    public void putAll(MultiMap<K, V> map2)
    {
        if (map2 != null)
        {
            for (Map.Entry<K, List<V>> entry : map2.map.entrySet())
            {
                // Appends the other map's values after any existing ones, e.g. {a:[1]} merged with
                // {a:[2,3]} becomes {a:[1,2,3]}.
                getOrCreateList(entry.getKey(), true).addAll(entry.getValue());
            }
        }
    }

    public boolean remove(K key, V value)
    {
        boolean removed = false;
        if (key != null)
        {
            List<V> list = getOrCreateList(key, false);
            if (list != null)
            {
                // List.remove drops only the first equal value, so one of two duplicates stays.
                removed = list.remove(value);
                // Dropping the emptied list keeps keys() limited to keys that still have values.
                if (list.size() == 0)
                {
                    this.map.remove(key);
                }
            }
        }
        return removed;
    }

    public boolean removeAll(K key)
    {
        boolean removed = false;

        if (key != null)
        {
            List<V> result = this.map.remove(key);
            removed = result != null;
        }
        return removed;
    }

    /**
     * Flattens into a new list of immutable pairs, one per value, e.g. {a:[1,2]} yields (a,1) and
     * (a,2); changing the result does not touch the map.
     */
    public Collection<Map.Entry<K, V>> entries()
    {
        List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        for (Map.Entry<K, List<V>> entry : this.map.entrySet())
        {
            for (V value : entry.getValue())
            {
                Map.Entry<K, V> entry2 = new AbstractMap.SimpleImmutableEntry<K, V>(entry.getKey(), value);
                result.add(entry2);
            }
        }
        return result;
    }

    public Set<K> keys()
    {
        // A view backed by the HashMap, not a copy.
        return this.map.keySet();
    }

    private List<V> getOrCreateList(K key, boolean insert)
    {
        List<V> result = this.map.get(key);
        if (insert && (result == null))
        {
            if (this.initialCapacity > 0)
            {
                result = new ArrayList<V>(this.initialCapacity);
            }
            else
            {
                result = new ArrayList<V>();
            }
            this.map.put(key, result);
        }
        return result;
    }
}
