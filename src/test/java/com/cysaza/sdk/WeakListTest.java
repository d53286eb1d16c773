/*
 * Checks that WeakList drops entries both on remove and on its own once the garbage collector has
 * cleared an element nobody else holds.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class WeakListTest {

    @Test
    public void removesOnRequestAndDropsWhatNobodyHolds() {
        WeakList<Object> list = new WeakList<Object>();
        Object kept = new Object();
        Object removed = new Object();
        Object gone = new Object();
        // The probe shows when gone has really been collected, so the list is only checked after
        // that.
        WeakReference<Object> probe = new WeakReference<Object>(gone);
        list.add(kept);
        list.add(removed);
        list.add(gone);
        assertTrue(list.remove(removed));
        assertFalse(list.remove(removed));
        assertEquals(Arrays.asList(kept, gone), list.getAll());

        gone = null;
        // System.gc is only a request, so it is repeated up to 50 times until the probe clears.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
        }
        assertNull(probe.get());
        assertEquals(Arrays.asList(kept), list.getAll());
        assertEquals(1, list.size());
    }
}
