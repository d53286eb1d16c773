/*
 * Checks that SessionTimer calls its callback once per timeout, and that stop, or a new start
 * while running, cancels the pending call.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class SessionTimerTest {
    /**
     * JUnit makes a new instance for each test, so the count and the timer start fresh every time.
     */
    private final AtomicInteger fired = new AtomicInteger();
    private final SessionTimer timer = new SessionTimer(fired::incrementAndGet);

    /**
     * Polls up to 500 times 10 ms, about 5 s, and returns as soon as the callback has run.
     */
    private void awaitFired() throws InterruptedException {
        for (int i = 0; i < 500 && fired.get() == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void timeoutFiresOnce() throws Exception {
        timer.start(50);
        assertTrue(timer.isRunning());
        awaitFired();
        // The extra wait would catch a second call if the timer repeated.
        Thread.sleep(200);
        assertEquals(1, fired.get());
        assertFalse(timer.isRunning());
    }

    @Test
    public void stopBeforeTheTimeoutAndRestartEachCancelIt() throws Exception {
        timer.start(100);
        timer.stop();
        Thread.sleep(300);
        assertEquals(0, fired.get());

        timer.start(100);
        timer.start(150);
        awaitFired();
        Thread.sleep(300);
        assertEquals(1, fired.get());
    }
}
