/*
 * Exercises the agent utilities in one Robolectric test. AgentContext is initialised with the
 * application first, because the later worker post goes through its instance. A listener
 * registered with ActivityLifecycleTracker prints each event while a plain Activity is driven from
 * setup to destroy. An ObservableStore listener on "user" prints changes. A task posted to the
 * worker counts down a latch, and AppVersion is read before and after setVersion.
 */
package com.cysaza.sdk;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app's part with the agent utilities: init, a lifecycle listener while an activity is started and finished,
 * a value change, a worker post and the app version. Prints what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentExample {

    @Test
    public void run() throws Exception {
        AgentContext.init(RuntimeEnvironment.getApplication());
        System.out.println("agent context for " + AgentContext.getInstance().getContext().getPackageName());

        // Held in a local so the same object can be kept reachable to the end of the test below.
        ActivityListener listener = (activity, event) ->
                System.out.println("lifecycle: " + activity.getClass().getSimpleName() + " " + event);
        ActivityLifecycleTracker.getInstance().addListener(listener);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();

        ObservableStore store = new ObservableStore();
        store.addListener("user", (key, value) -> System.out.println("store: " + key + " is now " + value));
        store.setValue("user", "player one");
        // The same value is set a second time; the output shows whether the listener is called for
        // an unchanged value.
        store.setValue("user", "player one");

        final CountDownLatch done = new CountDownLatch(1);
        AgentContext.getInstance().postToWorker(() -> {
            System.out.println("worker: ran on thread " + Thread.currentThread().getName());
            done.countDown();
        });
        // await returns false if the task has not run within five seconds, so the line prints
        // false instead of blocking the test.
        System.out.println("worker finished: " + done.await(5, TimeUnit.SECONDS));

        System.out.println("app version (the manifest names none): " + AppVersion.getVersion());
        AppVersion.setVersion("1.0.2");
        System.out.println("app version after setVersion: " + AppVersion.getVersion());
        // Keeps the listener strongly reachable until this point, so it cannot be collected while
        // lifecycle callbacks may still reach it.
        Reference.reachabilityFence(listener);
    }
}
