/*
 * Sorts a mixed queue with PriorityComparator and checks both the order and the error it logs for
 * a runnable it cannot rank.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriorityComparatorTest {

    /**
     * Builds a PriorityTask with a fixed priority and an empty run, enough for the comparator to
     * rank it.
     */
    private static PriorityTask task(final int priority) {
        return new PriorityTask() {
            @Override
            public void run() {
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ordersTasksAndFuturesByPriorityAndUnknownRunnablesLast() {
        PriorityTask low = task(5);
        PriorityTask high = task(1);
        // A TaskFuture is ranked by the priority of the task it wraps, here 3, placing it between
        // 1 and 5.
        Runnable future = new TaskFuture<Void>(task(3), null);
        Runnable unknown = () -> { };
        List<Runnable> queue = new ArrayList<Runnable>(Arrays.asList(unknown, low, future, high));

        Collections.sort(queue, new PriorityComparator());

        // A smaller priority number sorts first: 1, then the future at 3, then 5, and the plain
        // lambda last.
        assertEquals(Arrays.asList(high, future, low, unknown), queue);
        // ShadowLog collects android.util.Log calls under Robolectric; the first entry for the tag
        // must be the ERROR naming the lambda's class.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("PriorityComparator").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("Unknown runnable class: " + unknown.getClass().getName(), item.msg);
    }
}
