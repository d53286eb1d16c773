/*
 * Tests ObservableStore listeners registered per key: they are called in the order added, only
 * when the stored value changes by equals, removal through null included, and the listener list
 * may be edited from inside a callback.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableStoreTest {

    @Test
    public void listenersHearOnlyRealChangesOfTheirKeyUntilRemoved() {
        ObservableStore store = new ObservableStore();
        final List<String> heard = new ArrayList<String>();
        // Kept in a variable so the same instance can be passed to removeListener later.
        ObservableStore.ValueListener first = (key, value) -> heard.add("first " + key + "=" + value);
        store.addListener("level", first);
        store.addListener("level", (key, value) -> heard.add("second " + key + "=" + value));
        // Registered on another key, so any entry "score" in heard would show a notification
        // reaching the wrong key.
        store.addListener("score", (key, value) -> heard.add("score"));

        store.setValue("level", 1000);
        store.setValue("level", 1000); // an equal value in another object is no change
        store.setValue("level", null); // removing the entry is one
        assertEquals(Arrays.asList("first level=1000", "second level=1000",
                "first level=null", "second level=null"), heard);
        assertNull(store.getValue("level"));

        assertTrue(store.removeListener("level", first));
        assertFalse(store.removeListener("level", first));
        store.setValue("level", 2);
        // The first four entries come from the sets above, so only the tail shows which listeners
        // the set to 2 reached.
        assertEquals(Arrays.asList("second level=2"), heard.subList(4, heard.size()));
        assertEquals(2, store.getValue("level"));
    }

    @Test
    public void aListenerMayRemoveItselfAndAddAnotherWhileNotified() {
        final ObservableStore store = new ObservableStore();
        final List<Object> heard = new ArrayList<Object>();
        store.addListener("level", new ObservableStore.ValueListener() {
            @Override
            public void onValueChanged(String key, Object value) {
                heard.add(value);
                store.removeListener(key, this);
                store.addListener(key, (k, v) -> heard.add("added " + v));
            }
        });
        store.addListener("level", (key, value) -> heard.add("second " + value));
        store.setValue("level", 1);
        store.setValue("level", 2);
        // During the first set the listener added inside the callback is not called and the
        // removal does not skip the second listener, so a notification runs over the listeners as
        // they were when it began; on the next set the added listener comes after the second.
        assertEquals(Arrays.asList(1, "second 1", "second 2", "added 2"), heard);
    }
}
