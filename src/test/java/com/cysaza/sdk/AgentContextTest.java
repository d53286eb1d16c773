/*
 * Robolectric test of AgentContext's task posting. Work is posted to the main looper and to a
 * worker thread, both immediately and with delays. The test checks that removed tasks never run,
 * that delayed tasks wait for simulated time, and that each task runs on the expected thread.
 * freshAgent is shared with the other tests in this package.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgentContextTest {

    /** Robolectric keeps statics from one test to the next: give this test's application a new agent. */
    static void freshAgent() throws Exception {
        // Clears the private static instance of both singletons, then initialises a new agent for
        // the current test's application.
        for (Class<?> c : Arrays.asList(AgentContext.class, ActivityLifecycleTracker.class)) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AgentContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postsRunOnTheirThreadsAndRemovedOnesNever() throws Exception {
        freshAgent();
        AgentContext ctx = AgentContext.getInstance();
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        Runnable removed = () -> ran.add("removed");
        ctx.postToMainDelayed(() -> ran.add("main later"), 500);
        ctx.postToMainDelayed(removed, 500);
        ctx.removeFromMain(removed);
        // Records whether it ran on the main looper instead of assuming so.
        ctx.postToMain(() -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "not main"));
        shadowOf(Looper.getMainLooper()).idle();
        // A plain idle runs only tasks that are already due. The 500 ms task waits because the
        // looper's clock has not moved, and the removed task is gone.
        assertEquals(Arrays.asList("main"), ran);
        // Advancing the main looper by exactly 500 ms makes the delayed task due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("main", "main later"), ran);

        // Counts down once for each of the two worker tasks expected to run; the removed one would
        // not count.
        final CountDownLatch done = new CountDownLatch(2);
        // Records the worker's thread name, which must be agentWorker.
        ctx.postToWorker(() -> { ran.add(Thread.currentThread().getName()); done.countDown(); });
        // removed before it is due; it would run before the one posted after it
        ctx.postToWorkerDelayed(removed, 100);
        ctx.removeFromWorker(removed);
        ctx.postToWorkerDelayed(() -> { ran.add("worker later"); done.countDown(); }, 100);
        // Advancing simulated system time by 100 ms makes the delayed worker task due without real
        // waiting.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Allows up to 5 real seconds for the worker thread to run both tasks.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("main", "main later", "agentWorker", "worker later"), ran);
    }
}
