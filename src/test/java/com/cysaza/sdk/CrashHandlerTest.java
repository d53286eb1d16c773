/*
 * Plain JUnit test of the CrashHandler singleton. One uncaught exception must reach every added
 * handler, even when one of them throws, and then the default handler that was set before
 * CrashHandler was created. The real default handler is saved and restored, so the JVM's handling
 * outside this test is unchanged.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionReachesEveryHandlerThenThePreviousDefault() throws Exception {
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton so getInstance below builds a new one that captures the test's
        // default handler.
        instance.set(null, null);
        UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // Set before the first getInstance call, which is why the test can expect it to be reached
        // last.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> heard.add("previous " + e.getMessage()));
        try {
            // a handler that throws does not keep the others from hearing
            UncaughtExceptionHandler failing = (t, e) -> { heard.add("failing"); throw new IllegalStateException(); };
            UncaughtExceptionHandler added = (t, e) -> heard.add("added " + e.getMessage());
            CrashHandler.getInstance().addHandler(failing);
            CrashHandler.getInstance().addHandler(added);

            Thread thread = new Thread(() -> { throw new RuntimeException("boom"); });
            thread.start();
            // The uncaught handlers run on the dying thread before it ends, so join returns only
            // after all of them have run.
            thread.join();

            assertEquals(3, heard.size());
            // The order between the two added handlers is not checked, only that both ran before
            // the previous default.
            assertTrue(heard.subList(0, 2).containsAll(Arrays.asList("failing", "added boom")));
            assertEquals("previous boom", heard.get(2));
            // Keeps both handlers strongly reachable until the checks are done.
            Reference.reachabilityFence(failing);
            Reference.reachabilityFence(added);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
