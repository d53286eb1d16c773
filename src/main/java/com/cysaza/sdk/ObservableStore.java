package com.cysaza.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Store data that others are interested in. You can optionally provide listeners which get notified if the data changes.
 */
public class ObservableStore {
    private Map<String, Object> values           = new HashMap<String, Object>();
    private Map<String, List<ValueListener>>  listeners = new HashMap<String, List<ValueListener>>();

    /**
     * Set the value for a key. Will only notify listeners if it's a different value.
     * A null value removes the entry.
     */
    public synchronized void setValue(String key, Object value) {
        // Ignore empty keys
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // If entry doesn't exist, or different than this one
        if (!areEqual(value, values.get(key))) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            // Listeners run on the caller's thread while the store's lock is held, and receive
            // null when the entry was removed.
            notifyListeners(key, value);
        }
    }

    private boolean areEqual(Object lhs, Object rhs) {
        // The stored value's equals decides. For example, Integer 5 and Long 5 count as different,
        // so listeners are notified.
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

    private void notifyListeners(String key, Object value) {
        // Notify any listeners
        if (listeners.get(key) != null) {
            // Iterates over a copy, so a listener may add or remove listeners for this key during
            // its callback.
            for (ValueListener listener : new LinkedList<ValueListener>(listeners.get(key))) {
                listener.onValueChanged(key, value);
            }
        }
    }

    /**
     * Get the value stored for a key, or null
     */
    public synchronized Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Add a listener for when a value changes
     */
    public synchronized void addListener(String key, ValueListener listener) {
        // The same listener can be added twice and is then notified twice.
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }

        // Make sure mapping is created
        List<ValueListener> current = listeners.get(key);
        if (current == null) {
            current = new LinkedList<ValueListener>();
        }

        // Add to current mappings
        current.add(listener);
        listeners.put(key, current);
    }

    /**
     * Remove listener for changes to a stored value
     * @return whether or not it was removed
     */
    public synchronized boolean removeListener(String key, ValueListener listener) {
        boolean ret = false;

        if (TextUtils.isEmpty(key)) {
            return ret;
        }

        // If null, return false
        if (listener == null) {
            return ret;
        }

        // Remove from list of listeners
        List<ValueListener> current = listeners.get(key);
        if (current != null) {
            // Removes one registration only. An emptied list stays mapped to the key.
            ret = current.remove(listener);
        }

        return ret;
    }

    public interface ValueListener {
        /**
         * Listener called when a stored value changes
         */
        public void onValueChanged(String key, Object newValue);
    }

}
